package tech.renmeto.battery.junkcleaner;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tech.renmeto.battery.junkcleaner.memory.CleanProcessInfo;
import tech.renmeto.battery.junkcleaner.memory.MergedArrayList;

/**
 * Bound service of the junk cleaner that finds the running apps and the memory they use. Running
 * apps are read from the running services, as elsewhere in the app: each process counts once,
 * this app and system apps are left out, and processes of one package are merged into one entry.
 */
public class BoostService extends Service {
    private final IBinder binder = new BoostServiceBinder();
    private ScanRunningProcessCallBack scanCallBack;

    /**
     * Reports of a scan, made on the scan's own thread: scanNum with the number of processes
     * found, scanProgressUpdate once per process, then scanEnd with the list merged per package.
     */
    public interface ScanRunningProcessCallBack {
        void scanProgressUpdate(CleanProcessInfo processInfo);

        void scanEnd(List<CleanProcessInfo> processInfos);

        void scanNum(int procNum);
    }

    public class BoostServiceBinder extends Binder {
        public BoostService getService() {
            return BoostService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setScanCallBack(ScanRunningProcessCallBack callBack) {
        scanCallBack = callBack;
    }

    /**
     * Scans on a new thread and reports to the callback set at the time of the call; without one
     * there is no one to report to and nothing is scanned.
     */
    public void startScan() {
        final ScanRunningProcessCallBack callBack = scanCallBack;
        if (callBack == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanRunningProcesses(callBack);
            }
        }).start();
    }

    private void scanRunningProcesses(ScanRunningProcessCallBack callBack) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        // pid -> package; a pid of 0 is a service that has no process running
        Map<Integer, String> processes = new LinkedHashMap<>();
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            String pkgName = service.service.getPackageName();
            if (service.pid == 0 || processes.containsKey(service.pid)
                    || pkgName.equals(getPackageName())) {
                continue;
            }
            try {
                if ((pm.getApplicationInfo(pkgName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            processes.put(service.pid, pkgName);
        }
        List<Integer> pids = new ArrayList<>(processes.keySet());
        int[] pidArray = new int[pids.size()];
        for (int i = 0; i < pidArray.length; i++) {
            pidArray[i] = pids.get(i);
        }
        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pidArray);
        callBack.scanNum(pidArray.length);
        MergedArrayList merged = new MergedArrayList();
        for (int i = 0; i < pidArray.length; i++) {
            // total PSS is in KB
            CleanProcessInfo info = new CleanProcessInfo(processes.get(pidArray[i]),
                    memoryInfos[i].getTotalPss() * 1024L);
            callBack.scanProgressUpdate(info);
            merged.add(info);
        }
        callBack.scanEnd(merged);
    }
}
