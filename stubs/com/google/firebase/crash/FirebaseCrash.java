package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase crash reporting (com.google.firebase.crash.FirebaseCrash). There is no
 * Firebase server here: reports are written to the log, not sent.
 */
public final class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
