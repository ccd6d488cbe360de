/*
 * Classic card variant that shows the settings button and hides the edit-design button.
 */
package com.welratix.wear.ui.fragments.cards;

public final class NewClassicSettingsFragment extends ClassicSettingsFragment {

    @Override
    protected void setButtons() {
        setSettingsButtonVisible(true);
        setEditDesignButtonVisible(false);
    }
}
