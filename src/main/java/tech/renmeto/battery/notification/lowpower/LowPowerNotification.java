/*
 * Posts the low-battery warning under id 2, with title and warning text from resources and the
 * low_battery_noti_icon30 drawable as both small and large icon. A tap sends an implicit broadcast
 * with the low.power.clicked action, and a swipe-away sends one with low.power.deleted. A single
 * static instance, created with the first caller's context, reposts the Notification built on its
 * first post.
 */
package tech.renmeto.battery.notification.lowpower;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import tech.renmeto.battery.R;

public class LowPowerNotification {
    private Context context;
    private static LowPowerNotification instance;
    private Notification notification;

    private void postNotification(){
        Log.d("LowBatteryNotification", "show: ");
        // Built once. Each later call logs and then sends the same object again under id 2, which
        // replaces the shown warning or brings it back after a dismissal.
        if (notification == null) {
            notification = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(buildClickIntent(context))
                    .setContentTitle(this.context.getResources().getString(R.string.low_battery_title))
                    .setContentText(this.context.getResources().getString(R.string.low_battery_warn))
                    .setDeleteIntent(buildDeleteIntent(context))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.low_battery_noti_icon30))
                    .setSmallIcon(R.drawable.low_battery_noti_icon30)
                    .setAutoCancel(true)
                    .build();
        }
        ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).notify(2, notification);
    }

    private LowPowerNotification(Context context) {
        this.context = context;
    }

    public static void showLowPowerNotification(Context context) {
        if (instance == null) {
            instance = new LowPowerNotification(context);
        }
        instance.postNotification();
    }

    /**
     * Request codes 3 and 4 belong to the click and delete intents. FLAG_UPDATE_CURRENT reuses any
     * matching PendingIntent instead of creating another.
     */
    private PendingIntent buildClickIntent(Context context){
        Intent intent = new Intent();
        intent.setAction("tech.renmeto.battery.low.power.clicked");
        return PendingIntent.getBroadcast(context,3,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildDeleteIntent(Context context){
        Intent intent = new Intent();
        intent.setAction("tech.renmeto.battery.low.power.deleted");
        return PendingIntent.getBroadcast(context,4,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
