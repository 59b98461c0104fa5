/*
 * Stores the current time via setDeleteOverChargedNotificationTime whenever a broadcast arrives;
 * it does not read the intent and has no other effect.
 */
package tech.renmeto.battery.notification.overcharged;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.util.SettingsHelper;

public class DeleteOverChargedReceiver extends BroadcastReceiver {
    private String tag = "DeleteOverChargedReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        SettingsHelper.setDeleteOverChargedNotificationTime(context, System.currentTimeMillis());
    }
}
