/*
 * Stand-in for the bottom bar widget (com.roughike bottom-bar is not served): a row of tabs at the
 * bottom of an activity, one tab per item of a menu resource, each tab's view under its item's id.
 * Only what the app calls.
 */
package com.roughike.bottombar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomBar extends FrameLayout {

    private static final String STATE_POSITION = "BOTTOM_BAR_POSITION";

    private final LinearLayout bar;
    private Menu menu;
    private int position;
    private OnMenuTabClickListener listener;

    private BottomBar(Activity activity) {
        super(activity);
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts a bar at the bottom of the activity's content, at the position saved in the bundle. */
    public static BottomBar attach(Activity activity, Bundle savedInstanceState) {
        BottomBar bottomBar = new BottomBar(activity);
        if (savedInstanceState != null) {
            bottomBar.position = savedInstanceState.getInt(STATE_POSITION);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return bottomBar;
    }

    /** Keeps the bar below the status bar only: nothing to do for a bar inside the content. */
    public void useOnlyStatusBarTopOffset() {
    }

    /** One tab for each item of the menu resource. */
    public void setItems(int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuRes);
        menu = popup.getMenu();
        bar.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setId(item.getItemId());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            tab.setOnClickListener(view -> onTap(index));
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        select(position);
    }

    public void setDefaultTabPosition(int defaultPosition) {
        position = defaultPosition;
        select(position);
    }

    public void setOnMenuTabClickListener(OnMenuTabClickListener listener) {
        this.listener = listener;
    }

    public void selectTabAtPosition(int newPosition, boolean animate) {
        position = newPosition;
        select(position);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, position);
    }

    /** The row that holds the tabs. */
    public View getBar() {
        return bar;
    }

    private void onTap(int index) {
        int tabId = menu.getItem(index).getItemId();
        if (index == position) {
            if (listener != null) {
                listener.onMenuTabReSelected(tabId);
            }
        } else {
            position = index;
            select(position);
            if (listener != null) {
                listener.onMenuTabSelected(tabId);
            }
        }
    }

    private void select(int selected) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == selected);
        }
    }
}
