/*
 * Robolectric tests for JunkFileCleanActivity. They use a custom ActivityManager shadow that
 * reports per-process memory from a static map. seed() installs three packages, registers five
 * running services across three pids plus one without a process, sets the memory of each pid,
 * gives one package cache bytes, and writes three files to shared storage. scan() makes
 * BoostService and CacheCleanerService bindable, opens the screen, and polls until the result list
 * has slid in. The tests then check the size texts, a clean that deletes only the junk files, the
 * background kill, the stored last-clean time, and the path that skips scanning when no clean is
 * due.
 */
package tech.renmeto.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import tech.renmeto.battery.junkcleaner.BoostService;
import tech.renmeto.battery.junkcleaner.CacheCleanerService;
import tech.renmeto.battery.util.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkFileCleanActivityTest.ShadowProcessMemory.class)
public class JunkFileCleanActivityTest {

    /** Robolectric's ActivityManager tells no process memory: this one reports the seeded PSS. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Static, so that seed() and the shadow share it. The values are kilobytes keyed by pid.
         */
        static final Map<Integer, Integer> PSS_KB = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one MemoryInfo per pid, in the same order as the pids, with only otherPss
            // set from the map.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = PSS_KB.get(pids[i]);
            }
            return infos;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<JunkFileCleanActivity> controller;
    private File tmpFile;
    private File logFile;
    private File photo;

    /**
     * Running: alpha in two processes (2048 + 1024 KB; process 101 runs two services), a system
     * app (4096 KB) and beta, whose service has no process. Beta holds 512 KB of cache. Shared
     * storage holds a 10 KB temp file and a 20 KB log among other files.
     */
    @Before
    public void seed() throws IOException {
        // Alpha and beta are user apps; the phone package carries FLAG_SYSTEM.
        install("com.example.alpha", 0);
        install("com.example.beta", 0);
        install("com.android.phone", ApplicationInfo.FLAG_SYSTEM);
        // Alpha appears three times: twice on pid 101 and once on 102. The expected "3.00 MB" is
        // 2048 + 1024 = 3072 KB, so pid 101 counts once and the system app's 4096 KB not at all.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(
                Arrays.asList(service("com.example.alpha", 101), service("com.example.alpha", 101),
                        service("com.example.alpha", 102), service("com.android.phone", 103),
                        service("com.example.beta", 0)));
        ShadowProcessMemory.PSS_KB.put(101, 2048);
        ShadowProcessMemory.PSS_KB.put(102, 1024);
        ShadowProcessMemory.PSS_KB.put(103, 4096);
        // 512 × 1024 bytes of cache for beta, which the screen shows as "512 KB".
        StorageStats cache = new StorageStats();
        cache.cacheBytes = 512 * 1024;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, "com.example.beta",
                        Process.myUserHandle(), cache);
        File storage = Environment.getExternalStorageDirectory();
        // 10 KB + 20 KB of files whose names mark them as junk make the "30.0 KB"; the 4096-byte
        // photo is not counted and must survive the clean.
        tmpFile = file(new File(storage, "Download/upload.tmp"), 10 * 1024);
        logFile = file(new File(storage, "app/logs/crash.LOG"), 20 * 1024);
        photo = file(new File(storage, "DCIM/photo.jpg"), 4096);
    }

    @After
    public void close() {
        if (controller != null) {
            // The controller is null when a test never opened the screen.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void scanShowsMemoryCachesAndJunkFiles() throws Exception {
        JunkFileCleanActivity activity = scan();
        assertEquals("3.00 MB", activity.mMemoryJunk.getText().toString());
        assertEquals("512 KB", activity.mSystemJunk.getText().toString());
        assertEquals("30.0 KB", activity.mAppJunk.getText().toString());
        // 3072 + 512 + 30 KB
        assertEquals("3.53", activity.mResultJunkTotalSize.getText().toString());
        // 3614 KB / 1024 = 3.529…, shown as "3.53" with "MB" as its unit.
        assertEquals("MB", activity.mResultJunkSizeUnit.getText().toString());
    }

    @Test
    public void cleanDeletesJunkFilesKillsAppsAndShowsSizeFreed() throws Exception {
        final JunkFileCleanActivity activity = scan();
        long time = SystemClock.uptimeMillis();
        // The down and up events are dispatched directly, 50 ms apart at the same point, with no
        // looper time between them.
        activity.mCleanBtn.dispatchTouchEvent(
                MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.mCleanBtn.dispatchTouchEvent(
                MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The clean deletes files on another thread, so the wait ends only when the result is
        // shown and both junk files are gone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mFreeUpMemoryResult.getVisibility() == View.VISIBLE
                        && !tmpFile.exists() && !logFile.exists();
            }
        });
        assertTrue(photo.exists());
        assertEquals("3.53", activity.mFreeUpMemorySize.getText().toString());
        assertEquals("MB", activity.mFreeUpMemorySizeUnit.getText().toString());
        // Robolectric records the package passed to killBackgroundProcesses; alpha is the one
        // expected there.
        assertEquals("com.example.alpha", shadowOf((ActivityManager) app.getSystemService(
                Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertTrue(SettingsHelper.getLastJunkCleanTime(app) > 0);
    }

    @Test
    public void notDueShowsBestStateWithoutScanning() throws Exception {
        // A last-clean time of now means no clean is due.
        SettingsHelper.setLastJunkCleanTime(app, System.currentTimeMillis());
        final JunkFileCleanActivity activity = open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mFreeUpMemoryResult.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(app.getString(R.string.reach_best_state), activity.mResultDes.getText().toString());
        assertEquals(View.GONE, activity.mFreeUpMemorySize.getVisibility());
        // No bound service connection shows that the scans never started, and the temp file is
        // still there.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(tmpFile.exists());
    }

    @Test
    public void backLeavesTheScreen() {
        SettingsHelper.setLastJunkCleanTime(app, System.currentTimeMillis());
        JunkFileCleanActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        // Re-enables ButterKnife's debouncer, which later tests' bound clicks need.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Opens a due junk cleaner and waits for the result list of its three scans. */
    private JunkFileCleanActivity scan() throws Exception {
        // Registers real service instances built by Robolectric as the binders that bindService
        // hands back, so the screen's scans run.
        bindable(BoostService.class);
        bindable(CacheCleanerService.class);
        final JunkFileCleanActivity activity = open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A translationX of 0 means the app item's slide-in animation has ended.
                return activity.mCleanerResultList.getVisibility() == View.VISIBLE
                        && activity.mAppItem.getTranslationX() == 0;
            }
        });
        return activity;
    }

    private JunkFileCleanActivity open() {
        controller = Robolectric.buildActivity(JunkFileCleanActivity.class).setup();
        return controller.get();
    }

    /** The services' scans run on their own threads: lets them run, and the screen's clock. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of a 20 ms real sleep plus 100 ms of looper time. The last call reports
        // the failure if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    private void bindable(Class<? extends Service> serviceClass) {
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The process name is the package name, and the component is that package's SyncService.
     */
    private static ActivityManager.RunningServiceInfo service(String packageName, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(packageName, packageName + ".SyncService");
        info.process = packageName;
        info.pid = pid;
        return info;
    }

    /**
     * Creates the parent folders and writes size zero bytes.
     */
    private static File file(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
