package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk). The SDK initializes
 * itself: here it keeps the application context from the first context handed to a part of the
 * SDK (an app-events logger or a native ad).
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
