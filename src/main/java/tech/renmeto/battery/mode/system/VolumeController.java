/*
 * Wraps AudioManager for the ring and music streams and the ringer mode, via one lazily created
 * shared instance. Volumes are set as a percentage of each stream's maximum and read back as
 * percentages rounded down to a multiple of ten, so setting and then reading a value can return
 * less. The three setters do nothing from Android N onward.
 */
package tech.renmeto.battery.mode.system;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class VolumeController {

  private Context context;

  private static VolumeController instance;

  private AudioManager audioManager;

  private VolumeController(Context context) {
    this.context = context;

    audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
  }

  public static VolumeController getInstance(Context context) {
    if (instance == null) {
      instance = new VolumeController(context);
    }
    return instance;
  }

  public int getMaxRingVolume() {
    return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
  }

  /**
   * percent is a percentage of the ring stream's maximum, truncated toward zero. With a maximum of 7, percent
   * = 50 gives 3.5, which becomes 3.
   */
  public  void setRingVolumePercent(int percent) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      int ringVolume =
        (int)(getMaxRingVolume() * percent * 1.0F / 100);
      // FLAG_ALLOW_RINGER_MODES lets this change also switch the ringer mode, for example when the
      // index reaches 0.
      audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
    }
  }

  public int getRingVolumeStep() {
    return audioManager.getStreamVolume(AudioManager.STREAM_RING);
  }

  /**
   * ringerMode is passed straight to AudioManager, so it should be one of the RINGER_MODE_ constants.
   */
  public void setRingerMode(int ringerMode) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      audioManager.setRingerMode(ringerMode);
    }
  }

  /**
   * Same percent-to-index mapping as the ring stream. With a maximum of 15, percent = 40 gives index 6.
   */
  public void setMusicVolumePercent(int percent) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      int musicVolume =
        (int)(getMaxMusicVolume() * percent * 1.0F / 100);
      // FLAG_PLAY_SOUND plays a sound when the volume changes.
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, AudioManager.FLAG_PLAY_SOUND);
    }
  }

  public int getRingVolumeRatio() {
    // Current step as a percentage of the maximum, truncated, then cut to a multiple of ten: 5 of
    // 7 gives 71.4, then 71, then 70.
    return (int)(getRingVolumeStep() * 100.0F / getMaxRingVolume()) / 10 * 10;
  }

  public int getMaxMusicVolume() {
    return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  }

  public int getMusicVolume() {
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  public int getMusicVolumeRatio() {
    // Same rounding as the ring ratio: 7 of 15 gives 46.7, then 46, then 40.
    return (int)(getMusicVolume() * 100.0F / getMaxMusicVolume()) / 10 * 10;
  }

  public int getRingerMode() {
    return audioManager.getRingerMode();
  }

  public boolean isVibrateMode() {
    return audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
  }

  public boolean isSilentMode() {
    return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
  }

}
