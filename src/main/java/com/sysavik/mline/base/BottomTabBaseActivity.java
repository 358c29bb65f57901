package com.sysavik.mline.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.sysavik.mline.R;
import com.sysavik.mline.base.view.BottomTabView;

import java.util.List;

/**
 * Screen with a bottom tab bar: tab i shows fragment i. All fragments are added at the start,
 * hidden, so each one's receivers (such as the friend badge's) work before its tab is chosen; a
 * tab only shows its fragment and hides the last. The first tab starts selected.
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.bottom_tab_content, fragment).hide(fragment);
        }
        transaction.commitNow();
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
        transaction.show(fragment);
        transaction.commit();
        current = fragment;
    }
}
