/*
 * Stores app settings and state as key/value pairs in the default SharedPreferences. Typed getters
 * and setters all go through a few shared helpers at the end: getLong/getInt/getBoolean and
 * putLong/putInt/putBoolean/putStringSet. Each put opens a new editor and commits before
 * returning. Device-related getters fall back to the current system value from a controller
 * singleton while their key has never been written. So the first read reflects the device, and
 * later reads return whatever was last saved. setModeSettings only stores a ModeSettings snapshot
 * key by key and does not change the device itself.
 */
package tech.renmeto.battery.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Set;

import tech.renmeto.battery.mode.system.BluetoothController;
import tech.renmeto.battery.mode.system.BrightnessDefaults;
import tech.renmeto.battery.mode.system.ChargeModeManager;
import tech.renmeto.battery.mode.system.HapticController;
import tech.renmeto.battery.mode.system.MobileDataDefaults;
import tech.renmeto.battery.mode.system.ScreenTimeoutController;
import tech.renmeto.battery.mode.system.SyncDefaults;
import tech.renmeto.battery.mode.system.VolumeController;
import tech.renmeto.battery.mode.state.ModeSettings;

public class SettingsHelper {

    /**
     * Computed in int arithmetic; 86,400,000 fits below Integer.MAX_VALUE before widening to long.
     */
    private static long oneDayMillis = 24 * 60 * 60 * 1000;

    /**
     * Each field is committed on its own, eleven writes in total, so the snapshot is not stored
     * atomically. Readers may see fields change one at a time.
     */
    public static void setModeSettings(Context context, ModeSettings modeSettings) {
        setMobileDataEnabled(context, modeSettings.mobileDataEnabled);
        setWifiEnabled(context, modeSettings.wifiEnabled);
        setBluetoothEnabled(context, modeSettings.bluetoothEnabled);
        setVibrateEnabled(context, modeSettings.vibrateEnabled);
        setHapticFeedbackEnabled(context, modeSettings.hapticEnabled);
        setSyncEnabled(context, modeSettings.syncEnabled);
        setMediaVolume(context, modeSettings.mediaVolume);
        // Stores modeSettings.ringVolume under ringer_key. getRingerMode defaults to the
        // controller's ring volume ratio, so this key holds a volume value in spite of the method
        // name.
        setRingerMode(context, modeSettings.ringVolume);
        setBrightness(context, modeSettings.brightness);
        setBrightnessAuto(context, modeSettings.autoBrightnessEnabled);
        setScreenOutTime(context, modeSettings.screenOffTimeout);
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        putBoolean(context, "mobile_data_key", enabled);
    }

    public static boolean isMobileDataEnabled(Context context) {
        // The default matters only while mobile_data_key is absent. Even so,
        // MobileDataDefaults.getInstance runs on every read, because Java evaluates arguments
        // before the call.
        return getBoolean(context, "mobile_data_key", MobileDataDefaults.getInstance(context).isMobileDataEnabled());
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        putBoolean(context, "wifi_key", enabled);
    }

    public static boolean isWifiEnabled(Context context) {
        // The Wi-Fi default is the current state reported by ChargeModeManager.
        return getBoolean(context, "wifi_key", ChargeModeManager.getInstance(context).isWifiEnabled());
    }

    public static void setSyncEnabled(Context context, boolean enabled) {
        putBoolean(context, "sync_key", enabled);
    }

    public static boolean isSyncEnabled(Context context) {
        return getBoolean(context, "sync_key", SyncDefaults.getInstance(context).isSyncEnabled());
    }

    public static void setBluetoothEnabled(Context context, boolean enabled) {
        putBoolean(context, "bluetooth_key", enabled);
    }

    public static boolean isBluetoothEnabled(Context context) {
        // As with the other device getters, the Bluetooth controller is queried on every read,
        // even when a stored value exists.
        return getBoolean(context, "bluetooth_key", BluetoothController.getInstance(context).isBluetoothOn());
    }

    public static boolean isVibrateEnabled(Context context) {
        return getBoolean(context, "vibrate_key", VolumeController.getInstance(context).isVibrateMode());
    }

    public static void setVibrateEnabled(Context context, boolean enabled) {
        putBoolean(context, "vibrate_key", enabled);
    }

    public static boolean isHapticFeedbackEnabled(Context context) {
        return getBoolean(context, "haptic_feedback_key", HapticController.getInstance(context).isHapticFeedbackEnabled());
    }

    public static void setHapticFeedbackEnabled(Context context, boolean enabled) {
        putBoolean(context, "haptic_feedback_key", enabled);
    }

    /**
     * No range is enforced; whatever int the caller passes is stored.
     */
    public static void setRingerMode(Context context, int mode) {
        putInt(context, "ringer_key", mode);
    }

    public static int getRingerMode(Context context) {
        return getInt(context, "ringer_key", VolumeController.getInstance(context).getRingVolumeRatio());
    }

    public static void setMediaVolume(Context context, int volume) {
        putInt(context, "media_volume_key", volume);
    }

    public static int getMediaVolume(Context context) {
        return getInt(context, "media_volume_key", VolumeController.getInstance(context).getMusicVolumeRatio());
    }

    /**
     * Writes system_brightness_key, which is separate from the brightness_key used by
     * setBrightness and getBrightness.
     */
    public static void setSystemBrightness(Context context, int brightness) {
        putInt(context, "system_brightness_key", brightness);
    }

    public static void setBrightness(Context context, int brightness) {
        putInt(context, "brightness_key", brightness);
    }

    public static int getBrightness(Context context) {
        // An unsaved brightness reads as the current value from BrightnessDefaults;
        // isBrightnessAuto works the same way under its own key.
        return getInt(context, "brightness_key", BrightnessDefaults.getInstance(context).getBrightness());
    }

    public static void setBrightnessAuto(Context context, boolean auto) {
        putBoolean(context, "brightness_is_auto_key", auto);
    }

    public static boolean isBrightnessAuto(Context context) {
        return getBoolean(context, "brightness_is_auto_key", BrightnessDefaults.getInstance(context).isAutoBrightness());
    }

    public static void setScreenOutTime(Context context, int time) {
        putInt(context, "screen_out_key", time);
    }

    public static int getScreenOutTime(Context context) {
        // The default is the controller's timeout index, so stored values should use that index
        // scale rather than milliseconds to stay consistent.
        return getInt(context, "screen_out_key", ScreenTimeoutController.getInstance(context).getTimeoutIndex());
    }

    /**
     * true selects Fahrenheit; an absent key reads as false.
     */
    public static void setTemperatureUnit(Context context, boolean use_fahrenheit) {
        putBoolean(context, "temp_unit_key", use_fahrenheit);
    }

    public static boolean isTemperatureUnitFahrenheit(Context context) {
        return getBoolean(context, "temp_unit_key", false);
    }

    public static void setLowBatteryEnabled(Context context, boolean enabled) {
        putBoolean(context, "low_battery_key", enabled);
    }

    public static boolean isLowBatteryEnabled(Context context) {
        // Low-battery alerts default to on, while the fully-charged, over-charged and lock-screen
        // flags default to off.
        return getBoolean(context, "low_battery_key", true);
    }

    public static void setFullyChargedEnabled(Context context, boolean enabled) {
        putBoolean(context, "fully_charged_key", enabled);
    }

    public static boolean isFullyChargedEnabled(Context context) {
        return getBoolean(context, "fully_charged_key", false);
    }

    public static void setOverChargedEnabled(Context context, boolean enabled) {
        putBoolean(context, "over_charged_key", enabled);
    }

    public static boolean isOverChargedEnabled(Context context) {
        return getBoolean(context, "over_charged_key", false);
    }

    public static void setFullyChargedTime(Context context, long time) {
        putLong(context, "fully_charged_time_key", time);
    }

    public static long getFullyChargedTime(Context context) {
        // Returns 0 when no time has been stored, which callers cannot tell apart from an explicit
        // 0.
        return getLong(context, "fully_charged_time_key", 0);
    }

    public static void setLockScreenEnabled(Context context, boolean enabled) {
        putBoolean(context, "lock_screen_key", enabled);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return getBoolean(context, "lock_screen_key", false);

    }

    public static void setMode(Context context, int mode) {
        putInt(context, "mode_key", mode);
    }

    public static int getMode(Context context) {
        // An unsaved mode reads as 3.
        return getInt(context, "mode_key", 3);
    }

    public static void setShowWarnPageTime(Context context, long time) {
        putLong(context, "show_warn_page_time_key", time);
    }

    public static long getShowWarnPageTime(Context context) {
        return getLong(context, "show_warn_page_time_key", 0);
    }

    /**
     * Per the SharedPreferences contract, a set returned later by getStringSet must not be
     * modified in place; store a new set instead.
     */
    public static void putStringSet(final Context context, final String key, final Set<String> value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putStringSet(key, value);
        edit.commit();
    }

    /**
     * setStringSet and readStringSet are plain aliases of putStringSet and getStringSet.
     */
    public static void setStringSet(Context context, String key, Set<String> apps) {
        putStringSet(context, key, apps);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return getPreferences(context).getStringSet(key, defValue);
    }

    public static Set<String> readStringSet(Context context, String key, Set<String> defValue) {
        return getStringSet(context, key, defValue);
    }

    public static void setLastCoolerTime(Context context, long time) {
        putLong(context, "last_cooler_key", time);
    }

    public static long getLastCoolerTime(Context context) {
        return getLong(context, "last_cooler_key", 0);
    }

    public static void setCleanTimes(Context context, int times) {
        putInt(context, "clean_times_key", times);
    }

    public static int getCleanTimes(Context context) {
        return getInt(context, "clean_times_key", 0);
    }

    public static void setLastCleanTime(Context context, long time) {
        putLong(context, "last_clean_key", time);
    }

    public static long getLastCleanTime(Context context) {
        return getLong(context, "last_clean_key", 0);
    }

    public static void setLastJunkCleanTime(Context context, long time) {
        putLong(context, "last_junk_clean_key", time);
    }

    public static long getLastJunkCleanTime(Context context) {
        return getLong(context, "last_junk_clean_key", 0);
    }

    public static void setHasClickedCooler(Context context, boolean clicked) {
        putBoolean(context, "has_click_cooler", clicked);
    }

    public static void setHasClickedShare(Context context, boolean clicked) {
        putBoolean(context, "has_click_share", clicked);
    }

    public static boolean hasClickedShare(Context context) {
        return getBoolean(context, "has_click_share", false);
    }

    public static void setHasClickedMode(Context context, boolean clicked) {
        putBoolean(context, "has_click_mode", clicked);
    }

    public static void setHasClickedAboutUs(Context context, boolean clicked) {
        putBoolean(context, "has_click_about_us", clicked);
    }

    public static void setDeepCleanOpen(Context context, boolean open) {
        putBoolean(context, "deep_clean_open", open);
    }

    public static boolean isDeepCleanOpen(Context context) {
        return getBoolean(context, "deep_clean_open", false);
    }

    public static void setSmartLockerExited(Context context, boolean exited) {
        putBoolean(context, "smart_locker_exited", exited);
    }

    public static void setFirstClickCleanButton(Context context, boolean clicked) {
        putBoolean(context, "first_click_clean_btn", clicked);
    }

    public static boolean isFirstClickCleanButton(Context context) {
        // Reads true until setFirstClickCleanButton(false) has been stored.
        return getBoolean(context, "first_click_clean_btn", true);
    }

    public static void setDeleteLowPowerNotificationTime(Context context, long time) {
        putLong(context, "delete_low_power_notification", time);
    }

    public static long getDeleteLowPowerNotificationTime(Context context) {
        return getLong(context, "delete_low_power_notification", 0);
    }

    public static void setDeleteVeryLowPowerNotificationTime(Context context, long time) {
        putLong(context, "delete_very_low_power_notification", time);
    }

    public static long getDeleteVeryLowPowerNotificationTime(Context context) {
        return getLong(context, "delete_very_low_power_notification", 0);
    }

    public static void setDeleteFullyChargedNotificationTime(Context context, long time) {
        putLong(context, "delete_fully_charged_notification", time);
    }

    public static long getDeleteFullyChargedNotificationTime(Context context) {
        return getLong(context, "delete_fully_charged_notification", 0);
    }

    public static void setDeleteOverChargedNotificationTime(Context context, long time) {
        putLong(context, "delete_over_charged_notification", time);
    }

    public static long getDeleteOverChargedNotificationTime(Context context) {
        return getLong(context, "delete_over_charged_notification", 0);
    }

    public static void setShowCpuNotificationTime(Context context, long time) {
        // This key is upper case, unlike the rest. Keys are case-sensitive, so the getter and
        // setter must use exactly the same string.
        putLong(context, "SHOW_CPU_NOTIFICATION_TIME", time);
    }

    public static long getShowCpuNotificationTime(Context context) {
        return getLong(context, "SHOW_CPU_NOTIFICATION_TIME", 0);
    }

    public static void setInstallTime(Context context, long time) {
        putLong(context, "install_time", time);
    }

    public static long getInstallTime(Context context) {
        // -1 marks an install time that was never recorded, unlike the 0 default used by the other
        // timestamps.
        return getLong(context, "install_time", -1);
    }

    public static boolean isNotificationCleanerEnabled(Context context) {
        // Reads as enabled until some writer stores notification_cleaner_switch_key.
        return getBoolean(context, "notification_cleaner_switch_key", true);
    }

    public static void setHasRateUs(Context context, boolean has) {
        putBoolean(context, "has_rate_us", has);
    }

    public static boolean hasRatedUs(Context context) {
        return getBoolean(context, "has_rate_us", false);
    }

    public static void setShowRateUsDialogCount(Context context, int count) {
        putInt(context, "show_rate_us_dialog_count", count);
    }

    public static int getShowRateUsDialogCount(Context context) {
        return getInt(context, "show_rate_us_dialog_count", 0);
    }

    public static void setDeleteCleanTipsNotificationTime(Context context, long time) {
        putLong(context, "delete_clean_tips_notification", time);
    }

    public static boolean hasCreatedShortcut(Context context) {
        return getBoolean(context, "has_create_shortcut", false);
    }

    public static void setHasCreatedShortcut(Context context, boolean created) {
        putBoolean(context, "has_create_shortcut", created);
    }

    public static void setFirstStart(Context context, boolean firstStart) {
        putBoolean(context, "first_start_application", firstStart);
    }

    public static void setShowSystemApps(Context context, boolean showSystemApps) {
        putBoolean(context, "show_system_apps", showSystemApps);
    }

    public static boolean isShowSystemApps(Context context) {
        // System apps are shown by default.
        return getBoolean(context, "show_system_apps", true);
    }

    public static void setUsageTime(Context context, long usageTime) {
        Log.d("SettingsHelper", "setUsageTime: " );
        putLong(context, "usage_time_key", usageTime);
    }

    public static long getUsageTime(Context context) {
        // An unset usage time reads as one day, 86,400,000 ms.
        return getLong(context, "usage_time_key", oneDayMillis);
    }

    /**
     * A key written with a different type makes these getters throw ClassCastException, so each
     * key must always be written and read with the same type.
     */
    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }


    /**
     * commit blocks the calling thread until the write finishes, and its boolean result is
     * discarded.
     */
    public static void putLong(final Context context, final String key, final long value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putLong(key, value);
        edit.commit();
    }

    public static void putInt(final Context context, final String key, final int value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putBoolean(final Context context, final String key, final boolean value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Each call returns a new editor, so a put and its commit must use the same editor, as the put
     * helpers do.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Every key lives in the context's default preferences file, so key names must not collide
     * with other code that uses that file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
