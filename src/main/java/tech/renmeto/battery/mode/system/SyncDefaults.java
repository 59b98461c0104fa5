package tech.renmeto.battery.mode.system;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Process-wide singleton that reads the system's auto-sync switch.
 */
public class SyncDefaults {

  private Context context;

  private static SyncDefaults instance;

  private SyncDefaults(Context context) {
    this.context = context;
  }

  public static SyncDefaults getInstance(Context context) {
    if (instance == null) {
      instance = new SyncDefaults(context.getApplicationContext());
    }
    return instance;
  }

  public boolean isSyncEnabled() {
    return ContentResolver.getMasterSyncAutomatically();
  }
}
