/*
 * Binds the views of a cooler scan screen into a CoolerScanActivity and releases them again. The
 * constructor resolves sixteen ids under the given root view and writes each result into an
 * activity field. unbind nulls exactly those sixteen fields. The activity reference held here
 * doubles as the liveness flag, so unbind succeeds once and any later call throws.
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

public class CoolerScanActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; null means the fields have already been
     * cleared.
     */
    private CoolerScanActivity activity;

    @UiThread
    public CoolerScanActivity_ViewBinding(CoolerScanActivity activity, View view) {
        this.activity = activity;
        // The untyped lookup returns a plain View, so the activity field it is assigned to must be
        // declared as View or a supertype for this to compile.
        activity.mCircle                    = Utils.findRequiredView(view, R.id.circle, "field 'mCircle'");
        activity.mSnow                      = Utils.findRequiredView(view, R.id.snow, "field 'mSnow'");
        activity.mContainer                 = Utils.findRequiredView(view, R.id.container, "field 'mContainer'");
        activity.mCoolerDownDes             = Utils.findRequiredView(view, R.id.cooler_down_des, "field 'mCoolerDownDes'");
        activity.mSmallSnow                 = Utils.findRequiredView(view, R.id.snow_small, "field 'mSmallSnow'");
        activity.mSnowLayout                = Utils.findRequiredView(view, R.id.snow_layout, "field 'mSnowLayout'");
        activity.mScanResultLayout          = Utils.findRequiredView(view, R.id.scan_result_apps, "field 'mScanResultLayout'");
        activity.mAdCoverIv                 = Utils.findRequiredViewAsType(view, R.id.native_ad_image, "field 'mAdCoverIv'", ImageView.class);
        // Fails with IllegalStateException unless the view at native_ad_media is a MediaView, so
        // the layout must declare that exact class or a subclass.
        activity.mAdMedia                   = Utils.findRequiredViewAsType(view, R.id.native_ad_media, "field 'mAdMedia'", MediaView.class);
        activity.mAdIconIv                  = Utils.findRequiredViewAsType(view, R.id.native_ad_icon, "field 'mAdIconIv'", ImageView.class);
        activity.mAdTitleTv                 = Utils.findRequiredViewAsType(view, R.id.native_ad_title, "field 'mAdTitleTv'", TextView.class);
        activity.mAdBodyTv                  = Utils.findRequiredViewAsType(view, R.id.native_ad_body, "field 'mAdBodyTv'", TextView.class);
        activity.mAdInstallTv               = Utils.findRequiredViewAsType(view, R.id.native_ad_call_to_action, "field 'mAdInstallTv'", TextView.class);
        activity.mAdLayout                  = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mAdLayout'", LinearLayout.class);
        activity.mAdActionBtn               = Utils.findRequiredViewAsType(view, R.id.ad_action_btn, "field 'mAdActionBtn'", FrameLayout.class);
        // Each lookup is independent of the others, so their order does not matter; a missing
        // bottom_lin still aborts the whole bind with an exception.
        activity.mBottomLine                = Utils.findRequiredView(view, R.id.bottom_lin, "field 'mBottomLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the activity reachable for the clearing below after the field
        // itself is nulled.
        CoolerScanActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        // Mirrors the constructor field for field; a view added there without a matching line here
        // would stay referenced by the activity after unbind.
        target.mCircle                  = null;
        target.mSnow                    = null;
        target.mContainer               = null;
        target.mCoolerDownDes           = null;
        target.mSmallSnow               = null;
        target.mSnowLayout              = null;
        target.mScanResultLayout        = null;
        target.mAdCoverIv               = null;
        target.mAdMedia                 = null;
        target.mAdIconIv                = null;
        target.mAdTitleTv               = null;
        target.mAdBodyTv                = null;
        target.mAdInstallTv             = null;
        target.mAdLayout                = null;
        target.mAdActionBtn             = null;
        target.mBottomLine              = null;
    }
}
