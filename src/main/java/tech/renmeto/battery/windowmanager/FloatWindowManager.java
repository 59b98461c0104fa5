package tech.renmeto.battery.windowmanager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import tech.renmeto.battery.R;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.util.SystemUtils;

/**
 * The deep clean's overlay window. It covers the App info pages that the clean opens, showing the
 * app being stopped, and hands each shown app on to the listener (killNextApp), which opens its
 * App info page for the accessibility service.
 */
public class FloatWindowManager {
    private static final long KILL_DELAY = 500;
    private static FloatWindowManager instance;

    private WindowManager windowManager;
    private View windowView;
    private ImageView iconView;
    private TextView nameView;
    private FloatWindowListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public boolean isShowing() {
        return windowView != null;
    }

    /**
     * Adds the window above other apps. Needs the overlay permission; without it addView throws.
     */
    public void show(Context context) {
        if (isShowing()) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.deep_clean_float_window, null);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(view, params);
        windowView = view;
        iconView = (ImageView) view.findViewById(R.id.float_app_icon);
        nameView = (TextView) view.findViewById(R.id.float_app_name);
    }

    public void setListener(FloatWindowListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        if (windowView != null) {
            windowManager.removeView(windowView);
            windowView = null;
        }
    }

    /**
     * Shows the app, then asks the listener to stop it. Ignored while the window is not showing.
     */
    public void showAppInfo(ProcessInfo info) {
        if (!isShowing()) {
            return;
        }
        iconView.setImageDrawable(SystemUtils.getAppIcon(info.packageName));
        nameView.setText(info.appName);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.killNextApp();
                }
            }
        }, KILL_DELAY);
    }

    public interface FloatWindowListener {
        void killNextApp();
    }
}
