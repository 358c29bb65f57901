/*
 * Add-friend screen that shows the user's own mline id in a formatted line and opens
 * SearchUserActivity when the input row is tapped. Its presenter and view presenter are created on
 * first request and kept in fields, so repeated getPresent and getViewPresent calls return the
 * same objects.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.presenter.AddFriendPresenter;
import com.sysavik.mline.presenter.view.AddFriendViewPresenter;

public class AddFriendActivity extends BaseToolBarActivity<AddFriendViewPresenter, AddFriendPresenter> implements View.OnClickListener {

    @Bind(R.id.activity_add_friend_ll_input)
    LinearLayout vContainerInput;
    @Bind(R.id.activity_add_friend_id)
    TextView vMyId;

    private AddFriendPresenter mPresenter;
    private AddFriendViewPresenter mViewPresenter;

    @Override
    public void onClick(View view) {
        // Only the input container is registered with this listener, so its id is the only case.
        switch (view.getId()) {
            case R.id.activity_add_friend_ll_input:
                IntentCompatUtils.startActivity(AddFriendActivity.this, SearchUserActivity.class, false);
                break;
        }

    }

    @NonNull
    @Override
    protected AddFriendPresenter getPresent() {
        // Lazy creation keeps a single presenter for the life of this activity instance.
        if (mPresenter == null) {
            mPresenter = new AddFriendPresenter();
        }
        return mPresenter;
    }

    @NonNull
    @Override
    protected AddFriendViewPresenter getViewPresent() {
        if (mViewPresenter == null) {
            mViewPresenter = new AddFriendViewPresenter(this);
        }
        return mViewPresenter;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText(getResources().getString(R.string.add_friend_title));
        toolBarView.setBackPressed(this);
    }

    @Override
    protected void initView(View contentView) {
        vContainerInput.setOnClickListener(this);
        // The resource is a format string with one %s slot. An empty or null id fills it with ""
        // rather than letting String.format print "null"; an id such as abc123 is inserted as is.
        String etalk = CompatUtil.getString(this, R.string.add_friend_title_id);
        String etalkid = UserInfoConstant.getKeyUserMlineid();
        if (TextUtils.isEmpty(etalkid)) {
            etalk = String.format(etalk, "");
        } else {
            etalk = String.format(etalk, etalkid);
        }
        vMyId.setText(etalk);
    }
}
