/*
 * Checks BatteryUtils' percent arithmetic and the charge-time strings it builds from the plug type
 * in a battery intent and the current level. The expected values fix a rate per plug type: 72 s a
 * percent on AC, 144 s on USB and 108 s wireless. Hours and minutes come back as separate
 * two-digit strings.
 */
package tech.renmeto.battery.locker.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void percentFollowsTheScaleAndKeepsTheLevelWithoutOne() {
        // 150 of 200 gives 75. 1 of 3 truncates 33.3 to 33. A scale of 0 returns the level, 40,
        // unchanged.
        assertEquals(75, BatteryUtils.getBatteryPercent(150, 200));
        assertEquals(33, BatteryUtils.getBatteryPercent(1, 3));
        assertEquals(40, BatteryUtils.getBatteryPercent(40, 0));
    }

    @Test
    public void chargeTimeLeftDependsOnThePlugAndTheLevel() {
        Intent ac = charging(BatteryManager.BATTERY_PLUGGED_AC);
        // 50 % left at 72 s a percent: 1 h 00 min.
        assertEquals("01", BatteryUtils.getChargeTimeHours(context, ac, 50));
        assertEquals("00", BatteryUtils.getChargeTimeMinutes(context, ac, 50));

        Intent usb = charging(BatteryManager.BATTERY_PLUGGED_USB);
        // 75 % left at 144 s a percent: 3 h 00 min; 5 % left: 12 min.
        assertEquals("03", BatteryUtils.getChargeTimeHours(context, usb, 25));
        assertEquals("00", BatteryUtils.getChargeTimeHours(context, usb, 95));
        assertEquals("12", BatteryUtils.getChargeTimeMinutes(context, usb, 95));

        Intent wireless = charging(BatteryManager.BATTERY_PLUGGED_WIRELESS);
        // 90 % left at 108 s a percent: 2 h 42 min.
        assertEquals("02", BatteryUtils.getChargeTimeHours(context, wireless, 10));
        assertEquals("42", BatteryUtils.getChargeTimeMinutes(context, wireless, 10));
    }

    /**
     * Only EXTRA_PLUGGED is set; the level is passed as a separate argument.
     */
    private static Intent charging(int plug) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plug);
    }
}
