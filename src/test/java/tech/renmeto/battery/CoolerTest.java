/*
 * Exercises the cooler flow: CoolerHelper choosing between the scan and the cooled result, the
 * scan listing running apps and force-stopping the checked ones, and the snow, tint and ad
 * animations that follow. Temperatures arrive either through a sticky battery broadcast read by
 * the reset TemperatureManager or as the scan intent's float extra. Because the scan runs on a
 * thread, scan() alternates real sleeps with clock moves until the list or the snow view reports.
 * idle moves the paused clock in 10 ms steps, so chained animations and posts run in order.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.duapps.ad.DuNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import tech.renmeto.battery.cooler.helper.CoolerHelper;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.TemperatureManager;

@RunWith(RobolectricTestRunner.class)
public class CoolerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // TemperatureManager is a process-wide singleton: start each test without the last one's.
        Field instance = TemperatureManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the object passed to set is null.
        instance.set(null, null);
        // Animations advance only with the clock the tests move.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void coolerTileOpensScanWithCurrentTemperature() {
        // Registering lets the manager receive the sticky broadcast sent next.
        TemperatureManager.getInstance(app).register(app);
        // The temperature extra is in tenths of a degree: 420 shows as 42.0, which the scan
        // describes as abnormal.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 420));
        idle(10);

        // Started from the application context, so the intent must carry FLAG_ACTIVITY_NEW_TASK.
        CoolerHelper.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CoolerScanActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        CoolerScanActivity activity = Robolectric.buildActivity(CoolerScanActivity.class, started).setup().get();
        assertEquals("42.0", text(activity, R.id.temperature_text));
        assertEquals(app.getString(R.string.cpu_main_unnormal_des), text(activity, R.id.temp_des));
    }

    @Test
    public void seededAppsAreListedAndCheckedOnesCooled() throws Exception {
        // Of these four apps only Alpha and Beta reach the list; the one added with true and this
        // app's own package are left out.
        RunningApps.add(app, "com.example.alpha", "Alpha", false);
        RunningApps.add(app, "com.example.beta", "Beta", false);
        RunningApps.add(app, "com.android.phone", "Phone", true);
        RunningApps.add(app, app.getPackageName(), "Self", false);
        final CoolerScanActivity activity = scan(35f, 2);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // Rows start checked; clicking Beta unchecks it, so cooling force-stops Alpha only and
        // Beta's row remains.
        row(list, "Beta").performClick();
        activity.findViewById(R.id.cooler_text).performClick();
        idle(1000);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.alpha"));
        assertFalse(shadowOf(am).isPackageForceStopped("com.example.beta"));
        assertEquals(1, list.getAdapter().getItemCount());
        // Cooling stores the time it ran, which here falls within the last minute.
        assertTrue(System.currentTimeMillis() - SettingsHelper.getLastCoolerTime(app) < 60000);
    }

    @Test
    public void snowResultPlaysOnceCooledRowsAreGone() throws Exception {
        RunningApps.add(app, "com.example.alpha", "Alpha", false);
        CoolerScanActivity activity = scan(35f, 1);
        // Cooling the one listed app empties the list. After 3 s the snow has fallen to
        // translation 0 and turned a full 360 degrees, and the result layout is hidden.
        activity.findViewById(R.id.cooler_text).performClick();
        idle(3000);

        assertEquals(View.VISIBLE, activity.mSnowLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.mScanResultLayout.getVisibility());
        assertEquals(0f, activity.mSnow.getTranslationY(), 0.01f);
        assertEquals(360f, activity.mSnow.getRotationY(), 0.01f);
    }

    @Test
    public void recentCoolOpensCooledResult() {
        // A temperature of 45.0 with a cool one minute ago sends the helper to the cooled result,
        // with animAction set, instead of a new scan.
        TemperatureManager.getInstance(app).register(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 450));
        idle(10);
        SettingsHelper.setLastCoolerTime(app, System.currentTimeMillis() - 60 * 1000);

        CoolerHelper.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CoolDoneResultActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("animAction", false));

        CoolDoneResultActivity activity = Robolectric.buildActivity(CoolDoneResultActivity.class, started).setup().get();
        idle(2000);
        // Hot: the red background has faded to blue while the snow fell.
        assertEquals(app.getResources().getColor(R.color.main_bg_color_blue), background(activity.mRootView));
        // The snow drop has ended at its resting translation.
        assertEquals(0f, activity.mSnow.getTranslationY(), 0.01f);
    }

    @Test
    public void duAdArrivingAfterTheSnowDropRevealsTheResult() {
        CoolDoneResultActivity activity = Robolectric.buildActivity(CoolDoneResultActivity.class).setup().get();
        idle(2000);
        // Facebook, AdMob and the DU ad found no fill while the snow fell; a DU ad arrives late.
        activity.adListener.onAdLoaded(new DuNativeAd(activity, 139677));
        idle(2000);
        // The late ad is shown together with the small snow.
        assertEquals(View.VISIBLE, activity.mAdLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mSmallSnow.getVisibility());
    }

    @Test
    public void hotScanWithNothingToCoolTintsInFahrenheitToo() throws Exception {
        // The temperature unit setting is flipped; the cooling tint must still run.
        SettingsHelper.setTemperatureUnit(app, true);
        final CoolerScanActivity activity = scan(45f, 0);
        // The cooling tint (red to blue, 1200 ms) is near its end; the scan's blue to red is not.
        idle(1100);
        int color = background(activity.findViewById(R.id.root_view));
        // Near the end of the red-to-blue tint, blue outweighs red in the background color.
        assertTrue(Integer.toHexString(color), Color.blue(color) > Color.red(color));
    }

    @Test
    public void hotScanWithNothingFoundStopsTheScanSpin() throws Exception {
        // With nothing to cool, the private scanAnimator, read by reflection, has stopped spinning
        // after 100 ms.
        CoolerScanActivity activity = scan(45f, 0);
        idle(100);
        Field spin = CoolerScanActivity.class.getDeclaredField("scanAnimator");
        spin.setAccessible(true);
        assertFalse(((ValueAnimator) spin.get(activity)).isRunning());
    }

    /** Opens the scan and waits (the scan runs on a thread) until it has reported. */
    private CoolerScanActivity scan(float temperature, final int expected) throws Exception {
        Intent intent = new Intent(app, CoolerScanActivity.class).putExtra("temperature", temperature);
        final CoolerScanActivity activity = Robolectric.buildActivity(CoolerScanActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // When nothing is expected, the scan goes straight to the snow. Otherwise both the
                // adapter count and the laid-out rows must match, so that row() can find them.
                return expected == 0 ? activity.mSnowLayout.getVisibility() == View.VISIBLE
                        : list.getAdapter().getItemCount() == expected && list.getChildCount() == expected;
            }
        });
        return activity;
    }

    /**
     * Waits up to 500 rounds of 5 ms real sleep and 10 ms of clock; the final assert fails the
     * test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(5);
            idle(10);
        }
        assertTrue(done.call());
    }

    /** Moves the clock in small steps, so that tasks and frames posted on the way run too. */
    private static void idle(long ms) {
        // Rounds up to whole 10 ms steps: idle(15) moves 20 ms, and idle(0) moves nothing.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Searches only the rows currently laid out as children; contentEquals compares the label with
     * whatever CharSequence the row shows.
     */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.app_name);
            if (label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String text(CoolerScanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the color of a plain ColorDrawable background; any other drawable type throws
     * ClassCastException.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
