/*
 * Connects CompactRoomFragment to its layout: the constructor fills the progress, error, list and
 * date-button fields by id and turns a click on the date button into a call to the fragment's
 * onClick. unbind clears those fields and removes the click listener. A binding can be unbound
 * only once.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.dravolor.informationapp.R;

public class CompactRoomFragment_ViewBinding implements Unbinder {
  private CompactRoomFragment target;

  /**
   * The date button is kept here because unbind must remove its click listener after the
   * fragment's field has been cleared.
   */
  private View view18b5;

  @UiThread
  public CompactRoomFragment_ViewBinding(final CompactRoomFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_progress, "field 'progressLayout'", LinearLayoutCompat.class);
    // The button is looked up once and reused for both the field and the click listener; the
    // description names both uses in the exception thrown if the id is missing.
    View view = Utils.findRequiredView(source, R.id.floatingactionbutton_roomoccupancy_datepicker, "field 'datePicker' and method 'onClick'");
    target.datePicker = Utils.castView(view, R.id.floatingactionbutton_roomoccupancy_datepicker, "field 'datePicker'", FloatingActionButton.class);
    view18b5 = view;
    // The debouncing listener ignores repeat clicks in quick succession, so a fast double tap
    // opens the date dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_error_container, "field 'errorLayout'", LinearLayoutCompat.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_roomoccupancy_content, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompactRoomFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.datePicker = null;
    target.errorLayout = null;
    target.recyclerView = null;

    // Removing the listener stops the button from keeping a reference to the fragment after
    // unbind.
    view18b5.setOnClickListener(null);
    view18b5 = null;
  }
}
