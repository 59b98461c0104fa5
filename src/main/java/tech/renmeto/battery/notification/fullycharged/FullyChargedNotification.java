/*
 * Posts the fully-charged notification under id 4, with a title and text from string resources. A
 * tap sends an implicit broadcast with the fully.charged.clicked action, and a swipe-away sends
 * one with fully.charged.deleted. One instance lives in a static field, made with the first
 * caller's context. Its Notification is built on the first post and reposted unchanged afterwards.
 */
package tech.renmeto.battery.notification.fullycharged;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import tech.renmeto.battery.R;

public class FullyChargedNotification {
    private Context context;
    private static FullyChargedNotification instance;
    private Notification notification;

    private void postNotification(){
        // Title and text are resolved only here, so they stay as they were at the first post for
        // as long as the static instance lives.
        if (notification == null) {
            notification = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(buildClickIntent(context))
                    .setContentTitle(this.context.getResources().getString(R.string.fully_charged_title))
                    .setContentText(this.context.getResources().getString(R.string.fully_charged_tips))
                    .setDeleteIntent(buildDeleteIntent(context))
                    .setSmallIcon(R.drawable.ic_fully_charged)
                    .setAutoCancel(true)
                    .build();
        }
        ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).notify(4, notification);
    }

    private FullyChargedNotification(Context context) {
        this.context = context;
    }
    public static void showFullyChargedNotification(Context context) {
        if (instance == null) {
            instance = new FullyChargedNotification(context);
        }
        instance.postNotification();
    }

    private PendingIntent buildClickIntent(Context context){
        // The intent names only an action, not a component, so which receivers get it depends on
        // their action filters.
        Intent intent = new Intent();
        intent.setAction("tech.renmeto.battery.fully.charged.clicked");
        return PendingIntent.getBroadcast(context,7,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildDeleteIntent(Context context){
        Intent intent = new Intent();
        intent.setAction("tech.renmeto.battery.fully.charged.deleted");
        return PendingIntent.getBroadcast(context,8,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }



}
