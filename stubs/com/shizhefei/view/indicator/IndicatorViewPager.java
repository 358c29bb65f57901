package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for ViewPagerIndicator's IndicatorViewPager (com.shizhefei), which no registry serves:
 * only its fragment page adapter, whose tab views and pages a subclass gives.
 */
public class IndicatorViewPager {

    public abstract static class IndicatorFragmentPagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }
}
