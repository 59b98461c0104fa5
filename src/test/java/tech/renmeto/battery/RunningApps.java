/*
 * Builds the fake running-app state that tests need. For each package it installs an entry in the
 * shadow package manager and adds a running service to the shadow activity manager. seed names its
 * packages com.example.running0 through count minus one, labels each with its own package name,
 * and returns them in that order.
 */
package tech.renmeto.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/** Seeds running apps where AppUtils reads them on API 24+: running services of installed packages. */
public class RunningApps {
    public static List<String> seed(Application app, int count) {
        List<String> packages = new ArrayList<>();
        // A count of zero returns an empty list and changes nothing.
        for (int i = 0; i < count; i++) {
            String pkg = "com.example.running" + i;
            add(app, pkg, pkg, false);
            packages.add(pkg);
        }
        return packages;
    }

    /** Runs a service of pkg, installed (unless it is this app) with the label and, if asked, as a system app. */
    public static void add(Application app, String pkg, CharSequence label, boolean system) {
        // This app's own package is already installed, so for it only the service is added.
        if (!pkg.equals(app.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            // Marks the package as a system app, or gives it no flags at all.
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every current service; the result is copied so one more can
        // be appended.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        // The process name is the package name, and the service class is the package name followed
        // by ".Worker".
        service.process = pkg;
        service.service = new ComponentName(pkg, pkg + ".Worker");
        services.add(service);
        // Replaces the shadow's list with the extended copy.
        shadowOf(am).setServices(services);
    }
}
