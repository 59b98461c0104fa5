/*
 * Collects the apps that have a launcher entry and are not system apps, as AppInfo records holding
 * a label, a package name and a system flag. It asks the package manager for activities that
 * answer MAIN with the LAUNCHER category. It then looks up each app's flags and drops system apps
 * and this app's own package.
 */
package tech.renmeto.battery.cleannotification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

public class InstalledAppsLoader {
    public static HashSet<AppInfo> loadLaunchableApps(Context context) {
        HashSet<AppInfo> apps = new HashSet<>();
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 means no extra match options. If no activity matches, the loop is skipped and an
        // empty set is returned.
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, 0);

        // A NameNotFoundException, as for an app uninstalled since the query, skips only that app.
        for (ResolveInfo ri : pkgAppsList) {
            try {
                AppInfo appInfo = new AppInfo();
                ActivityInfo activityInfo = ri.activityInfo;
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ri.activityInfo.packageName, PackageManager.GET_META_DATA);
                // The label comes from the launcher activity, so it is the name that appears in
                // the launcher.
                appInfo.appName = activityInfo.loadLabel(context.getPackageManager()).toString();
                appInfo.packageName = ri.activityInfo.packageName;
                // Any app with FLAG_SYSTEM set counts as a system app.
                appInfo.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                if (!(appInfo.isSystemApp || "tech.renmeto.battery".equals(appInfo.packageName))) {
                    apps.add(appInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("NotificationUtils", "getAllAppsMap: ");
            }
        }

        return apps;

    }
}
