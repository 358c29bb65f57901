/*
 * Shows another user's profile, fetched from the server by gid, and lets the viewer set a remark
 * name, send a friend request or accept a pending one. handleIntent reads the gid and a flag
 * saying whether the screen was opened from the new-friend list. reload runs getFriendInfo, and
 * its response fills the shared friend field, redraws the views and patches any local NewFriend
 * row. onClick sends each action down its own path. A remark edit posts to the server, then
 * updates friend and the local row. Add goes through sendDialog to sendFriendVerification over
 * XMPP. Accept runs acceptAddFriend, which sends presence, adds the roster entry, updates the
 * database, conversation and friend list, then broadcasts and closes.
 */
package com.sysavik.mline.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.model.FriendConfigBean;
import com.sysavik.mline.view.widget.dialog.CenterInputDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.mline.view.widget.dialog.InputDialog;
import com.sysavik.xmpp.greendao.entity.Accepter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Inviter;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.greendao.entity.NewFriend;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

import timber.log.Timber;

public class PersonalDetailActivity extends BaseToolBarActivity implements View.OnClickListener {
    @Bind(R.id.avatar)
    CircleImageView avatar;

    @Bind(R.id.tvMarkName)
    TextView tvMarkName;

    @Bind(R.id.tvNickname)
    TextView tvNickname;

    @Bind(R.id.tvMline)
    TextView tvMline;

    @Bind(R.id.tv_remark_name)
    TextView tvRemark;

    @Bind(R.id.nickLayout)
    LinearLayout nicknameLayout;

    @Bind(R.id.tvAddFriend)
    TextView tvAddFriend;

    @Bind(R.id.tvAcceptNewFriend)
    TextView tvAcceptNewFriend;

    /**
     * Decides in showInfo(JSONObject) whether the accept button or the add button is shown. It is
     * false when the intent lacks the extra.
     */
    private boolean isFromNewFriend;
    public static final String KEY_NEW_FRIEND = "K";
    /**
     * Gid of the profile being shown. It is the fetch parameter, the key of the local row in
     * showInfo(JSONObject) and the target of an add request.
     */
    private String friendGid;

    /**
     * Built from the server response in getFriendInfo and null until a fetch succeeds, which is
     * why the avatar and remark branches check it first. A successful remark save changes its
     * markName in place.
     */
    private NewFriend friend;

    @Override
    @NonNull
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @Override
    @NonNull
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_personal_detail;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Reads getIntent() rather than the intent parameter. The gid defaults to null and the
        // flag to false when an extra is absent.
        friendGid = getIntent().getStringExtra("key_friend_gid");
        isFromNewFriend = getIntent().getBooleanExtra("key_from_newfriend", false);
    }

    @Override
    protected void initView(View contentView) {
        // The activity is the single listener for all four clickable views, and onClick dispatches
        // on the view id.
        tvAddFriend.setOnClickListener(this);
        tvAcceptNewFriend.setOnClickListener(this);
        avatar.setOnClickListener(this);
        tvRemark.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
        toolBarView.setTitleText("详细资料");
    }

    @Override
    protected void reload() {
        super.reload();
        // Every reload fetches the profile again, and a successful response replaces friend with a
        // new object.
        getFriendInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // The full-size viewer opens only when a profile is loaded and its avatar url is
                // non-empty; any other tap is ignored.
                if (friend != null && !TextUtils.isEmpty(friend.getAvatar())) {
                    Intent big = new Intent(this, BigImageActivity.class);
                    big.putExtra("url", friend.getAvatar());
                    startActivity(big);
                }
                break;

            case R.id.tv_remark_name:
                // Preset text for the dialog: the remark if one is set, else the nickname, else
                // "". For example, an empty markName with the nickname "Ann" presets "Ann".
                String markname = null;
                if (friend != null) {
                    if (TextUtils.isEmpty(friend.getMarkName())) {
                        markname = friend.getNickname();
                    } else {
                        markname = friend.getMarkName();
                    }
                }
                if (markname == null) {
                    markname = "";
                }
                DialogMaker.editMarkname(this, markname, new InputDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, int which, String input) {
                        // LEFT cancels; any other button applies the remark.
                        if (which != InputDialog.LEFT) {
                            // Input that is only whitespace gets a toast. Otherwise the trimmed
                            // text is what goes to the server.
                            if (!TextUtils.isEmpty(input.trim())) {
                                String gid = null;
                                if (friend != null) {
                                    gid = friend.getGId();
                                }
                                // Without a loaded gid the request has no target, so the dialog
                                // stops here with an error toast.
                                if (TextUtils.isEmpty(gid)) {
                                    MyLineUtil.showErrorToast("获取数据错误");
                                    return;
                                }

                                FriendConfigBean friendConfigBean = new FriendConfigBean();
                                friendConfigBean.setFriendGid(gid);
                                friendConfigBean.setMarkName(input.trim());
                                HttpUtil.post(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_ADD_FRIEND_CFG, UserConstant.getAccount(), friendConfigBean, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        if (e instanceof NetworkUtil.NoNetworkException) {
                                            MyLineUtil.showNoNetworkToast();
                                        } else {
                                            MyLineUtil.showErrorToast("服务器出错");
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        JSONObject jsonObject = JSON.parseObject(response);
                                        // Only code 0 changes anything; any other code is dropped
                                        // without a message.
                                        int code = (int) jsonObject.get("code");
                                        if (code == 0) {
                                            if (friend != null) {
                                                // friend and the local row receive the input as
                                                // typed, while the server received the trimmed text.
                                                // The local row is updated only if it already
                                                // exists.
                                                friend.setMarkName(input);
                                                showInfo(friend);

                                                NewFriend local = GreenDaoUtil.queryNewFriend(friend.getGId());
                                                if (local != null) {
                                                    local.setMarkName(input);
                                                    GreenDaoUtil.updateNewFriend(local);
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(PersonalDetailActivity.this, "请输入备注名", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                break;

            case R.id.tvAddFriend:
                sendDialog();
                break;

            case R.id.tvAcceptNewFriend:
                try {
                    // Only the two checked exceptions from sending presence are caught here. The
                    // handler closes the progress dialog that acceptAddFriend opened before it
                    // threw.
                    acceptAddFriend(friend);
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                    MyLineUtil.showErrorToast("添加好友失败");
                }
                break;
        }
    }

    /*
    * 通过网络请求显示好友资料详情
    * */
    private void getFriendInfo() {
        Map<String, String> params = new HashMap<>();
        // Only the target gid goes in the body; the own account is passed to HttpUtil separately.
        params.put("friendGid", friendGid);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO, UserConstant.getAccount(), params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException) {
                    MyLineUtil.showNoNetworkToast();
                } else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = (int) jsonObject.get("code");
                // On code 0, friend is rebuilt field by field before showInfo runs, because
                // showInfo(JSONObject) copies from friend, not from the JSON, into the local row.
                if (code == 0) {
                    JSONObject friendinfo = jsonObject.getJSONObject("data");
                    friend = new NewFriend();
                    friend.setAvatar(friendinfo.getString("avatar"));
                    friend.setMlineId(friendinfo.getString("mlineId"));
                    friend.setGId(friendinfo.getString("gId"));
                    friend.setMarkName(friendinfo.getString("markName"));
                    friend.setNickname(friendinfo.getString("nickname"));
                    friend.setValidEnable(friendinfo.getString("validEnable"));
                    friend.setGender(friendinfo.getString("gender"));
                    showInfo(jsonObject.getJSONObject("data"));
                } else {
                    MyLineUtil.showErrorToast("获取个人信息失败");
                }

            }
        });
    }

    /*
   * 将获取到的好友资料详情显示在页面上
   * */
    private void showInfo(JSONObject friendinfo) {
        // These checks skip the view updates when unbind has already cleared the fields before the
        // response arrives.
        if (tvMarkName != null && tvMline != null && tvNickname != null) {
            // haveNickname is true when markName is empty: the title then shows the nickname and
            // the separate nickname row is hidden. For example, markName "Boss" with nickname "Li"
            // shows "Boss" as the title and "Li" in a visible row.
            boolean haveNickname = TextUtils.isEmpty(friendinfo.getString("markName"));
            tvMarkName.setText(haveNickname ? friendinfo.getString("nickname") : friendinfo.getString("markName"));
            if (haveNickname) {
                nicknameLayout.setVisibility(View.GONE);
            } else {
                nicknameLayout.setVisibility(View.VISIBLE);
            }
            tvMline.setText(friendinfo.getString("mlineId"));
            tvNickname.setText(friendinfo.getString("nickname"));
        }

        if (avatar != null) {
            String avatarUrl = friendinfo.getString("avatar");
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(this).load(avatarUrl).into(avatar);
            }
        }

        // Shows accept when the screen was opened from the new-friend list and add otherwise. All
        // three actions are then hidden when the gid equals the own account.
        if (tvAcceptNewFriend != null && tvAddFriend != null && tvRemark != null) {
            if (isFromNewFriend) {
                tvAcceptNewFriend.setVisibility(View.VISIBLE);
                tvAddFriend.setVisibility(View.GONE);
            } else {
                tvAcceptNewFriend.setVisibility(View.GONE);
                tvAddFriend.setVisibility(View.VISIBLE);
            }

            String gid = friendinfo.getString("gId");
            if (!TextUtils.isEmpty(gid) && TextUtils.equals(gid, UserConstant.getAccount())) {
                tvAcceptNewFriend.setVisibility(View.GONE);
                tvAddFriend.setVisibility(View.GONE);
                tvRemark.setVisibility(View.GONE);
            }
        }

        //更新本地数据库
        NewFriend local = GreenDaoUtil.queryNewFriend(friendGid);
        if (local != null) {
            local.setAvatar(friend.getAvatar());
            local.setMlineId(friend.getMlineId());
            local.setMarkName(friend.getMarkName());
            local.setNickname(friend.getNickname());
            local.setValidEnable(friend.getValidEnable());
            local.setGender(friend.getGender());
            GreenDaoUtil.updateNewFriend(local);
        }
    }

    /**
     * Redraws the names and avatar after a remark change. Unlike the JSON overload, it compares
     * the gid with getCurrentSourceId and does not write to the database.
     */
    private void showInfo(NewFriend friendinfo) {
        if (tvMarkName != null && tvMline != null && tvNickname != null) {

            boolean haveNickname = TextUtils.isEmpty(friendinfo.getMarkName());
            tvMarkName.setText(haveNickname ? friendinfo.getNickname() : friendinfo.getMarkName());
            if (haveNickname) {
                nicknameLayout.setVisibility(View.GONE);
            } else {
                nicknameLayout.setVisibility(View.VISIBLE);
            }
            tvMline.setText(friendinfo.getMlineId());
            tvNickname.setText(friendinfo.getNickname());
        }

        String gid = friendinfo.getGId();
        if (!TextUtils.isEmpty(gid) && TextUtils.equals(gid, UserConstant.getCurrentSourceId())) {
            tvAcceptNewFriend.setVisibility(View.GONE);
            tvAddFriend.setVisibility(View.GONE);
            tvRemark.setVisibility(View.GONE);
        }

        if (avatar != null) {
            String avatarUrl = friendinfo.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(this).load(avatarUrl).into(avatar);
            }
        }
    }

    private void sendDialog() {
        // Presets the request message as "我是" followed by the own nickname.
        DialogMaker.inputFriendValidation(PersonalDetailActivity.this, "我是" + UserInfoConstant.getKeyUserNickname(), new CenterInputDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view, int which, String input) {
                switch (which) {
                    // Only RIGHT sends; every other button does nothing.
                    case CenterInputDialog.RIGHT:
                        // Empty input gets a warning and nothing is sent for this press.
                        if (TextUtils.isEmpty(input)) {
                            MyLineUtil.showWarningToast("请输入验证信息");
                        } else {
                            Timber.d("input: " + input);
                            sendFriendVerification(input);
                        }
                        break;
                }
            }
        });
    }

    private void sendFriendVerification(String message) {
        // The own account, ignoring case, counts as self.
        if (MyLineUtil.ignoreCaseEquals(UserConstant.getAccount(), friendGid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyLineUtil.showWarningToast("不能添加自己");
                }
            });
        } else {
            // The Inviter row is saved before the XMPP send and is kept even if the send returns
            // false.
            GreenDaoUtil.saveInviter(new Inviter(friendGid));
            Timber.d("执行添加好友:" + friendGid);
            boolean result = XmppManager.getInstance().addFriendAndSendInvitation(friendGid, message);
            // On success the screen closes; on failure it stays open so the user can try again.
            if (result) {
                MyLineUtil.showSuccessToast("好友邀请已发送");
                finish();
            } else {
                MyLineUtil.showErrorToast("好友邀请发送失败");
            }
        }
    }

    /**
     * newFriend must be non-null, since its gId is read at once. Order is presence, then roster
     * add, then local update; an exception from sendAgreeStatus skips the later two. The progress
     * dialog is closed at the end of updateNewFriendAndBroadcast, or by the caller on that
     * exception.
     */
    private void acceptAddFriend(NewFriend newFriend) throws SmackException.NotConnectedException, InterruptedException {
        startProgressDialog("正在添加...");

        sendAgreeStatus(newFriend.getGId());

        addFriendAndSendInvitation(newFriend.getGId());

        updateNewFriendAndBroadcast(newFriend);
    }

    private void sendAgreeStatus(String gId) throws SmackException.NotConnectedException, InterruptedException {
        Timber.d("发送同意的Gid：" + gId);
        // The Accepter row is saved before the presence is sent, so it stays saved even when
        // sendStanza throws NotConnectedException.
        GreenDaoUtil.saveAccepter(new Accepter(gId));
        // A subscribed presence addressed to gId grants that user's subscription request on the
        // current connection.
        Presence subscribed = new Presence(Presence.Type.subscribed);
        subscribed.setTo(gId);
        XmppManager.getInstance().getConnection().sendStanza(subscribed);
        Timber.d("发送同意状态成功");
    }

    private void addFriendAndSendInvitation(String gId) {
        Timber.d("接受邀请的gid：" + gId);
        // Sends an empty message and ignores the result, so this step never stops the accept flow.
        XmppManager.getInstance().addFriendAndSendInvitation(gId, "");
        Timber.d("接受成功");
    }

    private void updateNewFriendAndBroadcast(NewFriend newFriend) {
        Timber.d("新朋友的Id：" + newFriend.getId() + ";Gid: " + newFriend.getGId());
        // Marks an existing new-friend row as accepted; with no row, the flow continues unchanged.
        NewFriend local = GreenDaoUtil.queryNewFriend(newFriend.getGId());
        if (local != null) {
            local.setIsAccept(true);
            GreenDaoUtil.updateNewFriend(local);
        }
        Timber.d("更新新朋友成功");

        Conversation conversation = GreenDaoUtil.queryConversation(newFriend.getGId());
        // A conversation is created only when none exists for this gid. It is named after the
        // nickname, seeded with a saved acceptance message, set as a single chat ending with that
        // message, given the avatar as its photo, then saved. An existing conversation is left as
        // it is.
        if (conversation == null) {
            conversation = MyLineUtil.createAndSaveNewConversation(newFriend.getGId());
            conversation.setConversationName(newFriend.getNickname());
            Message message = MyLineUtil.acceptToMessageAndSave(conversation.getConversationId(), newFriend);
            Conversation updatedConversation = MyLineUtil.updateConversation(conversation, "type_chat_single", message);
            updatedConversation.setConversationPhoto(newFriend.getAvatar());
            GreenDaoUtil.updateConversation(updatedConversation);
        }
        Timber.d("创建会话成功");

        Timber.d("创建好友");
        // The converted user is stored, and it is also appended to the list from getFriends(false)
        // when that list is non-null, so the in-memory friends include it before the broadcast.
        User user = MyLineUtil.newFriendToUser(newFriend);
        user.setSort();
        Timber.d("创建好友成功");
        GreenDaoUtil.saveUser(user);
        Timber.d("保存好友成功");
        List<User> users = MLineHelper.getInstance().getFriends(false);
        if (users != null) {
            Timber.d("好友人数：" + users.size());
            users.add(user);
        } else {
            Timber.d("获取好友为空");
        }

        Timber.d("发送广播");
        // Sent through the application instance, so receivers listening for
        // action_update_broadcast can refresh after this screen finishes.
        Intent intent = new Intent();
        intent.setAction("action_update_broadcast");
        BaseApp.getInstance().sendBroadcast(intent);
        Timber.d("发送广播成功");

        // Closes the dialog opened in acceptAddFriend once every step has run, then finishes the
        // screen.
        cancelProgressDialog();

        MyLineUtil.showSuccessToast("您已通过验证");
        finish();
    }
}
