/*
 * Keeps a conversation list adapter up to date and handles clicks and deletions on its rows.
 * initView builds the adapter, wiring the fragment in as date formatter and click handler, and
 * registers the broadcast receivers. When a broadcast arrives, the list is rebuilt through
 * GetConversationListener. That listener must be set before a broadcast or reload happens.
 * unregisterReceiver releases the receivers. A markname broadcast instead patches one conversation
 * in place.
 */
package com.sysavik.mline.presenter.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.im.widget.conversations.ConversationListAdapter;
import com.sysavik.mline.CustomConversationsViewHolder;
import com.sysavik.mline.R;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.view.fragment.ConversationsFragment;
import com.sysavik.mline.view.widget.dialog.CenterContentDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;

import java.util.List;

import timber.log.Timber;

/**
 * 聊天列表页
 */

public class IMViewPresenter extends BaseViewPresenterImpl {


    /**
     * Used for the dialogs and the toast; receiver registration and opening chats go through
     * getContext() from the base class.
     */
    private Context mContext;
    private ConversationListAdapter<Conversation> mConversationListAdapter;
    /**
     * Source of the list on every refresh except initData. It is read after deletes, on reloadData
     * and in the delayed receiver callbacks, so it must be non-null by then.
     */
    private GetConversationListener getConversationListener;

    /**
     * The registered receivers are held here so unregisterReceiver can release them. It sets each
     * field to null after unregistering it, so a repeated call skips the ones already released.
     */
    MessageReceiveBroadcastReceiver broadcastReceiver;
    RoomMessageReceiveBroadcastReceiver roomMessageReceiveBroadcastReceiver;
    AddFriendReceiveBroadcastReceiver addFriendReceiveBroadcastReceiver;
    MarknameChangedReceiver marknameChangedReceiver;
    RefreshConversationReceiver refreshConversationReceiver;
    DeleteMessageBroadcastReceiver deleteMessageBroadcastReceiver;



    public IMViewPresenter(Context context) {
        super(context);
        this.mContext = context;
    }



    /**
     * Must run before initData, reloadData, deleteClick or any broadcast, since they all use
     * mConversationListAdapter. It registers five receivers, one per action string, and returns
     * the adapter for the caller to attach.
     */
    public ConversationListAdapter<Conversation> initView(ConversationsFragment fragment) {

        mConversationListAdapter = new ConversationListAdapter<>(R.layout.item_conversations_custom, CustomConversationsViewHolder.class,fragment);
        mConversationListAdapter.setDatesFormatter(fragment);
        mConversationListAdapter.setOnConversationClickListener(fragment);
        mConversationListAdapter.setOnConversationLongClickListener(fragment);
        registerBroadcast();
        registerReceiveRoomMessageBroadcast();
        registerReceiveAddFriendBroadcast();
        registerReceiveMarknameChangedBroadcast();
        registerDeleteMessagesBroadcast();

        return mConversationListAdapter;
    }

    /**
     * Listens for "action.broadcast" and refreshes the whole list one second after each one.
     */
    public void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.broadcast");
        broadcastReceiver = new MessageReceiveBroadcastReceiver();
        registerAppReceiver(broadcastReceiver, filter);
    }

    /**
     * From Android 13 (TIRAMISU) the receiver is registered as not exported, so it only gets
     * broadcasts from this app. Earlier versions use the two-argument call without that flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    public void registerReceiveRoomMessageBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receive.room.message.broadcast");
        roomMessageReceiveBroadcastReceiver = new RoomMessageReceiveBroadcastReceiver();
        registerAppReceiver(roomMessageReceiveBroadcastReceiver, filter);
    }

    public void registerReceiveAddFriendBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_broadcast");
        addFriendReceiveBroadcastReceiver = new AddFriendReceiveBroadcastReceiver();
        registerAppReceiver(addFriendReceiveBroadcastReceiver, filter);
    }


    public void registerDeleteMessagesBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_delete_message");
        deleteMessageBroadcastReceiver = new DeleteMessageBroadcastReceiver();
        registerAppReceiver(deleteMessageBroadcastReceiver, filter);
    }

    public void registerReceiveMarknameChangedBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_markname_changed");
        marknameChangedReceiver = new MarknameChangedReceiver();
        registerAppReceiver(marknameChangedReceiver, filter);
    }


    /**
     * Call this when the owning screen is torn down, or the receivers stay registered on the
     * context.
     */
    public void unregisterReceiver() {
        if (broadcastReceiver != null) {
            getContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        if(roomMessageReceiveBroadcastReceiver != null) {
            getContext().unregisterReceiver(roomMessageReceiveBroadcastReceiver);
            roomMessageReceiveBroadcastReceiver = null;
        }

        if(addFriendReceiveBroadcastReceiver != null) {
            getContext().unregisterReceiver(addFriendReceiveBroadcastReceiver);
            addFriendReceiveBroadcastReceiver = null;
        }

        if(marknameChangedReceiver != null) {
            getContext().unregisterReceiver(marknameChangedReceiver);
            marknameChangedReceiver = null;
        }


        if (deleteMessageBroadcastReceiver != null) {
            getContext().unregisterReceiver(deleteMessageBroadcastReceiver);
            deleteMessageBroadcastReceiver = null;
        }

        if(marknameChangedReceiver != null) {
            getContext().unregisterReceiver(marknameChangedReceiver);
            marknameChangedReceiver = null;
        }
    }


    /**
     * Loads straight from MLineHelper rather than the listener, so it works before
     * setGetConversationListener is called.
     */
    public void initData() {
        List<Conversation> conversations = MLineHelper.getInstance().getConversations();
        mConversationListAdapter.setItems(conversations);
    }


    /**
     * Replaces all items with the listener's current list; the listener must already be set.
     */
    public void reloadData() {
        mConversationListAdapter.setItems(getConversationListener.getConversations());
    }



    /**
     * The conversation type string decides the screen. "type_chat_Room" opens a room chat, and any
     * other non-null type opens a one-to-one chat. A null conversation or null type does nothing.
     */
    public void conversationClick(Conversation conversation, ConversationListAdapter.OnConversationClickListener.TYPE type){
        if(conversation != null && conversation.getConversationType() != null){
            if(conversation.getConversationType().equals("type_chat_Room")){
                Timber.d("打开群聊");

                IntentCompatUtils.openRoomChat(getContext(),conversation);

            }else{
                Timber.d("打开单聊");
                IntentCompatUtils.openChat(getContext(), conversation);
            }
        }
    }

    /**
     * Returns true when there is no group manager or the group exists. Otherwise it shows the
     * delete dialog and returns false right away. The dialog's answer arrives later, so the
     * deletion happens after this method has returned.
     */
    private boolean judgeGroupIfExist(String nodeId) {
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if (groupManager != null) {
            if (!groupManager.isGroupExist(nodeId)) {

                DialogMaker.alertDeleteNotExistGroupConversation(mContext, new CenterContentDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v, int which) {
                        // Any button other than the left one deletes the local conversation stored
                        // for this nodeId, if one is found.
                        if (which != CenterContentDialog.LEFT) {
                            // The conversation is looked up by nodeId and deleted by its own
                            // database id, so nothing happens if no stored row matches.
                            Conversation notExistConversation = GreenDaoUtil.queryConversation(nodeId);
                            if (notExistConversation != null) {
                                GreenDaoUtil.deleteConversationById(notExistConversation.getId());
                            }
                        }
                    }
                });

                return false;
            }
        }

        return true;
    }

    /**
     * conversationId must be a decimal long string, because Long.parseLong throws
     * NumberFormatException otherwise. The left dialog button leaves everything as is. Any other
     * button deletes the row, reloads the list through the listener and shows a toast.
     */
    public void deleteClick(final String conversationId) {

        DialogMaker.alertDeleteConversation(mContext, new CenterContentDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View v, int which) {
                if (which != CenterContentDialog.LEFT) {
                    if(conversationId != null) {
                        GreenDaoUtil.deleteConversationById(Long.parseLong(conversationId));

                        mConversationListAdapter.setItems(getConversationListener.getConversations());


                        Toast.makeText(mContext,"删除成功",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }


    /**
     * Supplies the full conversation list each time the adapter is refreshed.
     */
    public interface GetConversationListener {
        public List<Conversation> getConversations();
    }


    public void setGetConversationListener(GetConversationListener listener) {
        this.getConversationListener = listener;
    }


    /**
     * The refresh is posted on a new Handler bound to the thread running onReceive, so the list is
     * rebuilt one second after the broadcast. Several broadcasts inside that second each schedule
     * their own reload.
     */
    class RoomMessageReceiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            new Handler().postDelayed(() -> {
                Timber.d("更新了列表消息");
                mConversationListAdapter.setItems(getConversationListener.getConversations());
            }, 1000);
        }
    }

    /**
     * Same delayed full reload as the room receiver, for "action.broadcast".
     */
    class MessageReceiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            new Handler().postDelayed(() -> {
                Timber.d("更新了列表消息");
                mConversationListAdapter.setItems(getConversationListener.getConversations());
            }, 1000);
        }
    }

    /**
     * Same delayed full reload, triggered by "action_update_broadcast".
     */
    class AddFriendReceiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(() -> {
                Timber.d("更新了列表消息");
                mConversationListAdapter.setItems(getConversationListener.getConversations());
            }, 1000);
        }
    }

    /**
     * Same delayed full reload, triggered by "action_delete_message".
     */
    class DeleteMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(() -> {
                Timber.d("收到刪除消息更新会话列表");
                mConversationListAdapter.setItems(getConversationListener.getConversations());
            }, 1000);
        }
    }

    /**
     * Same delayed full reload as the other receivers; none of the register methods creates this
     * one.
     */
    class RefreshConversationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(() -> {
                Timber.d("更新了列表消息");
                mConversationListAdapter.setItems(getConversationListener.getConversations());
            }, 1000);
        }
    }

    /**
     * Unlike the other receivers, it updates the remark name of the matching conversation at once,
     * without a delay or a full reload. A broadcast without a "user" extra is ignored.
     */
    private class MarknameChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            User user = intent.getParcelableExtra("user");
            if (user != null) {
                mConversationListAdapter.updateConversationWhenMarknameChanged(user.getGId(), user.getRemarkName());
            }
        }
    }

}
