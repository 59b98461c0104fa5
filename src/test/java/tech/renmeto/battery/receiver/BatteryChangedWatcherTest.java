/*
 * Checks that BatteryChangedWatcher delivers battery broadcasts to its listener once it is
 * constructed, and that it stops after unregister().
 */
package tech.renmeto.battery.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryChangedWatcherTest {

    @Test
    public void batteryBroadcastReachesListenerUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        BatteryChangedWatcher watcher = new BatteryChangedWatcher(app, received::add);

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        ShadowLooper.idleMainLooper();
        // The last intent received is read, not the first, so any intent delivered earlier does
        // not affect the check.
        assertEquals(42, received.get(received.size() - 1).getIntExtra(BatteryManager.EXTRA_LEVEL, -1));

        // The size is saved so the check after unregister looks for growth, not for an absolute
        // count.
        int count = received.size();
        watcher.unregister();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 43));
        ShadowLooper.idleMainLooper();
        assertEquals(count, received.size());
    }
}
