/*
 * Shows the settings screen for one chat conversation received in the launching Intent: its photo
 * and name, a do-not-disturb switch, and actions to open the contact's card, start a group with
 * that contact or delete the chat history. setupViews and the click handlers read mConversation,
 * so handleIntent has to set it before initView runs. The do-not-disturb state is read and written
 * through the presenter, and the last successful value is cached in the switch's tag. A receiver
 * registered in initView and unregistered in onDestroy keeps the name in step with remark-name
 * broadcasts. Clearing history runs on a background thread and then broadcasts
 * action_delete_message.
 */
package com.sysavik.mline.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvorio.framework.common.BaseApplication;
import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.presenter.MessageSettingsPresenter;
import com.sysavik.mline.presenter.view.MessageSettingsViewPresenter;
import com.sysavik.mline.view.widget.dialog.CenterContentDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 聊天设置：查看头像、发起群聊、消息免打扰、清空聊天记录等
 */
public class MessageSettingsActivity extends BaseToolBarActivity<MessageSettingsViewPresenter, MessageSettingsPresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //*****************************************************************************************************************
    //  自带控件相关(上面的控件是通过ButterKnife的注解直接映射到id来得到对象的
    //********************************************************************************************************************

    @Bind(R.id.activity_message_settings_avatar)
    ImageView vAvatar;
    @Bind(R.id.activity_message_settings_name)
    TextView vName;
    @Bind(R.id.activity_message_settings_add)
    ImageView vAdd;
    @Bind(R.id.activity_message_settings_disturb)
    SwitchButton vDisturb;
    @Bind(R.id.activity_message_settings_background)
    RelativeLayout vBackground;
    @Bind(R.id.activity_message_settings_clear)
    TextView vClear;

    //*****************************************************************************************************************
    //  内部使用数了
    //********************************************************************************************************************
    private MarknameChangedReceiver mMarknameChangedReceiver;
    /**
     * Nothing in this class sets or reads it.
     */
    private String mFriendGid;
    /**
     * Filled from the "key_conversation" extra. Its source id serves as the contact's gid for the
     * user lookup, the group invite and matching remark-name broadcasts, and its id selects which
     * messages get deleted.
     */
    private Conversation mConversation;

    //******************************************************************************************************************************************************
    //
    //  BaseActivity的生命周期和回调子方法
    //********************************************************************************************************************************************************
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Stored before initView because every later step dereferences it.
        mConversation = (Conversation) getIntent().getSerializableExtra("key_conversation");
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_message_settings;
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText(getResources().getString(R.string.message_settings_title));
        toolBarView.setBackPressed(this);
    }

    @Override
    protected void initView(View contentView) {
        setupViews();
        // Listeners are attached before validateDisturb, so if setting the initial checked state
        // changes the switch, onCheckedChanged and the presenter see it too.
        initListeners();
        validateDisturb();

        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers in initView, so the receiver stops updating vName once the
        // activity is destroyed.
        unRegisterReceivers();
    }

    @Override
    protected void delayLoadData() {
        super.delayLoadData();
    }

    //************************************************************************************************
    // 初始化当前界面的控件，分别为注册监听事件
    //********************************************************************************************
    private void setupViews() {

        // Glide loads the photo asynchronously, and the SimpleTarget sets the drawable only once
        // it is ready, so vAvatar keeps its layout image until then.
        Glide.with(this)
                .load(mConversation.getConversationPhoto())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        vAvatar.setImageDrawable(drawable);
                    }
                });
        vName.setText(mConversation.getConversationName());
    }

    private void initListeners() {
        vAvatar.setOnClickListener(this);
        vAdd.setOnClickListener(this);
        vBackground.setOnClickListener(this);
        vClear.setOnClickListener(this);
        vDisturb.setOnCheckedChangeListener(this);
    }


    // 优先使用上次切换成功后记录在Tag中的状态，否则从presenter读取
    private void validateDisturb() {
        boolean isChecked;
        // The tag stays null until a toggle succeeds. Example: the user turns the switch on,
        // toggleDisturb returns false and no tag was set, so the presenter's isDoNotDisturb value,
        // say false, is applied and the switch flips back off.
        if (vDisturb.getTag() == null) {
            isChecked = getPresent().isDoNotDisturb();
        } else {
            isChecked = (Boolean) vDisturb.getTag();
        }
        vDisturb.setChecked(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_message_settings_avatar:
                String gid = mConversation.getSourceId();
                // The conversation's source id is used as the other user's gid. A user missing
                // from the local database gives a toast instead of opening the card.
                User user = GreenDaoUtil.getUser(gid);
                if (user == null) {
                    Toast.makeText(this, "获取用户消息失败", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, PersonalCardActivity.class).putExtra("gid", user.getGId()));
                }
                break;
            case R.id.activity_message_settings_add:
                // The list holds only the current contact's gid and is passed under "friendGids"
                // to GroupAddMemberActivity.
                ArrayList<String> friendGids = new ArrayList<String>();
                friendGids.add(mConversation.getSourceId());
                //加入到一个群聊
                startActivity(new Intent(this, GroupAddMemberActivity.class).putExtra("friendGids", friendGids));
                break;
            case R.id.activity_message_settings_clear:
                doClearChatMessages();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.activity_message_settings_disturb:
                // The tag is updated only when the presenter reports success, so a failed change
                // leaves the last confirmed value in place. validateDisturb then sets the switch
                // to that value or to the presenter's value.
                boolean success = getPresent().toggleDisturb(isChecked);
                if (success) {
                    buttonView.setTag(isChecked);
                }
                validateDisturb();
                break;
        }
    }

    @Override
    @NonNull
    protected MessageSettingsPresenter getPresent() {
        // Created lazily on first use and reused afterwards, so every call in this activity shares
        // one presenter.
        if (presenter == null) {
            presenter = new MessageSettingsPresenter();
        }
        return presenter;
    }

    @NonNull
    @Override
    protected MessageSettingsViewPresenter getViewPresent() {
        if (vPresenter == null) {
            // Created lazily with this activity passed in, then reused on later calls.
            vPresenter = new MessageSettingsViewPresenter(this);
        }
        return vPresenter;
    }

    //***************************************************************************
    //注册备注名变更的广播接收器
    //**************************************************************************
    private void registerReceivers() {
        // Only broadcasts with the action "action_markname_changed" reach the receiver, which
        // stays registered until onDestroy.
        IntentFilter marknameChangedFilter = new IntentFilter("action_markname_changed");
        mMarknameChangedReceiver = new MarknameChangedReceiver();
        registerReceiver(mMarknameChangedReceiver, marknameChangedFilter);
    }

    private void unRegisterReceivers() {
        unregisterReceiver(mMarknameChangedReceiver);
    }

    private class MarknameChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            User user = intent.getParcelableExtra("user");
            // Ignores broadcasts that carry no user or that concern a different contact. On a
            // match, both the cached conversation and the visible label take the new remark name,
            // so they stay consistent.
            if (user != null
                    && mConversation != null
                    && TextUtils.equals(mConversation.getSourceId(), user.getGId())) {
                mConversation.setConversationName(user.getRemarkName());
                vName.setText(user.getRemarkName());
            }
        }
    }

//********************************************************************************
//  点击删除聊天记录的执行事件
//********************************************************************************
    private void doClearChatMessages() {
        DialogMaker.alertClearChatLog(this, new CenterContentDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view, int which) {
                Timber.d("点击删除聊天记录");
                // Only which == RIGHT starts the deletion. Any other value does nothing here.
                if (which == CenterContentDialog.RIGHT) {
                    // The work runs off the main thread. Messages are deleted first, then the
                    // conversation is saved with messageId 0 and unread count 0, and only after
                    // that is action_delete_message broadcast, so receivers see the emptied state.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GreenDaoUtil.deleteMessageByConversationId(mConversation.getId());
                            mConversation.setMessageId(0L);
                            mConversation.setUnreadCount(0);
                            GreenDaoUtil.updateConversation(mConversation);

                            Intent deleteMessageIntent = new Intent();
                            deleteMessageIntent.setAction("action_delete_message");
                            // Sent through the application instance, so the broadcast does not
                            // depend on this activity still being alive when the thread finishes.
                            BaseApplication.getInstance().sendBroadcast(deleteMessageIntent);
                        }
                    }).start();
                }
            }
        });
    }
}
