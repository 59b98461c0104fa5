/*
 * Tests the settings screen under Robolectric. Each row tap flips its switch and its stored value,
 * and a fresh screen reads the stored values back. The lock-screen row appears only once enough
 * time has passed since the install time kept in settings. Rows that lead elsewhere are checked by
 * the class name of the activity they start.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test reads the application fresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks a row, then drains the main looper so the next tap in the same test is also handled.
     */
    private void tap(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets ButterKnife's debouncer take the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(SettingsActivity activity, int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    /**
     * Pops the next started intent, so each call sees only the latest start; it throws if nothing
     * was started.
     */
    private String startedScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRowFlipsItsSwitchAndTheValueSurvivesReopening() {
        SettingsActivity activity = open();
        // Defaults: the low-battery alert is on and temperatures are shown in Celsius.
        assertTrue(checked(activity, R.id.low_battery_switch));
        assertEquals("°C", ((TextView) activity.findViewById(R.id.temp_unit)).getText().toString());

        // Taps the row, not the switch, so each row's click handler does the flipping.
        tap(activity, R.id.low_battery_item);
        tap(activity, R.id.fully_charged_item);
        tap(activity, R.id.over_charged_item);
        tap(activity, R.id.temp_unit_item);
        // Every default is flipped: low battery goes off, the other two alerts go on, and the unit
        // becomes Fahrenheit.
        assertFalse(SettingsHelper.isLowBatteryEnabled(app));
        assertTrue(SettingsHelper.isFullyChargedEnabled(app));
        assertTrue(SettingsHelper.isOverChargedEnabled(app));
        assertTrue(SettingsHelper.isTemperatureUnitFahrenheit(app));

        // A new screen has no tap history, so its switches can only come from the stored values.
        SettingsActivity reopened = open();
        assertFalse(checked(reopened, R.id.low_battery_switch));
        assertTrue(checked(reopened, R.id.fully_charged_switch));
        assertTrue(checked(reopened, R.id.over_charged_switch));
        assertTrue(checked(reopened, R.id.temp_unit_switch));
        // The unit label follows the stored unit.
        assertEquals("°F", ((TextView) reopened.findViewById(R.id.temp_unit)).getText().toString());

        // The back control finishes the screen.
        tap(reopened, R.id.back);
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void lockScreenRowShowsTwelveHoursAfterInstallAndRowsOpenTheirScreens() {
        // One hour in milliseconds: 60 times 60 times 1000, which is 3,600,000.
        long hour = 60 * 60 * 1000L;
        // Installed 11 hours ago, which is short of the 12-hour mark, so the row stays gone.
        SettingsHelper.setInstallTime(app, System.currentTimeMillis() - 11 * hour);
        assertEquals(View.GONE, open().findViewById(R.id.lock_screen_item).getVisibility());

        // At 13 hours the row is shown, so the threshold lies between 11 and 13 hours.
        SettingsHelper.setInstallTime(app, System.currentTimeMillis() - 13 * hour);
        SettingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_screen_item).getVisibility());

        // Each row click is followed by startedScreen, which pops that click's intent before the
        // next click.
        activity.findViewById(R.id.lock_screen_item).performClick();
        assertEquals(LockerSettingActivity.class.getName(), startedScreen());
        activity.findViewById(R.id.white_list_item).performClick();
        assertEquals(WhiteListActivity.class.getName(), startedScreen());
        activity.findViewById(R.id.about_us_item).performClick();
        assertEquals(AboutActivity.class.getName(), startedScreen());
    }
}
