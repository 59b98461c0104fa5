/*
 * Keeps a background service running that reacts to battery, screen-off and hourly alarm
 * broadcasts. It decides when to post the low, very-low, fully-charged, overcharged, clean-tip and
 * cooler notifications, when to open the lock screen or add a desktop shortcut, and it copies
 * remote config values into SettingsHelper. Each notification is gated by a timestamp stored in
 * SettingsHelper, where 0 means "not set". The static instance field is set in onCreate and
 * cleared in onDestroy, and start() reads it to avoid starting the service again. onCreate must
 * run initRemoteConfig before scheduleAlarm, because the alarm path fetches through remoteConfig.
 */
package tech.renmeto.battery.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import tech.renmeto.battery.DesktopCleanActivity;
import tech.renmeto.battery.R;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.process.util.AppUtils;
import tech.renmeto.battery.cleannotification.WhiteListManager;
import tech.renmeto.battery.daemon.DaemonService;
import tech.renmeto.battery.daemon.JobService;
import tech.renmeto.battery.daemon.LegacyDaemonScheduler;
import tech.renmeto.battery.locker.SmartLockerActivity;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.mode.system.BrightnessDefaults;
import tech.renmeto.battery.notification.cleantips.CleanTipsNotification;
import tech.renmeto.battery.notification.cpunotification.CoolerNotification;
import tech.renmeto.battery.notification.fullycharged.FullyChargedNotification;
import tech.renmeto.battery.notification.lowpower.LowPowerNotification;
import tech.renmeto.battery.notification.overcharged.OverChargedNotification;
import tech.renmeto.battery.notification.verylowpower.VeryLowBatteryNotifier;
import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.SystemUtils;
import tech.renmeto.battery.util.TemperatureManager;

public class BatteryService extends Service {
    private static final String TAG = "BatteryService";
    /**
     * Only BatteryReceiver updates these two fields, on each BATTERY_CHANGED; the fully-charged
     * and overcharged checks read them afterwards.
     */
    private int batteryLevel;
    private boolean charging;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, the main
     * thread, so posted runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Shared between the worker thread in alarmReceiver, which fills it up to 15 entries, and the
     * main-thread runnable that reads it two seconds later.
     */
    private List<ProcessInfo> cleanTips = new ArrayList<>();
    private int retryCount = 3;
    private Intent batteryIntent;
    private BatteryReceiver batteryReceiver;

    private boolean started = false;
    private static BatteryService instance;
    private TemperatureManager temperatureManager;
    /**
     * Set when the service is created, so the first cooler notification can come at the earliest
     * 50 minutes after start.
     */
    private long lastCpuNotifyTime;


    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    private static long fullChargeCheckInterval = 129600000L;
    private static long lowPowerCheckInterval = 6000000L;
    private static long cleanTipInterval = 6000000L;
    private static long cpuCheckInterval = 3600 * 1000 * 1;

    private FirebaseRemoteConfig remoteConfig;
    private long lockerDelay;
    /**
     * The set of ad type codes accepted from remote config; any code in the "adtypes" array that
     * is not listed here is dropped.
     */
    private Set<String> adTypes = new HashSet<>();
    /**
     * The part of the remote "adtypes" array that is also in adTypes, saved as "ad_types".
     */
    private Set<String> selectedAdTypes = new HashSet<>();

    /**
     * Returns null for null or empty text, and also for malformed JSON after printing the stack
     * trace, so callers must check for null.
     */
    private JSONArray parseJsonArray(String jsonArrayStr) {
        JSONArray array = null;
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            try {
                array = new JSONArray(jsonArrayStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        super.onCreate();
        DaemonService.start(this);
        // JobScheduler exists from API 21 on; older devices get the legacy scheduler.
        if (Build.VERSION.SDK_INT >= 21) {
            JobService.schedule(this);
        } else {
            LegacyDaemonScheduler.schedule(this);
        }
        // From here on start() does nothing, even before the rest of onCreate has finished.
        instance = this;
        // Because BATTERY_CHANGED is sticky, BatteryReceiver gets the current battery state right
        // after this call, which fills batteryLevel and charging.
        registerBatteryReceiver();

        temperatureManager = TemperatureManager.getInstance(getApplicationContext());
        temperatureManager.register(getApplicationContext());

        SettingsHelper.setSystemBrightness(getApplicationContext(), BrightnessDefaults.getInstance(getApplicationContext()).getBrightness());
        lastCpuNotifyTime = System.currentTimeMillis();

        // Clearing first keeps the set to exactly these four codes, whatever it held before.
        adTypes.clear();
        adTypes.add("du");
        adTypes.add("mp");
        adTypes.add("mv");
        adTypes.add("mw");
        // The fetch runs asynchronously; applyRemoteConfig runs when it completes, which may be
        // after the first alarm.
        initRemoteConfig();
        // Registers alarmReceiver, which onDestroy unregisters, so this call has to stay in
        // onCreate.
        scheduleAlarm();
    }

    /**
     * Only the static instance is checked. If two calls come before onCreate runs, both reach
     * startService, and the platform then delivers the second start to the same service object.
     */
    public static void start(Context context) {
        if (instance == null) {
            Log.d(TAG, "start: ");
            context.startService(new Intent(context, BatteryService.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate. Unregistering them here stops callbacks into
        // a destroyed service.
        unregisterReceiver(batteryReceiver);

        unregisterReceiver(alarmReceiver);
        Log.d(TAG, "onDestroy: ");
        temperatureManager.unregister(getApplicationContext());
        // Cancels the hourly alarm so it stops sending the wake-up broadcast once alarmReceiver is
        // gone.
        alarmManager.cancel(alarmIntent);
        // Clearing it lets a later start() launch the service again.
        instance = null;
    }

    /**
     * An install time of -1 blocks the locker. Otherwise the elapsed time must exceed the stored
     * locker_delay, in hours, which defaults to 12.
     */
    private boolean shouldShowLocker() {
        // The L suffix makes the last multiplication a long one, so the default 12 hours becomes
        // 43,200,000 ms.
        return SettingsHelper.getInstallTime(getApplicationContext()) == -1 ? false : System.currentTimeMillis() - SettingsHelper.getInstallTime(getApplicationContext()) > SettingsHelper.getInt(getApplicationContext(), "locker_delay", 12) * 3600 * 1000L;
    }

    private void showDesktopShortcut() {

        // Two guards: the stored flag and a check for an existing shortcut with the same label.
        if (!SettingsHelper.hasCreatedShortcut(getApplicationContext()) && !SystemUtils.isShortcutExists(getApplicationContext(), getResources().getString(R.string.optimize))) {
            final Intent shortcutIntent = new Intent(getBaseContext(), DesktopCleanActivity.class);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.
                    fromContext(this, R.mipmap.optimize_logo);
            shortcutIntent.setAction("tech.renmeto.battery.desktop");
            // NO_HISTORY and CLEAR_TASK keep the clean screen started from the shortcut out of the
            // back stack.
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SystemUtils.addShortcut(getApplicationContext(), getResources().getString(R.string.optimize), shortcutIntent, false, iconRes);
            // The flag is set right after adding, so later hourly alarms skip this whole block.
            SettingsHelper.setHasCreatedShortcut(getApplicationContext(), true);
        }
    }

    private boolean shouldShowCpuNotification() {
        // A stored 0 means the cooler notification has never been shown, which allows it at once;
        // otherwise it can show at most once every 24 hours.
        return SettingsHelper.getShowCpuNotificationTime(getApplicationContext()) == 0 ? true : System.currentTimeMillis() - SettingsHelper.getShowCpuNotificationTime(getApplicationContext()) > 24 * 3600 * 1000;
    }

    /**
     * Runs on the main thread for each hourly alarm. The try/catch reports any exception to
     * FirebaseCrash, so one failing check does not crash the service.
     */
    BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d(TAG, "onReceive: check shouldShowCleanTipNotification");
                // 显示Clean Tips 通知
                if (shouldShowCleanTip()) {
                    // The list is cleared on the main thread before the worker fills it again, so
                    // entries from the previous alarm do not carry over.
                    cleanTips.clear();
                    // Listing running apps is done off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Set<String> whiteList = WhiteListManager.getInstance(getApplicationContext()).getWhiteList();
                            AppUtils.getRunningAppsInfo(getApplicationContext(), new AppUtils.ProcessCallback() {
                                @Override
                                public void onProcessFound(ProcessInfo info) {
                                    // Whitelisted packages are skipped, and the list stops growing
                                    // at 15 entries.
                                    if (cleanTips.size() < 15 && !whiteList.contains(info.packageName)) {
                                        cleanTips.add(info);
                                    }
                                }
                            });
                            // The check runs on the main thread two seconds later and shows tips
                            // only when at least 5 apps were found; with 4 nothing is posted.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (cleanTips.size() >= 5) {
                                        CleanTipsNotification.showCleanTips(getApplicationContext(), cleanTips);
                                    }
                                }
                            }, 2000);
                        }
                    }).start();
                }

                // Adding the shortcut depends on the same install-age delay as the lock screen.
                if (shouldShowLocker()) {
                    showDesktopShortcut();
                }

                // 降温通知
                long currentTime = System.currentTimeMillis();
                float temperature = temperatureManager.getBlendedTemperature();
                // There are three gates: 3000 * 1000 ms, which is 50 minutes, since the last
                // in-service notification, a blended temperature of at least 38, and the 24-hour
                // stored limit. For example, 39 degrees ten minutes after start fails the first
                // gate.
                if (currentTime - lastCpuNotifyTime > 3000 * 1000 && temperature >= 38 && shouldShowCpuNotification()) {
                    // Both the in-memory and the stored timestamp are updated, so the 50-minute
                    // and the 24-hour limits each restart.
                    lastCpuNotifyTime = currentTime;
                    CoolerNotification.showCoolerNotification(getApplicationContext());
                    SettingsHelper.setShowCpuNotificationTime(getApplicationContext(), System.currentTimeMillis());
                }
                // A fetch on every alarm; the 3600-second cache interval keeps it from going to
                // the network more often than hourly.
                refreshRemoteConfig();

            } catch (Exception e) {
                // Only the report is made; the alarm keeps firing and the next hour tries again.
                FirebaseCrash.report(e);
            }
        }
    };

    /**
     * This and the next three checks follow one rule: a stored dismissal time of 0 allows the
     * notification, otherwise 21,600,000 ms (six hours) must have passed since the user dismissed
     * it.
     */
    private boolean canShowOverchargedAgain() {
        return SettingsHelper.getDeleteOverChargedNotificationTime(getApplicationContext()) == 0 ? true : System.currentTimeMillis() - SettingsHelper.getDeleteOverChargedNotificationTime(getApplicationContext()) > 21600000;
    }

    private boolean canShowFullyChargedAgain() {
        return SettingsHelper.getDeleteFullyChargedNotificationTime(getApplicationContext()) == 0 ? true : System.currentTimeMillis() - SettingsHelper.getDeleteFullyChargedNotificationTime(getApplicationContext()) > 21600000;
    }

    /**
     * The dismissal time read here is written by the click and delete receivers for the very-low
     * notification.
     */
    private boolean canShowVeryLowPowerAgain() {
        return SettingsHelper.getDeleteVeryLowPowerNotificationTime(getApplicationContext()) == 0 ? true : System.currentTimeMillis() - SettingsHelper.getDeleteVeryLowPowerNotificationTime(getApplicationContext()) > 21600000;
    }

    private boolean canShowLowPowerAgain() {
        return SettingsHelper.getDeleteLowPowerNotificationTime(getApplicationContext()) == 0 ? true : System.currentTimeMillis() - SettingsHelper.getDeleteLowPowerNotificationTime(getApplicationContext()) > 21600000;
    }

    private boolean shouldShowCleanTip() {
        // Unlike the checks above, 0 here blocks the clean tip. This is the value
        // BootCompletedReceiver writes, so tips return only six hours after a later clean time is
        // saved.
        return SettingsHelper.getLastCleanTime(getApplicationContext()) == 0 ? false : System.currentTimeMillis() - SettingsHelper.getLastCleanTime(getApplicationContext()) > 21600000;
    }

    /**
     * Registered at run time for both actions and runs on the main thread, so it can touch the
     * service fields without locking.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: threadId" + Thread.currentThread().getId());
            Log.d(TAG, "onReceive: action" + action);
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    batteryIntent = intent;
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    // A full status also counts as charging, so a phone left plugged in at 100%
                    // stays in the charging branch.
                    charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                    // Missing extras default to 0 and are passed to BatteryUtils as they are.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    batteryLevel = BatteryUtils.getBatteryPercent(level, scale);

                    // Must run before the fully-charged and overcharged checks below, because they
                    // read the stored time it sets or clears.
                    updateChargingState();

                    // 低电量:
                    if (!charging && batteryLevel == 30 && SettingsHelper.isLowBatteryEnabled(getApplicationContext()) && canShowLowPowerAgain()) {
                        SettingsHelper.setDeleteLowPowerNotificationTime(getApplicationContext(), 0);
                        LowPowerNotification.showLowPowerNotification(getApplicationContext());
                    }
                    // Same pattern at exactly 10%; VeryLowBatteryNotifier reuses id 3, so re-posts
                    // replace the notification instead of stacking.
                    if (!charging && batteryLevel == 10 && SettingsHelper.isLowBatteryEnabled(getApplicationContext()) && canShowVeryLowPowerAgain()) {
                        SettingsHelper.setDeleteVeryLowPowerNotificationTime(getApplicationContext(), 0);
                        VeryLowBatteryNotifier.show(getApplicationContext());
                    }

                    // 满电
                    if (SettingsHelper.isFullyChargedEnabled(getApplicationContext()) && shouldShowFullyCharged() && canShowFullyChargedAgain()) {
                        SettingsHelper.setDeleteFullyChargedNotificationTime(getApplicationContext(), 0);
                        FullyChargedNotification.showFullyChargedNotification(getApplicationContext());
                    }
                    // 满电超出 1个小时，提醒用户拔掉电源－
                    if (SettingsHelper.isOverChargedEnabled(getApplicationContext()) && shouldShowOvercharged() && canShowOverchargedAgain()) {
                        SettingsHelper.setDeleteOverChargedNotificationTime(getApplicationContext(), 0);
                        OverChargedNotification.showOverChargedNotification(getApplicationContext());
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // The lock screen needs both the install-age delay and the stored lock-screen
                    // setting, which applyRemoteConfig may change.
                    if (shouldShowLocker() && SettingsHelper.isLockScreenEnabled(getApplicationContext())) {
                        SmartLockerActivity.start(BatteryService.this);
                    }
                    break;
            }
        }
    }

    private void updateChargingState() {
        // 记录充满电的时刻
        if (charging && batteryLevel == 100 && SettingsHelper.getFullyChargedTime(getApplicationContext()) == 0) {
            SettingsHelper.setFullyChargedTime(getApplicationContext(), System.currentTimeMillis());
        }
        // Unplugging or any drop below 100 clears the time, so the 10- and 60-minute timers start
        // over on the next full charge.
        if (!charging || batteryLevel != 100) {
            SettingsHelper.setFullyChargedTime(getApplicationContext(), 0);
        }
    }

    private boolean shouldShowFullyCharged() {
        // The time is only set while charging at 100, so it is nonzero here unless
        // updateChargingState has just cleared it.
        if (charging && batteryLevel == 100 && SettingsHelper.getFullyChargedTime(getApplicationContext()) != 0) {
            Log.d(TAG, "shouldShowFullChargedNotification: " + (System.currentTimeMillis() - SettingsHelper.getFullyChargedTime(getApplicationContext())));
            return SettingsHelper.isFullyChargedEnabled(getApplicationContext()) && System.currentTimeMillis() - SettingsHelper.getFullyChargedTime(getApplicationContext()) >= 10 * 60 * 1000;
        }
        return false;
    }

    private boolean shouldShowOvercharged() {
        // The overcharged notice also needs the fully-charged setting to be on; with only the
        // overcharged setting enabled it never fires.
        if (charging && batteryLevel == 100 && SettingsHelper.getFullyChargedTime(getApplicationContext()) != 0 && SettingsHelper.isFullyChargedEnabled(getApplicationContext())) {
            return System.currentTimeMillis() - SettingsHelper.getFullyChargedTime(getApplicationContext()) >= 60 * 60 * 1000;
        }
        return false;
    }

    public void registerBatteryReceiver() {
        try {
            // SCREEN_OFF and BATTERY_CHANGED are delivered only to receivers registered at run
            // time, so this receiver is not declared statically.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            batteryReceiver = new BatteryReceiver();
            registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {
        }
    }

    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode is turned off, which lets the fetch below use the 3600-second cache
        // interval.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        // 此段代码用于控制是否从缓存读取配置
        long interval = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600L;
        remoteConfig.fetch(interval)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                        applyRemoteConfig();
                    }
                });
    }

    /**
     * Runs after each fetch completes and copies the current remote values into SettingsHelper,
     * where the rest of the service reads them.
     */
    private void applyRemoteConfig() {
        String adTypesJsonStr = remoteConfig.getString("adtypes");
        // Saved below as "locker_delay", which shouldShowLocker reads in hours.
        lockerDelay = remoteConfig.getLong("locker_delay");
        boolean lockerOpened = remoteConfig.getBoolean("locker_open");

        long forcelockerTime = remoteConfig.getLong("force_locker_open");
        boolean lockerAdOpened = remoteConfig.getBoolean("locker_ad_open");

        // The lock-screen setting is first set from locker_open, then the force_locker_open block
        // may override it.
        SettingsHelper.setLockScreenEnabled(getApplicationContext(), lockerOpened);
        SettingsHelper.putBoolean(getApplicationContext(), "locker_ad_open", lockerAdOpened);
        SettingsHelper.putInt(getApplicationContext(), "locker_delay", (int) lockerDelay);

        // forcelockerTime 为 0 时覆盖本地配置，为 -1 时使用本地配置

        if (forcelockerTime != -1) {
            if (forcelockerTime == 0) {
                SettingsHelper.setLockScreenEnabled(getApplicationContext(), false);
            } else {
                // Any value other than 0 and -1 turns the lock screen on only when
                // isLockerCloseTimeout is true; otherwise the locker_open value stays.
                if (isLockerCloseTimeout()) {
                    SettingsHelper.setLockScreenEnabled(getApplicationContext(), true);
                }
            }
        }
        // When the string cannot be parsed, the saved "ad_types" set is left unchanged.
        if (adTypesJsonStr != null) {
            JSONArray array = parseJsonArray(adTypesJsonStr);
            DebugLog.logInfo(TAG, adTypesJsonStr);
            if (array != null) {
                DebugLog.logInfo(TAG, array.toString());
                // The set is rebuilt from scratch, so codes missing from the new array are dropped
                // from the saved set.
                selectedAdTypes.clear();
                for (int index = 0; index < array.length(); ++index) {
                    try {
                        String adType = array.getString(index);
                        if (adTypes.contains(adType)) {
                            selectedAdTypes.add(adType);
                        }
                    } catch (Exception e) {
                    }
                }
                SettingsHelper.putStringSet(getApplicationContext(), "ad_types", selectedAdTypes);
            }
        }


        // These defaults are registered after the reads above, so they cover only the four flags
        // read next; a flag missing from the fetched config reads as its mapped value.
        Map<String, Object> map = new HashMap<>();
        map.put("mopub_ad_open", false);
        map.put("appnext_ad_open", false);
        map.put("ad_du_open", true);
        map.put("admob_opened", false);
        map.put("version", 200);
        remoteConfig.setDefaults(map);
        boolean mopubAdOpen = remoteConfig.getBoolean("mopub_ad_open");
        boolean appnextAdOpen = remoteConfig.getBoolean("appnext_ad_open");
        boolean aduOpen = remoteConfig.getBoolean("ad_du_open");
        boolean admobOpen = remoteConfig.getBoolean("admob_opened");
        SettingsHelper.putBoolean(getApplicationContext(), "mopub_ad_open", mopubAdOpen);
        SettingsHelper.putBoolean(getApplicationContext(), "appnext_ad_open", appnextAdOpen);
        SettingsHelper.putBoolean(getApplicationContext(), "ad_du_open", aduOpen);
        SettingsHelper.putBoolean(getApplicationContext(), "admob_opened", admobOpen);
    }


    private boolean isLockerCloseTimeout() {
        // The key is read with a default of -1; in that case no close time has been saved and the
        // check returns false.
        long time = SettingsHelper.getLong(getApplicationContext(), "locker_close_time", -1);
        if (time != -1) {
            // 43,200,000 ms is 12 hours since the saved close time.
            return System.currentTimeMillis() - time > 43200000L;
        }
        return false;
    }

    /**
     * The alarm sends the broadcast alarmReceiver listens for, first now and then hourly, waking
     * the device. Request code 1 with FLAG_UPDATE_CURRENT gives the same PendingIntent, so a new
     * schedule replaces the old alarm.
     */
    private void scheduleAlarm() {
        // The receiver is registered before the alarm is set, so the first broadcast, due
        // immediately, is not missed.
        IntentFilter filter = new IntentFilter("com.batterysaver.powerplus.service.BatteryService");
        registerReceiver(alarmReceiver, filter);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(SystemClock.elapsedRealtime());
        calendar.add(Calendar.MINUTE, 1);
        Intent intent = new Intent("com.batterysaver.powerplus.service.BatteryService");
        alarmIntent = PendingIntent.getBroadcast(
                this,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP with the current wall-clock time as the first trigger makes the first check
        // run right away and wakes the device each hour.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, alarmIntent);
    }

    /**
     * Depends on remoteConfig having been set by initRemoteConfig, which onCreate calls before
     * scheduleAlarm registers the alarm receiver.
     */
    private void refreshRemoteConfig() {
        long interval = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600L;
        remoteConfig.fetch(interval)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                        applyRemoteConfig();
                    }
                });
    }
}
