/*
 * Listens for battery, clock, system-dialog and screen-off broadcasts through a single receiver
 * and turns them into Listener callbacks: raw battery intents, formatted time and date text, and
 * lock requests. The constructor sends the current time and date at once and then registers the
 * receiver. Callers must later call unregister with the same context once they no longer need
 * updates.
 */
package tech.renmeto.battery.locker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenEventMonitor {

    private BroadcastReceiver receiver;

    public interface Listener {
        void onBatteryChanged(Intent batteryState);
        void onTimeText(String time);
        void onDateText(String date);
        void onLockRequested();
    }

    public ScreenEventMonitor(Context context, Listener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case Intent.ACTION_BATTERY_CHANGED:
                        if (listener != null) {
                            listener.onBatteryChanged(intent);
                        }
                        break;
                    // A minute tick or a time-zone change refreshes both time and date, since
                    // either one can change the date shown.
                    case Intent.ACTION_TIME_TICK:
                    case Intent.ACTION_TIMEZONE_CHANGED:
                        if (listener != null) {
                            listener.onTimeText(BatteryUtils.getTimeText(context));
                            listener.onDateText(BatteryUtils.getDateText(context));
                        }
                        break;
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        if (listener != null) {
                            // Sent when the home key is pressed.
                            String reason = intent.getStringExtra("reason");
                            if ("homekey".equals(reason)) {
                                listener.onLockRequested();
                            }
                        }
                        break;
                    // Screen-off asks for a lock only while PhoneCallReceiver reports a call in
                    // progress.
                    case Intent.ACTION_SCREEN_OFF:
                        if (listener != null && PhoneCallReceiver.inCall) {
                            listener.onLockRequested();
                        }
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // Time and date are sent before registering, so the listener has text to show before the
        // first minute tick arrives.
        if (listener != null) {
            listener.onTimeText(BatteryUtils.getTimeText(context));
            listener.onDateText(BatteryUtils.getDateText(context));
        }

        // The battery broadcast is sticky, so registering also delivers the current battery state
        // to the receiver right away.
        context.registerReceiver(receiver, filter);
    }

    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

}
