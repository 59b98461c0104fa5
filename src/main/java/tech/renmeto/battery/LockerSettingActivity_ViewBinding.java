/*
 * Binds LockerSettingActivity's switch icon field and attaches debounced click listeners that
 * forward taps on the back and lock-screen switch views to the activity's handlers. unbind nulls
 * the field, removes both listeners and may run only once.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LockerSettingActivity_ViewBinding implements Unbinder {
  private LockerSettingActivity target;

  private View backView;

  /**
   * Kept so unbind can detach the switch listener.
   */
  private View lockScreenSwitchView;

  @UiThread
  public LockerSettingActivity_ViewBinding(final LockerSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'mCheckBox'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnPressed();
      }
    });
    // The quoted handler name only feeds the exception message if the id is missing.
    view = Utils.findRequiredView(source, R.id.lock_screen_switch, "method 'onLockScreenSwitchClicked'");
    lockScreenSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockScreenSwitchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockerSettingActivity target = this.target;
    // Nulling target before the rest makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;

    backView.setOnClickListener(null);
    backView = null;
    lockScreenSwitchView.setOnClickListener(null);
    lockScreenSwitchView = null;
  }
}
