/*
 * Binds DesktopCleanActivity's annotated view fields to views found in a source view, and clears
 * them again. The constructor looks up each id and casts the view to the field's type. unbind
 * nulls every field and may be called only once.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.renmeto.battery.view.cleananimview.CleanFrameLayout;

public class DesktopCleanActivity_ViewBinding implements Unbinder {
  private DesktopCleanActivity target;

  @UiThread
  public DesktopCleanActivity_ViewBinding(DesktopCleanActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has the
    // wrong type, so a layout change shows up here and not as a later null.
    target.mAdCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.smart_locker_ad_cl, "field 'mAdCoordinatorLayout'", FrameLayout.class);
    target.mAdMainLl = Utils.findRequiredViewAsType(source, R.id.battery_ad_main_ll, "field 'mAdMainLl'", LinearLayout.class);
    target.mAdCoverIv = Utils.findRequiredViewAsType(source, R.id.battery_ad_iv, "field 'mAdCoverIv'", ImageView.class);
    target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_icon, "field 'mAdIconIv'", ImageView.class);
    target.mAdTitleTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_title, "field 'mAdTitleTv'", TextView.class);
    target.mAdActionTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_action_tv, "field 'mAdActionTv'", TextView.class);
    target.mAdBodyTv = Utils.findRequiredViewAsType(source, R.id.battery_ad_summary, "field 'mAdBodyTv'", TextView.class);
    target.mCleanAnimLayout = Utils.findRequiredViewAsType(source, R.id.clean_anim_layout, "field 'mCleanAnimLayout'", CleanFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DesktopCleanActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdCoordinatorLayout = null;
    target.mAdMainLl = null;
    target.mAdCoverIv = null;
    target.mAdIconIv = null;
    target.mAdTitleTv = null;
    target.mAdActionTv = null;
    target.mAdBodyTv = null;
    target.mCleanAnimLayout = null;
  }
}
