/*
 * On any broadcast, stores the current time as the clean-tips dismissal time, sends a
 * notification_clean analytics event and opens BatteryActivity with extra start=clean.
 */
package tech.renmeto.battery.notification.cleantips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.SettingsHelper;

public class ClickCleanTipsReceiver extends BroadcastReceiver {
    private String tag = "ClickCleanTipsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive: ");
        SettingsHelper.setDeleteCleanTipsNotificationTime(context,System.currentTimeMillis());
        Intent it = new Intent(context, BatteryActivity.class);
        AnalyticsTracker.trackEvent("notification","notification_clean");
        // The new-task flag is needed because a receiver's context is not an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("start","clean");
        context.startActivity(it);
    }
}
