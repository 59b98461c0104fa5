/*
 * Checks that the application records an install time on its first start and that a later onCreate
 * leaves an already stored time alone.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void firstStartRecordsTheInstallTimeAndLaterStartsKeepIt() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        long installTime = SettingsHelper.getInstallTime(app);
        // The runner has already called onCreate once, so a time must be stored; the test treats
        // -1 as none.
        assertNotEquals(-1L, installTime);

        // Moving the stored time back 1000 ms makes it distinguishable from a fresh time that a
        // second onCreate would write.
        SettingsHelper.setInstallTime(app, installTime - 1000);
        app.onCreate();
        assertEquals(installTime - 1000, SettingsHelper.getInstallTime(app));
    }
}
