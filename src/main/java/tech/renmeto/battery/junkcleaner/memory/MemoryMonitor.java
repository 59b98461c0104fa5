package tech.renmeto.battery.junkcleaner.memory;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Frees the memory of running apps.
 */
public class MemoryMonitor {

    /**
     * Kills the background processes of the package, as far as the platform lets an app do so
     * (KILL_BACKGROUND_PROCESSES).
     */
    public static void killAppProcessesByPackageName(String packageName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }
}
