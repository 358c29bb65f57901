/*
 * Supplies the bottom-tab base activity with three tab views and three fragments, both in the
 * order messages, friends, mine. The tab views are stored in static fields so that setMessageNum
 * and setFriendNum can update unread badges without an activity reference. Only the conversations
 * fragment is given presenters, and they are created here. Pressing back brings the home screen to
 * the front instead of closing the activity.
 */
package com.sysavik.mline;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sysavik.mline.base.BottomTabBaseActivity;
import com.sysavik.mline.base.view.BottomTabView;
import com.sysavik.mline.base.view.BottomTabView.TabItemView;
import com.sysavik.mline.presenter.IMPresenter;
import com.sysavik.mline.presenter.view.IMViewPresenter;
import com.sysavik.mline.view.fragment.ContactFragment;
import com.sysavik.mline.view.fragment.ConversationsFragment;
import com.sysavik.mline.view.fragment.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BottomTabBaseActivity {


    /**
     * Set only by getTabViews, so these stay null until the base activity has asked for its tabs.
     */
    public static TabItemView tabMessage;
    public static TabItemView tabFriend;
    public static TabItemView tabMine;

    @Override
    protected List<TabItemView> getTabViews() {
        List<TabItemView> tabItemViews = new ArrayList<>();
        tabMessage = new TabItemView(this, "消息", R.color.tab_normal_color, R.color.tab_press_color, R.mipmap.tab_message_normal, R.mipmap.tab_message_press);
        tabFriend = new TabItemView(this, "好友", R.color.tab_normal_color, R.color.tab_press_color, R.mipmap.tab_friend_normal, R.mipmap.tab_friend_press);
        tabMine = new TabItemView(this, "我", R.color.tab_normal_color, R.color.tab_press_color, R.mipmap.tab_mine_normal, R.mipmap.tab_mine_press);
        // Tabs are added in the same order as the fragments in getFragments: messages, friends,
        // mine.
        tabItemViews.add(tabMessage);
        tabItemViews.add(tabFriend);
        tabItemViews.add(tabMine);

        return tabItemViews;
    }

    @Override
    protected List<Fragment> getFragments() {

        ArrayList<Fragment> fragments = new ArrayList<>();
        ConversationsFragment conversationsFragment = new ConversationsFragment();
        IMPresenter imPresenter = new IMPresenter();
        IMViewPresenter imViewPresenter = new IMViewPresenter(this);
        // The fragment receives both the presenter and the view presenter before the list is
        // returned.
        conversationsFragment.setPresenter(imPresenter);
        conversationsFragment.setViewPresenter(imViewPresenter);
        fragments.add(conversationsFragment);
        fragments.add(new ContactFragment());
        fragments.add(new PersonalFragment());
        return fragments;
    }

    /**
     * The string is passed straight to the tab's badge; a call made before getTabViews has run is
     * ignored because of the null check.
     */
    public static void setMessageNum(String num) {
        if (tabMessage != null) {
            tabMessage.setUnreadNum(num);
        }

    }

    /**
     * Same rule as setMessageNum, applied to the friends tab.
     */
    public static void setFriendNum(String num) {
        if (tabFriend != null) {
            tabFriend.setUnreadNum(num);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays on its stack while the home
        // screen comes forward.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        home.addCategory(Intent.CATEGORY_HOME);

        startActivity(home);
    }
}
