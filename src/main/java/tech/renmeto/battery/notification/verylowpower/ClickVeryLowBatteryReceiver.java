/*
 * Handles a tap on the very-low-battery notification: it saves the dismissal time, logs an
 * analytics event and opens BatteryActivity with a "start" extra.
 */
package tech.renmeto.battery.notification.verylowpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.SettingsHelper;

public class ClickVeryLowBatteryReceiver extends BroadcastReceiver {

    private String tag = "ClickCleanTipsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        // Saving the time starts the six-hour wait in BatteryService.canShowVeryLowPowerAgain,
        // just as a swipe-away does.
        SettingsHelper.setDeleteVeryLowPowerNotificationTime(context, System.currentTimeMillis());
        AnalyticsTracker.trackEvent("notification", "notification_10_percent_charge");
        Intent sIntent = new Intent(context, BatteryActivity.class);
        // A receiver's context is not an Activity, so the platform requires NEW_TASK to start one.
        sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sIntent.putExtra("start", "mode");
        context.startActivity(sIntent);
    }
}
