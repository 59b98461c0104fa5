package tech.renmeto.battery.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.renmeto.battery.AboutActivity;
import tech.renmeto.battery.R;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void shareSendsTheStorePageThroughTheChooser() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareDialog dialog = new ShareDialog(host);
        dialog.show();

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
