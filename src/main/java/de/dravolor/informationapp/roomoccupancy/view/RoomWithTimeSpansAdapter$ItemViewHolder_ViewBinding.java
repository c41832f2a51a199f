/*
 * Fills a list row holder's room text view and timespan container from the row's item view, and
 * nulls both fields on unbind.
 */
package de.dravolor.informationapp.roomoccupancy.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class RoomWithTimeSpansAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RoomWithTimeSpansAdapter.ItemViewHolder target;

  @UiThread
  public RoomWithTimeSpansAdapter$ItemViewHolder_ViewBinding(RoomWithTimeSpansAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view has another type.
    target.room = Utils.findRequiredViewAsType(source, R.id.textview_roomoccupancy_room, "field 'room'", AppCompatTextView.class);
    target.timeSpans = Utils.findRequiredViewAsType(source, R.id.linearlayout_roomoccupancy_timespans, "field 'timeSpans'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomWithTimeSpansAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.room = null;
    target.timeSpans = null;
  }
}
