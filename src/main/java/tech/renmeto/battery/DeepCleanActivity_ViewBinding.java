/*
 * Binds the views of a deep clean screen into a DeepCleanActivity and wires four clickable views
 * to activity methods through debouncing click listeners. The constructor resolves every id under
 * the given root, fills the activity's fields and attaches the listeners. The listeners call back
 * into the activity when clicked. The binding keeps its own references to the four clickable views
 * so that unbind can detach their listeners after it has nulled the activity's fields. unbind may
 * succeed only once; a second call throws.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;

import tech.renmeto.battery.view.BatteryHorizontalProgress;
import tech.renmeto.battery.view.CustomFrameLayoutTwo;
import tech.renmeto.battery.windowmanager.DeepCleanAnimView;

public class DeepCleanActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, and used as the already-cleared check
     * there.
     */
    private DeepCleanActivity activity;

    /**
     * Held apart from activity.mSwitchContainer because unbind nulls the activity's copy before it
     * detaches this view's listener.
     */
    private View viewSwitchContainer;

    private View viewAccessDialog;

    /**
     * The dialog close and dialog container views are not stored on the activity, so these binding
     * fields are the only way unbind can reach them to remove their listeners.
     */
    private View viewDialogClose;

    private View viewDialogContainer;

    @UiThread
    public DeepCleanActivity_ViewBinding(final DeepCleanActivity activity, View view) {
        this.activity = activity;
        // The project's own view classes are checked by cast too; if the id resolves to a
        // different class, binding fails with IllegalStateException.
        activity.mLoadingView               = Utils.findRequiredViewAsType(view, R.id.loading_view, "field 'mLoadingView'", BatteryHorizontalProgress.class);
        activity.mMask                      = Utils.findRequiredView(view, R.id.mask, "field 'mMask'");
        activity.mRvApps                    = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRvApps'", RecyclerView.class);
        activity.mLlContainer               = Utils.findRequiredView(view, R.id.recycler_view_container, "field 'mLlContainer'");
        activity.mHeadContainerOne          = Utils.findRequiredView(view, R.id.head_container_one, "field 'mHeadContainerOne'");
        activity.mHeadContainerTwo          = Utils.findRequiredView(view, R.id.head_container_two, "field 'mHeadContainerTwo'");
        activity.mRootView                  = Utils.findRequiredViewAsType(view, R.id.root_view, "field 'mRootView'", CustomFrameLayoutTwo.class);
        activity.mBottomLine                = Utils.findRequiredView(view, R.id.bottom_lin, "field 'mBottomLine'");
        activity.mBtnText                   = Utils.findRequiredViewAsType(view, R.id.btn_text, "field 'mBtnText'", TextView.class);
        activity.mDeepCleanSwitch           = Utils.findRequiredViewAsType(view, R.id.btn_switch, "field 'mDeepCleanSwitch'", ImageView.class);
        activity.mDesContainer              = Utils.findRequiredView(view, R.id.des_container, "field 'mDesContainer'");
        activity.mTvAppsSize                = Utils.findRequiredViewAsType(view, R.id.apps_size, "field 'mTvAppsSize'", TextView.class);
        // The message names both the field and the method, so a missing id reports both uses in
        // the exception text.
        View switchContainer = Utils.findRequiredView(view, R.id.deep_clean_switch_container, "field 'mSwitchContainer' and method 'onDeepCleanSwitchClicked'");
        activity.mSwitchContainer           = switchContainer;
        // Stored twice: the activity reads it as a field, while the binding keeps a copy it can
        // still reach during unbind.
        viewSwitchContainer = switchContainer;
        // The debouncing listener drops a repeat click that arrives before the main thread has
        // processed the first, so a double tap calls onDeepCleanSwitchClicked once.
        switchContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onDeepCleanSwitchClicked();
            }
        });
        // ButterKnife's debouncing flag is shared by every DebouncingOnClickListener instance, so
        // a click here landing in the same main-loop turn as a click on the switch container is
        // also dropped.
        View accessDialog = Utils.findRequiredView(view, R.id.open_access_dialog, "field 'mAccessDialog' and method 'onDialogFlClicked'");
        activity.mAccessDialog              = accessDialog;
        viewAccessDialog = accessDialog;
        accessDialog.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onDialogFlClicked();
            }
        });
        activity.mTopDots                   = Utils.findRequiredViewAsType(view, R.id.top_loading_dots, "field 'mTopDots'", ImageView.class);
        activity.mDeepCleanAnimView         = Utils.findRequiredViewAsType(view, R.id.deep_clean_anim_layout, "field 'mDeepCleanAnimView'", DeepCleanAnimView.class);
        activity.mProtectionList            = Utils.findRequiredView(view, R.id.protection_list, "field 'mProtectionList'");
        activity.mAccessDialogEnableBtn     = Utils.findRequiredView(view, R.id.enable_btn, "field 'mAccessDialogEnableBtn'");
        activity.mCleanContent              = Utils.findRequiredView(view, R.id.clean_content, "field 'mCleanContent'");
        activity.mResultLayout              = Utils.findRequiredView(view, R.id.memory_clean_result_layout, "field 'mResultLayout'");
        activity.mCleanResultDone           = Utils.findRequiredViewAsType(view, R.id.ic_clean_done, "field 'mCleanResultDone'", ImageView.class);
        activity.mCleanResultDoneTwo        = Utils.findRequiredViewAsType(view, R.id.ic_clean_done_two, "field 'mCleanResultDoneTwo'", ImageView.class);
        activity.mExtendedMinsTv            = Utils.findRequiredViewAsType(view, R.id.extended_mins_value, "field 'mExtendedMinsTv'", TextView.class);
        activity.mCleanResultDes            = Utils.findRequiredViewAsType(view, R.id.ic_clean_des, "field 'mCleanResultDes'", LinearLayout.class);
        activity.mExtendedContainer         = Utils.findRequiredViewAsType(view, R.id.extended_container, "field 'mExtendedContainer'", LinearLayout.class);
        activity.mTimeLeftContainer         = Utils.findRequiredViewAsType(view, R.id.time_left_container, "field 'mTimeLeftContainer'", LinearLayout.class);
        activity.mResultDes                 = Utils.findRequiredViewAsType(view, R.id.tv_result_des, "field 'mResultDes'", TextView.class);
        activity.mResultUsageHour           = Utils.findRequiredViewAsType(view, R.id.result_usage_time_hour_value, "field 'mResultUsageHour'", TextView.class);
        activity.mResultUsageMins           = Utils.findRequiredViewAsType(view, R.id.result_usage_time_minutes_value, "field 'mResultUsageMins'", TextView.class);
        // Typed as ViewGroup on this screen, so any ViewGroup subclass at ad_layout passes the
        // cast, unlike the LinearLayout check on the other two screens.
        activity.mAdLayout                  = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mAdLayout'", ViewGroup.class);
        activity.mAdCoverIv                 = Utils.findRequiredViewAsType(view, R.id.native_ad_image, "field 'mAdCoverIv'", ImageView.class);
        activity.mAdMedia                   = Utils.findRequiredViewAsType(view, R.id.native_ad_media, "field 'mAdMedia'", MediaView.class);
        activity.mAdIconIv                  = Utils.findRequiredViewAsType(view, R.id.native_ad_icon, "field 'mAdIconIv'", ImageView.class);
        activity.mAdTitleTv                 = Utils.findRequiredViewAsType(view, R.id.native_ad_title, "field 'mAdTitleTv'", TextView.class);
        activity.mAdBodyTv                  = Utils.findRequiredViewAsType(view, R.id.native_ad_body, "field 'mAdBodyTv'", TextView.class);
        activity.mAdInstallTv               = Utils.findRequiredViewAsType(view, R.id.native_ad_call_to_action, "field 'mAdInstallTv'", TextView.class);
        activity.mAdActionBtn               = Utils.findRequiredViewAsType(view, R.id.ad_action_btn, "field 'mAdActionBtn'", FrameLayout.class);
        // Only a method is bound to this id, so the failure message names closeDialog alone and no
        // activity field receives the view.
        viewDialogClose = Utils.findRequiredView(view, R.id.dialog_close, "method 'closeDialog'");
        viewDialogClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.closeDialog();
            }
        });
        // Clicks on dialog_container go to onDialogLlClicked, a different handler from
        // onDialogFlClicked, which is wired to open_access_dialog above.
        viewDialogContainer = Utils.findRequiredView(view, R.id.dialog_container, "method 'onDialogLlClicked'");
        viewDialogContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onDialogLlClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeepCleanActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before any clearing, so a repeated unbind throws at the check above instead of
        // running the clearing again.
        activity = null;

        // Releases every view field filled in the constructor; the four clickable views are
        // handled separately below through the binding's own references.
        target.mLoadingView                 = null;
        target.mMask                        = null;
        target.mRvApps                      = null;
        target.mLlContainer                 = null;
        target.mHeadContainerOne            = null;
        target.mHeadContainerTwo            = null;
        target.mRootView                    = null;
        target.mBottomLine                  = null;
        target.mBtnText                     = null;
        target.mDeepCleanSwitch             = null;
        target.mDesContainer                = null;
        target.mTvAppsSize                  = null;
        target.mSwitchContainer             = null;
        target.mAccessDialog                = null;
        target.mTopDots                     = null;
        target.mDeepCleanAnimView           = null;
        target.mProtectionList              = null;
        target.mAccessDialogEnableBtn       = null;
        target.mCleanContent                = null;
        target.mResultLayout                = null;
        target.mCleanResultDone             = null;
        target.mCleanResultDoneTwo          = null;
        target.mExtendedMinsTv              = null;
        target.mCleanResultDes              = null;
        target.mExtendedContainer           = null;
        target.mTimeLeftContainer           = null;
        target.mResultDes                   = null;
        target.mResultUsageHour             = null;
        target.mResultUsageMins             = null;
        target.mAdLayout                    = null;
        target.mAdCoverIv                   = null;
        target.mAdMedia                     = null;
        target.mAdIconIv                    = null;
        target.mAdTitleTv                   = null;
        target.mAdBodyTv                    = null;
        target.mAdInstallTv                 = null;
        target.mAdActionBtn                 = null;

        // Removing the listeners drops each view's link to an anonymous listener that holds the
        // activity. Without this, a view that outlives unbind would keep the activity reachable
        // and could still call into it on a click.
        viewSwitchContainer.setOnClickListener(null);
        viewSwitchContainer = null;
        viewAccessDialog.setOnClickListener(null);
        viewAccessDialog = null;

        // These two are only ever referenced from this binding, so they must be detached here or
        // their listeners stay attached for the life of the views.
        viewDialogClose.setOnClickListener(null);
        viewDialogClose = null;
        viewDialogContainer.setOnClickListener(null);
        viewDialogContainer = null;
    }
}
