/*
 * Checks when BatteryService opens the lock screen on screen-off. Remote config defaults set the
 * switch, a forced value of -1 and a 12-hour delay, and the install time is set some hours back
 * before the service is created. The next started activity after a screen-off broadcast is then
 * read. With the switch on and the install 13 hours old, SmartLockerActivity opens in a new task.
 * After 11 hours, or with the switch off, nothing opens, even with the local lock-screen setting
 * on.
 */
package tech.renmeto.battery.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import tech.renmeto.battery.locker.SmartLockerActivity;
import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceLockerTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BatteryService> service;

    @After
    public void tearDown() {
        // Every test assigns service through screenOffAfter, so it is set by the time this runs.
        service.destroy();
    }

    /** Starts the service with these remote values, installed so many hours ago; then a screen-off. */
    private Intent screenOffAfter(boolean lockerOpen, long installedHoursAgo) {
        Map<String, Object> remote = new HashMap<>();
        remote.put("locker_open", lockerOpen);
        remote.put("force_locker_open", -1);
        remote.put("locker_delay", 12);
        FirebaseRemoteConfig.getInstance().setDefaults(remote);
        // The install time is set against the 12-hour delay: 13 hours is past it and 11 hours is
        // not.
        SettingsHelper.setInstallTime(app, System.currentTimeMillis() - installedHoursAgo * HOUR);
        service = Robolectric.buildService(BatteryService.class).create();
        // The fetch fails and the service applies the remote values.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing drops any activity started while the service was created, so the next one read
        // comes from the screen-off.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffOpensTheLockScreenWhenRemoteConfigAllowsItAndTheDelayHasPassed() {
        Intent started = screenOffAfter(true, 13);
        assertEquals(SmartLockerActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; Android throws without
        // it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void noLockScreenBeforeTheDelay() {
        assertNull(screenOffAfter(true, 11));
    }

    @Test
    public void noLockScreenWhenRemoteConfigTurnsItOff() {
        // Local setting on, remote off: no lock screen, so the remote value takes precedence.
        SettingsHelper.setLockScreenEnabled(app, true);
        assertNull(screenOffAfter(false, 13));
    }
}
