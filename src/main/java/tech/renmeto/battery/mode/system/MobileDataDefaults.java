package tech.renmeto.battery.mode.system;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Process-wide singleton that reads the system's mobile data switch.
 */
public class MobileDataDefaults {

  private Context context;

  private static MobileDataDefaults instance;

  private MobileDataDefaults(Context context) {
    this.context = context;
  }

  public static MobileDataDefaults getInstance(Context context) {
    if (instance == null) {
      instance = new MobileDataDefaults(context.getApplicationContext());
    }
    return instance;
  }

  public boolean isMobileDataEnabled() {
    // The system keeps the switch as "mobile_data", 1 for on, in the global settings from API 17
    // and in the secure ones before. An unset value reads as on, the platform's default.
    ContentResolver resolver = context.getContentResolver();
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
      ? Settings.Global.getInt(resolver, "mobile_data", 1)
      : Settings.Secure.getInt(resolver, "mobile_data", 1)) != 0;
  }
}
