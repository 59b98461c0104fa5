/*
 * Keeps a static flag that says whether a call is ringing or active. Phone-state broadcasts update
 * it, and ScreenEventMonitor reads it.
 */
package tech.renmeto.battery.locker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {

    // True from ringing or off-hook until the phone goes idle again.
    public static boolean inCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or unrecognized state matches no branch, so the flag keeps its value.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if (!inCall && TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            inCall = true;
        } else if (!inCall && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            inCall = true;
        } else if (inCall && TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            inCall = false;
        }
    }
}
