package tech.renmeto.battery.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Polls the battery's temperature from the last (sticky) ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryMonitor {
    private Context context;

    public BatteryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The battery temperature in °C, or 0 before any battery broadcast. The broadcast reports
     * tenths of a degree.
     */
    public float getTemperature() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
