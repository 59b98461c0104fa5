/*
 * Connects the layout's back and settings views to the activity's onBackBtnPressed and
 * onSettingBtnPressed. It uses DebouncingOnClickListener, which drops clicks that arrive too close
 * together. unbind detaches both listeners and drops every reference; it may be called only once.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationCleanerActivity_ViewBinding implements Unbinder {
    private NotificationCleanerActivity target;

    private View backView;
    private View settingsView;

    @UiThread
    public NotificationCleanerActivity_ViewBinding(final NotificationCleanerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the quoted method name is used
        // in that error message.
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnPressed'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackBtnPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings, "method 'onSettingBtnPressed'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingBtnPressed();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listeners and view references lets the activity and its views be collected
        // after unbinding.
        backView.setOnClickListener(null);
        backView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
