package tech.renmeto.battery.util.theme;

import android.app.Activity;

import tech.renmeto.battery.BaseActivity;

public class StatusBarHelper {

    /**
     * Lays the activity out under a transparent status bar, as BaseActivity does for every screen.
     */
    public static void setTransparent(Activity activity) {
        BaseActivity.applyTransparentStatusBar(activity.getWindow());
    }
}
