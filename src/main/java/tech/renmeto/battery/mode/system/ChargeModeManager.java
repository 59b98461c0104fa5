package tech.renmeto.battery.mode.system;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

/**
 * Process-wide singleton that reads whether Wi-Fi is on and whether the phone is on a charger.
 */
public class ChargeModeManager {

  private Context context;

  private static ChargeModeManager instance;

  private ChargeModeManager(Context context) {
    this.context = context;
  }

  public static ChargeModeManager getInstance(Context context) {
    if (instance == null) {
      instance = new ChargeModeManager(context.getApplicationContext());
    }
    return instance;
  }

  public boolean isWifiEnabled() {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // A device without Wi-Fi has no manager and is reported as off.
    return wifiManager != null && wifiManager.isWifiEnabled();
  }

  /**
   * Reads the sticky battery broadcast: any plug (AC, USB or wireless) means charge mode.
   */
  public boolean isChargeModeOn() {
    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
  }
}
