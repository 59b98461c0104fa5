/*
 * Posts a fixed cooler-tips notification with a custom layout under id 7; a tap opens
 * BatteryActivity with start=cooler. One instance lives in a static field and is created on the
 * first showCoolerNotification call with that call's context. Later calls reuse it and repost the
 * same Notification.
 */
package tech.renmeto.battery.notification.cpunotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.R;

public class CoolerNotification {
    private Context context;
    private static CoolerNotification instance;
    private Notification notification;

    private void postNotification() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_cooler_tips);
        // The notification is built only on the first post. Later posts send the same object again
        // under id 7, which replaces the shown one or restores it after dismissal.
        if (notification == null) {
            notification = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(buildClickIntent(context))
                    .setContent(views)
                    .setSmallIcon(R.drawable.cpu_notification)
                    .setAutoCancel(true)
                    .build();
        }
        ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).notify(7, notification);
    }

    private CoolerNotification(Context context) {
        this.context = context;
    }

    public static void showCoolerNotification(Context context) {
        if (instance == null) {
            instance = new CoolerNotification(context);
        }
        instance.postNotification();
    }

    private PendingIntent buildClickIntent(Context context) {
        Intent intent = new Intent(context,BatteryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start","cooler");
        // Request code 10 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this target and
        // updates its extras on each build.
        return PendingIntent.getActivity(context,10,intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
