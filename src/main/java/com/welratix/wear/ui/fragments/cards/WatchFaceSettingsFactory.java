/*
 * Returns a new settings fragment for a watch-face collection type, and several types share one
 * fragment class. Any type without a case, such as BESPOKE_NEW, falls through to the default and
 * gets null, so callers must check the result before showing it.
 */
package com.welratix.wear.ui.fragments.cards;

import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsFragment;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.watchfaces.WatchFaceCollection;

public class WatchFaceSettingsFactory {

    /**
     * Builds a fresh fragment on every call and caches nothing, so two calls with the same type
     * give two separate instances.
     */
    public static WatchFaceSettingsFragment newInstance(WatchFaceCollection.CollectionType watchFaceType){
        Logger.d("WatchFaceSettingsFactory.newInstance(type: %s)", watchFaceType);

        switch (watchFaceType){
            case CLASSIC_HEUER_01:
                return new Heuer01SettingsFragment();

            case CLASSIC_THREE_HAND:
            case CLASSIC_CHRONO1:
            case CLASSIC_CHRONO2:
            case CLASSIC_CHRONOGRAPH:
                return new ClassicSettingsFragment();

            case CLASSIC_HEUER_02:
                return new Heuer02SettingsFragment();

            case BESPOKE:
                return new BespokeSettingsFragment();

            case TIMEKEEPING:
                return new TimekeepingFaceSettingsFragment();

            case CLASSIC_GMT:
                return new GMTSettingsFragment();

            case COMPLICATIONS:
                return new ComplicationsWatchFaceSettingsFragment();

            case STANDALONE:
                return new StandaloneWatchFaceSettingsFragment();

            case ORBITAL:
                return new OrbitalSettingsFragment();

            // These six types all open the same settings screen, so a change to that fragment
            // affects every one of them.
            case NEW_CLASSIC_3HANDS:
            case NEW_CLASSIC_2COMPLICATIONS:
            case NEW_CLASSIC_3COMPLICATIONS:
            case PORSCHE:
            case HELIOS:
            case ECLIPSE:
                return new NewClassicSettingsFragment();

            default:
                return null;
        }
    }

}
