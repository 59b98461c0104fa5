/*
 * Robolectric tests for HealthyChargeActivity, fed with synthetic ACTION_BATTERY_CHANGED
 * broadcasts. Each feed sets a level of scale 100, a status and a plug type, then runs the main
 * looper for 100 ms. The assertions read the percent text, the drawable resource of the progress
 * image, which of the speed, continuous and trickle stage icons are visible, and the time label
 * with its hour and minute values. One test pauses Choreographer frames and reads private animator
 * fields by reflection to check that the animators are kept across broadcasts and stopped on
 * destroy. Other tests cover the trickle window running out, the stage detail dialog and the back
 * button.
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
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class HealthyChargeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen as the main screen's charge tile does. */
    private HealthyChargeActivity open() {
        HealthyChargeActivity activity = Robolectric.buildActivity(HealthyChargeActivity.class,
                new Intent(app, HealthyChargeActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void feed(int level, int status) {
        // Not sticky: only the screen's already registered receiver gets it. The plug type is 0
        // only for discharging and AC for every other status.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, status == BatteryManager.BATTERY_STATUS_DISCHARGING
                        ? 0 : BatteryManager.BATTERY_PLUGGED_AC));
        // With frames paused, the broadcast waits for the layout's next frame, as the clock moves.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String text(HealthyChargeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(HealthyChargeActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Each argument is the expected View visibility constant for that stage's progress icon.
     */
    private static void assertStage(HealthyChargeActivity activity, int speed, int continuous, int trickle) {
        assertEquals(speed, visibility(activity, R.id.ic_speed_progress));
        assertEquals(continuous, visibility(activity, R.id.ic_continuous_progress));
        assertEquals(trickle, visibility(activity, R.id.ic_trickle_progress));
    }

    private static void assertImage(HealthyChargeActivity activity, int drawable) {
        ImageView image = (ImageView) activity.findViewById(R.id.iv_battery_progress);
        // getCreatedFromResId reports which drawable resource the image was last loaded from, so
        // the level's image is checked by resource and not by pixels.
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chargingAndDischargingBroadcastsShowStageImageAndTimeText() {
        HealthyChargeActivity activity = open();

        // Charging at 50 % shows the speed stage, at 95 % the continuous stage, and when full the
        // trickle stage.
        feed(50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("50%", text(activity, R.id.tv_battery_progress));
        assertImage(activity, R.drawable.battery_progress_50);
        assertStage(activity, View.VISIBLE, View.GONE, View.GONE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.charge_tag));
        assertEquals(app.getString(R.string.charging_time), text(activity, R.id.time_left_des));

        feed(95, BatteryManager.BATTERY_STATUS_CHARGING);
        assertImage(activity, R.drawable.battery_progress_99);
        assertStage(activity, View.GONE, View.VISIBLE, View.GONE);

        // The full-charge time is written before the FULL broadcast, so the screen reads it while
        // it handles that broadcast. Set 210 s back, it shows 00 h 07 min.
        SettingsHelper.setFullyChargedTime(app, System.currentTimeMillis() - 210 * 1000);
        feed(100, BatteryManager.BATTERY_STATUS_FULL);
        assertImage(activity, R.drawable.battery_progress_100);
        assertStage(activity, View.GONE, View.GONE, View.VISIBLE);
        assertEquals(app.getString(R.string.trickle_charging_time), text(activity, R.id.time_left_des));
        assertEquals("00", text(activity, R.id.left_time_hour_value));
        assertEquals("07", text(activity, R.id.left_time_mins_value));

        // The stored usage time of 2 h 5 min is what the discharging screen shows as "02" and
        // "05".
        SettingsHelper.setUsageTime(app, (2 * 60 + 5) * 60 * 1000L);
        feed(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertImage(activity, R.drawable.battery_progress_30);
        assertStage(activity, View.GONE, View.GONE, View.GONE);
        assertEquals(View.GONE, visibility(activity, R.id.charge_tag));
        assertEquals(app.getString(R.string.usage_time), text(activity, R.id.time_left_des));
        assertEquals("02", text(activity, R.id.left_time_hour_value));
        assertEquals("05", text(activity, R.id.left_time_mins_value));
    }

    private static ValueAnimator animator(HealthyChargeActivity activity, String name) throws Exception {
        // The field is looked up by its name, so renaming the animator in the activity breaks this
        // helper.
        Field field = HealthyChargeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (ValueAnimator) field.get(activity);
    }

    @Test
    public void endlessAnimationsRunOnceAndEndWithTheScreen() throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as feed() moves the clock
        ActivityController<HealthyChargeActivity> controller = Robolectric.buildActivity(HealthyChargeActivity.class,
                new Intent(app, HealthyChargeActivity.class)).setup();
        HealthyChargeActivity activity = controller.get();
        feed(50, BatteryManager.BATTERY_STATUS_CHARGING);
        // This is the animator held during the speed stage; after the move to 95 % that same
        // object must no longer be started.
        ValueAnimator speed = animator(activity, "rotateAnimator");
        feed(95, BatteryManager.BATTERY_STATUS_CHARGING);
        assertFalse(speed.isStarted()); // the speed stage's rotation ends with its stage

        feed(100, BatteryManager.BATTERY_STATUS_FULL);
        ValueAnimator trickle = animator(activity, "rotateAnimator");
        ValueAnimator blink = animator(activity, "chargeTagAnimator");
        // A second identical FULL broadcast must keep both animator objects, so assertSame fails
        // if the screen builds new ones for each broadcast.
        feed(100, BatteryManager.BATTERY_STATUS_FULL);
        assertSame(trickle, animator(activity, "rotateAnimator"));
        assertSame(blink, animator(activity, "chargeTagAnimator"));

        controller.destroy();
        // Destroying the screen must stop the blinking charge-tag animator.
        assertFalse(blink.isRunning());
    }

    @Test
    public void trickleWindowOverShowsChargeCompleted() {
        // The full-charge time is set 11 minutes back, before opening the screen. The label then
        // reads charged_completed, and the charge value is made INVISIBLE, which keeps its layout
        // space.
        SettingsHelper.setFullyChargedTime(app, System.currentTimeMillis() - 11 * 60 * 1000);
        HealthyChargeActivity activity = open();
        feed(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(app.getString(R.string.charged_completed), text(activity, R.id.time_left_des));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.charge_value));
    }

    @Test
    public void tappedStageOpensDetailDialogOnItsPageAndArrowsPage() {
        HealthyChargeActivity activity = open();
        // Tapping the continuous stage opens the dialog on pager index 2, with its second detail
        // shown and the default one gone.
        activity.findViewById(R.id.ic_continuous).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.health_horizontal_scroll_view);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.battery_charge_details_two).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.battery_charge_details_default).getVisibility());

        // The right arrow pages to index 3 and is then made INVISIBLE.
        dialog.findViewById(R.id.ll_tv_Health_charging_icon_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.battery_charge_details_three).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ll_tv_Health_charging_icon_right).getVisibility());

        // The delete view closes the dialog.
        dialog.findViewById(R.id.battery_charge_details_del).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void backClosesTheScreen() {
        HealthyChargeActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        // Lets ButterKnife's debouncer, which is shared by every screen, take the next tap.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
