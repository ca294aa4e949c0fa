package com.elvatra.jaltarix.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages with the titles that TabLayout shows, paired by index.
 */
public class TabFragmentPagerAdapter extends XFragmentPagerAdapter {

    private final List<String> titles;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, since the page count comes from
        // fragments.
        return titles.get(position);
    }
}
