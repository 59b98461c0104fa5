package tech.renmeto.battery.cleannotification;

import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import tech.renmeto.battery.util.SettingsHelper;

/**
 * The notification cleaner's listener. While the cleaner is on, a notification another app posts
 * is taken off the status bar and kept for the cleaner's list, unless the app is white-listed or
 * the notification cannot be cleared. Kept notifications live as long as the process.
 */
public class NotificationCleanerService extends NotificationListenerService {

    private static final List<StatusBarNotification> keptNotifications = new ArrayList<>();

    /**
     * Whether the user has given this app notification access, which is what lets the system bind
     * this listener.
     */
    public static boolean hasAccess(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * A copy of the kept notifications, oldest first.
     */
    public static List<StatusBarNotification> getKeptNotifications() {
        return new ArrayList<>(keptNotifications);
    }

    /**
     * Forgets a kept notification once its row has left the cleaner's list. Null does nothing.
     */
    public static void discard(StatusBarNotification notification) {
        keptNotifications.remove(notification);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        if (!SettingsHelper.isNotificationCleanerEnabled(getApplicationContext())
                || getPackageName().equals(packageName)
                || !notification.isClearable()
                || WhiteListManager.getInstance(getApplicationContext()).getWhiteList().contains(packageName)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(notification.getKey());
        } else {
            cancelNotification(packageName, notification.getTag(), notification.getId());
        }
        keptNotifications.add(notification);
    }
}
