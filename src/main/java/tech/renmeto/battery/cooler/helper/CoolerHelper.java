package tech.renmeto.battery.cooler.helper;

import android.content.Context;
import android.content.Intent;

import tech.renmeto.battery.CoolDoneResultActivity;
import tech.renmeto.battery.CoolerScanActivity;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.TemperatureManager;

/**
 * Opens the cooler: the scan, or the already-cooled result when the last cool-down is recent.
 */
public class CoolerHelper {

    /**
     * A cool-down within this many ms (5 min) shows the cooled result instead of a new scan.
     */
    private static final long COOLED_DURATION = 5 * 60 * 1000;

    /**
     * From 40 °C up the screens use the red (hot) style.
     */
    private static final float HOT_TEMPERATURE = 40f;

    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        float temperature = TemperatureManager.getInstance(appContext).getBlendedTemperature();
        long lastCoolerTime = SettingsHelper.getLastCoolerTime(appContext);
        Intent intent;
        if (lastCoolerTime != 0 && System.currentTimeMillis() - lastCoolerTime < COOLED_DURATION) {
            intent = new Intent(appContext, CoolDoneResultActivity.class);
            // A hot reading plays the red-to-blue fade on the result.
            intent.putExtra("animAction", temperature >= HOT_TEMPERATURE);
        } else {
            intent = new Intent(appContext, CoolerScanActivity.class);
            intent.putExtra("temperature", temperature);
        }
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
