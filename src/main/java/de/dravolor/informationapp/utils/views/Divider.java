/*
 * Spaces RecyclerView items as DividerItemDecoration does, but gives the last adapter position an
 * empty offset, so no divider space is reserved after it.
 */
package de.dravolor.informationapp.utils.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between the items of a RecyclerView, with none after the last item.
 */
public class Divider extends DividerItemDecoration {

    public Divider(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items only position 4 gets an empty rect; the parent must have an adapter
        // attached, as getAdapter() is dereferenced here.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
