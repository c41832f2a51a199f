/*
 * Connects the cancel and logout buttons found under a source view to the matching click handlers
 * of a LogoutFragment, and removes those connections again in unbind. The constructor must run
 * first, and unbind can run only once.
 */
package de.dravolor.informationapp.feature.settings.vpis.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class LogoutFragment_ViewBinding implements Unbinder {
  private LogoutFragment target;

  private View view7f0a0046;

  private View view7f0a0045;

  @UiThread
  public LogoutFragment_ViewBinding(final LogoutFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the handler that will be bound. The lookup fails with that text
    // if the id is missing from source.
    view = Utils.findRequiredView(source, R.id.button_logout_cancel, "method 'onCancelButtonClicked'");
    view7f0a0046 = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still being
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_logout_logout, "method 'onLogoutButtonClicked'");
    view7f0a0045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The cleared target marks an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener objects.
    view7f0a0046.setOnClickListener(null);
    view7f0a0046 = null;
    view7f0a0045.setOnClickListener(null);
    view7f0a0045 = null;
  }
}
