/*
 * Checks whether this app's SettingAbService appears in the secure settings list of enabled
 * accessibility services.
 */
package tech.renmeto.battery.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import tech.renmeto.battery.newclean.SettingAbService;

public class AccessibilityUtils {

    /**
     * Whether the user has switched SettingAbService on: the system lists the enabled services as
     * "package/class" names separated by colons.
     */
    public static boolean isServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null or empty list means no service is switched on.
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            // An entry that does not parse as a component name yields null and is skipped.
            ComponentName name = ComponentName.unflattenFromString(service);
            // Both the package and the class must match, so another app's service with the same
            // class name does not count.
            if (name != null && name.getPackageName().equals(context.getPackageName())
                    && name.getClassName().equals(SettingAbService.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
