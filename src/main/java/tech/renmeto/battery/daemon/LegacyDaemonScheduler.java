package tech.renmeto.battery.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import tech.renmeto.battery.service.BatteryService;

/**
 * Before API 21: a repeating alarm that starts BatteryService every 15 min. Starting a running
 * service only delivers another onStartCommand, so the alarm restarts it only when it is gone.
 */
public class LegacyDaemonScheduler {

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent, so a new schedule
     * replaces the old alarm.
     */
    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BatteryService.class);
        PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, operation);
    }
}
