/*
 * Connects InformationFragment's five text view fields to views in an inflated layout, and later
 * disconnects them. The constructor looks up each view by id, requires it to exist as an
 * AppCompatTextView, and assigns it to the fragment. unbind drops the target reference and sets
 * every field to null.
 */
package de.dravolor.informationapp.settings.view.miscellaneous;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class InformationFragment_ViewBinding implements Unbinder {
  private InformationFragment target;

  @UiThread
  public InformationFragment_ViewBinding(InformationFragment target, View source) {
    this.target = target;

    // The string names the field in the error raised when the view is missing or has another type.
    target.version = Utils.findRequiredViewAsType(source, R.id.textview_information_version, "field 'version'", AppCompatTextView.class);
    target.copyright = Utils.findRequiredViewAsType(source, R.id.textview_information_copyright, "field 'copyright'", AppCompatTextView.class);
    target.creditButterknife = Utils.findRequiredViewAsType(source, R.id.textview_information_credit_butterknife, "field 'creditButterknife'", AppCompatTextView.class);
    target.creditJsoup = Utils.findRequiredViewAsType(source, R.id.textview_information_credit_jsoup, "field 'creditJsoup'", AppCompatTextView.class);
    target.creditMdi = Utils.findRequiredViewAsType(source, R.id.textview_information_credit_mdi, "field 'creditMdi'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationFragment target = this.target;
    // A second unbind call fails here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.copyright = null;
    target.creditButterknife = null;
    target.creditJsoup = null;
    target.creditMdi = null;
  }
}
