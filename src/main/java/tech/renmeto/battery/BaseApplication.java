package tech.renmeto.battery;

import android.app.Application;

import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.SettingsHelper;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsTracker.init(this);
        // Only the first start records the install time; -1 means none is stored yet.
        if (SettingsHelper.getInstallTime(this) == -1) {
            SettingsHelper.setInstallTime(this, System.currentTimeMillis());
        }
    }
}
