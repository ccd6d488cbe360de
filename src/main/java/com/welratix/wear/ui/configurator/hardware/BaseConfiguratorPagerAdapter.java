/*
 * Serves one HardwareFragment per position, one page per entry in the dial array it was given, and
 * caches the fragments so callers that ask for a position again get the same instance while it
 * stays cached.
 */
package com.welratix.wear.ui.configurator.hardware;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseConfiguratorPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds at most four fragments: the default LinkedHashMap keeps insertion order, so after
     * positions 0 to 3 are cached, putting position 4 drops position 0, and a later getItem(0)
     * builds a new fragment.
     */
    protected Map<Integer, HardwareFragment> mMap = new LinkedHashMap<Integer, HardwareFragment>(4) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, HardwareFragment> eldest) {
            return size() > 4;
        }
    };
    private int[] mDeviceArrayDials;

    public BaseConfiguratorPagerAdapter(FragmentManager fm, int[] deviceArrayDials) {
        super(fm);
        this.mDeviceArrayDials = deviceArrayDials;
    }

    @Override
    public Fragment getItem(int position) {
        // mMap is protected and can be reassigned; a map created here has no four-entry limit.
        if (mMap == null) {
            mMap = new LinkedHashMap<>();
        }
        HardwareFragment fragment = mMap.get(position);
        if (fragment != null) {
            return fragment;
        } else {
            HardwareFragment newFragment = HardwareFragment.newInstance(position);
            newFragment.initDeviceArray(mDeviceArrayDials);
            mMap.put(position, newFragment);
            return newFragment;
        }
    }


    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was built with a null array.
        return mDeviceArrayDials.length;
    }
}
