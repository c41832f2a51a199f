/*
 * Draws the standard RecyclerView divider between items but gives the last adapter item no offset.
 */
package de.dravolor.informationapp.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class Divider extends DividerItemDecoration {

    // CONSTRUCT
    public Divider(Context context, int orientation) {
        super(context, orientation);
    }

    // METHODS
    // no divider offset after the last item
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the view's adapter position with the last index; with one item, 0 == 1 - 1, so
        // that lone item gets no offset. The adapter must be set, since getAdapter is dereferenced
        // directly.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
