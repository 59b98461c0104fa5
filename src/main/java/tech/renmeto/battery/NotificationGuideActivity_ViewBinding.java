/*
 * Connects NotificationGuideActivity to its views for ButterKnife. It fills mCleanBtn and routes
 * back-button clicks to onBackBtnPressed, keeping that view so unbind can detach its listener.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationGuideActivity_ViewBinding implements Unbinder {
  private NotificationGuideActivity target;

  private View backView;

  /**
   * Utils.findRequiredView fails with a message naming the field or method if an id is missing
   * from source. DebouncingOnClickListener drops rapid repeat clicks.
   */
  @UiThread
  public NotificationGuideActivity_ViewBinding(final NotificationGuideActivity target,
      View source) {
    this.target = target;

    View view;
    target.mCleanBtn = Utils.findRequiredView(source, R.id.btn_clean_now, "field 'mCleanBtn'");
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationGuideActivity target = this.target;
    // unbind works once; the cleared target makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCleanBtn = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
