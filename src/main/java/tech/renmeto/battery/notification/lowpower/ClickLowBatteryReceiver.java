package tech.renmeto.battery.notification.lowpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.SettingsHelper;

/**
 * Handles a tap on the low-battery notification. It stores the current time, logs an analytics
 * event, and opens BatteryActivity with "start" set to "mode".
 */
public class ClickLowBatteryReceiver extends BroadcastReceiver {
    private String tag = "ClickCleanTipsReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        SettingsHelper.setDeleteLowPowerNotificationTime(context,System.currentTimeMillis());
        AnalyticsTracker.trackEvent("notification","notification_30_percent_charge");
        Intent it = new Intent(context, BatteryActivity.class);
        // Needed because a receiver's context is not an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("start","mode");
        context.startActivity(it);
    }
}
