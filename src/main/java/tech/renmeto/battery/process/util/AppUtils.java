/*
 * Builds the list of running apps, choosing a source by API level: running services on 24 and up,
 * a process library on 21 to 23, and ActivityManager's process list below that. The two lower
 * paths read each process's CPU time from /proc and sum it into the shared static totalCpuTime,
 * then express each app as a percent of that sum. Each branch drops this app, keeps the first
 * entry per app name and hands each kept item to the callback, sleeping 30 ms per item.
 */
package tech.renmeto.battery.process.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import tech.renmeto.battery.process.model.ProcessInfo;

public class AppUtils {

    /**
     * Sum of the cpu times gathered by the last getRunningProcesses or collectAppCpuUsage call. It
     * is the denominator for cpuPercent, so it must be filled before any percent is computed.
     */
    private static long totalCpuTime;
    public static List<ProcessInfo> cachedProcesses = null;

    /**
     * Only null becomes 0. Any other string goes to Long.valueOf, which throws
     * NumberFormatException on text that is not a whole number.
     */
    private static long parseLongOrZero(String str) {
        long num = 0;
        if (str != null) {
            num = Long.valueOf(str);
        }
        return num;
    }

    /**
     * 读取 /proc/[pid]/stat, 返回其中第13到16项(用空格分开)之和
     *
     * @param pId 进程id
     * @return 进程的cpu时间之和, 读取失败时为0
     */
    public static long readCpuTime(int pId) {
        String catString = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream("/proc/" + pId + "/stat");

            byte[] bytes = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            // Reads the whole file in 1 KB chunks, since one read may not return all of it.
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            catString = baos.toString();
            baos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long totalCpuTime = 0;
        if (catString != null) {
            //第13到16项相加
            String[] cpuInfos = catString.split(" ");
            // Indexes 13 to 16 of the space-split line are the user and system times of the
            // process and of its waited-for children, in clock ticks. A line with fewer than 17
            // fields returns 0.
            if (cpuInfos != null && cpuInfos.length >= 17) {
                totalCpuTime = parseLongOrZero(cpuInfos[13]) + parseLongOrZero(cpuInfos[14]) +
                        parseLongOrZero(cpuInfos[15]) + parseLongOrZero(cpuInfos[16]);

            }
        }
        return totalCpuTime;
    }

    public static List<ProcessInfo> getRunningProcesses(Context context) {
        // Resets the shared sum before this scan adds to it.
        totalCpuTime = 0;
        List<AndroidAppProcess> procInfos = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();//可以获取到所有的进程
        List<ProcessInfo> processInfos = new ArrayList<>();
        for (AndroidAppProcess androidAppProcess : procInfos) {
            ProcessInfo processInfo = new ProcessInfo();
            long processCpu = readCpuTime(androidAppProcess.pid);
            processInfo.cpu = processCpu;
            processInfo.packageName = androidAppProcess.getPackageName();
            //屏蔽加速器app
            if (!context.getPackageName().equals(processInfo.packageName)) {
                totalCpuTime += processCpu;
                processInfos.add(processInfo);
            }
        }
        return processInfos;
    }

    public static List<ProcessInfo> getRunningAppsInfo(Context context, ProcessCallback callback) {
        PackageManager pm = context.getPackageManager();
        List<ProcessInfo> mProcessList = new ArrayList<>();
        // API 24 and up lists running services instead of reading /proc. It collects at most 15
        // apps and skips this package and any process name containing "tech.renmeto.".
        if (Build.VERSION.SDK_INT >= 24) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for all running services. One app can run several services,
            // hence the app-name check below.
            List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(Integer.MAX_VALUE);

            if (procList == null || procList.size() == 0) return mProcessList;

            ProcessInfo info = null;
            ApplicationInfo appInfo;

            Iterator<ActivityManager.RunningServiceInfo> i = procList.iterator();
            Random random = new Random();
            HashMap<String, ProcessInfo> appsKeyMap = new HashMap<>();
            while (i.hasNext()) {
                // Any per-item failure, such as an unknown package, skips only that service.
                try {
                    info = new ProcessInfo();
                    ActivityManager.RunningServiceInfo serviceInfo = i.next();
                    // The process name is looked up as a package name. A name that is not one,
                    // such as a process name with a suffix after a colon, throws, and the catch
                    // skips that service.
                    appInfo = pm.getApplicationInfo(serviceInfo.process, 0);

                    info.appName = appInfo.loadLabel(pm).toString();
                    info.packageName = appInfo.packageName;
                    info.processName = serviceInfo.process;
                    info.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                    info.cpu = random.nextInt(15);
                    if (info.processName.contains("tech.renmeto.") || info.processName.equals(context.getPackageName()))
                        continue;
                    // 最多收集15个app
                    if (mProcessList.size() >= 15) break;
                    if (appsKeyMap.containsKey(info.appName)) continue;
                    appsKeyMap.put(info.appName, info);

                    // The 30 ms pause spaces out the callback calls but blocks the calling thread,
                    // so 15 items cost about 450 ms.
                    Thread.sleep(30);
                    if (callback != null) callback.onProcessFound(info);
                    mProcessList.add(info);
                } catch (Exception ignore) {
                }
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            HashMap<String, ProcessInfo> appsKeyMap = new HashMap<>();
            List<ProcessInfo> runningProcesses = getRunningProcesses(context);
            for (ProcessInfo processInfo : runningProcesses) {
                try {
                    Log.d("AppUtils", "getRunningProcessInfo: " + runningProcesses.size());
                    ApplicationInfo appInfo = pm.getApplicationInfo(processInfo.packageName, PackageManager.GET_META_DATA);
                    processInfo.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

                    processInfo.appName = appInfo.loadLabel(pm).toString();
                    if (TextUtils.isEmpty(processInfo.appName))
                        processInfo.appName = processInfo.packageName;

                    // Float division: cpu 50 out of a total of 1000 gives 5.0. With a total of 0,
                    // a cpu of 0 gives NaN, which fails the 2 percent test below.
                    processInfo.cpuPercent = processInfo.cpu * 100.0f / totalCpuTime;
                    //判断是否添加到mProcessList中
                    if (context.getPackageName().equals(processInfo.packageName))
                        continue;
                    Log.d("AppUtils", "getRunningProcessInfo: cpuPercent" + processInfo.cpuPercent);
                    // Keeps every non-system app, and a system app only at 2 percent or more. A
                    // system app at 1.5 percent is dropped; a user app at 0 percent is kept.
                    if (processInfo.cpuPercent >= 2 || !processInfo.isSystemApp) {
                        if (appsKeyMap.containsKey(processInfo.appName))
                            continue;
                        appsKeyMap.put(processInfo.appName, processInfo);
                        Thread.sleep(30);
                        if (callback != null) callback.onProcessFound(processInfo);
                        mProcessList.add(processInfo);
                    }
                } catch (Exception e) {
                    // Any per-item failure logs its message and skips only that process.
                    Log.d("AppUtils", "getRunningProcessInfo: " + e.getMessage());
                }
            }
        } else {
            HashMap<String, ProcessInfo> appsKeyMap = new HashMap<>();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // collectAppCpuUsage refills totalCpuTime here, which the percent inside the loop
            // depends on.
            List<ProcessInfo> runningProcesses = collectAppCpuUsage(context);
            for (ProcessInfo pro : runningProcesses) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(pro.packageName, PackageManager.GET_META_DATA);
                    pro.cpuPercent = pro.cpu * 100.0f / totalCpuTime;
                    pro.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                    try {
                        // If the label resource is missing, the package name is used instead; an
                        // empty label falls back to it just below.
                        pro.appName = appInfo.loadLabel(pm).toString();
                    } catch (Resources.NotFoundException e) {
                        pro.appName = pro.packageName;
                    }
                    if (TextUtils.isEmpty(pro.appName)) pro.appName = pro.packageName;
                    //判断是否添加到mProcessList中

                    if (context.getPackageName().equals(pro.packageName)) continue;
                    Log.d("AppUtils", "getRunningProcessInfo: cpuPercent-->" + pro.cpuPercent);
                    // Same filter as the API 21 branch: non-system apps always, system apps at 2
                    // percent or more.
                    if (pro.cpuPercent >= 2 || !pro.isSystemApp) {
                        if (appsKeyMap.containsKey(pro.appName)) continue;
                        appsKeyMap.put(pro.appName, pro);
                        Thread.sleep(30);
                        if (callback != null) callback.onProcessFound(pro);
                        mProcessList.add(pro);

                    }
                } catch (Exception ignore) {
                }
            }
        }
        return mProcessList;
    }

    private static List<ProcessInfo> collectAppCpuUsage(Context context) {
        totalCpuTime = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();

        Log.d("AppUtils", "caculateAppBattery: size--->" + infos.size());

        List<ProcessInfo> processInfos = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
            long processCpu = readCpuTime(appProcess.pid);

            String[] pkgs = appProcess.pkgList;
            ProcessInfo processInfo = new ProcessInfo();
            // The first package in the process's package list stands for the whole process.
            processInfo.packageName = pkgs[0];
            //屏蔽加速器app
            if (!context.getPackageName().equals(processInfo.packageName)) {
                processInfo.cpu = processCpu;
                // Only processes of other apps add to the total.
                totalCpuTime += processInfo.cpu;
                processInfos.add(processInfo);
            }
        }
        return processInfos;
    }

    /**
     * Called once per kept item, on the thread running getRunningAppsInfo, just before the item is
     * added to the returned list.
     */
    public  interface ProcessCallback  {
        void onProcessFound(ProcessInfo processInfo);
    }

}
