/*
 * Adapts MainActivity's fragments to the indicator view pager. Each tab view is inflated from
 * item_main_tab and filled with the name and icon at its index, and each page comes from a copy of
 * the fragment list. The page count comes from tabNames, which has 3 entries, so the fragment list
 * and tabIcons must have at least that many.
 */
package com.sysavik.mline;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorio.framework.common.utils.CompatUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.sysavik.mline.base.BaseApp;

import java.util.ArrayList;

public class MainIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private MainActivity holderActivity;
    private LayoutInflater inflater;
    private ArrayList<Fragment> contentFragments;
    private int[] tabIcons = {R.drawable.ic_add_attachment, R.drawable.ic_add_attachment, R.drawable.ic_add_attachment};
    private String[] tabNames = {"消息", "好友", "我"};



    public MainIndicatorAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        // The cast throws ClassCastException unless the context is a MainActivity.
        holderActivity = (MainActivity) context;
        inflater = LayoutInflater.from(context);
        // Each call to getFragments builds new fragment and presenter instances, so this adapter
        // holds its own set.
        contentFragments = new ArrayList<>(holderActivity.getFragments());
    }

    public ArrayList<Fragment> getFragment() {
        return contentFragments;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused, and a new one is inflated only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_tab, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_item);
        ImageView imageView = convertView.findViewById(R.id.iv_item);
        TextView tvBubble = convertView.findViewById(R.id.tv_unreadBubble);
        // The cast requires the bubble's background to be a GradientDrawable; its fill is then set
        // to the platform's bright blue.
        GradientDrawable bgShape = (GradientDrawable) tvBubble.getBackground();
        bgShape.setColor(CompatUtil.getColor(BaseApp.getInstance(),android.R.color.holo_blue_bright));
        textView.setText(tabNames[position]);
        imageView.setImageResource(tabIcons[position]);
        tvBubble.setText("3");
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // With a list present, a position beyond its size throws IndexOutOfBoundsException.
        return contentFragments==null ? null : contentFragments.get(position);
    }
}
