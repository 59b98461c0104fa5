package tech.renmeto.battery.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app and device details that go into feedback mails.
 */
public class DeviceInfo {

    /**
     * The app's version name, or an empty string if the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
