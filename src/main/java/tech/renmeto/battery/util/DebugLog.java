/*
 * Wraps Log.i behind a mutable static switch; setting it to false silences info logging.
 */
package tech.renmeto.battery.util;

import android.util.Log;

public class DebugLog {

    public static boolean enabled = true;

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

}
