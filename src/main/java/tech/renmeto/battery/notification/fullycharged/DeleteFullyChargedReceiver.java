/*
 * Stores the current time through setDeleteFullyChargedNotificationTime each time a broadcast
 * arrives; the intent's content is never read.
 */
package tech.renmeto.battery.notification.fullycharged;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.util.SettingsHelper;

public class DeleteFullyChargedReceiver extends BroadcastReceiver {
    private String tag = "DeleteFuChargedReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        SettingsHelper.setDeleteFullyChargedNotificationTime(context,System.currentTimeMillis());

    }
}
