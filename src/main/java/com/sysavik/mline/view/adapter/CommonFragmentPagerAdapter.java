/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter: the page count and the fragment for
 * each position both come from the same list.
 */
package com.sysavik.mline.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the given list, in its order.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so changing the caller's list changes getCount; the pager
     * only notices such a change after notifyDataSetChanged.
     */
    private final ArrayList<Fragment> fragments;

    public CommonFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the list size throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
