package tech.renmeto.battery.windowmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tech.renmeto.battery.newclean.SettingAbService;

/**
 * Stops a running deep clean when the user presses Home or Recents: the accessibility service is
 * paused, which ends the clean's loop, and the float window is removed.
 */
public class KeyWatcherBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public void register(Context context) {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            SettingAbService.paused = true;
            FloatWindowManager.getInstance().dismiss();
        }
    }
}
