/*
 * Finds the about screen's five text views in the inflated layout and stores them in the
 * fragment's fields, and clears those fields again on unbind. The constructor does every lookup at
 * once and fails if any id is missing or points to a view of the wrong type. No listeners are
 * attached, so unbinding only drops references.
 */
package de.dravolor.informationapp.settings.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    @UiThread
    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the view is absent or is
        // not an AppCompatTextView.
        target.version = Utils.findRequiredViewAsType(source, R.id.textview_about_version, "field 'version'", AppCompatTextView.class);
        target.copyright = Utils.findRequiredViewAsType(source, R.id.textview_about_copyright, "field 'copyright'", AppCompatTextView.class);
        target.creditButterknife = Utils.findRequiredViewAsType(source, R.id.textview_about_credit_butterknife, "field 'creditButterknife'", AppCompatTextView.class);
        target.creditJsoup = Utils.findRequiredViewAsType(source, R.id.textview_about_credit_jsoup, "field 'creditJsoup'", AppCompatTextView.class);
        target.creditMdi = Utils.findRequiredViewAsType(source, R.id.textview_about_credit_mdi, "field 'creditMdi'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutFragment target = this.target;
        // target is set to null right after this check, so a second unbind throws here and does
        // not pass silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.version = null;
        target.copyright = null;
        target.creditButterknife = null;
        target.creditJsoup = null;
        target.creditMdi = null;
    }
}
