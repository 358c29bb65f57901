/*
 * Shows the stored friend requests in a list and lets the user accept, delete or open each one.
 * reload fills the shared list from the local database, refreshes the adapter and marks the
 * requests read on a worker thread. The adapter calls back into loadImage, deleteItem, addFriend
 * and onItemClick. Accepting runs acceptAddFriend, which approves the contact over the XMPP
 * connection and adds it to the roster. It then writes the request, conversation and user locally
 * and broadcasts an update. A progress dialog stays open from the start of the accept flow to its
 * last local step.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.view.adapter.NewFriendAdapter;
import com.sysavik.xmpp.greendao.entity.Accepter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.greendao.entity.NewFriend;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

import timber.log.Timber;

public class NewFriendsActivity extends BaseToolBarActivity implements View.OnClickListener, NewFriendAdapter.OnLoadImageListener, NewFriendAdapter.OnItemDeleteListener, NewFriendAdapter.OnAddFriendListener, BaseQuickAdapter.OnItemClickListener {

    @Bind(R.id.rvNewFriendList)
    RecyclerView mRecyclerView;

    private NewFriendAdapter mAdapter;
    /**
     * Given to the adapter in initView. reload, deleteItem and onItemClick all work on this same
     * list object, which is filled in place and never reassigned.
     */
    private List<NewFriend> mNewFriends = new ArrayList<NewFriend>();
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Builds a new generic presenter on every call, and this class keeps no reference to it.
     */
    @NonNull
    @Override
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @NonNull
    @Override
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected void initView(View contentView) {
        // The adapter is created with the shared list and attached before its listeners are set,
        // and each of the four listeners is this activity.
        mAdapter = new NewFriendAdapter(mNewFriends);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadImageListener(this);
        mAdapter.setOnItemDeleteListener(this);
        mAdapter.setOnAddFriendListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
        toolBarView.setTitleText("新的好友");
        toolBarView.setDrawable(2, R.mipmap.icon_add_friend);
        toolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View v) {
                IntentCompatUtils.startActivity(NewFriendsActivity.this, AddFriendActivity.class, false);
            }
        });
    }

    @Override
    protected void reload() {
        super.reload();
        // The query runs on the calling thread. A null result leaves the previous entries in
        // place, while an empty list clears them.
        final List<NewFriend> newFriends = GreenDaoUtil.queryNewFriends();
        if (newFriends != null) {
            mNewFriends.clear();
            mNewFriends.addAll(newFriends);
        }
        // Runs even when the query returned null, so the list is redrawn with whatever it held
        // before.
        mAdapter.notifyDataSetChanged();
        if (newFriends != null) {
            // Marks every shown request as read and writes them back on a background thread. The
            // loop walks the query result, which holds the same entries, not mNewFriends, which
            // the screen changes meanwhile.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (NewFriend newFriend : newFriends) {
                        newFriend.setHasRead(true);
                    }
                    GreenDaoUtil.updateNewFriends(newFriends);
                }
            }).start();
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadImage(CircleImageView circleImageView, String url) {
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the default
        // head drawable instead of a Glide load.
        if (!TextUtils.isEmpty(url))
            Glide.with(this).load(url).into(circleImageView);
        else
            circleImageView.setImageResource(R.mipmap.head);
    }

    @Override
    public void deleteItem(int position, NewFriend item) {
        // Removes by object from the shared list but notifies the adapter by position, so the
        // position passed in must still match the item's index in mNewFriends.
        mNewFriends.remove(item);
        mAdapter.notifyItemRemoved(position);
        Timber.d("删除朋友的Id：" + item.getId());
        // The database row is deleted after the list update, keyed by the entity id, so the item
        // leaves the screen before the delete runs.
        GreenDaoUtil.deleteNewFriendById(item.getId());
    }


    @Override
    public void addFriend(int position, NewFriend newFriend) throws SmackException.NotConnectedException, InterruptedException {

        // Exceptions declared by the accept flow propagate to the adapter code that called this
        // listener.
        acceptAddFriend(newFriend);

    }

    /**
     * Order matters. The subscribed presence goes out first, then the roster add and invitation,
     * then the local updates. An exception from sendAgreeStatus skips every later step: the
     * progress dialog closes, the user is told, and the exception goes on to the caller.
     */
    private void acceptAddFriend(NewFriend newFriend) throws SmackException.NotConnectedException, InterruptedException {

        startProgressDialog("正在添加...");
        try {
            sendAgreeStatus(newFriend.getGId());
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            cancelProgressDialog();
            MyLineUtil.showErrorToast("添加好友失败");
            throw e;
        }
        addFriendAndSendInvitation(newFriend.getGId());
        updateNewFriendAndBroadcast(newFriend);
    }

    private void sendAgreeStatus(String gId) throws SmackException.NotConnectedException, InterruptedException {
        Timber.d("发送同意的Gid：" + gId);
        // The Accepter row is saved before the stanza is built, so it stays stored even when
        // sendStanza throws.
        GreenDaoUtil.saveAccepter(new Accepter(gId));
        // A presence of type subscribed addressed to gId is the XMPP reply that approves that
        // contact's subscription request.
        Presence subscription = new Presence(Presence.Type.subscribed);
        subscription.setTo(gId);
        XmppManager.getInstance().getConnection().sendStanza(subscription);
        Timber.d("发送同意状态成功");
    }

    private void addFriendAndSendInvitation(String gId) {
        Timber.d("接受邀请的gid：" + gId);
        XmppManager.getInstance().addFriendAndSendInvitation(gId, "");
        Timber.d("接受成功");
    }

    private void updateNewFriendAndBroadcast(NewFriend newFriend) {
        Timber.d("新朋友的Id：" + newFriend.getId() + ";Gid: " + newFriend.getGId());
        // Marks the request accepted and saves it before any conversation or user is written.
        newFriend.setIsAccept(true);
        GreenDaoUtil.updateNewFriend(newFriend);
        Timber.d("更新新朋友成功");
        Conversation conversation = GreenDaoUtil.queryConversation(newFriend.getGId());
        // A conversation is built only when none exists for this gid. An existing one is left as
        // it is, including its name, photo and messages.
        if (conversation == null) {
            conversation = MyLineUtil.createAndSaveNewConversation(newFriend.getGId());
            conversation.setConversationName(newFriend.getNickname());
            // The saved accept message and the single chat type go into updateConversation. The
            // conversation it returns takes the avatar and is written back.
            Message tempMessage = MyLineUtil.acceptToMessageAndSave(conversation.getConversationId(), newFriend);
            String conversationType = "type_chat_single";
            Conversation newConversation = MyLineUtil.updateConversation(conversation, conversationType, tempMessage);
            newConversation.setConversationPhoto(newFriend.getAvatar());
            GreenDaoUtil.updateConversation(newConversation);
        }


        Timber.d("创建会话成功");

        Timber.d("创建好友");
        // The request is turned into a User, and setSort runs before saveUser so the saved row
        // already has its sort value set.
        User user = MyLineUtil.newFriendToUser(newFriend);
        user.setSort();
        Timber.d("创建好友成功");
        GreenDaoUtil.saveUser(user);
        Timber.d("保存好友成功");
        // The new user is appended to the list that getFriends(false) returns. When that list is
        // null, nothing is appended and only a log line records it.
        List<User> users = MLineHelper.getInstance().getFriends(false);
        if (users != null) {
            Timber.d("好友人数：" + users.size());
            users.add(user);
        } else {
            Timber.d("获取好友为空");
        }


        Timber.d("发送广播");
        Intent intent = new Intent();
        // Sent through the application instance with this plain action string, so receivers must
        // register for exactly the same string.
        intent.setAction("action_update_broadcast");
        BaseApp.getInstance().sendBroadcast(intent);
        Timber.d("发送广播成功");

        // Closes the dialog opened in acceptAddFriend, only after every local write and the
        // broadcast have run.
        cancelProgressDialog();
    }


    private void addFriend(final NewFriend newFriend) {
        Timber.d("申请添加的名字： " + newFriend.getMlineId());
        new XmppLoadThread(this, false) {

            @Override
            protected Object load() {
                return XmppManager.getInstance().allowAddFriend(newFriend.getMlineId(), "你好啊");
            }

            @Override
            protected void result(Object object) {
                boolean result = (Boolean) object;
                if (result) {
                    Toast.makeText(NewFriendsActivity.this, "添加好友成功", Toast.LENGTH_LONG).show();
                    try {
                        sendAgreeStatus(newFriend.getMlineId());
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //清空好友
                    GreenDaoUtil.deleteAllUsers();
                    newFriend.setIsAccept(true);
                    GreenDaoUtil.updateNewFriend(newFriend);
                    Intent intent = new Intent();
                    intent.setAction("action_update_broadcast");
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(NewFriendsActivity.this, "添加好友失败", Toast.LENGTH_LONG).show();
                }
            }
        };
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mNewFriends directly, so it has to agree with the adapter's current
        // order.
        NewFriend newFriend = mNewFriends.get(position);
        if (newFriend != null) {
            // A gid that MyLineUtil already counts as a friend opens PersonalCardActivity. Any
            // other gid opens PersonalDetailActivity with a flag marking that it came from this
            // screen.
            if (MyLineUtil.isMyFriend(newFriend.getGId())) {
                startActivity(new Intent(this, PersonalCardActivity.class).putExtra("gid",newFriend.getGId()));
            }else {
                startActivity(new Intent(this, PersonalDetailActivity.class).putExtra("key_from_newfriend", true).putExtra("key_friend_gid", newFriend.getGId()));
            }
        }
    }
}
