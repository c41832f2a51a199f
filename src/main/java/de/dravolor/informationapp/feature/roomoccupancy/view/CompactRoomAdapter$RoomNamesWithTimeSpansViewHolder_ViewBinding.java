/*
 * Connects a CompactRoomAdapter row holder to its layout: the constructor looks up the card,
 * room-name and time-span views by id and writes them into the holder's fields, and unbind clears
 * them again. Clearing the target also marks the binding as spent, so unbind works only once.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;

import de.dravolor.informationapp.R;

public class CompactRoomAdapter$RoomNamesWithTimeSpansViewHolder_ViewBinding implements Unbinder {
  private CompactRoomAdapter.RoomNamesWithTimeSpansViewHolder target;

  @UiThread
  public CompactRoomAdapter$RoomNamesWithTimeSpansViewHolder_ViewBinding(
      CompactRoomAdapter.RoomNamesWithTimeSpansViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field when the id is missing from the
    // inflated row or the view has another type.
    target.card = Utils.findRequiredViewAsType(source, R.id.materialcardview_roomoccupancycompact_card, "field 'card'", MaterialCardView.class);
    target.roomName = Utils.findRequiredViewAsType(source, R.id.textview_roomoccupancy_room, "field 'roomName'", AppCompatTextView.class);
    target.timeSpans = Utils.findRequiredViewAsType(source, R.id.textview_roomoccupancy_timespans, "field 'timeSpans'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompactRoomAdapter.RoomNamesWithTimeSpansViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of touching the holder
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.roomName = null;
    target.timeSpans = null;
  }
}
