/*
 * Makes sure BatteryService is running for any broadcast this receiver gets, and after a boot it
 * also resets three stored timestamps to 0.
 */
package tech.renmeto.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.service.BatteryService;
import tech.renmeto.battery.util.SettingsHelper;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which skips the boot-only branch.
        String action =null;
        if(null!=intent)
            action =     intent.getAction();
        Log.d("BootCompletedReceiver", "onReceive: " + action);
        // Runs for every action received, not only boot. start does nothing while a service
        // instance exists.
        BatteryService.start(context);
        // Once the last clean time is 0, BatteryService.shouldShowCleanTip returns false, so clean
        // tips stay off until a new clean time is saved.
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            SettingsHelper.setLastCleanTime(context, 0);
            SettingsHelper.setShowWarnPageTime(context, 0);
            SettingsHelper.setLastCoolerTime(context,0);
        }
    }
}
