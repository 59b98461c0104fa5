/*
 * Exercises the home ad screen and its particle background under Robolectric by moving the main
 * looper's clock forward. One test lets every ad load end without fill, then checks the failure
 * layout, whose icon is picked by the particle view's current state. A second test restarts a
 * finished particle run and times when the second run ends through the ad callback. The third
 * destroys the screen before the delayed ad load and reads a private field by reflection to show
 * that no ad object was made.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.renmeto.battery.view.particle.ParticleView;

@RunWith(RobolectricTestRunner.class)
public class MainHomeAdActivityTest {

    @Test
    public void withNoFillEndsOnTheFailurePictureOfTheParticleKindAndCloseFinishes() {
        // setup() takes the activity through create, start and resume, so its delayed posts are
        // already queued on the main looper.
        MainHomeAdActivity activity = Robolectric.buildActivity(MainHomeAdActivity.class).setup().get();
        View failed = activity.findViewById(R.id.ad_load_failed);
        View close = activity.findViewById(R.id.close_btn);
        // The failure view starts invisible and only appears once the loads have ended.
        assertEquals(View.INVISIBLE, failed.getVisibility());

        // particles from 200 ms, the DU ad at 1500 ms, then MoPub; both end with no fill
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // After five simulated seconds the failure view replaces the ad layout and the close
        // button is shown.
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        int state = ((ParticleView) activity.findViewById(R.id.root_view)).getCurrentState();
        // Indexed by the view's current state, so states 0, 1 and 2 must map in this order to the
        // bubble, balloon and dandelion icons; any other state would throw here.
        int[] icons = {R.drawable.bubble_error_icon, R.drawable.balloon_error_icon, R.drawable.dandelion_failed_icon};
        ImageView icon = (ImageView) activity.findViewById(R.id.ad_load_failed_icon);
        // Compares the resource id the icon's drawable was created from, not the pixels.
        assertEquals(icons[state], shadowOf(icon.getDrawable()).getCreatedFromResId());

        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theParticlesRunAgainAfterARunHasEnded() {
        // Built on the application context alone, with no activity or layout around it.
        ParticleView particles = new ParticleView(RuntimeEnvironment.getApplication());
        final List<Long> runEnds = new ArrayList<>();
        // Records the uptime at each run end; Robolectric moves SystemClock.uptimeMillis forward
        // as idleFor advances the looper.
        particles.setAdCallback(state -> runEnds.add(SystemClock.uptimeMillis()));
        particles.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Marks the restart time, so the second run is timed from here and not from the first
        // start.
        long again = SystemClock.uptimeMillis();
        particles.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // like the first, the second run ends after 50 more spawns, 300 ms apart
        assertEquals(2, runEnds.size());
        // If the second run ended early, for example by reusing leftover spawn progress, the gap
        // from the restart would fall below 15000 ms.
        assertTrue(runEnds.get(1) - again >= 15000);
    }

    @Test
    public void closingBeforeTheDelayedLoadLoadsNoAd() throws Exception {
        ActivityController<MainHomeAdActivity> controller = Robolectric.buildActivity(MainHomeAdActivity.class).setup();
        // At 100 ms the screen is still well before the 1500 ms load named in the test above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // duAd is private, so reflection reads it; null shows that the delayed load never created
        // the ad after destroy.
        Field duAd = MainHomeAdActivity.class.getDeclaredField("duAd");
        duAd.setAccessible(true);
        assertNull(duAd.get(controller.get()));
    }
}
