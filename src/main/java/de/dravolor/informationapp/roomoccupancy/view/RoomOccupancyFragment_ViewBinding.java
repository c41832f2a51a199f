/*
 * Connects RoomOccupancyFragment's four view fields to the views in its layout, and routes taps on
 * the floating button to the fragment's onClick. The button is also kept in view2131296386, so
 * unbind can detach the click listener as well as null the fields.
 */
package de.dravolor.informationapp.roomoccupancy.view;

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

public class RoomOccupancyFragment_ViewBinding implements Unbinder {
  private RoomOccupancyFragment target;

  private View view2131296386;

  @UiThread
  public RoomOccupancyFragment_ViewBinding(final RoomOccupancyFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_progress, "field 'progressLayout'", LinearLayoutCompat.class);
    // One lookup serves both the datePicker field and the click handler, so both refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.floatingactionbutton_roomoccupancy_datepicker, "field 'datePicker' and method 'onClick'");
    target.datePicker = Utils.castView(view, R.id.floatingactionbutton_roomoccupancy_datepicker, "field 'datePicker'", FloatingActionButton.class);
    view2131296386 = view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap does not open two
    // date dialogs.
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
    RoomOccupancyFragment target = this.target;
    // An unbind works only once; nulling the target below makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.datePicker = null;
    target.errorLayout = null;
    target.recyclerView = null;

    // The listener is removed before the field is cleared, so the button no longer holds the
    // anonymous listener and, through it, the fragment.
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
  }
}
