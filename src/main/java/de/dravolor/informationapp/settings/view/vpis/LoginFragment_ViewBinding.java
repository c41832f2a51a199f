/*
 * Connects LoginFragment's annotated fields to views found under the given root view. It also
 * attaches listeners that forward focus, text, checked-state and click events to the fragment's
 * handler methods. Each view that received a listener is also kept in its own field, so unbind can
 * detach exactly those listeners later. unbind clears the fragment's view fields and listeners; a
 * second call throws.
 */
package de.dravolor.informationapp.settings.view.vpis;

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
  private LoginFragment target;

  /**
   * Password field, kept so both of its listeners can be detached.
   */
  private View view7f0800b1;

  /**
   * The exact watcher instance is needed to remove it from the field later.
   */
  private TextWatcher view7f0800b1TextWatcher;

  /**
   * Username field, for removing its focus listener.
   */
  private View view7f0800b3;

  /**
   * Cancel button.
   */
  private View view7f0800d5;

  /**
   * Lecturer radio button.
   */
  private View view7f0800d6;

  /**
   * Login button.
   */
  private View view7f080179;

  /**
   * Student radio button.
   */
  private View view7f0800f8;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_username, "field 'usernameLayout'", TextInputLayout.class);
    // The description string only names the field and method in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.edittext_login_username, "field 'usernameInput' and method 'onUsernameInputEditTextFocusChanged'");
    target.usernameInput = Utils.castView(view, R.id.edittext_login_username, "field 'usernameInput'", TextInputEditText.class);
    view7f0800b3 = view;
    // The hasFocus argument is dropped; the fragment re-reads focus from the field itself.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onUsernameInputEditTextFocusChanged();
      }
    });
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_password, "field 'passwordLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_login_password, "field 'passwordInput', method 'onPasswordEditTextFocusChanged', and method 'onPasswordInputEditTextChanged'");
    target.passwordInput = Utils.castView(view, R.id.edittext_login_password, "field 'passwordInput'", TextInputEditText.class);
    view7f0800b1 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onPasswordEditTextFocusChanged();
      }
    });
    // Only onTextChanged forwards; the other two callbacks are required by the interface and do
    // nothing.
    view7f0800b1TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onPasswordInputEditTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0800b1TextWatcher);
    view = Utils.findRequiredView(source, R.id.radiobutton_login_student, "field 'studentRole' and method 'onStudentRadioButtonChecked'");
    target.studentRole = Utils.castView(view, R.id.radiobutton_login_student, "field 'studentRole'", AppCompatRadioButton.class);
    view7f0800f8 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onStudentRadioButtonChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_login_lecturer, "field 'lecturerRole' and method 'onLecturerRadioButtonChecked'");
    target.lecturerRole = Utils.castView(view, R.id.radiobutton_login_lecturer, "field 'lecturerRole'", AppCompatRadioButton.class);
    view7f0800d6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLecturerRadioButtonChecked(isChecked);
      }
    });
    target.loginDescription = Utils.findRequiredViewAsType(source, R.id.textView_login_description, "field 'loginDescription'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.button_login_cancel, "field 'cancelButton' and method 'onCancelButtonClicked'");
    target.cancelButton = Utils.castView(view, R.id.button_login_cancel, "field 'cancelButton'", MaterialButton.class);
    view7f0800d5 = view;
    // Debouncing drops rapid repeated clicks, so one quick double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_login, "field 'loginButton' and method 'onLoginButtonClicked'");
    target.loginButton = Utils.castView(view, R.id.button_login_login, "field 'loginButton'", MaterialButton.class);
    view7f080179 = view;
    // Same debouncing guards the login submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked();
      }
    });
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_progress, "field 'progressLayout'", LinearLayoutCompat.class);
    target.progressMessage = Utils.findRequiredViewAsType(source, R.id.textview_progress_message, "field 'progressMessage'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // target doubles as the already-unbound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call fails at the check above.
    this.target = null;

    target.usernameLayout = null;
    target.usernameInput = null;
    target.passwordLayout = null;
    target.passwordInput = null;
    target.studentRole = null;
    target.lecturerRole = null;
    target.loginDescription = null;
    target.cancelButton = null;
    target.loginButton = null;
    target.progressLayout = null;
    target.progressMessage = null;

    // Each listener is removed through the same type it was registered on before the reference is
    // dropped.
    view7f0800b3.setOnFocusChangeListener(null);
    view7f0800b3 = null;
    view7f0800b1.setOnFocusChangeListener(null);
    ((TextView) view7f0800b1).removeTextChangedListener(view7f0800b1TextWatcher);
    view7f0800b1TextWatcher = null;
    view7f0800b1 = null;
    ((CompoundButton) view7f0800f8).setOnCheckedChangeListener(null);
    view7f0800f8 = null;
    ((CompoundButton) view7f0800d6).setOnCheckedChangeListener(null);
    view7f0800d6 = null;
    view7f0800d5.setOnClickListener(null);
    view7f0800d5 = null;
    view7f080179.setOnClickListener(null);
    view7f080179 = null;
  }
}
