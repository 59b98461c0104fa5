/*
 * Opens the main activity, clicks the drawer's share entry and then the dialog's share button, and
 * expects a chooser that wraps a plain-text ACTION_SEND whose text ends with the store page URL,
 * with the dialog closed afterwards.
 */
package tech.renmeto.battery.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.R;
import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void shareSendsTheStorePageThroughTheChooser() {
        SettingsHelper.setShowWarnPageTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis()); // no scan due
        Activity host = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // Drains the activities started during setup, so that the next one read below is the
        // chooser.
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
        // The main screen's drawer entry, share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // past the single-click window
        host.findViewById(R.id.share).performClick();
        // The cast fails if the share entry opens any dialog other than ShareDialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.share_button).performClick();

        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=tech.renmeto.battery"));
        assertFalse(dialog.isShowing());
    }
}
