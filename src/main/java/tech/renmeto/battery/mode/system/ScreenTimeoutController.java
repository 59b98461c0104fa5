/*
 * Reads and writes the system screen-off timeout in milliseconds and maps it onto five presets,
 * from 15 seconds to 10 minutes, via one lazily created shared instance. getTimeoutIndex turns the
 * current value into a preset index and getTimeoutOption turns an index back into milliseconds.
 */
package tech.renmeto.battery.mode.system;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class ScreenTimeoutController {

  private Context context;

  private static ScreenTimeoutController instance;

  private final ContentResolver contentResolver;

  public static int timeoutOptions[] = {
      15000,
      30000,
      60000,
      300000,
      600000
  };

  private ScreenTimeoutController(Context context) {
    this.context = context;

    contentResolver = this.context.getContentResolver();
  }

  public static ScreenTimeoutController getInstance(Context context) {
    if (instance == null) {
      instance = new ScreenTimeoutController(context);
    }
    return instance;
  }

  public int getScreenOffTimeout() {
    // A missing setting reads as 15000, the first preset.
    return Settings.System.getInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
  }

  public void setScreenOffTimeout(int timeout) {
    Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
  }

  /**
   * Below the first preset clamps to 0 and above the last to 4, an exact match gives its own
   * index, and a value between two presets gives the lower one: 45000 lies between 30000 and 60000
   * and returns 1.
   */
  public int getTimeoutIndex() {
    int timeout = getScreenOffTimeout();
    if (timeout < timeoutOptions[0]) {
      return 0;
    } else if (timeout > timeoutOptions[timeoutOptions.length - 1]) {
      return timeoutOptions.length - 1;
    }
    for (int i = 0; i < timeoutOptions.length; i++) {
      if (timeout == timeoutOptions[i]) {
        return i;
      }
    }

    for (int i = 0; i < timeoutOptions.length; i++) {
      // For the last preset, values above 600000 were already handled, so the first test fails and
      // && never reads timeoutOptions[i + 1].
      if (timeout > timeoutOptions[i] && timeout < timeoutOptions[i + 1]) {
        return i;
      }
    }

    // Every int is covered by the checks above, so this line is not reached.
    return 0;
  }

  /**
   * index must be between 0 and 4; any other index throws ArrayIndexOutOfBoundsException.
   */
  public int getTimeoutOption(int index) {
    return timeoutOptions[index];
  }
}
