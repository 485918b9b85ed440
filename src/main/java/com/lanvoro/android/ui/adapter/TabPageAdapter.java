/*
 * Pages a fixed list of fragments in a view pager and gives each page the title at the same index.
 */
package com.lanvoro.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPageAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    /**
     * titles needs at least as many entries as fragments, or getPageTitle throws for the extra
     * positions. Both lists are kept as passed.
     */
    public TabPageAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {

        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
