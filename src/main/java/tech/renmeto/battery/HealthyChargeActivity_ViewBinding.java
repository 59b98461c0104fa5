/*
 * Binds HealthyChargeActivity's view fields and its back-button handler to the views of a source
 * view, and undoes both in unbind. The constructor finds each view by id, casting it where the
 * field has a specific type, and wires the back view to finishActivity. unbind nulls the fields,
 * removes that listener and can run only once.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;

public class HealthyChargeActivity_ViewBinding implements Unbinder {
  private HealthyChargeActivity target;

  /**
   * The activity has no field for the back view, so it is kept here for unbind to clear its click
   * listener.
   */
  private View viewBack;

  @UiThread
  public HealthyChargeActivity_ViewBinding(final HealthyChargeActivity target, View source) {
    this.target = target;

    // A local used for the one lookup that needs more than a field assignment, the back view.
    View view;
    // Each required lookup fails with an error naming the field if its id is missing or the view
    // has a different type.
    target.mTvBatteryProgress = Utils.findRequiredViewAsType(source, R.id.tv_battery_progress, "field 'mTvBatteryProgress'", TextView.class);
    target.mSpeed = Utils.findRequiredViewAsType(source, R.id.ic_speed, "field 'mSpeed'", ImageView.class);
    target.mSpeedProgress = Utils.findRequiredViewAsType(source, R.id.ic_speed_progress, "field 'mSpeedProgress'", ImageView.class);
    target.mContinuous = Utils.findRequiredViewAsType(source, R.id.ic_continuous, "field 'mContinuous'", ImageView.class);
    target.mContinuousProgress = Utils.findRequiredViewAsType(source, R.id.ic_continuous_progress, "field 'mContinuousProgress'", ImageView.class);
    target.mTrickle = Utils.findRequiredViewAsType(source, R.id.ic_trickle, "field 'mTrickle'", ImageView.class);
    target.mTrickleProgress = Utils.findRequiredViewAsType(source, R.id.ic_trickle_progress, "field 'mTrickleProgress'", ImageView.class);
    // The two link views are bound as plain View, with no cast, so any view type at these ids is
    // accepted; the charge value below is handled the same way.
    target.mLinkOne = Utils.findRequiredView(source, R.id.link_one, "field 'mLinkOne'");
    target.mLinkTwo = Utils.findRequiredView(source, R.id.link_two, "field 'mLinkTwo'");
    target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
    target.mTvContinuous = Utils.findRequiredViewAsType(source, R.id.tv_continuous, "field 'mTvContinuous'", TextView.class);
    target.mTvTrickle = Utils.findRequiredViewAsType(source, R.id.tv_trickle, "field 'mTvTrickle'", TextView.class);
    target.mBatteryContainer = Utils.findRequiredViewAsType(source, R.id.battery_container_total, "field 'mBatteryContainer'", FrameLayout.class);
    target.mBatteryDes = Utils.findRequiredViewAsType(source, R.id.usage_time_container, "field 'mBatteryDes'", LinearLayout.class);
    target.mBatteryStatus = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'mBatteryStatus'", LinearLayout.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", LinearLayout.class);
    target.mAdCoverIv = Utils.findRequiredViewAsType(source, R.id.native_ad_image, "field 'mAdCoverIv'", ImageView.class);
    target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mAdIconIv'", ImageView.class);
    target.mAdTitleTv = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'mAdTitleTv'", TextView.class);
    target.mAdBodyTv = Utils.findRequiredViewAsType(source, R.id.native_ad_body, "field 'mAdBodyTv'", TextView.class);
    target.mAdInstallTv = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'mAdInstallTv'", TextView.class);
    target.mTimeLeftDes = Utils.findRequiredViewAsType(source, R.id.time_left_des, "field 'mTimeLeftDes'", TextView.class);
    target.mTimeLeftHourValue = Utils.findRequiredViewAsType(source, R.id.left_time_hour_value, "field 'mTimeLeftHourValue'", TextView.class);
    target.mTimeLeftMinutesValue = Utils.findRequiredViewAsType(source, R.id.left_time_mins_value, "field 'mTimeLeftMinutesValue'", TextView.class);
    target.mChargeValue = Utils.findRequiredView(source, R.id.charge_value, "field 'mChargeValue'");
    target.mIvBatteryProgress = Utils.findRequiredViewAsType(source, R.id.iv_battery_progress, "field 'mIvBatteryProgress'", ImageView.class);
    target.mChargeTag = Utils.findRequiredViewAsType(source, R.id.charge_tag, "field 'mChargeTag'", ImageView.class);
    // The media field needs a Facebook MediaView at this id; any other view type makes the binding
    // fail.
    target.mAdMedia = Utils.findRequiredViewAsType(source, R.id.native_ad_media, "field 'mAdMedia'", MediaView.class);
    // The description names the method, so an error for a missing back view points at
    // finishActivity.
    view = Utils.findRequiredView(source, R.id.back, "method 'finishActivity'");
    viewBack = view;
    // The debouncing listener ignores further taps until the main thread has handled the previous
    // one, so fast repeated taps call finishActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthyChargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail at the check above.
    this.target = null;

    target.mTvBatteryProgress = null;
    target.mSpeed = null;
    target.mSpeedProgress = null;
    target.mContinuous = null;
    target.mContinuousProgress = null;
    target.mTrickle = null;
    target.mTrickleProgress = null;
    target.mLinkOne = null;
    target.mLinkTwo = null;
    target.mTvSpeed = null;
    target.mTvContinuous = null;
    target.mTvTrickle = null;
    target.mBatteryContainer = null;
    target.mBatteryDes = null;
    target.mBatteryStatus = null;
    target.mAdLayout = null;
    target.mAdCoverIv = null;
    target.mAdIconIv = null;
    target.mAdTitleTv = null;
    target.mAdBodyTv = null;
    target.mAdInstallTv = null;
    target.mTimeLeftDes = null;
    target.mTimeLeftHourValue = null;
    target.mTimeLeftMinutesValue = null;
    target.mChargeValue = null;
    target.mIvBatteryProgress = null;
    target.mChargeTag = null;
    target.mAdMedia = null;

    // Removing the listener drops the back view's reference to the listener, which holds the
    // activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
