package tech.renmeto.battery.process.util;

import android.content.Context;

import tech.renmeto.battery.util.SettingsHelper;

/**
 * Whether a clean is due. A clean holds for 6 h, the gap after which BatteryService offers its
 * clean tip again; a time of 0 (never cleaned, or reset at boot) always counts as due.
 */
public class CleanConfig {

    private static final long CLEAN_INTERVAL = 6 * 60 * 60 * 1000L;

    /**
     * Whether the running apps are due for a scan and clean, from the time the optimize and
     * desktop cleans record. While false the screens show the stored, extended usage time.
     */
    public static boolean isScanNeeded(Context context) {
        return isDue(SettingsHelper.getShowWarnPageTime(context));
    }

    /**
     * Whether the junk files are due for a scan and clean, from the last junk clean.
     */
    public static boolean isJunkScanNeeded(Context context) {
        return isDue(SettingsHelper.getLastJunkCleanTime(context));
    }

    private static boolean isDue(long lastCleanTime) {
        return System.currentTimeMillis() - lastCleanTime > CLEAN_INTERVAL;
    }
}
