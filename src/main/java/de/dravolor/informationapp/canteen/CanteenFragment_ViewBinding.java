/*
 * Connects CanteenFragment's three view fields to the views with matching ids in the inflated
 * layout, and releases them on unbind.
 */
package de.dravolor.informationapp.canteen;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class CanteenFragment_ViewBinding implements Unbinder {
  private CanteenFragment target;

  @UiThread
  public CanteenFragment_ViewBinding(CanteenFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field text names the field in that error.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_progress, "field 'progressLayout'", LinearLayoutCompat.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_canteen, "field 'webView'", WebView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_error_container, "field 'errorLayout'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CanteenFragment target = this.target;
    // An unbind works only once; the target is nulled next, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.webView = null;
    target.errorLayout = null;
  }
}
