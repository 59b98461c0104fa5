/*
 * Drives the lock-screen settings screen under Robolectric and reads the result two ways: from the
 * stored setting and from the drawable resource the switch image was made from. The one test walks
 * the states in order. The switch starts off and one tap turns it on. The next tap opens a confirm
 * dialog, where cancel leaves it on and OK turns it off and stores a close time. A fresh screen
 * must then show the stored state.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class LockerSettingActivityTest {

    /**
     * Clicks the view with the given id, then drains the main looper so that a later tap in the
     * same test is also handled.
     */
    private void tap(LockerSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets ButterKnife's debouncer take the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the resource id that the switch image's drawable was created from, so states can be
     * compared against R.drawable ids.
     */
    private int switchImage(LockerSettingActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_switch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchTurnsTheLockScreenOnAtOnceAndOffOnlyAfterConfirming() {
        // The first assertion relies on the lock screen being off in the fresh settings store that
        // each test gets.
        LockerSettingActivity activity = Robolectric.buildActivity(LockerSettingActivity.class).setup().get();
        assertEquals(R.drawable.ic_cb_off, switchImage(activity));

        tap(activity, R.id.lock_screen_switch);
        assertTrue(SettingsHelper.isLockScreenEnabled(activity));
        assertEquals(R.drawable.ic_cb_on, switchImage(activity));

        // Cancel in the confirm dialog keeps it on.
        tap(activity, R.id.lock_screen_switch);
        // Fetched right after the tap, so this is the confirm dialog that tap opened; its buttons
        // are clicked directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SettingsHelper.isLockScreenEnabled(activity));

        tap(activity, R.id.lock_screen_switch);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // Only OK in the dialog turns the setting off; the image follows it at once.
        assertFalse(SettingsHelper.isLockScreenEnabled(activity));
        assertEquals(R.drawable.ic_cb_off, switchImage(activity));
        // The close time BatteryService's forced reopening counts from.
        assertTrue(SettingsHelper.getLong(activity, "locker_close_time", -1) > 0);

        // A new screen shows the stored state.
        LockerSettingActivity reopened = Robolectric.buildActivity(LockerSettingActivity.class).setup().get();
        // The reopened screen has no tap history, so its switch image can only come from the
        // stored value.
        assertEquals(R.drawable.ic_cb_off, switchImage(reopened));
    }
}
