/*
 * Connects the login layout to LoginFragment. It finds each view by id, stores it in the
 * fragment's matching field, and attaches listeners that pass focus, text, check and click events
 * to the fragment's handler methods. Views that get a listener are also kept in this object's own
 * fields, so unbind can detach the listeners after the fragment's fields are cleared. It must be
 * built on the UI thread from an inflated layout, and unbind may run only once.
 */
package de.dravolor.informationapp.settings.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.dravolor.informationapp.R;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private LoginFragment target;

    /**
     * Kept separately from the fragment's fields because unbind sets those to null before it
     * removes the listeners.
     */
    private View usernameInputView;
    private View passwordInputView;
    /**
     * The same watcher instance is needed later, because removeTextChangedListener removes a
     * listener by matching its instance.
     */
    private TextWatcher passwordInputTextWatcher;
    private View studentRoleView;
    private View lecturerRoleView;
    private View cancelButtonView;
    private View loginButtonView;


    @UiThread
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        // Views without a handler use the one-step typed lookup. Views with handlers are first
        // fetched as a plain View, so the listener is set on that same reference.
        target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_username, "field 'usernameLayout'", TextInputLayout.class);

        View view;
        // The description lists the field and the method, so the error raised for a missing id
        // names everything that depends on it.
        view = Utils.findRequiredView(source, R.id.edittext_login_username, "field 'usernameInput' and method 'onUsernameFocusChanged'");
        target.usernameInput = Utils.castView(view, R.id.edittext_login_username, "field 'usernameInput'", TextInputEditText.class);
        usernameInputView = view;
        // Passes on every focus change, gained or lost, and ignores hasFocus; the fragment's
        // handler checks focus itself.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                target.onUsernameFocusChanged();
            }
        });


        target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_password, "field 'passwordLayout'", TextInputLayout.class);

        view = Utils.findRequiredView(source, R.id.edittext_login_password, "field 'passwordInput', method 'onPasswordFocusChanged', and method 'onPasswordInputChanged'");
        target.passwordInput = Utils.castView(view, R.id.edittext_login_password, "field 'passwordInput'", TextInputEditText.class);
        passwordInputView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                target.onPasswordFocusChanged();
            }
        });

        // Only onTextChanged passes the event on, and the other two callbacks do nothing, so the
        // handler runs once per edit.
        passwordInputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no op
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.onPasswordInputChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // no op
            }
        };
        ((TextView) view).addTextChangedListener(passwordInputTextWatcher);


        // The cast to CompoundButton gives access to setOnCheckedChangeListener. The listener
        // passes the new state, so the fragment sees both checks and unchecks.
        view = Utils.findRequiredView(source, R.id.radiobutton_login_student, "field 'studentRole' and method 'onStudentChecked'");
        target.studentRole = Utils.castView(view, R.id.radiobutton_login_student, "field 'studentRole'", AppCompatRadioButton.class);
        studentRoleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onStudentChecked(isChecked);
            }
        });


        view = Utils.findRequiredView(source, R.id.radiobutton_login_lecturer, "field 'lecturerRole' and method 'onLecturerChecked'");
        target.lecturerRole = Utils.castView(view, R.id.radiobutton_login_lecturer, "field 'lecturerRole'", AppCompatRadioButton.class);
        lecturerRoleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onLecturerChecked(isChecked);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_login_cancel, "field 'cancelButton' and method 'onCancelClicked'");
        target.cancelButton = Utils.castView(view, R.id.button_login_cancel, "field 'cancelButton'", MaterialButton.class);
        cancelButtonView = view;
        // DebouncingOnClickListener drops clicks that follow too closely after one already
        // handled, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClicked();
            }
        });


        view = Utils.findRequiredView(source, R.id.button_login_login, "field 'loginButton' and method 'onLoginClicked'");
        target.loginButton = Utils.castView(view, R.id.button_login_login, "field 'loginButton'", MaterialButton.class);
        loginButtonView = view;
        // Debounced like cancel, so a quick double tap on login does not start two validations or
        // two fetches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLoginClicked();
            }
        });


        // The progress views take no listeners, so the typed lookup alone is enough.
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_progress, "field 'progressLayout'", LinearLayoutCompat.class);
        target.progressMessage = Utils.findRequiredViewAsType(source, R.id.textview_progress_message, "field 'progressMessage'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        // Copying target into a local lets this method null the field first and still clear the
        // fragment's fields; the check makes a second unbind throw.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these drops the fragment's references into the view tree, so the views can be
        // freed while the fragment lives on.
        target.usernameLayout = null;
        target.usernameInput = null;
        target.passwordLayout = null;
        target.passwordInput = null;
        target.studentRole = null;
        target.lecturerRole = null;
        target.cancelButton = null;
        target.loginButton = null;
        target.progressLayout = null;
        target.progressMessage = null;

        // Removing the listeners cuts the links from the views back to this binding and the
        // fragment. Each kept view field is then set to null.
        usernameInputView.setOnFocusChangeListener(null);
        usernameInputView = null;

        // The password field carries two listeners, so both are removed: the focus listener, and
        // the text watcher by the instance kept at construction.
        passwordInputView.setOnFocusChangeListener(null);
        ((TextView) passwordInputView).removeTextChangedListener(passwordInputTextWatcher);
        passwordInputTextWatcher = null;
        passwordInputView = null;


        ((CompoundButton) studentRoleView).setOnCheckedChangeListener(null);
        studentRoleView = null;

        ((CompoundButton) lecturerRoleView).setOnCheckedChangeListener(null);
        lecturerRoleView = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
