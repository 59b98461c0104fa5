/*
 * On any broadcast, stores the current time through setDeleteFullyChargedNotificationTime, sends a
 * notification_cooler analytics event and opens BatteryActivity with extra start=cooler.
 */
package tech.renmeto.battery.notification.cpunotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.SettingsHelper;

public class ClickCoolerReceiver extends BroadcastReceiver {
    private String tag = "ClickCleanTipsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        // The time is written before the activity launch, so it is stored even if startActivity
        // throws.
        SettingsHelper.setDeleteFullyChargedNotificationTime(context,System.currentTimeMillis());
        AnalyticsTracker.trackEvent("notification","notification_cooler");
        Intent it = new Intent(context, BatteryActivity.class);
        // A receiver's context is not an Activity, so the launch needs a new task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("start","cooler");
        context.startActivity(it);
    }
}
