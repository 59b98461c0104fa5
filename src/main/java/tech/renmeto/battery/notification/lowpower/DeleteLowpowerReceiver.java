/*
 * Stores the current time via setDeleteLowPowerNotificationTime whenever a broadcast arrives,
 * without reading the intent. ClickLowBatteryReceiver calls the same setter on a tap.
 */
package tech.renmeto.battery.notification.lowpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.util.SettingsHelper;

public class DeleteLowpowerReceiver extends BroadcastReceiver {
    private String tag = "DeleteLowpowerReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        SettingsHelper.setDeleteLowPowerNotificationTime(context,System.currentTimeMillis());
    }
}
