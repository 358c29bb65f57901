/*
 * Hosts the friend-selector screen on the toolbar base activity, supplying its presenter pair and
 * layout while leaving toolbar setup to the base class and view setup empty.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.presenter.FriendsSelectorPresenter;
import com.sysavik.mline.presenter.view.FriendsSelectorViewPresenter;

public class FriendsSelectorActivity extends BaseToolBarActivity<FriendsSelectorViewPresenter, FriendsSelectorPresenter> {
    @NonNull
    @Override
    protected FriendsSelectorPresenter getPresent() {
        // Created lazily and kept in the inherited field, so repeated calls return the same
        // presenter.
        if(presenter == null){
            presenter = new FriendsSelectorPresenter();
        }
        return presenter;
    }

    @NonNull
    @Override
    protected FriendsSelectorViewPresenter getViewPresent() {
        // The view presenter is built once with this activity and reused on later calls.
        if(vPresenter == null){
            vPresenter = new FriendsSelectorViewPresenter(this);
        }
        return vPresenter;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_friends_selector;
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);

    }

    @Override
    protected void initView(View contentView) {

    }
}
