package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

/**
 * Stand-in for Facebook's app-events logger (com.facebook.appevents.AppEventsLogger). There is no
 * Facebook server here: events and app activations are written to the log, not sent.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        FacebookSdk.sdkInitialize(context);
        return new AppEventsLogger(context);
    }

    public static void activateApp(Context context) {
        FacebookSdk.sdkInitialize(context);
        Log.d(TAG, "activateApp " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context.getClass().getSimpleName());
    }

    public void logEvent(String eventName) {
        Log.d(TAG, packageName + " event " + eventName);
    }
}
