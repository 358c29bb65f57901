package com.sysavik.mline.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.sysavik.mline.R;
import com.sysavik.mline.base.view.BottomTabView;

import java.util.List;

/**
 * Screen with a bottom tab bar: tab i shows fragment i. A fragment is added the first time its
 * tab is selected and only hidden afterwards, so it keeps its state. The first tab starts
 * selected.
 */
public abstract class BottomTabBaseActivity extends AppCompatActivity {

    private List<Fragment> fragments;
    private Fragment current;

    protected abstract List<BottomTabView.TabItemView> getTabViews();

    protected abstract List<Fragment> getFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_tab);
        fragments = getFragments();
        BottomTabView bottomTabView = (BottomTabView) findViewById(R.id.bottom_tab_view);
        bottomTabView.setTabItemViews(getTabViews());
        bottomTabView.setOnTabItemSelectListener(new BottomTabView.OnTabItemSelectListener() {
            @Override
            public void onTabItemSelect(int position) {
                showFragment(fragments.get(position));
            }
        });
        bottomTabView.select(0);
    }

    private void showFragment(Fragment fragment) {
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.bottom_tab_content, fragment);
        }
        transaction.commit();
        current = fragment;
    }
}
