/*
 * Shows a custom-layout notification with the icons of the first five apps in a process list and
 * the list's size; tapping it opens BatteryActivity on its clean screen. Each showCleanTips call
 * makes a new instance, whose constructor fills the RemoteViews. postNotification then wraps those
 * views in a notification and posts it under id 6.
 */
package tech.renmeto.battery.notification.cleantips;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.List;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.R;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.util.SystemUtils;

/**
 * The instance of the last call. Views and notification are built on each call, so each post shows
 * the icons and count of its own app list.
 */
public class CleanTipsNotification {
    /**
     * Replaced on every showCleanTips call, so it holds only the latest instance.
     */
    private static CleanTipsNotification instance = null;

    private List<ProcessInfo> apps;
    private Context context;
    private Notification notification;
    private final String deletedAction = "tech.renmeto.battery.clean.tips.deleted";
    private final String clickedAction = "tech.renmeto.battery.clean.tips.clicked";
    /**
     * Filled once in the constructor and used as the notification's whole content, so the layout's
     * image and text slots show exactly what the constructor set.
     */
    private final RemoteViews views;

    private CleanTipsNotification(Context context, List<ProcessInfo> apps) {
        this.context = context;
        this.apps = apps;

        views = new RemoteViews(this.context.getPackageName(), R.layout.notification_clean_tip);
        views.setImageViewBitmap(R.id.app_one, SystemUtils.drawableToBitmap(SystemUtils.getAppIcon(apps.get(0).packageName)));
        views.setImageViewBitmap(R.id.app_two, SystemUtils.drawableToBitmap(SystemUtils.getAppIcon(apps.get(1).packageName)));
        views.setImageViewBitmap(R.id.app_three, SystemUtils.drawableToBitmap(SystemUtils.getAppIcon(apps.get(2).packageName)));
        views.setImageViewBitmap(R.id.app_four, SystemUtils.drawableToBitmap(SystemUtils.getAppIcon(apps.get(3).packageName)));
        views.setImageViewBitmap(R.id.app_five, SystemUtils.drawableToBitmap(SystemUtils.getAppIcon(apps.get(4).packageName)));
        // The label shows the full list size plus a space, so a seven-entry list shows "7 "
        // although only the first five icons appear.
        views.setTextViewText(R.id.apps_consume_power, apps.size() + " ");
    }

    private PendingIntent buildClickIntent(Context context) {
        Intent intent = new Intent(context,BatteryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start","clean");
        // Request code 1 with FLAG_UPDATE_CURRENT makes a repeat post reuse the matching
        // PendingIntent and refresh its extras.
        return PendingIntent.getActivity(context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }



    private void postNotification() {
        // Auto-cancel removes the notification on tap. The fixed id 6 means a new post replaces
        // any clean tip still showing instead of adding a second one.
        if (notification == null) {
            notification = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(buildClickIntent(context))
                    .setContent(views)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .build();
        }
        ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).notify(6, notification);
    }

    /**
     * apps needs five or more entries, because construction happens before the size check.
     */
    public static void showCleanTips(Context context, List<ProcessInfo> apps) {
        instance = new CleanTipsNotification(context, apps);
        if (apps.size() > 0) {
            instance.postNotification();
        }
    }

}
