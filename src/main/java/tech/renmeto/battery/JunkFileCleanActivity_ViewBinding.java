/*
 * Looks up every view field of a JunkFileCleanActivity in a source view tree and assigns it. It
 * then hooks the back view to the activity's onBackBtnClicked through a debounced click listener.
 * The constructor does all of this at once on the UI thread. Each lookup goes through
 * Utils.findRequiredView or findRequiredViewAsType. These throw when an id is absent or, for the
 * typed form, when the view is of another class, so a layout that lacks any id stops the binding
 * partway. unbind undoes the constructor: it nulls the same fields, removes the back listener and
 * drops the activity reference, and may run only once.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

import tech.renmeto.battery.view.BatteryCircleProgress;

public class JunkFileCleanActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is what marks the bindings as
   * cleared.
   */
  private JunkFileCleanActivity target;

  /**
   * Kept only so unbind can remove the listener set on the back view.
   */
  private View backView;

  @UiThread
  public JunkFileCleanActivity_ViewBinding(final JunkFileCleanActivity target, View source) {
    this.target = target;

    // Scratch holder, used here only for the back view.
    View view;
    // The quoted text is not used for the lookup; it only goes into the exception message when the
    // id is missing or the view has another type.
    target.mMemoryJunk = Utils.findRequiredViewAsType(source, R.id.memory_junk, "field 'mMemoryJunk'", TextView.class);
    target.mScanAnimContainer = Utils.findRequiredView(source, R.id.scan_anim_container, "field 'mScanAnimContainer'");
    target.mScanLayout = Utils.findRequiredView(source, R.id.junk_cleaner_scan_layout, "field 'mScanLayout'");
    target.mSystemJunk = Utils.findRequiredViewAsType(source, R.id.system_junk, "field 'mSystemJunk'", TextView.class);
    target.mAppJunk = Utils.findRequiredViewAsType(source, R.id.app_junk, "field 'mAppJunk'", TextView.class);
    target.mJunkTotalSize = Utils.findRequiredViewAsType(source, R.id.junk_size, "field 'mJunkTotalSize'", TextView.class);
    target.mResultJunkTotalSize = Utils.findRequiredViewAsType(source, R.id.result_list_junk_size, "field 'mResultJunkTotalSize'", TextView.class);
    target.mResultJunkSizeUnit = Utils.findRequiredViewAsType(source, R.id.result_list_junk_size_unit, "field 'mResultJunkSizeUnit'", TextView.class);
    target.mJunkSizeUnit = Utils.findRequiredViewAsType(source, R.id.junk_size_unit, "field 'mJunkSizeUnit'", TextView.class);
    target.mScanningFile = Utils.findRequiredViewAsType(source, R.id.scanning_file, "field 'mScanningFile'", TextView.class);
    // Typed as the app's BatteryCircleProgress, so the view at scan_progress must be that class or
    // a subclass or the lookup throws.
    target.mScanProgress = Utils.findRequiredViewAsType(source, R.id.scan_progress, "field 'mScanProgress'", BatteryCircleProgress.class);
    // Fields bound with findRequiredView and no type stay plain View references, so any View
    // subclass is accepted at these ids.
    target.mScanningCircleIc = Utils.findRequiredView(source, R.id.junk_cleaner_circle_ic, "field 'mScanningCircleIc'");
    target.mScanningSearchIc = Utils.findRequiredView(source, R.id.junk_cleaner_scan_ic, "field 'mScanningSearchIc'");
    target.mCleanerResultList = Utils.findRequiredView(source, R.id.junk_cleaner_result_list, "field 'mCleanerResultList'");
    target.mCleanBtn = Utils.findRequiredView(source, R.id.clean_btn, "field 'mCleanBtn'");
    target.mMemoryItem = Utils.findRequiredView(source, R.id.memory_junk_container, "field 'mMemoryItem'");
    target.mSystemCacheItem = Utils.findRequiredView(source, R.id.system_junk_container, "field 'mSystemCacheItem'");
    target.mAppItem = Utils.findRequiredView(source, R.id.app_junk_container, "field 'mAppItem'");
    target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_lin, "field 'mBottomLine'");
    target.mHeadLine = Utils.findRequiredView(source, R.id.head_line, "field 'mHeadLine'");
    target.mCleanLayout = Utils.findRequiredView(source, R.id.junk_cleaner_clean_layout, "field 'mCleanLayout'");
    target.mCleanWindAnim = Utils.findRequiredView(source, R.id.junk_clean_wind_ic, "field 'mCleanWindAnim'");
    target.mCleanPageJunkSize = Utils.findRequiredViewAsType(source, R.id.clean_page_junk_size, "field 'mCleanPageJunkSize'", TextView.class);
    target.mCleanPageJunkSizeUnit = Utils.findRequiredViewAsType(source, R.id.clean_page_junk_size_unit, "field 'mCleanPageJunkSizeUnit'", TextView.class);
    target.mCleanProgress = Utils.findRequiredViewAsType(source, R.id.clean_progress, "field 'mCleanProgress'", BatteryCircleProgress.class);
    target.mFreeUpMemoryResult = Utils.findRequiredView(source, R.id.free_up_memory_result, "field 'mFreeUpMemoryResult'");
    target.mFreeUpMemorySize = Utils.findRequiredViewAsType(source, R.id.free_up_memory_size, "field 'mFreeUpMemorySize'", TextView.class);
    target.mFreeUpMemorySizeUnit = Utils.findRequiredViewAsType(source, R.id.free_up_memory_size_unit, "field 'mFreeUpMemorySizeUnit'", TextView.class);
    target.mCleanResultDone = Utils.findRequiredViewAsType(source, R.id.ic_clean_done, "field 'mCleanResultDone'", ImageView.class);
    target.mCleanResultDes = Utils.findRequiredViewAsType(source, R.id.ic_clean_des, "field 'mCleanResultDes'", LinearLayout.class);
    target.mScanningDes = Utils.findRequiredView(source, R.id.scanning_des, "field 'mScanningDes'");
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", ViewGroup.class);
    target.mAdCoverIv = Utils.findRequiredViewAsType(source, R.id.native_ad_image, "field 'mAdCoverIv'", ImageView.class);
    // MediaView is the Facebook Audience Network media view; the view at native_ad_media must be
    // one for the typed lookup to pass.
    target.mAdMedia = Utils.findRequiredViewAsType(source, R.id.native_ad_media, "field 'mAdMedia'", MediaView.class);
    target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mAdIconIv'", ImageView.class);
    target.mAdTitleTv = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'mAdTitleTv'", TextView.class);
    target.mAdBodyTv = Utils.findRequiredViewAsType(source, R.id.native_ad_body, "field 'mAdBodyTv'", TextView.class);
    target.mAdInstallTv = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'mAdInstallTv'", TextView.class);
    target.mResultDes = Utils.findRequiredViewAsType(source, R.id.tv_result_des, "field 'mResultDes'", TextView.class);
    target.mAdActionBtn = Utils.findRequiredViewAsType(source, R.id.ad_action_btn, "field 'mAdActionBtn'", FrameLayout.class);
    // The quoted text names the handler, so a missing back view fails with a message that points
    // at onBackBtnClicked.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnClicked'");
    backView = view;
    // The debouncing listener drops clicks that come in right after one it has just handled, so a
    // fast double tap on back calls onBackBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor's target parameter, not the field, so clearing the
        // field in unbind does not stop it; only removing the listener does.
        target.onBackBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared so the nulling below can still reach the
    // activity.
    JunkFileCleanActivity target = this.target;
    // A second unbind finds the field already null and throws here instead of running the rest.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, so any code in it that reads
    // them after unbind gets a NullPointerException.
    target.mMemoryJunk = null;
    target.mScanAnimContainer = null;
    target.mScanLayout = null;
    target.mSystemJunk = null;
    target.mAppJunk = null;
    target.mJunkTotalSize = null;
    target.mResultJunkTotalSize = null;
    target.mResultJunkSizeUnit = null;
    target.mJunkSizeUnit = null;
    target.mScanningFile = null;
    target.mScanProgress = null;
    target.mScanningCircleIc = null;
    target.mScanningSearchIc = null;
    target.mCleanerResultList = null;
    target.mCleanBtn = null;
    target.mMemoryItem = null;
    target.mSystemCacheItem = null;
    target.mAppItem = null;
    target.mBottomLine = null;
    target.mHeadLine = null;
    target.mCleanLayout = null;
    target.mCleanWindAnim = null;
    target.mCleanPageJunkSize = null;
    target.mCleanPageJunkSizeUnit = null;
    target.mCleanProgress = null;
    target.mFreeUpMemoryResult = null;
    target.mFreeUpMemorySize = null;
    target.mFreeUpMemorySizeUnit = null;
    target.mCleanResultDone = null;
    target.mCleanResultDes = null;
    target.mScanningDes = null;
    target.mAdLayout = null;
    target.mAdCoverIv = null;
    target.mAdMedia = null;
    target.mAdIconIv = null;
    target.mAdTitleTv = null;
    target.mAdBodyTv = null;
    target.mAdInstallTv = null;
    target.mResultDes = null;
    target.mAdActionBtn = null;

    // Detaches the anonymous listener, which holds the activity, so the back view no longer keeps
    // it reachable or calls into it after unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}
