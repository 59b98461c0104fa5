/*
 * Checks when CleanConfig reports the app clean and the junk clean as due, from times stored
 * through SettingsHelper. The expected values put the cutoff between five and seven hours after
 * the recorded time. They also show that the two checks read separate stored times.
 */
package tech.renmeto.battery.process.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class CleanConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The L makes the products computed from this long, so 7 * hour is computed in long.
     */
    private final long hour = 60 * 60 * 1000L;

    @Test
    public void appCleanIsDueUntilACleanIsRecordedAndAgainSixHoursLater() {
        // With nothing stored yet, the app clean counts as due, and so does the junk clean in the
        // next test.
        assertTrue(CleanConfig.isScanNeeded(context));

        // What the optimize and desktop cleans record when they finish.
        SettingsHelper.setLastCleanTime(context, System.currentTimeMillis());
        SettingsHelper.setShowWarnPageTime(context, System.currentTimeMillis());
        assertFalse(CleanConfig.isScanNeeded(context));
        // The app clean leaves the junk clean due.
        assertTrue(CleanConfig.isJunkScanNeeded(context));

        // With the last-clean time still current, a warn-page time 7 hours old is enough to make
        // the app clean due again.
        SettingsHelper.setShowWarnPageTime(context, System.currentTimeMillis() - 7 * hour);
        assertTrue(CleanConfig.isScanNeeded(context));
    }

    @Test
    public void junkCleanIsDueUntilAJunkCleanIsRecordedAndAgainSixHoursLater() {
        assertTrue(CleanConfig.isJunkScanNeeded(context));

        // 5 hours old is still inside the window. A recent junk clean leaves the app clean due.
        SettingsHelper.setLastJunkCleanTime(context, System.currentTimeMillis() - 5 * hour);
        assertFalse(CleanConfig.isJunkScanNeeded(context));
        assertTrue(CleanConfig.isScanNeeded(context));

        SettingsHelper.setLastJunkCleanTime(context, System.currentTimeMillis() - 7 * hour);
        assertTrue(CleanConfig.isJunkScanNeeded(context));
    }
}
