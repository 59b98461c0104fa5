package tech.renmeto.battery.mode.system;

import android.content.Context;
import android.provider.Settings;

/**
 * Process-wide singleton that reads the system screen brightness (0 to 255) and whether it is set
 * to automatic.
 */
public class BrightnessDefaults {

  private Context context;

  private static BrightnessDefaults instance;

  private BrightnessDefaults(Context context) {
    this.context = context;
  }

  public static BrightnessDefaults getInstance(Context context) {
    if (instance == null) {
      instance = new BrightnessDefaults(context.getApplicationContext());
    }
    return instance;
  }

  public int getBrightness() {
    // An unset value reads as 102, the platform's default brightness.
    return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
  }

  public boolean isAutoBrightness() {
    return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
      Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
  }
}
