package tech.renmeto.battery.junkcleaner;

import android.app.Service;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tech.renmeto.battery.event.BusProvider;
import tech.renmeto.battery.eventbus.events.OtherJunkScanEndEvent;
import tech.renmeto.battery.eventbus.events.OtherJunkScanningEvent;
import tech.renmeto.battery.eventbus.events.SysJunkEndEvent;
import tech.renmeto.battery.eventbus.events.SysJunkScanningEvent;

/**
 * Bound service of the junk cleaner that finds system junk (the cache of each installed app, as
 * the platform reports it) and app junk (temporary and log files in shared storage). Results go
 * out as events on the app's bus: SysJunkScanningEvent per app and SysJunkEndEvent, then
 * OtherJunkScanningEvent per file and OtherJunkScanEndEvent.
 */
public class CacheCleanerService extends Service {
    private static final String[] JUNK_FILE_SUFFIXES = {".tmp", ".temp", ".log"};
    private final IBinder binder = new CleanerServiceBinder();
    private OnActionListener onActionListener;

    /**
     * Told of each app cache found, with the number found so far, and of the end of the cache
     * scan. Calls come from the scan's thread.
     */
    public interface OnActionListener {
        void onOverallCacheScanProgressUpdate(JunkInfo junkInfo, int numCachesFound);

        void onOverallCacheScanComplete();
    }

    public class CleanerServiceBinder extends Binder {
        public CacheCleanerService getService() {
            return CacheCleanerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setOnActionListener(OnActionListener listener) {
        onActionListener = listener;
    }

    /**
     * Scans app caches, then shared storage, on a new thread.
     */
    public void startScan() {
        final OnActionListener listener = onActionListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanAppCaches(listener);
                scanJunkFiles();
            }
        }).start();
    }

    private void scanAppCaches(OnActionListener listener) {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        long totalSize = 0;
        int found = 0;
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo app = apps.get(i);
            long cacheSize = getCacheSize(pm, app.packageName);
            JunkInfo junkInfo = null;
            if (cacheSize > 0) {
                junkInfo = new JunkInfo(String.valueOf(app.loadLabel(pm)), null, cacheSize);
                totalSize += cacheSize;
                found++;
                if (listener != null) {
                    listener.onOverallCacheScanProgressUpdate(junkInfo, found);
                }
            }
            BusProvider.getInstance().post(new SysJunkScanningEvent((i + 1) * 100 / apps.size(),
                    junkInfo));
        }
        if (listener != null) {
            listener.onOverallCacheScanComplete();
        }
        BusProvider.getInstance().post(new SysJunkEndEvent(totalSize));
    }

    /**
     * Cache bytes of one package, 0 when the platform does not tell. From Android O on the storage
     * stats service reports them (it needs usage access); before, the package manager's hidden
     * getPackageSizeInfo does, through a callback waited for here.
     */
    private long getCacheSize(PackageManager pm, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager statsManager =
                    (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
            try {
                return statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName,
                        Process.myUserHandle()).getCacheBytes();
            } catch (Exception e) {
                return 0;
            }
        }
        final long[] cacheSize = new long[1];
        final CountDownLatch done = new CountDownLatch(1);
        try {
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            method.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    if (succeeded && stats != null) {
                        cacheSize[0] = stats.cacheSize + stats.externalCacheSize;
                    }
                    done.countDown();
                }
            });
            done.await(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize[0];
    }

    private void scanJunkFiles() {
        ArrayList<JunkInfo> junkList = new ArrayList<>();
        findJunkFiles(Environment.getExternalStorageDirectory(), junkList);
        long totalSize = 0;
        for (JunkInfo junkInfo : junkList) {
            totalSize += junkInfo.mSize;
        }
        BusProvider.getInstance().post(new OtherJunkScanEndEvent(totalSize, junkList));
    }

    private void findJunkFiles(File dir, List<JunkInfo> junkList) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findJunkFiles(file, junkList);
            } else if (isJunkFile(file.getName())) {
                JunkInfo junkInfo = new JunkInfo(file.getName(), file.getAbsolutePath(),
                        file.length());
                junkList.add(junkInfo);
                BusProvider.getInstance().post(new OtherJunkScanningEvent(junkInfo));
            }
        }
    }

    private static boolean isJunkFile(String name) {
        String lower = name.toLowerCase();
        for (String suffix : JUNK_FILE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
