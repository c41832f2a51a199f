/*
 * Wires LogoutFragment's two buttons to their click handlers without binding any fields, keeping
 * each button so unbind can detach its listener; unbind works only once.
 */
package de.dravolor.informationapp.settings.view.vpis;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class LogoutFragment_ViewBinding implements Unbinder {
  private LogoutFragment target;

  private View view7f0800d4;

  private View view7f0800d7;

  @UiThread
  public LogoutFragment_ViewBinding(final LogoutFragment target, View source) {
    this.target = target;

    View view;
    // Only the method is bound; the fragment has no field for this button.
    view = Utils.findRequiredView(source, R.id.button_logout_cancel, "method 'onCancelButtonClicked'");
    view7f0800d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_logout_logout, "method 'onLogoutButtonClicked'");
    view7f0800d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0800d4.setOnClickListener(null);
    view7f0800d4 = null;
    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
  }
}
