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
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String pkg = "com.example.running" + i;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = pkg;
            service.service = new ComponentName(pkg, pkg + ".Worker");
            services.add(service);
            packages.add(pkg);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        return packages;
    }
}
