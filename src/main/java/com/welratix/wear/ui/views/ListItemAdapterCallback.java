/*
 * Receives a row's adapter position and its switch's new checked state.
 */
package com.welratix.wear.ui.views;

public interface ListItemAdapterCallback {
    void onSwitchStateChanged(int position, boolean b);
}
