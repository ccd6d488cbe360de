package com.welratix.wear.ui.configurator;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Maps each position to the fragment currently instantiated there; positions not instantiated
 * return null.
 */
public abstract class FragmentSmartStatePagerAdapter extends FragmentStatePagerAdapter {

    public SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public FragmentSmartStatePagerAdapter(FragmentManager fm) {
        // Only the current page's fragment is resumed; the others stay in the started state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Recorded after super, so the registry tracks whichever fragment the state adapter
        // created or restored.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Not emptied here: the pager destroys and instantiates again only the positions that
        // change, and the registry follows those calls, so pages still shown stay registered.
        super.notifyDataSetChanged();
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
