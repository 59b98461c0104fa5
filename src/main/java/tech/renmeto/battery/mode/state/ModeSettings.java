/*
 * Holds one snapshot of device settings as public fields: the Wi-Fi, Bluetooth, mobile data, GPS
 * and sync switches, brightness and its auto flag, the screen-off timeout, the media and ring
 * volumes, and the haptic and vibrate flags. equals compares them field by field, and clone gives
 * a copy of them.
 */
package tech.renmeto.battery.mode.state;

public class ModeSettings implements Cloneable {
  public boolean wifiEnabled;

  public boolean bluetoothEnabled;

  public boolean mobileDataEnabled;

  public boolean gpsEnabled;

  public boolean syncEnabled;

  public boolean autoBrightnessEnabled;

  public int brightness;

  public int screenOffTimeout;

  public int mediaVolume;

  public int ringVolume;

  public boolean hapticEnabled;

  public boolean vibrateEnabled;

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Two instances are equal only when every one of the twelve fields matches.
    if (obj instanceof ModeSettings) {

      ModeSettings modeSettings = (ModeSettings)obj;

      return (modeSettings.wifiEnabled == wifiEnabled
        && modeSettings.bluetoothEnabled == bluetoothEnabled
        && modeSettings.mobileDataEnabled == mobileDataEnabled
        && modeSettings.gpsEnabled == gpsEnabled
        && modeSettings.syncEnabled == syncEnabled
        && modeSettings.autoBrightnessEnabled == autoBrightnessEnabled
        && modeSettings.brightness == brightness
        && modeSettings.screenOffTimeout == screenOffTimeout
        && modeSettings.mediaVolume == mediaVolume
        && modeSettings.ringVolume == ringVolume
        && modeSettings.hapticEnabled == hapticEnabled
        && modeSettings.vibrateEnabled == vibrateEnabled);
    } else {
      return false;
    }
  }
}
