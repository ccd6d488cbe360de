/*
 * Classic card variant that hides both the settings and edit-design buttons, inheriting everything
 * else.
 */
package com.welratix.wear.ui.fragments.cards;

public final class Heuer02SettingsFragment extends ClassicSettingsFragment {
    public Heuer02SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    protected void setButtons() {
        setSettingsButtonVisible(false);
        setEditDesignButtonVisible(false);
    }
}
