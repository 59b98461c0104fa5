/*
 * Passes battery-state broadcasts on to one listener. The constructor registers an anonymous
 * receiver on the given context at once, and unregister() must be called on the same instance to
 * remove it. Calling unregister a second time makes the platform throw.
 */
package tech.renmeto.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryChangedWatcher {
    public interface BatteryChangedListener {
        public void onBatteryChanged(Intent intent);
    }

    private BatteryChangedListener listener;
    private Context context;
    private BroadcastReceiver receiver;

    public BatteryChangedWatcher(Context context, final BatteryChangedListener listener) {
        this.listener = listener;
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_BATTERY_CHANGED:
                        // A null listener is allowed; the broadcast is then just dropped.
                        if (listener != null) {
                            listener.onBatteryChanged(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // BATTERY_CHANGED is a sticky broadcast, so the listener gets the current state right
        // after registering, not only at the next change.
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }


}
