/*
 * Posts an auto-cancelling over-charged notification under id 5, with title and tips text from
 * string resources. A tap fires an implicit broadcast with the over.charged.clicked action, and a
 * dismissal fires one with over.charged.deleted. A static single instance keeps the first caller's
 * context, builds the Notification on its first post and reposts that same object on later calls.
 */
package tech.renmeto.battery.notification.overcharged;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import tech.renmeto.battery.R;

public class OverChargedNotification {
    private Context context;
    private static OverChargedNotification instance;
    private Notification notification;

    private void postNotification() {
        if (notification == null) {
            notification = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(buildClickIntent(context))
                    .setContentTitle(this.context.getResources().getString(R.string.over_charged_title))
                    .setContentText(this.context.getResources().getString(R.string.over_charged_tips))
                    .setDeleteIntent(buildDeleteIntent(context))
                    .setSmallIcon(R.drawable.ic_over_charge)
                    .setAutoCancel(true)
                    .build();
        }
        ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).notify(5, notification);
    }

    private OverChargedNotification(Context context) {
        this.context = context;
    }

    public static void showOverChargedNotification(Context context) {
        // Only the first call's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new OverChargedNotification(context);
        }
        instance.postNotification();
    }

    private PendingIntent buildClickIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("tech.renmeto.battery.over.charged.clicked");
        return PendingIntent.getBroadcast(context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The delete intent reaches receivers by its action alone, since nothing else is set on it.
     */
    private PendingIntent buildDeleteIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("tech.renmeto.battery.over.charged.deleted");
        return PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
