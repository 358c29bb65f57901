/*
 * Lets the user rename a group chat identified by the NodeId intent extra. The toolbar's
 * right-hand button runs changGroupName, which trims the entered name and asks the XMPP group
 * manager to rename the node. On success it also renames the locally stored Conversation before
 * closing the screen. Every failure path shows a toast and leaves the screen open.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;

import timber.log.Timber;

/**
 * 描述: 群聊名称
 */

public class GroupChangeNameActivity extends BaseToolBarActivity {
    @Bind(R.id.etGroupName)
    EditText etGroupName;

    /**
     * Group node id read from the launching intent in handleIntent. It is passed unchanged to both
     * the group manager and the conversation lookup, and it is null if the extra was absent.
     */
    private String mNodeId;

    @NonNull @Override protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @NonNull @Override protected BaseViewPresenterImpl getViewPresent() {
        return new  BaseViewPresenterImpl(this);
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mNodeId = getIntent().getStringExtra("NodeId");
    }


    @Override protected int getContentLayoutResource() {
        return R.layout.activity_group_change_name;
    }

    @Override protected void initView(View contentView) {

    }

    @Override protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText("群聊名称");
        toolBarView.setBackPressed(this);
        toolBarView.setRightText("完成");
        toolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View v) {
                changGroupName();
            }
        });
    }


    /**
     * Checks run in order. An empty or whitespace-only name such as "  " only shows a warning and
     * stops. A missing group manager, or a false result from the rename, shows an error toast.
     */
    private void changGroupName() {
        String groupName = etGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            MyLineUtil.showWarningToast("请输入群名");
        } else {
            GroupManager groupManager = XmppManager.getInstance().getGroupManager();
            if (groupManager != null) {
                boolean result = groupManager.changGroupName(mNodeId,groupName);
                if (result) {
                    Timber.d("修改群名称成功");
                    // Keeps the stored conversation name in step with the server after a
                    // successful rename; if no conversation is stored for this node, nothing is
                    // written locally.
                    Conversation conversation = GreenDaoUtil.queryConversation(mNodeId);
                    if (conversation != null) {
                        conversation.setConversationName(groupName);
                        GreenDaoUtil.updateConversation(conversation);
                    }

                    // finish runs only on success, so a failed attempt keeps the entered text for
                    // a retry.
                    finish();
                }else{
                    Timber.d("修改群名称失败");
                    MyLineUtil.showErrorToast("修改群名称失败");
                }
            }else {
                MyLineUtil.showErrorToast("修改群名称失败");
            }


        }

    }
}
