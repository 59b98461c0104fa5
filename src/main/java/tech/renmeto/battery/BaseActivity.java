/*
 * Base for the app's activities: onCreate makes the status bar transparent, and setContentView
 * inflates the layout, calls the onContentViewReady hook, creates an AppEventsLogger and registers
 * the activity with the shared event bus. onDestroy always unregisters from the bus, while
 * registration happens only inside setContentView. onResume and onPause report activation and
 * deactivation to AppEventsLogger. The empty EmptyEvent subscriber means every subclass has at
 * least one @Subscribe method when it is registered.
 */
package tech.renmeto.battery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.appevents.AppEventsLogger;

import org.greenrobot.eventbus.Subscribe;

import tech.renmeto.battery.event.BusProvider;
import tech.renmeto.battery.event.EventBusManager;

public class BaseActivity extends Activity {

    private AppEventsLogger appEventsLogger;
    /**
     * 全局设置透明状态栏
     *
     * @param win
     * @return 是否设置成功
     */
    public static boolean applyTransparentStatusBar(Window win) {
        // Returns true only on Lollipop and later; on KitKat the translucent-status flag is still
        // set but the result stays false, and below KitKat nothing changes.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android M or higher also gets a light status bar
                win.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            win.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect,
            // and the transparent color lets content laid out under the status bar show through.
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
            result = true; // true if success
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return result;
    }

    /**
     * 当视图被加载时候可以做的事情
     */
    protected void onContentViewReady() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 设置ContentView
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs right after inflation but before a subclass binds its views (for example
        // ButterKnife.bind in SettingsActivity), so an override cannot rely on bound fields yet.
        onContentViewReady();
        appEventsLogger = AppEventsLogger.newLogger(this);
        BusProvider.getInstance().register(this);
    }

    @Override protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransparentStatusBar(getWindow());
    }

    @Subscribe public void receiveEmptyEvent(EventBusManager.EmptyEvent event) {

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
