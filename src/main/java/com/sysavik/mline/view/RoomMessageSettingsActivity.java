/*
 * Runs a group chat's settings screen: a grid of member avatars, the group name, a do-not-disturb
 * switch, clearing the chat history and leaving the group. reload reads the group node's
 * subscriptions on a worker thread and keeps 8 member ids for the owner or 9 for others. It posts
 * those ids to the user-info service and rebuilds the shared members list that the grid adapter
 * displays. Leaving works differently by role. A member unsubscribes directly, while the owner
 * first fetches the members' affiliations, grants ownership to another member and only then
 * unsubscribes. mNodeId and mRole come from the launching intent and decide which node is used and
 * which owner-only paths apply.
 */
package com.sysavik.mline.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvorio.framework.common.BaseApplication;
import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.presenter.RoomMessageSettingsPresenter;
import com.sysavik.mline.presenter.view.RoomMessageSettingsViewPresenter;
import com.sysavik.mline.view.adapter.RoomMessageSettingAdapter;
import com.sysavik.mline.view.widget.dialog.CenterContentDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.element.AffiliationExtension;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.pubsub.Affiliation;
import org.jivesoftware.smackx.pubsub.Subscription;

import timber.log.Timber;

/**
 * 群设置界面,群成员
 */
public class RoomMessageSettingsActivity
        extends BaseToolBarActivity<RoomMessageSettingsViewPresenter, RoomMessageSettingsPresenter>
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ImageLoader,RoomMessageSettingAdapter.OnItemClickListener {

    /**
     * Number of columns in the member grid created in initMembersView.
     */
    private final static int GRID_COLUMN_COUNT = 5;
    @Bind(R.id.activity_room_message_settings_members)
    RecyclerView vMembers;
    @Bind(R.id.activity_room_message_settings_members_more)
    LinearLayout vMembersMore;
    @Bind(R.id.activity_room_message_settings_name)
    RelativeLayout vRoomName;
    @Bind(R.id.activity_room_message_settings_disturb)
    SwitchButton vDisturb;
    @Bind(R.id.activity_room_message_settings_background)
    RelativeLayout vBackground;
    @Bind(R.id.activity_room_message_settings_clear)
    TextView vClear;
    @Bind(R.id.activity_room_message_settings_leave)
    Button vLeave;
    @Bind(R.id.tvGroupName)
    TextView tvGroupName;//组名
    private RoomMessageSettingsPresenter mPresenter;
    private RoomMessageSettingsViewPresenter mViewPresenter;
    //群id
    private String mNodeId;
    private RoomMessageSettingAdapter mAdapter;
    /**
     * Ids of the members currently shown. getMembersInfo refills this list on each load, it is
     * sent to the user-info service, and onAddClick passes it to the invite screen. It holds at
     * most 9 entries, not every subscriber.
     */
    private ArrayList<String> memberGids = new ArrayList<>();
    /**
     * Role string from the intent. Only the exact value "owner" changes behaviour, through
     * isOwner.
     */
    private String mRole;
    /**
     * This is the same list instance handed to the adapter in initMembersView.
     * toFriendsInfoAndSave clears and refills it in place, so the adapter sees new data once
     * notifyDataSetChanged is called.
     */
    private List<User> members = new ArrayList<>();

    @Override
    public void onClick(View view) {
        // Dispatches by the clicked view's id. Each of these views registered this activity as its
        // listener in initListeners.
        switch (view.getId()) {
            //群成员查看
            case R.id.activity_room_message_settings_members_more:
                startActivity(new Intent(this, ChatMembersActivity.class)
                        .putExtra("NodeId", mNodeId));
                break;
            //群名称
            case R.id.activity_room_message_settings_name:
                changeGroupName();
                break;
            //清除聊天记录
            case R.id.activity_room_message_settings_clear:
                doClearChatMessages();
                break;
            //退出聊天
            case R.id.activity_room_message_settings_leave:
                doDeleteAndGetOutGroup();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        // The switch tag records the last value the presenter accepted, and validateDisturb then
        // makes the switch show it. Example: the tag is false and the user turns the switch on; if
        // toggleDisturb returns false, the tag stays false and the switch is set back to off.
        switch (button.getId()) {
            //消息免打扰
            case R.id.activity_room_message_settings_disturb:
                //用户点击开关后，我们先修改Presenter，待Presenter修改完后再修改View
                boolean success = getPresent().toggleDisturb(on);
                if (success) {
                    vDisturb.setTag(on);
                }
                validateDisturb();
                break;
        }
    }

    @NonNull
    @Override
    protected RoomMessageSettingsPresenter getPresent() {
        // The presenter is created lazily on first request and reused afterwards.
        if (null == presenter) {
            presenter = new RoomMessageSettingsPresenter();
        }
        return presenter;
    }

    @NonNull
    @Override
    protected RoomMessageSettingsViewPresenter getViewPresent() {
        if (null == vPresenter) {
            vPresenter = new RoomMessageSettingsViewPresenter(this);
        }
        return vPresenter;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_room_message_settings;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Intent i = getIntent();
        mNodeId = i.getStringExtra("NodeId");
        mRole = i.getStringExtra("Role");
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText(getResources().getString(R.string.message_settings_title));
        toolBarView.setBackPressed(this);
    }

    @Override
    protected void initView(View view) {
        // validateDisturb runs before the switch has a tag, so the switch starts from the
        // presenter's stored do-not-disturb state.
        initListeners();
        validateDisturb();
        initMembersView();
    }

    private void initListeners() {
        vMembersMore.setOnClickListener(this);
        vBackground.setOnClickListener(this);
        vClear.setOnClickListener(this);
        vLeave.setOnClickListener(this);
        vRoomName.setOnClickListener(this);
        vDisturb.setOnCheckedChangeListener(this);
    }

    private void initMembersView() {
        // The adapter gets the members list and the role. Later loads change that list rather than
        // replace it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, GRID_COLUMN_COUNT);
        vMembers.setLayoutManager(gridLayoutManager);
        mAdapter = new RoomMessageSettingAdapter(members, mRole);
        vMembers.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void validateDisturb() {
        // A null tag means the presenter has not yet accepted a change from the switch on this
        // screen, so the presenter's stored state is used; otherwise the tag is unboxed as a
        // Boolean.
        boolean isOn;
        if (vDisturb.getTag() == null) {
            isOn = getPresent().isDoNotDisturb();
        } else {
            isOn = (boolean) vDisturb.getTag();
        }
        vDisturb.setChecked(isOn);
    }

    //------------------------------------------------------------
    @Override
    public void loadImage(final ImageView imageView, String uri, ImageType type) {
        // The requested image is loaded with Glide into a plain target, and the drawable is set on
        // the view once it is ready; the image type is not used.
        Glide
                .with(this)
                .load(uri)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    @Override
    public void loadSendImage(ImageView iView, String path) {
    }

    //RoomMessageSettingActivity初始化/重新加载
    @Override
    protected void reload() {
        // The group name is read and set synchronously. The member lookup runs on a new thread
        // because the XMPP subscription query blocks until the server answers. Any exception from
        // it shows an error toast and closes the progress dialog on the UI thread.
        super.reload();
        tvGroupName.setText(MyLineUtil.getGroupName(mNodeId));
        //获取成员信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getMembersInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyLineUtil.showErrorToast("获取信息失败");
                            cancelProgressDialog();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 获取公共节点成员信息
     */
    private void getMembersInfo() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // This method runs on the worker thread, so the progress dialog and all later view changes
        // are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startProgressDialog("正在加载...");
            }
        });
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if (groupManager != null) {
            // Each subscription of the group node is treated as one member, and its JID is used as
            // the member id.
            List<Subscription> subscribers = groupManager.getNodeSubscriptions(mNodeId);
            if (subscribers != null) {
                memberGids.clear();
                // The owner is shown 8 members and anyone else 9; the "more" entry appears only
                // when there are more subscribers than that. Example: with 12 subscribers the
                // owner sees the first 8 ids and the more entry. A non-owner with exactly 9
                // subscribers gets all 9 and the more entry is hidden.
                if (isOwner()) {
                    if (subscribers.size() > 8) {
                        setMoreViewVisible();
                        for (int i = 0; i < 8; i++) {
                            memberGids.add(subscribers.get(i).getJid());
                        }
                    } else {
                        setMoreViewGone();
                        for (Subscription subscription : subscribers) {
                            memberGids.add(subscription.getJid());
                        }
                    }
                } else {
                    if (subscribers.size() > 9) {
                        setMoreViewVisible();
                        for (int i = 0; i < 9; i++) {
                            memberGids.add(subscribers.get(i).getJid());
                        }
                    } else {
                        setMoreViewGone();
                        for (Subscription subscription : subscribers) {
                            memberGids.add(subscription.getJid());
                        }
                    }
                }
                //调用用户服务接口获取成员信息
                getMembersInfoFromService();
            } else {
                // With no subscription list, only the dialog is closed. No toast is shown and the
                // displayed members are left as they were.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialog();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyLineUtil.showErrorToast("获取信息失败");
                    cancelProgressDialog();
                }
            });
        }

    }

    private void setMoreViewGone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vMembersMore.setVisibility(View.GONE);
            }
        });
    }

    private void setMoreViewVisible() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vMembersMore.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Compares the role with "owner" using TextUtils.equals, so a null role counts as not the
     * owner.
     */
    private boolean isOwner() {
        return TextUtils.equals(mRole, "owner");
    }

    /**
     * 调用用户服务接口获取成员头像及名字
     */
    private void getMembersInfoFromService() {
        // The request body carries the selected member ids and the node id as the group name. The
        // reply is expected to carry a numeric "code" and a "data" array of user records.
        Map<String, Object> params = new HashMap<>();
        params.put("gIds", memberGids);
        params.put("groupName", mNodeId);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GROUP_GET_USERINFOLIST,
                UserConstant.getAccount(),
                params, new StringCallback() {
                    @Override
                    public void onError(Call call, final Exception e, int id) {
                        // Errors are shown on the UI thread: a no-network exception gets its own
                        // toast, and any other error shows a server error.
                        Timber.d("error:" + e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (e instanceof NetworkUtil.NoNetworkException) {
                                    MyLineUtil.showNoNetworkToast();
                                } else {
                                    MyLineUtil.showErrorToast("服务器出错");
                                }
                                cancelProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Timber.d("response : " + response);
                        JSONObject json = JSON.parseObject(response);
                        // A code of 0 means success, and only then is "data" turned into members.
                        // Any other code only closes the dialog and logs.
                        int code = (int) json.get("code");
                        if (code == 0) {
                            if (json.getJSONArray("data") != null) {
                                toFriendsInfoAndSave(json.getJSONArray("data"));
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelProgressDialog();
                                }
                            });
                            Timber.d("邀请好友加入群失败");
                        }
                    }
                });
    }

    /**
     * 将返回的用户信息数据写入成员列表中去
     *
     * @param jsonArray 成员信息
     */
    private void toFriendsInfoAndSave(JSONArray jsonArray) {
        // The list is emptied before it is filled, so repeated loads do not duplicate members. The
        // order of entries follows the server's array.
        members.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            //将对象转为json类
            JSONObject temp = jsonArray.getJSONObject(i);
            //新建一个用户
            User user = new User();
            // Each record's JSON keys are copied onto a new User. "markName" goes to the remark
            // name and "mlineId" to the line account.
            user.setAvatar(temp.getString("avatar"));
            user.setGId(temp.getString("gId"));
            user.setNickName(temp.getString("nickname"));
            user.setGroupNickName(temp.getString("groupNickName"));
            user.setRemarkName(temp.getString("markName"));
            user.setLineAccount(temp.getString("mlineId"));
            user.setGender(temp.getString("gender"));
            //设置好友用于显示的排序字段
            user.setSort();
            members.add(user);
        }
        // The adapter is notified and the dialog closed on the UI thread, after the list has been
        // filled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                cancelProgressDialog();
            }
        });
    }

    /**
     * 清除群消息记录
     */
    private void doClearChatMessages() {
        // LEFT only closes the dialog; any other position confirms.
        DialogMaker.alertClearChatLogInGroup(this, new CenterContentDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View button, int buttonPosition) {
                // The database work runs on a new thread so the UI thread is not blocked.
                if (buttonPosition != CenterContentDialog.LEFT) {
                    //删除群聊天记录
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The conversation is found by node id. Its messages are deleted, then
                            // its message id and unread count are set to 0 and saved, so the
                            // conversation remains but is empty.
                            Conversation conversation = GreenDaoUtil.queryConversation(mNodeId);
                            Timber.d("conversation_id:" + conversation.getId());
                            //删除数据库中该会话对应的消息
                            GreenDaoUtil.deleteMessageByConversationId(conversation.getId());
                            conversation.setMessageId(0L);
                            conversation.setUnreadCount(0);
                            Timber.d("conversation.setMessageId:" + conversation.getMessageId());
                            //更新会话
                            GreenDaoUtil.updateConversation(conversation);

                            //发送一条广播，通知刷新
                            Intent intent = new Intent();
                            // The "action_delete_message" broadcast tells receivers that this
                            // conversation's messages have been removed and they should refresh.
                            intent.setAction("action_delete_message");
                            BaseApplication.getInstance().sendBroadcast(intent);

                            Timber.d("发送删除消息广播成功");
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 删除及退出群/讨论组
     */
    private void doDeleteAndGetOutGroup() {
        DialogMaker.alertLeaveGroup(this, new CenterContentDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View button, int buttonPosition) {
                // On confirmation, the owner path hands ownership to another member before
                // leaving; any other role just unsubscribes.
                if (buttonPosition != CenterContentDialog.LEFT) {
                    //退出群
                    //判断是否是群主
                    if (isOwner()) {
                        //如果当前用户是群主，先转移群主再退出
                        ownerNodeUnsubscribe();
                    } else {
                        //如果当前用户不是群主则退出群
                        doUnsubscribeNode();
                    }
                }
            }
        });
    }

    /**
     * 取消节点订阅--退出群聊--Plain User
     */
    private void doUnsubscribeNode() {
        // Local data is removed only after the server accepts the unsubscribe; on failure,
        // conversation and messages stay. The unsubscribe waits for the server, so it runs off the
        // UI thread.
        final GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if (groupManager != null) {
            // load performs the blocking unsubscribe call, and result casts the returned value to
            // Boolean.
            new XmppLoadThread(this, false) {
                @Override
                protected Object load() {
                    return groupManager.cancelNodeSubscribe(mNodeId, UserConstant.getAccount());
                }

                @Override
                protected void result(Object object) {
                    boolean unsubscribed = (Boolean) object;
                    if (unsubscribed) {
                        // The conversation is looked up once. Its id is then used to delete the
                        // conversation first and its messages second.
                        Conversation conversation = GreenDaoUtil.queryConversation(mNodeId);
                        Timber.d("conversation_id:" + conversation.getId());
                        //删除该会话
                        GreenDaoUtil.deleteConversationById(conversation.getId());
                        Timber.d("删除会话成功");
                        //删除数据库中该会话对应的消息
                        GreenDaoUtil.deleteMessageByConversationId(conversation.getId());
                        Timber.d("删除消息成功");
                        // The open chat screen for the group, if one is registered, is closed
                        // together with this screen, so the user does not return to a group they
                        // have left.
                        if (MLineHelper.getInstance().getActivity("RoomMessageActivity") != null) {
                            MLineHelper.getInstance().getActivity("RoomMessageActivity").finish();
                        }
                        Timber.d("删除RoomMessageActivity成功");
                        finish();
                    } else {
                        Timber.d(mNodeId + "退出失败");
                    }
                }
            };
        } else {
            // Without a group manager, leaving stops here with a toast and no local data is
            // touched.
            MyLineUtil.showErrorToast("退出失败");
        }

    }

    /**
     * 群主退出节点订阅
     */
    private void ownerNodeUnsubscribe() {
        // Asks the service for the members' affiliations of this group node. A code of 0 with a
        // data array goes on to transferOwnership. A non-zero code shows a failure toast, and a
        // request error is only logged.
        Map<String, Object> params = new HashMap<>();
        params.put("groupName", mNodeId);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GROUP_GET_USERAFFILIATIONLIST,
                UserConstant.getAccount(),
                params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.d("error:" + e.toString());
                        if (e instanceof NetworkUtil.NoNetworkException) {
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Timber.d("response : " + response);
                        JSONObject json = JSON.parseObject(response);
                        int code = (int) json.get("code");
                        if (code == 0) {
                            if (json.getJSONArray("data") != null) {
                                //由群主转移给另一个人该节点的owner affiliation
                                transferOwnership(json.getJSONArray("data"));
                            }
                        } else {
                            MyLineUtil.showErrorToast("退出群失败");
                            Timber.d("获取群角色失败");
                        }
                    }
                });
    }

    /**
     * 将群主移交给第一个非当前用户的成员，成功后退出群
     *
     * @param jsonArray 群成员Json类
     */
    private void transferOwnership(JSONArray jsonArray) {
        // The loop stops at the first entry whose gId differs from the current account, ignoring
        // case. Example: for entries [me, B, C], gId becomes B. If every entry is the current
        // account, gId ends as that account.
        jsonArray.getJSONObject(0);
        String affiliation = null;
        String gId = null;
        for (int i = 0; i < jsonArray.size(); i++) {
            affiliation = jsonArray.getJSONObject(i).getString("affiliation");
            gId = jsonArray.getJSONObject(i).getString("gId");
            Timber.d("gId:" + gId + ";UserConstant.getAccount:" + UserConstant.getAccount());
            if (!MyLineUtil.ignoreCaseEquals(gId, UserConstant.getAccount())) {
                break;
            }
        }
        Timber.d("要转为群主的gId:" + gId + ";affiliation: " + affiliation);
        // A null or empty gId ends the leave flow silently, with no transfer and no unsubscribe.
        if (!TextUtils.isEmpty(gId)) {
            //执行转移群主
            final GroupManager groupManager = XmppManager.getInstance().getGroupManager();
            if (groupManager != null) {
                // Grants the owner affiliation on this node to the chosen member, off the UI
                // thread. Only on success does the current user unsubscribe through
                // doUnsubscribeNode.
                final String newOwner = gId;
                new XmppLoadThread(this, false) {
                    @Override
                    protected Object load() {
                        // A single owner affiliation for the chosen member is submitted on this
                        // node.
                        return groupManager.modifyAffiliationAsOwner(
                                mNodeId, Arrays.asList(new AffiliationExtension(mNodeId,
                                        newOwner, Affiliation.Type.owner)));
                    }

                    @Override
                    protected void result(Object object) {
                        boolean transferred = (Boolean) object;
                        // doUnsubscribeNode starts its own load thread and finishes this screen
                        // only if the unsubscribe succeeds. A failed transfer is only logged.
                        if (transferred) {
                            Timber.d("群主转移成功");
                            doUnsubscribeNode();
                        } else {
                            Timber.d("群主转移失败");
                        }
                    }
                };
            } else {
                MyLineUtil.showErrorToast("退出失败");
            }


        }
    }

    private void changeGroupName() {
        // Only the owner may rename the group. Everyone else gets a notice dialog, and the rename
        // screen opens with the node id.
        if (!isOwner()) {
            canNotChangeGroupName();
        } else {
            startActivity(new Intent(RoomMessageSettingsActivity.this,
                    GroupChangeNameActivity.class)
                    .putExtra("NodeId", mNodeId));
        }
    }

    /**
     * 非群主
     */
    private void canNotChangeGroupName() {
        // The dialog's button listener does nothing more.
        DialogMaker.confirm(RoomMessageSettingsActivity.this,
                "只有群主才能修改群名",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
    }

    @Override
    public void onItemClick(View view, User user) {
        // Members who are not friends open the detail page under "key_friend_gid", and friends
        // open the card page under "gid".
        if (!MyLineUtil.isMyFriend(user.getGId())) {
            startActivity(new Intent(this, PersonalDetailActivity.class)
                    .putExtra("key_friend_gid", user.getGId()));
        } else {
            /**
             * 进入个人详细页
             */
            startActivity(new Intent(this, PersonalCardActivity.class)
                    .putExtra("gid", user.getGId()));
        }
    }

    @Override
    public void onAddClick(View view) {
        //邀请好友加入群聊
        startActivity(new Intent(this, GroupAddMemberActivity.class)
                .putStringArrayListExtra("friendGids", memberGids)
                .putExtra("isInviteFriendsToGroup", true)
                .putExtra("nodeId", mNodeId));
    }

    /**
     * 群删除成员
     */
    @Override
    public void onSubClick(View view) {
        // The delete-members screen gets only the node id, under "NodeId".
        startActivity(new Intent(this,GroupDeleteMembersActivity.class)
                .putExtra("NodeId",mNodeId));
    }
}
