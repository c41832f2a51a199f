/*
 * Binds the views for InformationFragment. The constructor looks up each id in the source view and
 * assigns the matching field, and unbind clears those fields again. ButterKnife.bind on an
 * InformationFragment creates this class. A binding can be cleared only once, and target being
 * null marks that it has been cleared.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

/**
 * @see InformationFragment
 **/
public class InformationFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value means the bindings were already cleared.
     */
    private InformationFragment target;

    @UiThread
    public InformationFragment_ViewBinding(InformationFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the source view or has another
        // type. The field description string is used in that error message.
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
        // A second unbind fails here instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so the binding holds no reference
        // to the fragment after unbind.
        this.target = null;

        target.version = null;
        target.copyright = null;
        target.creditButterknife = null;
        target.creditJsoup = null;
        target.creditMdi = null;
    }
}
