package tech.renmeto.battery.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tech.renmeto.battery.service.BatteryService;

/**
 * Companion service of BatteryService. Each start brings BatteryService back when its instance is
 * gone, and START_STICKY has the system start this service again after its process is killed.
 */
public class DaemonService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, DaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BatteryService.start(this);
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
