/*
 * Connects a CanteenFragment to three views looked up by id in a given root view, and clears them
 * again. The constructor requires the progress layout, web view and error layout to exist with
 * these types and stores each on the fragment; unbind sets those fields to null.
 */
package de.dravolor.informationapp.feature.canteen.view;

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
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_progress, "field 'progressLayout'", LinearLayoutCompat.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_canteen, "field 'webView'", WebView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_error_container, "field 'errorLayout'", LinearLayoutCompat.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    CanteenFragment target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.webView = null;
    target.errorLayout = null;
  }
}
