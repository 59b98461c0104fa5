/*
 * Robolectric tests for DesktopCleanActivity, opened by the "tech.renmeto.battery.desktop" action
 * as a shortcut does. cleanToTheEnd() sets the battery to 80 %, builds the screen, and polls with
 * real sleeps and looper time until the clean-done layout is visible. One test seeds five running
 * apps and checks the minutes gained, the stored usage time and the force stops. The other seeds
 * none and expects the best-state view. tearDown destroys the screen that either test built.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class DesktopCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<DesktopCleanActivity> controller;

    @After
    public void tearDown() {
        // The controller is always set, because every test goes through cleanToTheEnd().
        controller.destroy();
    }

    /** Opens the screen as the shortcut does and runs it until the clean-end event shows the result. */
    private DesktopCleanActivity cleanToTheEnd() throws Exception {
        // The battery is set before the screen is built so it reads level 80 of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        controller = Robolectric.buildActivity(DesktopCleanActivity.class,
                new Intent("tech.renmeto.battery.desktop").setClass(app, DesktopCleanActivity.class)).setup();
        DesktopCleanActivity activity = controller.get();
        View done = activity.findViewById(R.id.clean_done_layout);
        // Up to 100 rounds of a 20 ms real sleep plus 200 ms of looper time, about 20 s of looper
        // clock, for the background clean to end.
        for (int i = 0; i < 100 && done.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, done.getVisibility());
        return activity;
    }

    @Test
    public void shortcutScreenCleansRunningAppsAndShowsTheMinutesGainedOnce() throws Exception {
        // The package names returned here are later checked one by one for a force stop.
        List<String> packages = RunningApps.seed(app, 5);
        long usage = SettingsHelper.getUsageTime(app);

        DesktopCleanActivity activity = cleanToTheEnd();

        // Five apps at 80 % give 2.4 minutes each.
        assertEquals("12", ((TextView) activity.findViewById(R.id.extended_mins_value)).getText().toString());
        // 12 minutes × 60,000 ms added to the usage time stored before the clean.
        assertEquals(usage + 12 * 60 * 1000, SettingsHelper.getUsageTime(app));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : packages) {
            assertTrue(shadowOf(am).isPackageForceStopped(pkg));
        }
        activity.findViewById(R.id.close_dialog).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyScanEndsInTheBestState() throws Exception {
        // With no apps seeded, nothing is cleaned, so the screen shows the best state and hides
        // the extended-minutes container.
        DesktopCleanActivity activity = cleanToTheEnd();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reach_best_state).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.extended_container).getVisibility());
    }
}
