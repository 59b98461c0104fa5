/*
 * Reads and writes the system haptic_feedback_enabled setting through the context's
 * ContentResolver, via one lazily created shared instance. Writes store 1 or 0, and reads treat
 * any nonzero value as on.
 */
package tech.renmeto.battery.mode.system;

import android.content.ContentResolver;
import android.content.Context;

public class HapticController {

  private Context context;

  private static HapticController instance;

  private final ContentResolver contentResolver;

  private HapticController(Context context) {
    this.context = context;

    contentResolver =
      context.getContentResolver();

  }

  /**
   * Only the first call's context is kept; later arguments are ignored.
   */
  public static HapticController getInstance(Context context) {
    if (instance == null) {
      instance = new HapticController(context);
    }
    return instance;
  }

  public void setHapticFeedbackEnabled(boolean enable) {
    if (enable) {
      android.provider.Settings.System.putInt(this.contentResolver, "haptic_feedback_enabled", 1);
    } else {
      android.provider.Settings.System.putInt(this.contentResolver, "haptic_feedback_enabled", 0);
    }
  }

  public boolean isHapticFeedbackEnabled() {
    boolean flag = false;
    // A missing setting reads as 0 and so reports haptics as off.
    if (android.provider.Settings.System.getInt(this.contentResolver, "haptic_feedback_enabled", 0) != 0) {
      flag = true;
    }
    return flag;
  }

}
