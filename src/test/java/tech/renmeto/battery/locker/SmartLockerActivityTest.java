/*
 * Drives the lock screen with broadcasts, touch events and clicks, checking its clock, date,
 * battery readout, charge blink, swipe-to-close, home-key and in-call screen-off handling, and the
 * tap that opens the main screen. The choreographer is paused before each test, so animation
 * frames advance only as settle() moves the main looper's clock. Every broadcast goes through
 * send(), which settles afterwards so that receivers have run before the asserts. The static
 * in-call flag is reset after each test so that a call begun in one test does not reach the next.
 */
package tech.renmeto.battery.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import tech.renmeto.battery.R;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.locker.utils.PhoneCallReceiver;

@RunWith(RobolectricTestRunner.class)
public class SmartLockerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void framesOnlyAsTheClockMoves() {
        // The charge and bubble animations never end: frames that ran at every idle would run
        // them forever. Paused, they run as settle() moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void hangUp() {
        // inCall is static, so an OFFHOOK broadcast in one test would otherwise still count as a
        // call in later tests.
        PhoneCallReceiver.inCall = false;
    }

    private void settle() {
        // idleFor moves the main looper's clock forward 100 ms and runs what falls due, including
        // paused choreographer frames; a plain idle would run tasks without moving time.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private SmartLockerActivity open() {
        SmartLockerActivity activity = Robolectric.buildActivity(SmartLockerActivity.class).setup().get();
        settle();
        return activity;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        settle();
    }

    private String text(SmartLockerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int batteryImage(SmartLockerActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_battery_progress)).getDrawable()).getCreatedFromResId();
    }

    /** A horizontal drag across the lock screen from fromX to toX, then the slide animation. */
    private void drag(SmartLockerActivity activity, float fromX, float toX) {
        // Sends DOWN at fromX, four MOVEs in quarter steps 10 ms apart, and UP at toX 50 ms after
        // DOWN. For example, fromX 0.9w and toX 0.1w gives moves at 0.7w, 0.5w, 0.3w and 0.1w. The
        // five settles then give 500 ms of clock for the slide or snap-back animation.
        View layout = activity.getSwipeBackLayout();
        long t = SystemClock.uptimeMillis();
        // The vertical middle keeps every touch inside the layout; this needs the layout already
        // measured, which setup() in open() provides.
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        for (int i = 0; i < 5; i++) {
            settle();
        }
    }

    @Test
    public void showsTimeDateAndBatteryFromBroadcasts() {
        SmartLockerActivity activity = open();
        assertEquals(BatteryUtils.getDateText(app), text(activity, R.id.simple_locker_date));
        ((TextView) activity.findViewById(R.id.simple_locker_time)).setText("");
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(BatteryUtils.getTimeText(app), text(activity, R.id.simple_locker_time));

        // A level of 90 on a scale of 200 is 45 %, and the test pins 45 % to the
        // battery_progress_50 image.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("45%", text(activity, R.id.tv_battery_progress));
        assertEquals(R.drawable.battery_progress_50, batteryImage(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.charge_tag).getVisibility());

        // Full and discharging: the full image is shown and the charge tag is hidden.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(R.drawable.battery_progress_100, batteryImage(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.charge_tag).getVisibility());
    }

    @Test
    public void theChargeTagBlinksOnceAcrossBroadcastsAndStopsWithTheScreen() throws Exception {
        ActivityController<SmartLockerActivity> controller = Robolectric.buildActivity(SmartLockerActivity.class).setup();
        // chargeAnimator is private and is read by reflection so the instance can be compared
        // across broadcasts.
        Field field = SmartLockerActivity.class.getDeclaredField("chargeAnimator");
        field.setAccessible(true);
        Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        send(charging);
        ValueAnimator blink = (ValueAnimator) field.get(controller.get());
        // putExtra changes and returns the same Intent, so only the level differs. A second
        // charging broadcast must keep the same animator rather than start a new one.
        send(charging.putExtra(BatteryManager.EXTRA_LEVEL, 61));
        assertSame(blink, field.get(controller.get()));

        controller.destroy();
        // Destroying the screen must stop the blink.
        assertFalse(blink.isRunning());
    }

    @Test
    public void onlyALongLeftSwipeClosesIt() {
        SmartLockerActivity activity = open();
        int width = activity.getSwipeBackLayout().getWidth();
        // A zero width would make every drag zero-length, and the asserts below would then prove
        // nothing.
        assertTrue(width > 0);

        // A right drag of 0.7w and a short left drag of 0.2w must both leave the screen open, with
        // the root view snapped back to translationX 0.
        drag(activity, width * 0.2f, width * 0.9f);
        drag(activity, width * 0.9f, width * 0.7f);
        assertFalse(activity.isFinishing());
        assertEquals(0f, activity.findViewById(R.id.root_view).getTranslationX(), 0f);

        // A left drag across 0.8w of the width closes it.
        drag(activity, width * 0.9f, width * 0.1f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeKeyClosesItAndScreenOffOnlyDuringACall() {
        SmartLockerActivity activity = open();
        // Neither the recentapps reason nor a screen-off outside a call may close it; the homekey
        // reason below does.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(activity.isFinishing());

        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(activity.isFinishing());

        // A new instance is opened, since the first one is already finishing. OFFHOOK marks a call
        // in progress, and after that a screen-off finishes the screen.
        SmartLockerActivity second = open();
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(second.isFinishing());
    }

    @Test
    public void batteryTapOpensTheMainScreen() {
        SmartLockerActivity activity = open();
        activity.findViewById(R.id.iv_battery_progress).performClick();
        // Re-enables ButterKnife's debouncer, which is shared by every screen.
        settle();
        // The target is compared by class name as a string.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("tech.renmeto.battery.BatteryActivity", started.getComponent().getClassName());
    }
}
