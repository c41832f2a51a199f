/*
 * Stand-in for the bottom bar widget's tab listener (com.roughike bottom-bar is not served).
 */
package com.roughike.bottombar;

public interface OnMenuTabClickListener {

    /** A tab other than the selected one was tapped. */
    void onMenuTabSelected(int tabId);

    /** The selected tab was tapped again. */
    void onMenuTabReSelected(int tabId);
}
