/*
 * Wires WhiteListActivity's back view to onBackBtnPressed when the activity is bound, and undoes
 * that in unbind. findRequiredView fails with the given description if the layout has no back
 * view, and DebouncingOnClickListener lets through one click per main-loop pass. unbind may run
 * once: a second call finds target null and throws.
 */
package tech.renmeto.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the back button's click handler. The list, mask and loading views are looked up by
 * WhiteListActivity itself.
 */
public class WhiteListActivity_ViewBinding implements Unbinder {
  private WhiteListActivity target;

  private View backView;

  @UiThread
  public WhiteListActivity_ViewBinding(final WhiteListActivity target, View source) {
    this.target = target;

    View view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
