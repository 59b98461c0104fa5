package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics). There is no
 * analytics server here: its trackers write their hits to the log.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
