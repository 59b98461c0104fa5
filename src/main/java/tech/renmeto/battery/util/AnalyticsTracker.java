package tech.renmeto.battery.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Static wrapper around one tracker. Every tracking call silently does nothing until init has run
 * and the tracker exists.
 */
public class AnalyticsTracker {

    private static Context appContext = null;
    private static Tracker tracker;

    /**
     * The context is held in a static field for the life of the process. Passing the application
     * context avoids keeping an Activity alive.
     */
    public static void init(Context context) {
        appContext = context;
        initTracker(appContext);
    }

    /**
     * Tracks a particular screen
     *
     * @param screenName The name of the screen
     */
    public static void trackScreen(String screenName) {
        if (!isInitialized()) {
            return;
        }
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Tracks an event
     *
     * @param category The event category
     * @param action   The event action
     */
    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    /**
     * Tracks an event
     *
     * @param category The event category
     * @param action   The event action
     * @param label    The event label, or the object of the action
     */
    public static void trackEvent(String category, String action, String label) {
        // Events sent without an explicit value are sent with the value 0.
        sendEvent(category, action, label, 0L, new HitBuilders.EventBuilder());
    }

    /**
     * Sends an event
     *
     * @param category The event category
     * @param action   The event action
     * @param label    The event label
     * @param value    The event value
     * @param builder  The event builder
     */
    public static void sendEvent(String category, String action, String label, long value, HitBuilders.EventBuilder builder) {
        if (!isInitialized()) {
            return;
        }
        tracker.send(builder.setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Returns true if we're initialized; false otherwise.
     */
    private static boolean isInitialized() {
        return (appContext != null) && tracker != null;
    }

    /**
     * Initializes the tracker.
     *
     * @param context The context
     */
    private static synchronized void initTracker(Context context) {
        // Only the first call creates the tracker. Later calls, even with another context, keep
        // the existing one.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXXX-X");
        }
    }
}
