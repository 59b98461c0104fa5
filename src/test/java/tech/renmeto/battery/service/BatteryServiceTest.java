/*
 * Robolectric tests that drive BatteryService by sending sticky battery broadcasts, advancing the
 * main looper's clock and firing its scheduled alarms. They then check which notifications are
 * posted under which ids, what their tap and dismiss PendingIntents start or record, which
 * services and jobs exist, and which shortcut broadcasts went out. setUp creates a fresh service
 * for each test, and tearDown destroys it unless the test already did so and cleared the field.
 */
package tech.renmeto.battery.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.R;
import tech.renmeto.battery.RunningApps;
import tech.renmeto.battery.daemon.DaemonService;
import tech.renmeto.battery.daemon.JobService;
import tech.renmeto.battery.notification.cleantips.CleanTipsNotification;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.util.SettingsHelper;

/**
 * The app's package is instrumented so that its System.currentTimeMillis follows the looper's
 * clock, which ShadowSystem.currentTimeMillis reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tech.renmeto.battery")
public class BatteryServiceTest {
    /**
     * One hour in milliseconds (3,600,000), used to backdate the install and last-clean times
     * stored in settings.
     */
    private static final long HOUR = 3600 * 1000L;
    private Application app;
    /**
     * Tests that destroy the service themselves set this to null, so tearDown does not destroy it
     * a second time.
     */
    private ServiceController<BatteryService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // create() alone must already have started DaemonService and scheduled the job, because
        // the daemon test checks both without any further call.
        service = Robolectric.buildService(BatteryService.class).create();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Moves the main looper's clock forward by the duration and runs every task due by then;
     * Duration.ZERO runs only the tasks that are already due.
     */
    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * The scale is fixed at 100, so level is a percentage, and the temperature is in tenths of a
     * degree (450 means 45.0 °C); the broadcast is sticky, so a receiver registered later still
     * reads the latest state, and the zero idle delivers it at once.
     */
    private void battery(int level, int status, int tenthsOfDegree) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra("temperature", tenthsOfDegree));
        idle(Duration.ZERO);
    }

    /**
     * Gives the notification currently shown under this id, or null if none is shown.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Sends a notification's PendingIntent and returns the screen that opened, if any. */
    private Intent send(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        idle(Duration.ZERO);
        // Takes the next started activity off the queue; it is null when the intent only sent a
        // broadcast, which is why dismiss intents assert null.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpensMain(Intent started, String start) {
        assertEquals(new ComponentName(app, BatteryActivity.class), started.getComponent());
        // The "start" extra names the section of the main screen that should open.
        assertEquals(start, started.getStringExtra("start"));
    }

    private void tick() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the earliest scheduled alarm, which the tests treat as the service's hourly tick.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(Duration.ZERO);
    }

    @Test
    public void lowAndVeryLowBatteryNotifyAndTheirTapAndDismissalReachTheirReceivers() throws Exception {
        battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        // 30% while discharging brings the low-battery warning under id 2.
        Notification low = posted(2);
        assertNotNull(low);
        assertNull(send(low.deleteIntent));
        long dismissed = SettingsHelper.getDeleteLowPowerNotificationTime(app);
        assertNotEquals(0, dismissed);
        assertOpensMain(send(low.contentIntent), "mode");

        // Within 6 h of the dismissal the warning stays away.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll clears the shade, the same 30% reading must not bring the warning back,
        // because of the dismissal recorded above.
        battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        assertNull(posted(2));

        // At 10% the very-low warning appears under id 3 even though the low warning was
        // dismissed, since each warning keeps its own dismissal time.
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        Notification veryLow = posted(3);
        assertNotNull(veryLow);
        assertNull(send(veryLow.deleteIntent));
        assertNotEquals(0, SettingsHelper.getDeleteVeryLowPowerNotificationTime(app));
        assertOpensMain(send(veryLow.contentIntent), "mode");
    }

    @Test
    public void longStayAtFullOnTheChargerNotifiesFullyThenOverCharged() throws Exception {
        SettingsHelper.setFullyChargedEnabled(app, true);
        SettingsHelper.setOverChargedEnabled(app, true);
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        // Reaching 100% while still charging posts nothing yet.
        assertNull(posted(4));

        // Ten minutes later a FULL status brings the fully-charged notice (id 4) but not the
        // over-charged one (id 5).
        idle(Duration.ofMinutes(10));
        battery(100, BatteryManager.BATTERY_STATUS_FULL, 300);
        Notification full = posted(4);
        assertNotNull(full);
        assertNull(posted(5));
        assertNull(send(full.deleteIntent));
        assertNotEquals(0, SettingsHelper.getDeleteFullyChargedNotificationTime(app));
        assertOpensMain(send(full.contentIntent), "charge");

        // Another 50 minutes, 60 in total since the first 100% reading, bring the over-charged
        // notice under id 5.
        idle(Duration.ofMinutes(50));
        battery(100, BatteryManager.BATTERY_STATUS_FULL, 300);
        Notification over = posted(5);
        assertNotNull(over);
        assertNull(send(over.deleteIntent));
        assertNotEquals(0, SettingsHelper.getDeleteOverChargedNotificationTime(app));
        assertOpensMain(send(over.contentIntent), "charge");
    }

    @Test
    public void hourlyTickWithRunningAppsAndAHotBatteryPostsCleanTipsAndCooler() throws Exception {
        RunningApps.seed(app, 6);
        // The last clean is backdated 7 hours; 450 is 45.0 °C, a hot battery.
        SettingsHelper.setLastCleanTime(app, ShadowSystem.currentTimeMillis() - 7 * HOUR);
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 450);
        idle(Duration.ofMinutes(51));

        tick();
        // The cooler notice (id 7) is already posted right after the tick.
        Notification cooler = posted(7);
        assertNotNull(cooler);
        // The clean-tips notice (id 6) comes later, so this polls up to 50 times, sleeping 20 ms
        // of real time for work off the main thread and idling 500 ms so that main-thread tasks
        // run.
        for (int i = 0; i < 50 && posted(6) == null; i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(500));
        }
        Notification cleanTips = posted(6);
        assertNotNull(cleanTips);
        assertOpensMain(send(cleanTips.contentIntent), "clean");
        assertOpensMain(send(cooler.contentIntent), "cooler");
    }

    @Test
    public void cleanTipsShowTheCountOfTheLatestAppList() {
        List<ProcessInfo> apps = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            apps.add(new ProcessInfo());
            apps.get(i).packageName = "com.example.app" + i;
        }
        // The second call, with all six apps, has to replace what the first call showed.
        CleanTipsNotification.showCleanTips(app, apps.subList(0, 5));
        CleanTipsNotification.showCleanTips(app, apps);
        // Inflates the notification's RemoteViews into real views so that the count text can be
        // read.
        TextView count = posted(6).contentView.apply(app, null).findViewById(R.id.apps_consume_power);
        // The text carries a trailing space after the number.
        assertEquals("6 ", count.getText().toString());
    }

    @Test
    public void hourlyTickAddsTheDesktopShortcutOnceTheLockerDelayInHoursHasPassed() {
        SettingsHelper.setInstallTime(app, ShadowSystem.currentTimeMillis() - 2 * HOUR);
        SettingsHelper.putInt(app, "locker_delay", 12);
        // With the app installed only 2 hours ago and a 12-hour delay, the tick adds no shortcut.
        tick();
        assertEquals(0, shortcutBroadcasts());

        SettingsHelper.setInstallTime(app, ShadowSystem.currentTimeMillis() - 13 * HOUR);
        SettingsHelper.putInt(app, "locker_delay", 12);
        tick();
        // A second tick after the delay has passed must not add the shortcut again, so the count
        // stays at 1.
        tick();
        assertEquals(1, shortcutBroadcasts());
    }

    /**
     * Counts the INSTALL_SHORTCUT broadcasts sent so far in the test, and checks that each one
     * carries the desktop action.
     */
    private int shortcutBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                Intent shortcut = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals("tech.renmeto.battery.desktop", shortcut.getAction());
                count++;
            }
        }
        return count;
    }

    @Test
    public void daemonsStartTheServiceAgainOnceItIsGone() throws Exception {
        // The first started service after creation is DaemonService, and the first pending job
        // runs JobService.
        assertEquals(new ComponentName(app, DaemonService.class), shadowOf(app).getNextStartedService().getComponent());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(new ComponentName(app, JobService.class), jobs.getAllPendingJobs().get(0).getService());
        service.destroy();
        service = null;

        // Each daemon, once started on its own, must start BatteryService again.
        Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
        assertEquals(new ComponentName(app, BatteryService.class), shadowOf(app).getNextStartedService().getComponent());
        Robolectric.buildService(JobService.class).create().get().onStartJob(null);
        assertEquals(new ComponentName(app, BatteryService.class), shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void bootStartsTheService() {
        service.destroy();
        service = null;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(Duration.ZERO);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !new ComponentName(app, BatteryService.class).equals(started.getComponent()));
        assertNotNull(started);
    }
}
