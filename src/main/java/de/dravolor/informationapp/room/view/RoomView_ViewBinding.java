/*
 * Binds RoomView's recycler view and date picker button by resource id and clears them again. By
 * default the views are looked up in the window's decor view. unbind works once: it clears target
 * before clearing the fields, so a second call throws IllegalStateException.
 */
package de.dravolor.informationapp.room.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class RoomView_ViewBinding implements Unbinder
{
    private RoomView target;

    @UiThread
    public RoomView_ViewBinding(RoomView target)
    {
        // Uses the whole window as the lookup root, so the views must already be in the content
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomView_ViewBinding(RoomView target, View source)
    {
        this.target = target;

        // The quoted field name is passed along for error reporting if the view is missing or has
        // the wrong type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.room_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mDatePickerButton = Utils.findRequiredViewAsType(source, R.id.datePicker_fab, "field 'mDatePickerButton'", FloatingActionButton.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        RoomView target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind throw instead of silently
        // succeeding.
        this.target = null;

        target.mRecyclerView = null;
        target.mDatePickerButton = null;
    }
}
