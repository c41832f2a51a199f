/*
 * Connects a DetailedRoomAdapter row holder to its layout: the constructor finds the card, the
 * structure container and the course, type, time and staff text views by id and stores them in the
 * holder. unbind sets those fields back to null. The target reference doubles as a marker, so
 * unbind can run only once.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;

import de.dravolor.informationapp.R;

public class DetailedRoomAdapter$TitleWithContentViewHolder_ViewBinding implements Unbinder {
  private DetailedRoomAdapter.TitleWithContentViewHolder target;

  @UiThread
  public DetailedRoomAdapter$TitleWithContentViewHolder_ViewBinding(
      DetailedRoomAdapter.TitleWithContentViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type stops the binding with an exception whose message
    // contains the quoted field name.
    target.card = Utils.findRequiredViewAsType(source, R.id.materialcardview_roomoccupancydetailed_card, "field 'card'", MaterialCardView.class);
    target.structure = Utils.findRequiredViewAsType(source, R.id.linearlayout_roomoccupancydetailed_structure, "field 'structure'", LinearLayoutCompat.class);
    target.course = Utils.findRequiredViewAsType(source, R.id.textview_roomoccupancydetailed_course, "field 'course'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.textview_roomoccupancydetailed_type, "field 'type'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.textview_roomoccupancydetailed_time, "field 'time'", TextView.class);
    target.staff = Utils.findRequiredViewAsType(source, R.id.textview_roomoccupancydetailed_staff, "field 'staff'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailedRoomAdapter.TitleWithContentViewHolder target = this.target;
    // Calling unbind again throws rather than clearing an already released holder a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.structure = null;
    target.course = null;
    target.type = null;
    target.time = null;
    target.staff = null;
  }
}
