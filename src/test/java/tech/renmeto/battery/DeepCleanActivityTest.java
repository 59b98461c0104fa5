/*
 * Robolectric tests that drive DeepCleanActivity on a simulated main looper. Each test seeds a
 * battery level of 50 % and some running apps, builds the screen, and then checks the scan list,
 * the optimize button text, the stored usage time and the result handed back to the caller. The
 * scan runs on its own thread, so start() alternates real sleeps with looper time until the
 * adapter holds the expected rows, and only then runs the rest of the lifecycle. The controller
 * field is shared, so a test can later pause, resume or destroy the screen that start() built. The
 * deep-clean tests register an accessibility settings screen and write the secure enabled-services
 * setting to act as a user who turned the service on.
 */
package tech.renmeto.battery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowActivityManager;

import tech.renmeto.battery.cleannotification.WhiteListManager;
import tech.renmeto.battery.newclean.SettingAbService;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.windowmanager.FloatWindowManager;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {
    /**
     * One hour in milliseconds, used to seed both the last-clean time and the stored usage time.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sticky, so a receiver the screen registers later still gets level 50 of scale 100. The
        // minute values asserted below (3 per app) depend on this level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
    }

    private void seedRunningApps(String... packages) {
        for (String pkg : packages) {
            // The label "Label " plus the package name is what the list row shows, which the name
            // assertion matches.
            RunningApps.add(app, pkg, "Label " + pkg, false);
        }
    }

    private static void idle(long millis) {
        // Moves only the looper's virtual clock, running every task due within the span; no real
        // time passes, so work on other threads needs a real sleep as well.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the screen and lets the scan thread and the loading bar finish. */
    private ActivityController<DeepCleanActivity> controller;

    /**
     * Gives the scan thread up to 300 rounds, each a 10 ms real sleep plus 50 ms of looper time,
     * to fill the adapter to the requested row count. With 0 rows the loop ends at once. If the
     * rows never arrive the loop gives up and the caller's asserts fail instead. The controller is
     * stored for later lifecycle calls.
     */
    private DeepCleanActivity start(Intent intent, int rows) throws InterruptedException {
        // The loading bar waits for the first layout: with create() alone it has not begun while
        // the scan thread finds the apps.
        controller = Robolectric.buildActivity(DeepCleanActivity.class, intent).create();
        DeepCleanActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < rows; i++) {
            Thread.sleep(10);
            idle(50);
        }
        // Only now does the screen become visible and get its first layout, so the loading bar
        // starts after the list is filled; the 5 s idle lets it run to its end.
        controller.start().postCreate(null).resume().visible();
        idle(5000);
        return activity;
    }

    private static Intent fromMainScreen(boolean bgShouldAnim) {
        // The main screen passes bgShouldAnim; a test that passes true expects the background
        // gradient to start at red_start_color.
        return new Intent(RuntimeEnvironment.getApplication(), DeepCleanActivity.class).putExtra("bgShouldAnim", bgShouldAnim);
    }

    /** A press and release, as the spring buttons take them. */
    private static void press(View view) {
        // Both events share the same down time; the release is stamped 500 ms later to match the
        // 500 ms of looper time between them, and the 1500 ms afterwards lets the release
        // animation and its action run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(500);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(1500);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensFromMainScreenAndFromCleanTips() throws Exception {
        // setup() runs the whole lifecycle at once without waiting for the scan, which is enough
        // for checking only the first color of the background gradient.
        DeepCleanActivity fromMain = Robolectric.buildActivity(DeepCleanActivity.class, fromMainScreen(true)).setup().get();
        GradientDrawable bg = (GradientDrawable) fromMain.findViewById(R.id.root_view).getBackground();
        assertEquals(app.getResources().getColor(R.color.red_start_color), bg.getColors()[0]);

        // The clean-tips notification opens the main screen, which starts this one without extras.
        // Cleaned an hour ago, no clean is due: the stored usage time is the result.
        SettingsHelper.setShowWarnPageTime(app, System.currentTimeMillis() - HOUR);
        // 5 hours and 7 minutes, which the result shows as "05" and "07".
        SettingsHelper.setUsageTime(app, 5 * HOUR + 7 * 60 * 1000);
        // No apps are seeded here, so start() waits for 0 rows.
        DeepCleanActivity fromTips = start(new Intent(app, DeepCleanActivity.class), 0);
        assertEquals(View.VISIBLE, fromTips.findViewById(R.id.memory_clean_result_layout).getVisibility());
        assertEquals("05", text(fromTips, R.id.result_usage_time_hour_value));
        assertEquals("07", text(fromTips, R.id.result_usage_time_minutes_value));
    }

    @Test
    public void scanListsRunningAppsThatAreNotWhiteListed() throws Exception {
        // Because the first package is white-listed, only the other two reach the list.
        // findViewById returns the first row's name view, which holds mail's label.
        WhiteListManager.getInstance(app).addToWhiteList(app, "org.example.kept");
        seedRunningApps("org.example.kept", "org.example.mail", "org.example.game");
        DeepCleanActivity activity = start(fromMainScreen(false), 2);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Label org.example.mail", text(activity, R.id.name));
        assertEquals("2", text(activity, R.id.apps_size));
        // At 50 % each app gives back 3 minutes.
        assertEquals("Optimize (extend 6 mins)", text(activity, R.id.btn_text));
    }

    @Test
    public void scanThatEndsAfterTheLoadingBarShowsTheEmptyResult() throws Exception {
        // A slow scan: held where it first reads the white list until the loading bar has ended.
        Field instance = WhiteListManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        synchronized (WhiteListManager.class) {
            controller = Robolectric.buildActivity(DeepCleanActivity.class, fromMainScreen(false)).setup();
            idle(5000);
        }
        View result = controller.get().findViewById(R.id.memory_clean_result_layout);
        // Once the lock is released, the scan gets up to 300 rounds to finish and show the result
        // layout.
        for (int i = 0; i < 300 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertEquals(View.VISIBLE, result.getVisibility());
    }

    @Test
    public void normalCleanStopsCheckedAppsAndReturnsTheMinutes() throws Exception {
        seedRunningApps("org.example.mail", "org.example.game");
        DeepCleanActivity activity = start(fromMainScreen(false), 2);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Clicking the second row (game) unchecks it: 2 apps × 3 minutes drops to 1 × 3, and later
        // only mail is force-stopped.
        list.getChildAt(1).findViewById(R.id.ripple).performClick();
        assertEquals("Optimize (extend 3 mins)", text(activity, R.id.btn_text));

        // The usage time is read before the clean, so the later check proves that exactly 3 ×
        // 60,000 ms were added.
        long usage = SettingsHelper.getUsageTime(app);
        press(activity.findViewById(R.id.btn_text));
        // 10 s of looper time lets the stop, the list removal and the result animation finish.
        idle(10000);

        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        assertTrue(am.isPackageForceStopped("org.example.mail"));
        assertFalse(am.isPackageForceStopped("org.example.game"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the minutes gained as the float extra "time".
        assertEquals(3f, shadowOf(activity).getResultIntent().getFloatExtra("time", 0), 0.001f);
        assertEquals(usage + 3 * 60 * 1000, SettingsHelper.getUsageTime(app));
        assertEquals("3", text(activity, R.id.extended_mins_value));
        // An alpha of 255 means the done icon ended fully opaque.
        assertEquals(255, ((ImageView) activity.findViewById(R.id.ic_clean_done)).getImageAlpha());
    }

    /** A device with the accessibility settings screen, which deep clean needs. */
    private void seedAccessibilitySettings() {
        // Registered for the ACTION_ACCESSIBILITY_SETTINGS intent, so that the package manager
        // resolves it to a settings activity.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), settings);
    }

    private void enableService() {
        // Sets SettingAbService's flattened component name as the only enabled accessibility
        // service; after this the test expects the screen to treat the service as on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, SettingAbService.class).flattenToString());
    }

    @Test
    public void deepCleanEnablesTheServiceThenOpensEachAppInfoUnderTheFloatWindow() throws Exception {
        seedAccessibilitySettings();
        seedRunningApps("org.example.mail", "org.example.game");
        DeepCleanActivity activity = start(fromMainScreen(false), 2);

        // The first press offers the service; enable leads to the accessibility settings.
        press(activity.findViewById(R.id.btn_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_access_dialog).getVisibility());
        press(activity.findViewById(R.id.enable_btn));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings with the service on: deep clean is on and runs.
        enableService();
        // Pausing and resuming replays the return from the settings screen, when the screen checks
        // the service again.
        controller.pause().resume();
        assertTrue(SettingsHelper.isDeepCleanOpen(app));
        assertFalse(SettingAbService.paused);
        FloatWindowManager window = FloatWindowManager.getInstance();
        assertTrue(window.isShowing());

        // The apps are handled in seeded order: 600 ms for the next app-info screen to open with a
        // "package:<name>" URI, then 1500 ms before the next one.
        for (String pkg : new String[]{"org.example.mail", "org.example.game"}) {
            idle(600);
            Intent appInfo = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
            assertEquals(Uri.fromParts("package", pkg, null), appInfo.getData());
            idle(1500);
        }
        // After the last app the float window closes. The result is 6 minutes, which is 2 apps × 3
        // at 50 %.
        idle(5000);
        assertFalse(window.isShowing());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(6f, shadowOf(activity).getResultIntent().getFloatExtra("time", 0), 0.001f);
        // Leaving the screen pauses the service again.
        controller.destroy();
        assertTrue(SettingAbService.paused);
    }

    @Test
    public void backClosesTheAccessDialogIntoANormalCleanThenTheScreen() throws Exception {
        seedAccessibilitySettings();
        seedRunningApps("org.example.mail");
        DeepCleanActivity activity = start(fromMainScreen(false), 1);
        // Only one app is seeded, so the normal clean that follows is worth 3 minutes.
        press(activity.findViewById(R.id.btn_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_access_dialog).getVisibility());

        // The first back closes only the dialog and falls into a normal clean. The screen must
        // still be open until a second back.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.open_access_dialog).getVisibility());
        idle(10000);
        assertEquals(3f, shadowOf(activity).getResultIntent().getFloatExtra("time", 0), 0.001f);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchTurnsDeepCleanOnAndOffOnlyWithTheServiceOn() throws Exception {
        seedAccessibilitySettings();
        DeepCleanActivity activity = start(fromMainScreen(false), 0);
        View deepCleanSwitch = activity.findViewById(R.id.deep_clean_switch_container);

        // With the service off, the switch leaves deep clean off and opens the accessibility
        // settings.
        deepCleanSwitch.performClick();
        assertFalse(SettingsHelper.isDeepCleanOpen(app));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        enableService();
        // Each click is preceded by looper time, because the shared debouncer ignores a second
        // click until its reset task has run.
        idle(1000);
        deepCleanSwitch.performClick();
        assertTrue(SettingsHelper.isDeepCleanOpen(app));
        idle(1000);
        deepCleanSwitch.performClick();
        assertFalse(SettingsHelper.isDeepCleanOpen(app));
        // Re-enables ButterKnife's debouncer, which is shared by every screen.
        idle(0);
    }
}
