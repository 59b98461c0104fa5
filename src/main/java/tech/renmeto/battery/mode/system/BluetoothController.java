/*
 * Reads and switches the Bluetooth radio through the default BluetoothAdapter, handed out as one
 * lazily created shared instance. Both methods act only below Lollipop; on newer releases, or when
 * the device has no adapter, they return false without touching the radio.
 */
package tech.renmeto.battery.mode.system;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

public class BluetoothController {

  private Context context;

  private static BluetoothController instance;

  private BluetoothController(Context context) {
    this.context = context;
  }

  /**
   * Only the first call's context is stored; later calls return the same instance and ignore their
   * argument.
   */
  public static BluetoothController getInstance(Context context) {
    if (instance == null) {
      instance = new BluetoothController(context);
    }
    return instance;
  }

  public boolean isBluetoothOn() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (bluetoothAdapter != null) {
        // Only STATE_ON counts as on, so an adapter that is still turning on or off reads as
        // false.
        return (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON);
      }
    }
    return false;
  }

  public boolean setBluetoothEnabled(boolean enabled) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (bluetoothAdapter != null) {
        boolean isEnabled = bluetoothAdapter.isEnabled();
        // A request is made only when the wanted state differs from the current one, and the
        // adapter's return value is passed on.
        if (enabled && !isEnabled) {
          return bluetoothAdapter.enable();
        } else if (!enabled && isEnabled) {
          return bluetoothAdapter.disable();
        }
        // The radio already being in the wanted state counts as success.
        return true;
      }
    }
    return false;
  }
}
