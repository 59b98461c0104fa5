/*
 * Checks that destroying the guide screen partway through its intro animation leaves its scan
 * animator set unbuilt, reading the private field by reflection. The local idle helper advances
 * the clock in 10 ms steps, so each delayed post and animation step runs in order.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class NotificationGuideActivityTest {

    @Test
    public void closingWhileTheHeadGrowsEndsTheGuide() throws Exception {
        ShadowChoreographer.setPaused(true);
        ActivityController<NotificationGuideActivity> controller =
                Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        // The caption fades in from 800 to 1200 ms; the head grows after a further 800 ms.
        idle(1500);
        // At 1500 ms the caption has finished fading in but the head has not yet started growing.
        controller.pause().stop().destroy();
        idle(5000);
        Field scanSet = NotificationGuideActivity.class.getDeclaredField("scanSet");
        scanSet.setAccessible(true);
        // A null field shows that the head-growing step did not build the scan set after destroy.
        assertNull(scanSet.get(controller.get()));
    }

    private static void idle(long ms) {
        // Splits the time into 10 ms steps; for example, 1500 ms becomes 150 calls to idleFor.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
