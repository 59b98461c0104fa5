/*
 * Binds each annotated view field of SmartLockerActivity to the view with the matching id under
 * the given root, and routes clicks on the battery icon to onBatteryPbClicked. The constructor
 * fills every field at once. unbind nulls them and removes the click listener, and a second unbind
 * throws because the first one clears the target reference.
 */
package tech.renmeto.battery.locker;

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

import com.mopub.mobileads.MoPubView;
import com.romainpiel.shimmer.ShimmerTextView;

import tech.renmeto.battery.R;
import tech.renmeto.battery.view.particle.BottomBubbleView;

public class SmartLockerActivity_ViewBinding implements Unbinder {
    private SmartLockerActivity target;

    /**
     * Kept only so that unbind can remove the click listener set on it.
     */
    private View batteryView;

    /**
     * Must run on the UI thread. A missing id or a view of the wrong type makes the required
     * lookup throw, and the description string names the field, or the field and method, in that
     * error.
     */
    @UiThread
    public SmartLockerActivity_ViewBinding(SmartLockerActivity target, View source) {
        this.target = target;

        target.mLockerTimeTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_time, "field 'mLockerTimeTv'", TextView.class);
        target.mLockerDateTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_date, "field 'mLockerDateTv'", TextView.class);
        View view;
        // Looked up untyped first because the same view serves as both the field and the click
        // source. castView then checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_battery_progress, "field 'mIvBatteryProgress' and method 'onBatteryPbClicked'");
        target.mIvBatteryProgress = Utils.castView(view, R.id.iv_battery_progress, "field 'mIvBatteryProgress'", ImageView.class);
        batteryView = view;
        // The debouncing listener ignores further clicks until the main thread has moved past the
        // first, so a quick double tap calls onBatteryPbClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBatteryPbClicked();
            }
        });
        target.mChargeTag = Utils.findRequiredViewAsType(source, R.id.charge_tag, "field 'mChargeTag'", ImageView.class);
        target.mBatteryProgress = Utils.findRequiredViewAsType(source, R.id.tv_battery_progress, "field 'mBatteryProgress'", TextView.class);
        target.mUnLockTv = Utils.findRequiredViewAsType(source, R.id.unlock_tips_text, "field 'mUnLockTv'", ShimmerTextView.class);
        target.mSlideMainFL = Utils.findRequiredViewAsType(source, R.id.slide_layout, "field 'mSlideMainFL'", FrameLayout.class);
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.smart_locker_ad_cl, "field 'mAdLayout'", FrameLayout.class);
        target.mAdMainLl = Utils.findRequiredViewAsType(source, R.id.battery_ad_main_ll, "field 'mAdMainLl'", LinearLayout.class);
        target.mAdCoverIv = Utils.findRequiredViewAsType(source, R.id.battery_ad_iv, "field 'mAdCoverIv'", ImageView.class);
        target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_icon, "field 'mAdIconIv'", ImageView.class);
        target.mAdTitleTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_title, "field 'mAdTitleTv'", TextView.class);
        target.mAdActionTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_action_tv, "field 'mAdActionTv'", TextView.class);
        target.mAdBodyTv = Utils.findRequiredViewAsType(source, R.id.battery_ad_summary, "field 'mAdBodyTv'", TextView.class);
        target.mAdPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mAdPrivacy'", ImageView.class);
        target.bubbleView = Utils.findRequiredViewAsType(source, R.id.bubble_view, "field 'bubbleView'", BottomBubbleView.class);
        // The field is a plain View, so no type check is needed.
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mMopubAdView = Utils.findRequiredViewAsType(source, R.id.mopub_adview, "field 'mMopubAdView'", MoPubView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SmartLockerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before anything else makes any later call fail at the null check
        // instead of running twice.
        this.target = null;

        // Nulling the fields drops the activity's references to views of the bound layout.
        target.mLockerTimeTv = null;
        target.mLockerDateTv = null;
        target.mIvBatteryProgress = null;
        target.mChargeTag = null;
        target.mBatteryProgress = null;
        target.mUnLockTv = null;
        target.mSlideMainFL = null;
        target.mAdLayout = null;
        target.mAdMainLl = null;
        target.mAdCoverIv = null;
        target.mAdIconIv = null;
        target.mAdTitleTv = null;
        target.mAdActionTv = null;
        target.mAdBodyTv = null;
        target.mAdPrivacy = null;
        target.bubbleView = null;
        target.mRootView = null;
        target.mMopubAdView = null;

        // The anonymous listener holds the activity, so removing it breaks that link from the
        // view.
        batteryView.setOnClickListener(null);
        batteryView = null;
    }
}
