/*
 * Drives the main battery screen through sticky battery broadcasts, clicks and touches on
 * Robolectric's main looper. It checks what the screen shows and which activities, services and
 * dialogs it opens. The helpers share one pattern: send or click, move the paused clock with idle
 * so that posted work and animation frames run, then read the next started intent from the
 * application's shadow. Tests that depend on a background scan alternate short real sleeps with
 * idling, because the scan thread runs on real time while its results arrive through the main
 * looper.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tech.renmeto.battery.cleannotification.NotificationCleanerService;
import tech.renmeto.battery.mode.ModeActivity;
import tech.renmeto.battery.service.BatteryService;
import tech.renmeto.battery.share.ShareDialog;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.SystemUtils;
import tech.renmeto.battery.view.DuoDrawerLayout;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The charge tag blinks forever: frames come one a 16 ms tick of the clock, not all at once. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Scale is fixed at 100 so that level reads directly as a percent: 76 shows as 76%. The 100 ms
     * idle lets the activity's receiver, and the work it posts, run before the caller asserts.
     */
    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        idle(100);
    }

    /**
     * Moves the main looper's clock by millis and runs the tasks and frames that fall due by then;
     * 0 runs only what is already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts from the manifest's launch intent with a "start" extra. null gives a plain launch
     * with no route, and setup() brings the activity up to resumed.
     */
    private ActivityController<BatteryActivity> start(String extra) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(BatteryActivity.class, intent.putExtra("start", extra)).setup();
    }

    private static String text(BatteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the oldest queued started activity. An explicit intent gives its class name; an
     * implicit one, such as the feedback ACTION_SENDTO, gives its action. Some activity must have
     * been started since the last pop.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /**
     * Empties the queue of started activities, so the next call to next() sees only what the
     * following action starts.
     */
    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private void click(BatteryActivity activity, int id) {
        idle(700); // past the single-click and debounce windows
        activity.findViewById(id).performClick();
    }

    /**
     * Gives background threads 20 ms of real time between clock moves; an interrupt becomes a test
     * failure.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The drawer slides as it is drawn, frame by frame. */
    private void settle(DuoDrawerLayout drawer) {
        // Runs 60 frames of 16 ms, 960 ms in all, calling computeScroll by hand on each frame to
        // advance the slide.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    @Test
    public void showsTheBatteryOfTheBroadcastAndItsTimeLeftAndStartsTheService() {
        SettingsHelper.setShowWarnPageTime(app, System.currentTimeMillis()); // no scan due
        // 307 minutes in milliseconds, which the screen splits into 05 hours and 07 minutes.
        SettingsHelper.setUsageTime(app, (5 * 60 + 7) * 60000L);
        battery(76, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryActivity activity = start(null).get();
        // Runs what onCreate and onResume posted without moving the clock.
        idle(0);

        // Starting the activity started BatteryService before any other service, so it is at the
        // head of the started-service queue.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("76%", text(activity, R.id.tv_battery_progress));
        assertEquals(app.getString(R.string.usage_time), text(activity, R.id.time_left_des));
        assertEquals("05:07", text(activity, R.id.left_time_hour_value) + ":" + text(activity, R.id.left_time_mins_value));
        // While discharging, the charge tag stays hidden and the time shown is the usage time; the
        // charging broadcast below flips both.
        assertEquals(View.GONE, activity.findViewById(R.id.charge_tag).getVisibility());

        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("40%", text(activity, R.id.tv_battery_progress));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.charge_tag).getVisibility());
        assertEquals(app.getString(R.string.charging_time), text(activity, R.id.time_left_des));
    }

    @Test
    public void theChargeTagBlinksOnceAcrossBroadcastsAndStopsWithTheScreen() throws Exception {
        SettingsHelper.setShowWarnPageTime(app, System.currentTimeMillis());
        ActivityController<BatteryActivity> controller = start(null);
        // chargeTagAnimator is private, so it is read by reflection. Getting the same instance
        // after a second charging broadcast shows the blink is started once, not restarted for
        // each broadcast.
        Field field = BatteryActivity.class.getDeclaredField("chargeTagAnimator");
        field.setAccessible(true);
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        ValueAnimator blink = (ValueAnimator) field.get(controller.get());
        battery(41, BatteryManager.BATTERY_STATUS_CHARGING);
        assertSame(blink, field.get(controller.get()));

        // Destroying the activity must stop the blink, which otherwise repeats without end.
        controller.destroy();
        assertFalse(blink.isRunning());
    }

    @Test
    public void aCleansExtendedTimeShowsOnTheMainScreenAtOnce() {
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryActivity activity = start(null).get();
        long usage = SettingsHelper.getUsageTime(app); // estimated while a clean is due
        // Five running apps for the desktop clean to stop.
        RunningApps.seed(app, 5);

        DesktopCleanActivity clean = Robolectric.buildActivity(DesktopCleanActivity.class).setup().get();
        View done = clean.findViewById(R.id.clean_done_layout);
        // Waits up to 100 rounds of a 20 ms sleep and a 200 ms idle for the clean's done layout.
        for (int i = 0; i < 100 && done.getVisibility() != View.VISIBLE; i++) {
            sleep();
            idle(200);
        }
        // five apps at 80 % give 12 minutes
        long extended = usage + 12 * 60000L;
        // The clean stores the extended time. The main screen, still open behind it, already shows
        // that time as hours and minutes: for example, a usage of 300 minutes becomes 312 and
        // reads 05:12.
        assertEquals(extended, SettingsHelper.getUsageTime(app));
        assertEquals(SystemUtils.formatHours(extended) + ":" + SystemUtils.formatMinutes(extended),
                text(activity, R.id.left_time_hour_value) + ":" + text(activity, R.id.left_time_mins_value));
    }

    @Test
    public void tilesAndDrawerItemsOpenTheirScreensAndDialogs() {
        SettingsHelper.setShowWarnPageTime(app, System.currentTimeMillis());
        BatteryActivity activity = start(null).get();
        // drain drops what starting the activity queued, so each next() below matches exactly one
        // click.
        drain();
        // no listener access: NotificationManagerCompat keeps the last non-null setting it read
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // Each pair is a clickable view id and the activity class its click must start. Several
        // ids lead to the same screen, such as the junk cleaner tile and its drawer item.
        Object[][] opens = {
                {R.id.mode, ModeActivity.class}, {R.id.charge, HealthyChargeActivity.class},
                {R.id.junk_cleaner, JunkFileCleanActivity.class}, {R.id.menu_junk_cleaner, JunkFileCleanActivity.class},
                {R.id.rank, AppRankActivity.class}, {R.id.cooler, CoolerScanActivity.class},
                {R.id.cooler_item, CoolerScanActivity.class}, {R.id.menu_white_list, WhiteListActivity.class},
                {R.id.settings, SettingsActivity.class}, {R.id.charge_screen_tips, LockerSettingActivity.class},
                {R.id.main_ad, MainHomeAdActivity.class}, {R.id.menu_optimize, DeepCleanActivity.class},
                {R.id.menu_notification_cleaner, NotificationGuideActivity.class},
        };
        // Each round clicks once and pops exactly one started activity, so an extra or missing
        // start shows up as a mismatch in a later round.
        for (Object[] open : opens) {
            click(activity, (Integer) open[0]);
            assertEquals(((Class<?>) open[1]).getName(), next());
        }
        // Once the lock screen is enabled, the same tips view leads to AboutActivity instead of
        // the lock screen settings.
        SettingsHelper.setLockScreenEnabled(app, true);
        click(activity, R.id.charge_screen_tips);
        assertEquals(AboutActivity.class.getName(), next());
        // Listing this app's NotificationCleanerService as an enabled listener sends the cleaner
        // item straight to the cleaner rather than to the guide.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationCleanerService.class).flattenToString());
        click(activity, R.id.menu_notification_cleaner);
        assertEquals(NotificationCleanerActivity.class.getName(), next());

        // With no active network, the ad tile starts nothing and shows the no-connection toast
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity, R.id.main_ad);
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.feedback);
        assertEquals(Intent.ACTION_SENDTO, next());
        click(activity, R.id.share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Each dialog is dismissed before the next click, so only one dialog is open at a time.
        ShadowDialog.getLatestDialog().dismiss();
        click(activity, R.id.rate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsDialog);
        ShadowDialog.getLatestDialog().dismiss();

        DuoDrawerLayout drawer = (DuoDrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The menu view opens the drawer and the mask closes it; settle plays the slide to its end
        // before each check.
        click(activity, R.id.menu);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen());
        click(activity, R.id.mask);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen());
    }

    @Test
    public void aDueScanFindsRunningAppsAndOptimizeReturnsToARatingAskedOnce() {
        // Twenty running apps; with no warn-page time set, the screen starts in scanning state, as
        // the next assertion checks.
        RunningApps.seed(app, 20);
        ActivityController<BatteryActivity> controller = start(null);
        BatteryActivity activity = controller.get();
        assertEquals(app.getString(R.string.scaning), text(activity, R.id.optimize_text));

        // the scan thread takes real time; on a device it ends well within the 3 s bar
        for (int i = 0; i < 500 && text(activity, R.id.found_problem_des).isEmpty(); i++) {
            sleep();
            idle(0);
        }
        // Then allows up to 10 s of clock for the button text to change from scanning to optimize.
        for (int i = 0; i < 100 && !text(activity, R.id.optimize_text).equals(app.getString(R.string.optimize)); i++) {
            idle(100);
        }
        // Two more seconds let the switch from the battery view to the problem view finish.
        idle(2000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_problem_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.battery_container).getVisibility());
        // With 20 seeded apps the description reports 15.
        assertEquals("15 " + app.getString(R.string.scan_memory), text(activity, R.id.found_problem_des));

        View button = activity.findViewById(R.id.btn_optimize_container);
        long now = SystemClock.uptimeMillis();
        // A down at (10, 10) and an up 100 ms later, both inside the button, make a tap delivered
        // as raw touch events. The 3 s idle then covers any delay the button runs before it starts
        // the clean for a result.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(100);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(3000);
        Intent optimize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeepCleanActivity.class.getName(), optimize.getComponent().getClassName());

        // A RESULT_OK carrying a time of 12 brings the battery view back and, the first time,
        // shows the rating dialog.
        shadowOf(activity).receiveResult(optimize, BatteryActivity.RESULT_OK, new Intent().putExtra("time", 12f));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_container).getVisibility());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RateUsDialog && rating.isShowing());
        rating.dismiss();
        // The same result a second time leaves the latest dialog, the dismissed rating, not
        // showing: the rating is asked only once.
        shadowOf(activity).receiveResult(optimize, BatteryActivity.RESULT_OK, new Intent().putExtra("time", 12f));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startExtrasRouteFromCreateAndNewIntent() {
        // Each route pairs a start extra with the activity it must open.
        String[][] routes = {{"clean", DeepCleanActivity.class.getName()}, {"charge", HealthyChargeActivity.class.getName()},
                {"cooler", CoolerScanActivity.class.getName()}, {"mode", ModeActivity.class.getName()}};
        ActivityController<BatteryActivity> controller = start(null);
        drain();
        // Each route is tried twice: through onCreate of a fresh activity, and through onNewIntent
        // of the first one. drain runs in between, so each next() sees only its own start.
        for (String[] route : routes) {
            start(route[0]);
            assertEquals(route[1], next());
            drain();
            controller.newIntent(new Intent(app, BatteryActivity.class).putExtra("start", route[0]));
            assertEquals(route[1], next());
        }
    }
}
