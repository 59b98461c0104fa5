/*
 * View binding for SettingsActivity: the constructor looks up each bound view in the source tree,
 * writes it into the activity's fields, and attaches debounced click listeners that forward to the
 * activity's @OnClick methods. It keeps its own references to the five clickable views so that
 * unbind can detach their listeners. unbind then clears both the activity fields and those
 * references. It works once only; a second call throws.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target is how a repeated unbind is detected.
   */
  private SettingsActivity target;

  /**
   * Held only so unbind can remove this view's listener; the other click views below serve the
   * same purpose.
   */
  private View backView;

  private View lowBatteryItemView;

  private View fullyChargedItemView;

  private View overChargedItemView;

  private View tempUnitItemView;

  @UiThread public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // a renamed id surfaces at bind time rather than as a later null.
    target.mWhiteList = Utils.findRequiredView(source, R.id.white_list_item, "field 'mWhiteList'");
    target.mLockScreenItem = Utils.findRequiredView(source, R.id.lock_screen_item, "field 'mLockScreenItem'");
    target.mAboutUsItem = Utils.findRequiredView(source, R.id.about_us_item, "field 'mAboutUsItem'");
    // The AsType variant also casts the view, failing with the description if it is not of the
    // requested class.
    target.mLowBatterySwitch = Utils.findRequiredViewAsType(source, R.id.low_battery_switch, "field 'mLowBatterySwitch'", SwitchCompat.class);
    target.mFullyChargedSwitch = Utils.findRequiredViewAsType(source, R.id.fully_charged_switch, "field 'mFullyChargedSwitch'", SwitchCompat.class);
    target.mOverChargedSwitch = Utils.findRequiredViewAsType(source, R.id.over_charged_switch, "field 'mOverChargedSwitch'", SwitchCompat.class);
    target.mTempSwitch = Utils.findRequiredViewAsType(source, R.id.temp_unit_switch, "field 'mTempSwitch'", SwitchCompat.class);
    target.mTempUnit = Utils.findRequiredViewAsType(source, R.id.temp_unit, "field 'mTempUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnPressed'");
    backView = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still pending, so a
    // rapid double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackBtnPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.low_battery_item, "method 'onLowBatteryItemClicked'");
    lowBatteryItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLowBatteryItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fully_charged_item, "method 'onFullyChargedItemClicked'");
    fullyChargedItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFullyChargedItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.over_charged_item, "method 'onOverChargedItemClicked'");
    overChargedItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOverChargedItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.temp_unit_item, "method 'onTempItemClicked'");
    tempUnitItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTempItemClicked();
      }
    });
  }

  /**
   * target is copied to a local so the activity's fields can still be cleared after this.target is
   * nulled.
   */
  @Override @CallSuper public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWhiteList = null;
    target.mLockScreenItem = null;
    target.mAboutUsItem = null;
    target.mLowBatterySwitch = null;
    target.mFullyChargedSwitch = null;
    target.mOverChargedSwitch = null;
    target.mTempSwitch = null;
    target.mTempUnit = null;

    // Detaching the listeners drops the inner classes that capture target, so these views no
    // longer reference the activity.
    backView.setOnClickListener(null);
    backView = null;
    lowBatteryItemView.setOnClickListener(null);
    lowBatteryItemView = null;
    fullyChargedItemView.setOnClickListener(null);
    fullyChargedItemView = null;
    overChargedItemView.setOnClickListener(null);
    overChargedItemView = null;
    tempUnitItemView.setOnClickListener(null);
    tempUnitItemView = null;
  }
}
