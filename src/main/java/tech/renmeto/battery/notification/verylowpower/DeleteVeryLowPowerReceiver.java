/*
 * Records when the very-low-battery notification is swiped away, so
 * BatteryService.canShowVeryLowPowerAgain blocks another one for six hours from that time.
 */
package tech.renmeto.battery.notification.verylowpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.util.SettingsHelper;

public class DeleteVeryLowPowerReceiver extends BroadcastReceiver {

    private String tag = "DeleteVeryLowPowerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        SettingsHelper.setDeleteVeryLowPowerNotificationTime(context, System.currentTimeMillis());
    }
}
