package tech.renmeto.battery.locker.utils;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Battery level and charge-time figures from the battery broadcast, and the lock screen's clock
 * texts.
 */
public class BatteryUtils {

    /**
     * Charge speed in milliseconds per percent: a wall charger fills the battery in 2 h, a
     * wireless one in 3 h and USB in 4 h.
     */
    private static final long AC_MILLIS_PER_PERCENT = 72 * 1000;
    private static final long WIRELESS_MILLIS_PER_PERCENT = 108 * 1000;
    private static final long USB_MILLIS_PER_PERCENT = 144 * 1000;

    /**
     * The level as a percent of the scale, truncated. A missing scale (0) leaves the level as it
     * is.
     */
    public static int getBatteryPercent(int level, int scale) {
        return scale > 0 ? level * 100 / scale : level;
    }

    /**
     * Whole hours left until the battery is full, as two digits.
     */
    public static String getChargeTimeHours(Context context, Intent intent, int percent) {
        return String.format(Locale.US, "%02d", getChargeTimeMillis(intent, percent) / (60 * 60 * 1000));
    }

    /**
     * Minutes left until full after the whole hours, as two digits.
     */
    public static String getChargeTimeMinutes(Context context, Intent intent, int percent) {
        return String.format(Locale.US, "%02d", getChargeTimeMillis(intent, percent) / (60 * 1000) % 60);
    }

    /**
     * The percent still to charge at the speed of the charger the broadcast names; an unknown
     * plug counts as USB, the slowest.
     */
    private static long getChargeTimeMillis(Intent intent, int percent) {
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        long millisPerPercent = plugged == BatteryManager.BATTERY_PLUGGED_AC ? AC_MILLIS_PER_PERCENT
                : plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? WIRELESS_MILLIS_PER_PERCENT
                : USB_MILLIS_PER_PERCENT;
        return Math.max(0, 100 - percent) * millisPerPercent;
    }

    /**
     * Screens longer than 16:9 have room below the content, so the ad is docked to the bottom.
     */
    public static boolean shouldDockAdToBottom(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels * 9 > metrics.widthPixels * 16;
    }

    /**
     * The current time, in the 24-hour or 12-hour form the user chose.
     */
    public static String getTimeText(Context context) {
        return DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm",
                System.currentTimeMillis()).toString();
    }

    /**
     * Today's weekday, month and day, e.g. "Mon, Jan 8".
     */
    public static String getDateText(Context context) {
        return DateFormat.format("EEE, MMM d", System.currentTimeMillis()).toString();
    }
}
