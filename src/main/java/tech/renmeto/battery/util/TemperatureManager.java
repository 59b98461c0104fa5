/*
 * Tracks battery temperature from ACTION_BATTERY_CHANGED broadcasts and blends it with a
 * BatteryMonitor reading. A lazily created singleton owns the monitor, the receiver and the last
 * broadcast value. temperature stays 0 until register has run and a broadcast has arrived.
 */
package tech.renmeto.battery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import tech.renmeto.battery.monitor.BatteryMonitor;

public class TemperatureManager {

    private static TemperatureManager instance;
    private BatteryMonitor batteryMonitor;
    private BatteryReceiver receiver;
    private int temperature;
    private boolean registered;

    private TemperatureManager(Context context) {
        batteryMonitor = new BatteryMonitor(context);
    }

    public static TemperatureManager getInstance(Context context) {
        if(instance == null) {
            // Only the first caller's context builds the monitor; contexts passed later are
            // ignored.
            instance = new TemperatureManager(context);
        }
        return instance;
    }

    public float getBlendedTemperature() {
        if(batteryMonitor == null)
            return 0;
        // Weights the monitor reading at 30% and the broadcast value at 70%. For example, monitor
        // 30 and broadcast 40 give 9 + 28 = 37.0.
        return (float) (batteryMonitor.getTemperature()*0.3 + temperature*0.7);
    }

    public void register(Context context) {
        if(!registered) {
            try {
                // The flag is set before registering, so a repeated register call does nothing.
                registered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                receiver = new BatteryReceiver();
                context.registerReceiver(receiver, filter);
            } catch (Exception e) {
            }
        }
    }

    public void unregister(Context context) {
        if(registered) {
            try{
                // The flag is cleared first, so a second unregister call does nothing.
                registered = false;
                context.unregisterReceiver(receiver);
            }catch (Exception e) {
            }
        }
    }

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Integer division drops the tenths: an extra of 357 becomes 35.
                Bundle b = intent.getExtras();
                // The extra is reported in tenths of a degree
                temperature = ((Integer) b.get("temperature")).intValue()/10;
            }
        }
    }
}
