/*
 * Connects a BatteryActivity to its layout: the constructor looks up each view id inside source,
 * stores the results in the activity's fields, and attaches click listeners to four more views
 * that call activity methods. Those four views are kept in this object's fields so that unbind can
 * detach their listeners later. unbind then sets every bound field on the activity to null and
 * forgets the activity. Call unbind at most once per instance, because a second call throws.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tech.renmeto.battery.view.BatteryHorizontalProgress;
import tech.renmeto.battery.view.DuoDrawerLayout;
import tech.renmeto.battery.view.MainFrameLayout;
import tech.renmeto.battery.view.particle.BottomBubbleView;

/**
 * There is one instance per binding. It keeps a reference to the activity from the constructor
 * until unbind runs.
 */
public class BatteryActivity_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run, and that is how unbind detects a repeated call.
   */
  private BatteryActivity target;

  /**
   * This and the next three fields are kept only so that unbind can remove the click listeners
   * that the constructor attached.
   */
  private View rateView;

  private View feedbackView;

  private View menuView;

  private View chargeScreenTipsView;

  /**
   * Every lookup here is required. If an id is missing, ButterKnife's Utils throws, and the quoted
   * field or method name appears in the message. Binding therefore fails at once rather than
   * leaving a field null.
   */
  @UiThread
  public BatteryActivity_ViewBinding(BatteryActivity target, View source) {
    this.target = target;

    // This one local is reused for each of the four click targets, and each is also stored in its
    // own field.
    View view;
    target.mProblemContainer = Utils.findRequiredView(source, R.id.find_problem_container, "field 'mProblemContainer'");
    // The AsType lookups also cast to the given class. If the layout puts a view of another type
    // under this id, the error names the field, so a layout change cannot silently put the wrong
    // widget here.
    target.mIvBatteryProgress = Utils.findRequiredViewAsType(source, R.id.iv_battery_progress, "field 'mIvBatteryProgress'", ImageView.class);
    target.bubbleView = Utils.findRequiredViewAsType(source, R.id.bubble_view, "field 'bubbleView'", BottomBubbleView.class);
    target.mUsageTimeDes = Utils.findRequiredViewAsType(source, R.id.time_left_des, "field 'mUsageTimeDes'", TextView.class);
    target.mTimeLeftHourValue = Utils.findRequiredViewAsType(source, R.id.left_time_hour_value, "field 'mTimeLeftHourValue'", TextView.class);
    target.mTimeLeftMinutesValue = Utils.findRequiredViewAsType(source, R.id.left_time_mins_value, "field 'mTimeLeftMinutesValue'", TextView.class);
    target.mOptimizeText = Utils.findRequiredViewAsType(source, R.id.optimize_text, "field 'mOptimizeText'", TextView.class);
    target.mChargeTag = Utils.findRequiredViewAsType(source, R.id.charge_tag, "field 'mChargeTag'", ImageView.class);
    target.mUsageTimeContainer = Utils.findRequiredView(source, R.id.usage_time_container, "field 'mUsageTimeContainer'");
    target.mAppConsumePowerContainer = Utils.findRequiredView(source, R.id.find_apps_consume_power_container, "field 'mAppConsumePowerContainer'");
    target.mOptimizeContainer = Utils.findRequiredView(source, R.id.btn_optimize_container, "field 'mOptimizeContainer'");
    target.mFoundProblemDes = Utils.findRequiredViewAsType(source, R.id.found_problem_des, "field 'mFoundProblemDes'", TextView.class);
    target.mScanProgress = Utils.findRequiredViewAsType(source, R.id.scan_progress, "field 'mScanProgress'", BatteryHorizontalProgress.class);
    target.mBatteryContainer = Utils.findRequiredView(source, R.id.battery_container, "field 'mBatteryContainer'");
    target.mMainAd = Utils.findRequiredView(source, R.id.main_ad, "field 'mMainAd'");
    target.mBatteryProgress = Utils.findRequiredViewAsType(source, R.id.tv_battery_progress, "field 'mBatteryProgress'", TextView.class);
    target.mHomeRedPoint = Utils.findRequiredView(source, R.id.main_home_red_point, "field 'mHomeRedPoint'");
    target.mMenuRedPoint = Utils.findRequiredView(source, R.id.menu_red_point, "field 'mMenuRedPoint'");
    target.mChargeImage = Utils.findRequiredView(source, R.id.charge_image, "field 'mChargeImage'");
    target.mModeImage = Utils.findRequiredView(source, R.id.mode_image, "field 'mModeImage'");
    target.mJunkCleanMenuItem = Utils.findRequiredView(source, R.id.menu_junk_cleaner, "field 'mJunkCleanMenuItem'");
    target.mMenuWhiteList = Utils.findRequiredView(source, R.id.menu_white_list, "field 'mMenuWhiteList'");
    target.mMenuOptimize = Utils.findRequiredView(source, R.id.menu_optimize, "field 'mMenuOptimize'");
    target.mOptimizeBtn = Utils.findRequiredView(source, R.id.optimize_btn, "field 'mOptimizeBtn'");
    target.mRankItem = Utils.findRequiredView(source, R.id.rank, "field 'mRankItem'");
    target.mChargeItem = Utils.findRequiredView(source, R.id.charge, "field 'mChargeItem'");
    target.mModeItem = Utils.findRequiredView(source, R.id.mode, "field 'mModeItem'");
    target.mCoolerItem = Utils.findRequiredView(source, R.id.cooler, "field 'mCoolerItem'");
    target.mJunkCleanItem = Utils.findRequiredView(source, R.id.junk_cleaner, "field 'mJunkCleanItem'");
    target.mCoolerMenuItem = Utils.findRequiredView(source, R.id.cooler_item, "field 'mCoolerMenuItem'");
    target.mShare = Utils.findRequiredView(source, R.id.share, "field 'mShare'");
    target.mSettingsItem = Utils.findRequiredView(source, R.id.settings, "field 'mSettingsItem'");
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DuoDrawerLayout.class);
    target.mMask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mMask'", FrameLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", MainFrameLayout.class);
    target.mMainPageTips = Utils.findRequiredViewAsType(source, R.id.main_page_tips, "field 'mMainPageTips'", TextView.class);
    // The description names the handler method, so a missing rate view reports which click binding
    // failed.
    view = Utils.findRequiredView(source, R.id.rate, "method 'onRateItemClicked'");
    rateView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the main thread
    // has re-enabled clicks after the previous one. A double tap therefore calls onRateItemClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onFeedbackItemClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackItemClicked();
      }
    });
    // The hamburger view forwards to onClickMenuHamburger, using the same debouncing as the other
    // click targets.
    view = Utils.findRequiredView(source, R.id.menu, "method 'onClickMenuHamburger'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenuHamburger();
      }
    });
    // Note the handler name starts with an upper-case letter; the description string matches it,
    // so an error message names the real method.
    view = Utils.findRequiredView(source, R.id.charge_screen_tips, "method 'OnChargeScreenTipsClicked'");
    chargeScreenTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnChargeScreenTipsClicked();
      }
    });
  }

  /**
   * This drops the references the binding created. The activity's view fields are cleared, and the
   * listeners, whose anonymous classes capture the constructor's target parameter, are detached.
   * Neither the views nor the listeners then keep the activity reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copy the field to a local before clearing it, so that the lines below can still reach the
    // activity.
    BatteryActivity target = this.target;
    // A repeated unbind is an error, not a no-op, because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clear the field before the other work, so that any later call fails the check above.
    this.target = null;

    target.mProblemContainer = null;
    target.mIvBatteryProgress = null;
    target.bubbleView = null;
    target.mUsageTimeDes = null;
    target.mTimeLeftHourValue = null;
    target.mTimeLeftMinutesValue = null;
    target.mOptimizeText = null;
    target.mChargeTag = null;
    target.mUsageTimeContainer = null;
    target.mAppConsumePowerContainer = null;
    target.mOptimizeContainer = null;
    target.mFoundProblemDes = null;
    target.mScanProgress = null;
    target.mBatteryContainer = null;
    target.mMainAd = null;
    target.mBatteryProgress = null;
    target.mHomeRedPoint = null;
    target.mMenuRedPoint = null;
    target.mChargeImage = null;
    target.mModeImage = null;
    target.mJunkCleanMenuItem = null;
    target.mMenuWhiteList = null;
    target.mMenuOptimize = null;
    target.mOptimizeBtn = null;
    target.mRankItem = null;
    target.mChargeItem = null;
    target.mModeItem = null;
    target.mCoolerItem = null;
    target.mJunkCleanItem = null;
    target.mCoolerMenuItem = null;
    target.mShare = null;
    target.mSettingsItem = null;
    target.mDrawer = null;
    target.mMask = null;
    target.mRootView = null;
    target.mMainPageTips = null;

    // Detaching the listener matters as well as clearing the field: the view may outlive this
    // object, and the listener would otherwise still hold the activity.
    rateView.setOnClickListener(null);
    rateView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    chargeScreenTipsView.setOnClickListener(null);
    chargeScreenTipsView = null;
  }
}
