/*
 * Checks that the about screen shows "Version " followed by the versionName the package manager
 * reports for this package, and that its back view finishes the activity.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndBackCloses() throws Exception {
        // setup() drives the activity through create to resume, so the views are laid out before
        // they are read.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

        assertEquals("Version " + version, ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
