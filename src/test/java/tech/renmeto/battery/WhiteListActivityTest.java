/*
 * Exercises the app-picker screen under Robolectric. setUp clears the WhiteListManager singleton
 * and registers three launcher apps with the shadow package manager, one of them flagged as a
 * system app. Each test then opens the screen, waits for its loading view to go away and checks
 * the rows. The first test seeds a stored list, toggles stars, then reads the preference file and
 * a rebuilt manager to check that the changes outlive a simulated restart. The second checks the
 * mask and the back button against the cleaner switch setting.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import tech.renmeto.battery.cleannotification.WhiteListManager;
import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** What a new process starts with: no WhiteListManager yet. */
    private static void restart() throws Exception {
        // Reflection clears the static field named instance, so the next getInstance call builds a
        // new manager from what is stored rather than returning one that still holds an earlier
        // test's state.
        Field instance = WhiteListManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Registers one app twice with the shadow package manager: as an installed package, and as a
     * match for the MAIN/LAUNCHER intent with the label as its activity label. Both registrations
     * share one ApplicationInfo, so a flag such as FLAG_SYSTEM is seen through either lookup.
     */
    private void install(String packageName, String label, int flags) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.flags = flags;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.nonLocalizedLabel = label;
        resolveInfo.activityInfo.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    /**
     * Polls until the loading view is GONE: up to 200 rounds of a 10 ms sleep and a main-looper
     * idle, about two seconds, which gives work done off the main thread time to post its result.
     * If the view never hides, the loop just ends and the asserts that follow fail. The final idle
     * runs whatever the last round posted.
     */
    private WhiteListActivity openLoaded() throws InterruptedException {
        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.findViewById(R.id.loading).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        restart();
        install("com.example.notes", "Notes", 0);
        install("com.example.mail", "Mail", 0);
        // The system app is expected to be left out: the first test counts only two rows for these
        // three installs.
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void aStarredAppIsListedFirstAndStaysOnTheListTheScansReadAfterARestart() throws Exception {
        // A list stored by an earlier run.
        SettingsHelper.setStringSet(app, "white_list_set_key", Collections.singleton("com.example.mail"));

        RecyclerView list = openLoaded().findViewById(R.id.apps_list);
        // Three apps are installed but only two rows are expected, because the FLAG_SYSTEM app is
        // not listed.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // Mail, the stored entry, must come first with a filled star, ahead of Notes even though
        // Notes was installed first.
        assertEquals("Mail", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        assertEquals(R.drawable.notification_settings_star_on, starImage(first));
        assertEquals(R.drawable.notification_settings_star_off, starImage(second));

        // Starring Notes must turn its star on; after the idle the second row still shows Notes,
        // now with the filled star.
        second.findViewById(R.id.app_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.notification_settings_star_on, starImage(list.getChildAt(1)));

        // What the next run reads from disk.
        File prefs = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        // The file is read as raw text, so the check only shows that both package names were
        // written to disk, not just held in memory.
        String stored = new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.contains("com.example.notes"));
        assertTrue(stored.contains("com.example.mail"));
        // Dropping the manager forces the next getInstance call to read what was stored, as a new
        // process would.
        restart();
        assertTrue(WhiteListManager.getInstance(app).getWhiteList().contains("com.example.notes"));

        // This row was built before the restart; unstarring it must still drop Notes from the list
        // that the rebuilt manager returns.
        list.getChildAt(1).findViewById(R.id.app_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WhiteListManager.getInstance(app).getWhiteList().contains("com.example.notes"));
    }

    @Test
    public void maskShowsWhileTheNotificationCleanerIsOffAndBackCloses() throws Exception {
        // With the switch setting never written, the mask stays hidden, so the cleaner counts as
        // on by default.
        assertEquals(View.GONE, openLoaded().findViewById(R.id.fl_mask).getVisibility());

        SettingsHelper.putBoolean(app, "notification_cleaner_switch_key", false);
        WhiteListActivity activity = openLoaded();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_mask).getVisibility());
        // Back must finish the screen even while the mask is shown.
        activity.findViewById(R.id.back).performClick();
        // Re-enables ButterKnife's debouncer, which is shared by every screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the resource id the star's drawable was created from, so rows are compared against
     * the star_on and star_off ids.
     */
    private static int starImage(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.app_switch)).getDrawable()).getCreatedFromResId();
    }
}
