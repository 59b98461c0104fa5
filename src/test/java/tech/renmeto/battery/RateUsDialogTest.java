/*
 * Tests the rate-us dialog opened from the main battery screen's drawer entry. It covers how the
 * stars fill, how the star count picks between the store page and a feedback mail, and the rated
 * flag kept in settings. Setup stamps the warn-page time to now, builds the main screen and drains
 * every activity it started. As a result, later getNextStartedActivity calls see only what the
 * dialog sends.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {
    private Activity host;

    @Before
    public void openMainScreen() {
        SettingsHelper.setShowWarnPageTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis()); // no scan due
        host = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // The empty body pops queued start intents one by one until none is left.
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
    }

    /** Taps the main screen's drawer entry, rate us. */
    private RateUsDialog show() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // past the click debounce
        host.findViewById(R.id.rate).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debouncer, which every screen shares
        // The cast assumes the drawer entry's newest dialog is a RateUsDialog.
        return (RateUsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void starsFillAndLikeWithFiveStarsOpensTheStorePage() {
        RateUsDialog dialog = show();
        // Three seconds let the stars fill by themselves, so with no tap all five end selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int id : new int[] {R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four, R.id.star_five}) {
            ImageView star = (ImageView) dialog.findViewById(id);
            assertEquals(R.drawable.rate_star_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        }

        // Like with five stars opens the store page.
        dialog.findViewById(R.id.like_it).performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The view intent's data names this app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=tech.renmeto.battery", store.getDataString());
        assertFalse(dialog.isShowing());
        // Sending the user to the store also sets the rated flag.
        assertTrue(SettingsHelper.hasRatedUs(host));
    }

    @Test
    public void fewerStarsOrDislikeSendTheFeedbackMailAndCloseRecordsTheRating() {
        RateUsDialog dialog = show();
        // Tapping the third star leaves the fourth and fifth unselected.
        dialog.findViewById(R.id.star_three).performClick();
        ImageView four = (ImageView) dialog.findViewById(R.id.star_four);
        assertEquals(R.drawable.rate_star_unselected, shadowOf(four.getDrawable()).getCreatedFromResId());
        // Like with only three stars sends the feedback mail instead of opening the store.
        dialog.findViewById(R.id.like_it).performClick();
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The subject begins with the package name and is followed by further text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback (tech.renmeto.battery, "));

        // show() first idles past the click debounce, so the same drawer entry opens a second
        // dialog.
        dialog = show();
        dialog.findViewById(R.id.dislike).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(host).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // The flag is reset, so the close check below must set it again.
        SettingsHelper.setHasRateUs(host, false);
        dialog = show();
        dialog.findViewById(R.id.close_dialog).performClick();
        assertFalse(dialog.isShowing());
        // Closing alone still records the user as rated.
        assertTrue(SettingsHelper.hasRatedUs(host));
    }
}
