/*
 * Posts the very-low-battery warning through a singleton that is created lazily. show() creates
 * the instance on its first call and keeps that first context. showNotification builds the
 * Notification once, caches it, and posts it under id 3, so each later call replaces the one on
 * screen instead of adding a second. A tap and a swipe-away each fire a broadcast PendingIntent
 * with its own action and request code (5 and 6), so under FLAG_UPDATE_CURRENT neither overwrites
 * the other.
 */
package tech.renmeto.battery.notification.verylowpower;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import tech.renmeto.battery.R;

public class VeryLowBatteryNotifier {
    private Context context;
    private Notification notification;

    private static VeryLowBatteryNotifier instance;

    private VeryLowBatteryNotifier(Context context) {
        this.context = context;
    }

    private void showNotification() {
        // The notification is built only once, so its texts and intents are fixed at the first
        // show; auto-cancel removes it when tapped.
        if (notification == null) {
            notification = new NotificationCompat.Builder(context)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(createClickIntent(context))
                    .setContentTitle(context.getResources().getString(R.string.low_battery_title))
                    .setContentText(context.getResources().getString(R.string.low_battery_warn))
                    .setDeleteIntent(createDeleteIntent(context))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.low_battery_noti_icon10))
                    .setSmallIcon(R.drawable.low_battery_noti_icon10)
                    .setAutoCancel(true)
                    .build();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, notification);
    }


    /**
     * Later calls ignore their context argument. The caller shown here passes the application
     * context, and the static instance keeps it for as long as the process lives.
     */
    public static void show(Context context) {
        if (instance == null) {
            instance = new VeryLowBatteryNotifier(context);
        }
        instance.showNotification();
    }

    private PendingIntent createClickIntent(Context context) {
        Intent clickIntent = new Intent();
        clickIntent.setAction("tech.renmeto.battery.very.low.power.clicked");
        return PendingIntent.getBroadcast(context, 5, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createDeleteIntent(Context context) {
        Intent deleteIntent = new Intent();
        deleteIntent.setAction("tech.renmeto.battery.very.low.power.deleted");
        return PendingIntent.getBroadcast(context, 6, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
