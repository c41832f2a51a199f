/*
 * Connects LoginFragment to its layout: the constructor looks up each view, stores it in the
 * fragment's matching field and wires focus, text, checked and click listeners to the fragment's
 * handler methods. It keeps its own reference to every view that got a listener, so unbind can
 * detach them, and it clears target to mark the bindings as released. LoginFragment calls unbind
 * from onDestroyView; a second call on the same binding throws.
 */
package de.dravolor.informationapp.feature.settings.vpis.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.dravolor.informationapp.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as already released.
   */
  private LoginFragment target;

  /**
   * These view fields keep each view that got a listener, so unbind can remove the listener even
   * after the fragment's fields are cleared.
   */
  private View view7f090086;

  private View view7f090085;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher view7f090085TextWatcher;

  private View view7f0900ed;

  private View view7f0900ec;

  private View view7f090055;

  private View view7f090056;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_username, "field 'usernameLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_login_username, "field 'usernameInput' and method 'onUsernameInputEditTextFocusChanged'");
    target.usernameInput = Utils.castView(view, R.id.edittext_login_username, "field 'usernameInput'", TextInputEditText.class);
    view7f090086 = view;
    // The listener ignores v and hasFocus; LoginFragment checks the field's focus itself.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onUsernameInputEditTextFocusChanged();
      }
    });
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_login_password, "field 'passwordLayout'", TextInputLayout.class);
    // The password field gets two listeners, one for focus changes and one for text changes.
    view = Utils.findRequiredView(source, R.id.edittext_login_password, "field 'passwordInput', method 'onPasswordEditTextFocusChanged', and method 'onPasswordInputEditTextChanged'");
    target.passwordInput = Utils.castView(view, R.id.edittext_login_password, "field 'passwordInput'", TextInputEditText.class);
    view7f090085 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onPasswordEditTextFocusChanged();
      }
    });
    view7f090085TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view7f090085TextWatcher);
    view = Utils.findRequiredView(source, R.id.radiobutton_login_student, "field 'studentRole' and method 'onStudentRadioButtonChecked'");
    target.studentRole = Utils.castView(view, R.id.radiobutton_login_student, "field 'studentRole'", MaterialRadioButton.class);
    view7f0900ed = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onStudentRadioButtonChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radiobutton_login_lecturer, "field 'lecturerRole' and method 'onLecturerRadioButtonChecked'");
    target.lecturerRole = Utils.castView(view, R.id.radiobutton_login_lecturer, "field 'lecturerRole'", MaterialRadioButton.class);
    view7f0900ec = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLecturerRadioButtonChecked(isChecked);
      }
    });
    target.loginDescription = Utils.findRequiredViewAsType(source, R.id.textView_login_description, "field 'loginDescription'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.button_login_cancel, "field 'cancelButton' and method 'onCancelButtonClicked'");
    target.cancelButton = Utils.castView(view, R.id.button_login_cancel, "field 'cancelButton'", MaterialButton.class);
    view7f090055 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_login, "field 'loginButton' and method 'onLoginButtonClicked'");
    target.loginButton = Utils.castView(view, R.id.button_login_login, "field 'loginButton'", MaterialButton.class);
    view7f090056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked();
      }
    });
    // These two views get no listener, so no extra reference is kept for them.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_progress, "field 'progressLayout'", LinearLayoutCompat.class);
    target.progressMessage = Utils.findRequiredViewAsType(source, R.id.textview_progress_message, "field 'progressMessage'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call fails the guard above.
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the released views.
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

    // Listeners are removed from the views themselves before the references are dropped; the
    // watcher must be removed before its field is nulled.
    view7f090086.setOnFocusChangeListener(null);
    view7f090086 = null;
    view7f090085.setOnFocusChangeListener(null);
    ((TextView) view7f090085).removeTextChangedListener(view7f090085TextWatcher);
    view7f090085TextWatcher = null;
    view7f090085 = null;
    ((CompoundButton) view7f0900ed).setOnCheckedChangeListener(null);
    view7f0900ed = null;
    ((CompoundButton) view7f0900ec).setOnCheckedChangeListener(null);
    view7f0900ec = null;
    view7f090055.setOnClickListener(null);
    view7f090055 = null;
    view7f090056.setOnClickListener(null);
    view7f090056 = null;
  }
}
