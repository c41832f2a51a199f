/*
 * Attaches click listeners to the logout screen's cancel and logout buttons that call the
 * fragment's handlers, and removes them on unbind. No fragment fields are set, so the button views
 * are kept here only for unbinding.
 */
package de.dravolor.informationapp.settings.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class LogoutFragment_ViewBinding implements Unbinder {
    private LogoutFragment target;

    private View cancelButtonView;
    private View logoutButtonView;


    @UiThread
    public LogoutFragment_ViewBinding(LogoutFragment target, View source) {
        this.target = target;

        View view;
        // The description names only the method, since this view fills no field; it appears in the
        // error thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.button_logout_cancel, "method 'onCancelClicked'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClicked();
            }
        });


        view = Utils.findRequiredView(source, R.id.button_logout_logout, "method 'onLogoutClicked'");
        logoutButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLogoutClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target first makes a second call throw here. No local copy is needed, because no
        // fragment fields are cleared afterwards.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;

        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
    }
}
