package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

/**
 * Wires the detail screen's list to its view. A missing or wrongly typed view fails with the field
 * description given in the call.
 */
public class DetailedRoomFragment_ViewBinding implements Unbinder {
  private DetailedRoomFragment target;

  @UiThread
  public DetailedRoomFragment_ViewBinding(DetailedRoomFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_roomoccupancydetailed_content, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailedRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
