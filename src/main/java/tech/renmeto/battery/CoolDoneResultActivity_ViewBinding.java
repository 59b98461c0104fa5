/*
 * Looks up the views of a cooling result screen under a given root view and stores them in the
 * matching fields of a CoolDoneResultActivity, then clears those fields on unbind. The constructor
 * does every lookup in one pass and keeps the activity reference. unbind uses that reference both
 * as the object to clear and as the sign that the bindings are still live. The constructor runs
 * first, and unbind may succeed only once per instance.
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

import com.facebook.ads.MediaView;

public class CoolDoneResultActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null afterwards marks the bindings as
     * cleared.
     */
    private CoolDoneResultActivity activity;

    @UiThread
    public CoolDoneResultActivity_ViewBinding(CoolDoneResultActivity activity, View view) {
        this.activity = activity;
        // A required lookup throws IllegalStateException naming the quoted field when the id is
        // absent under the given view, so a layout missing any of these ids fails at bind time
        // rather than later with a NullPointerException.
        activity.mCircle                    = Utils.findRequiredView(view, R.id.circle, "field 'mCircle'");
        activity.mSnow                      = Utils.findRequiredView(view, R.id.snow, "field 'mSnow'");
        activity.mContainer                 = Utils.findRequiredView(view, R.id.container, "field 'mContainer'");
        activity.mCoolerDownDes             = Utils.findRequiredView(view, R.id.cooler_down_des, "field 'mCoolerDownDes'");
        activity.mSmallSnow                 = Utils.findRequiredView(view, R.id.snow_small, "field 'mSmallSnow'");
        // The typed lookup also casts the found view, and fails the same way if the view with this
        // id is not a FrameLayout.
        activity.mRootView                  = Utils.findRequiredViewAsType(view, R.id.root_view, "field 'mRootView'", FrameLayout.class);
        activity.mAdCoverIv                 = Utils.findRequiredViewAsType(view, R.id.native_ad_image, "field 'mAdCoverIv'", ImageView.class);
        activity.mAdMedia                   = Utils.findRequiredViewAsType(view, R.id.native_ad_media, "field 'mAdMedia'", MediaView.class);
        activity.mAdIconIv                  = Utils.findRequiredViewAsType(view, R.id.native_ad_icon, "field 'mAdIconIv'", ImageView.class);
        activity.mAdTitleTv                 = Utils.findRequiredViewAsType(view, R.id.native_ad_title, "field 'mAdTitleTv'", TextView.class);
        activity.mAdBodyTv                  = Utils.findRequiredViewAsType(view, R.id.native_ad_body, "field 'mAdBodyTv'", TextView.class);
        activity.mAdInstallTv               = Utils.findRequiredViewAsType(view, R.id.native_ad_call_to_action, "field 'mAdInstallTv'", TextView.class);
        activity.mAdLayout                  = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mAdLayout'", LinearLayout.class);
        activity.mAdActionBtn               = Utils.findRequiredViewAsType(view, R.id.ad_action_btn, "field 'mAdActionBtn'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoolDoneResultActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are touched, so a second call hits the check above and throws
        // instead of running again.
        activity = null;

        // Dropping these references lets the views be collected even while the activity object
        // itself stays reachable.
        target.mCircle                  = null;
        target.mSnow                    = null;
        target.mContainer               = null;
        target.mCoolerDownDes           = null;
        target.mSmallSnow               = null;
        target.mRootView                = null;
        target.mAdCoverIv               = null;
        target.mAdMedia                 = null;
        target.mAdIconIv                = null;
        target.mAdTitleTv               = null;
        target.mAdBodyTv                = null;
        target.mAdInstallTv             = null;
        target.mAdLayout                = null;
        target.mAdActionBtn             = null;
    }
}
