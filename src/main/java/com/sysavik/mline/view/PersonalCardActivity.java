/*
 * Shows one contact's profile card for the id taken from the intent, and lets the user message,
 * rename, delete or enlarge that contact. handleIntent must store the id first. reload then calls
 * getFriendInfo, whose server reply goes to showInfo. showInfo fills the shared mUser, updates the
 * bound views if they still exist, and writes the data to the local database and the cached friend
 * list. onClick dispatches by view id. The remark path posts the new name and, on success, updates
 * mUser, the database and the conversation, then broadcasts the change. Deletion unsubscribes on a
 * worker thread and reports the result on the UI thread.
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
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.model.FriendConfigBean;
import com.sysavik.mline.presenter.PersonalCardPresenter;
import com.sysavik.mline.presenter.view.PersonalCardViewPresenter;
import com.sysavik.mline.view.widget.dialog.CenterContentDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.mline.view.widget.dialog.InputDialog;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class PersonalCardActivity extends BaseToolBarActivity<PersonalCardViewPresenter, PersonalCardPresenter> implements View.OnClickListener {
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_remark_name)
    TextView tvRemarkName;
    @Bind(R.id.tvSendMessage)
    TextView sendMessageBtn;
    @Bind(R.id.conversationAvatar)
    CircleImageView circleImageView;
    @Bind(R.id.tvDeleteFriend)
    TextView deleteFriendBtn;
    @Bind(R.id.tvNickName)
    TextView tvNickName;
    @Bind(R.id.tvMline)
    TextView tvMline;
    @Bind(R.id.nickLayout)
    LinearLayout layoutNick;

    @Bind(R.id.activity_personalcard_operationlist_container)
    LinearLayout layoutOperationList;

    private String mCurrentSourceId;        // 从Extra传递过来的ID
    /**
     * Starts empty and is filled by showInfo. Every click handler reads from it, so until the
     * server answers its fields are still unset.
     */
    private User mUser = new User();
    /**
     * Outcome of the last delete attempt. It is written on the background delete thread and read
     * afterwards on the UI thread by showDeleteResult.
     */
    boolean result = false;

    @Override
    @NonNull
    protected PersonalCardPresenter getPresent() {
        return new PersonalCardPresenter();
    }

    @Override
    @NonNull
    protected PersonalCardViewPresenter getViewPresent() {
        return new PersonalCardViewPresenter(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_personalcard;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the extra from getIntent() rather than from the intent argument. This id is what
        // getFriendInfo asks the server for, and what the delete and self checks compare against.
        mCurrentSourceId = getIntent().getStringExtra("gid");
        Timber.d("mCurrentSourceId: " + mCurrentSourceId);
    }

    @Override
    protected void initView(View rootView) {
        // Registers the four clickable views with this activity; onClick below tells them apart by
        // view id.
        sendMessageBtn.setOnClickListener(this);
        tvRemarkName.setOnClickListener(this);
        deleteFriendBtn.setOnClickListener(this);
        circleImageView.setOnClickListener(this);
    }

    @Override
    protected void delayLoadData() {

    }

    @Override
    protected void reload() {
        super.reload();
        // Within this file reload is the only path to getFriendInfo, so the profile is fetched
        // only when reload is invoked.
        getFriendInfo();
    }

    @Override
    protected void setUpToolbar(ToolBarView toolbarView) {
        toolbarView.setBackPressed(this);
        toolbarView.setTitleText("详细资料");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSendMessage:
                // Reuses the stored conversation for this id if one exists. Otherwise it builds
                // one here, without storing it, from mUser's current display name, avatar and gId,
                // with both times set to now.
                Conversation conversation = GreenDaoUtil.queryConversation(mCurrentSourceId);
                if (conversation == null) {
                    conversation = new Conversation();
                    conversation.setConversationName(MyLineUtil.getDisplayName(mUser));
                    conversation.setConversationPhoto(mUser.getAvatar());
                    conversation.setSourceId(mUser.getGId());
                    conversation.setCreateTime(MyLineUtil.getCurrentTime());
                    conversation.setUpdateTime(MyLineUtil.getCurrentTime());
                    conversation.setConversationType("type_chat_single");
                }
                IntentCompatUtils.openChat(this, conversation);
                break;
            case R.id.tv_remark_name:
                if (mUser != null) {
                    // Opens an input dialog pre-filled with the current display name. The result
                    // is applied locally only after the server accepts it.
                    DialogMaker.editMarkname(this, MyLineUtil.getDisplayName(mUser), new InputDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view, int which, String content) {
                            // which == LEFT does nothing; any other value submits the
                            // content.
                            if (which == InputDialog.LEFT) {
                            } else {
                                // Whitespace-only input counts as empty and only shows the prompt
                                // toast. Otherwise the trimmed text is sent, e.g. ' Tom ' is
                                // posted as 'Tom'.
                                if (!TextUtils.isEmpty(content.trim())) {
                                    FriendConfigBean bean = new FriendConfigBean();
                                    bean.setFriendGid(mUser.getGId());
                                    bean.setMarkName(content.trim());
                                    //设置好友备注
                                    HttpUtil.post(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_ADD_FRIEND_CFG, UserConstant.getAccount(),
                                            bean, new StringCallback() {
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
                                                    // The reply must carry a numeric code. 0 means
                                                    // success; any other value shows the failure toast
                                                    // and changes nothing locally.
                                                    int code = (int) jsonObject.get("code");
                                                    if (code == 0) {
                                                        // The remark is set before setSort is called, so
                                                        // whatever setSort derives comes from the new name
                                                        // before the user is written to the database and
                                                        // broadcast.
                                                        mUser.setRemarkName(content.trim());
                                                        mUser.setSort();
                                                        // The views may already be unbound if the screen
                                                        // closed before the reply, so each is null-checked.
                                                        // With a remark now set, the nickname row is shown
                                                        // alongside the new display name.
                                                        if (tvName != null) {
                                                            tvName.setText(MyLineUtil.getDisplayName(mUser));
                                                        }
                                                        if (layoutNick != null && tvNickName != null) {
                                                            layoutNick.setVisibility(View.VISIBLE);
                                                            tvNickName.setText(mUser.getNickName());
                                                        }
                                                        //修改本地数据库
                                                        User user = GreenDaoUtil.quaryUser(mUser.getGId());
                                                        // Only a user already in the local database is
                                                        // updated, using that row's id so the update targets
                                                        // it. A friend not stored locally stays unsaved.
                                                        if (user != null) {
                                                            mUser.setId(user.getId());
                                                            GreenDaoUtil.updateUser(mUser);
                                                        }
                                                        //修改会话列表中的数据
                                                        Conversation conversation = GreenDaoUtil.queryConversation(mUser.getGId());
                                                        if (conversation != null) {
                                                            conversation.setConversationName(content.trim());
                                                            GreenDaoUtil.updateConversation(conversation);
                                                        }
                                                        Toast.makeText(PersonalCardActivity.this, "备注成功", Toast.LENGTH_LONG).show();
                                                        //发广播更新会话信息
                                                        Intent intent = new Intent();
                                                        intent.setAction("action_markname_changed");
                                                        intent.putExtra("user", mUser);
                                                        BaseApp.getInstance().sendBroadcast(intent);
                                                    } else {
                                                        Toast.makeText(PersonalCardActivity.this, "备注失败", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });

                                } else {
                                    Toast.makeText(PersonalCardActivity.this, "请输入备注名", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.tvDeleteFriend: {
                Timber.d("删除的好友：" + mCurrentSourceId);
                DialogMaker.alertDeleteFriend(this, new CenterContentDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, int which) {
                        // LEFT cancels; any other button starts the deletion.
                        if (which == CenterContentDialog.LEFT) {

                        } else {
                            // The server unsubscribe runs on a new thread. All the local cleanup
                            // below happens on that same thread before the result is handed to the
                            // UI thread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //删除服务器端数据
                                    try {
                                        // An exception counts as failure, the same as a false
                                        // return.
                                        result = XmppManager.getInstance().unsubscribeFriend(mCurrentSourceId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        result = false;
                                        MyLineUtil.showErrorToast("删除失败");
                                    }
                                    if (result) {
                                        //删除MLineHelper好友缓存集合
                                        List<User> friends = MLineHelper.getInstance().getFriends(false);
                                        User user = null;
                                        // Scans the whole list and keeps the last user whose gId
                                        // matches, then removes it from the list returned by
                                        // getFriends(false). With no match the list is left as is.
                                        for (User u : friends) {
                                            if (u.getGId().equals(mUser.getGId())) {
                                                user = u;
                                            }
                                        }
                                        if (user != null) {
                                            friends.remove(user);
                                        }
                                        //删除数据库中的好友信息
                                        User deleteUser = GreenDaoUtil.quaryUser(mUser.getGId());
                                        if (deleteUser != null) {
                                            GreenDaoUtil.deleteUser(deleteUser);
                                        }
                                        //删除数据库中对应的会话
                                        GreenDaoUtil.deleteConversation(mUser.getGId());
                                        //删除数据库中的申请数据
                                        GreenDaoUtil.deleteNewFriend(mUser.getGId());
                                        //删除数据库中的邀请数据
                                        GreenDaoUtil.deleteAccepter(mUser.getGId());
                                        //删除数据库中的邀请数据
                                        GreenDaoUtil.deleteInviter(mUser.getGId());

                                        Timber.d("删除好友后人数：" + MLineHelper.getInstance().getFriends(false).size());
                                    }
                                    // Here this is the anonymous Runnable, so its own
                                    // showDeleteResult runs on the UI thread and reads the result
                                    // that the code above has just set.
                                    runOnUiThread(this::showDeleteResult);
                                }

                                void showDeleteResult() {
                                    if (result) {
                                        MyLineUtil.showSuccessToast("删除成功");
                                        // The screen closes only on success; after a failure it
                                        // stays open.
                                        finish();
                                    } else {
                                        MyLineUtil.showErrorToast("删除失败");
                                    }
                                }
                            });
                            thread.start();
                        }
                    }
                });
            }
            break;
            case R.id.conversationAvatar:
                // Does nothing until an avatar URL is known. The URL is passed to BigImageActivity
                // as the 'url' extra.
                if (mUser != null && !TextUtils.isEmpty(mUser.getAvatar())) {
                    Intent intent = new Intent(this, BigImageActivity.class);
                    intent.putExtra("url", mUser.getAvatar());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取好友信息
     */
    private void getFriendInfo() {
        // 先从网络获取最新好友信息
        startProgressDialog("正在加载...");
        // The progress dialog started above is closed on every path: in onError, on a non-zero
        // code, and inside showInfo on success.
        Map<String, String> params = new HashMap<>();
        params.put("friendGid", mCurrentSourceId);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO, UserConstant.getAccount(), params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException) {
                    MyLineUtil.showNoNetworkToast();
                } else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
                cancelProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);
                JSONObject jsonObject = JSON.parseObject(response);
                // Example: a reply with code 0 passes its data object to showInfo, which also
                // closes the dialog. A reply with code 1 shows the error toast and closes the
                // dialog here.
                int code = (int) jsonObject.get("code");
                if (code == 0) {
                    showInfo(jsonObject.getJSONObject("data"));
                } else {
                    MyLineUtil.showErrorToast("获取个人信息失败");
                    cancelProgressDialog();
                }
            }
        });
    }

    private void showInfo(JSONObject json) {
        mUser.setGId(json.getString("gId"));
        // Missing or empty fields become "" rather than null, so later isEmpty checks and the
        // cached friend copy never see null for these six fields.
        mUser.setRemarkName(TextUtils.isEmpty(json.getString("markName")) ? "" : json.getString("markName"));
        mUser.setNickName(TextUtils.isEmpty(json.getString("nickname")) ? "" : json.getString("nickname"));
        mUser.setGender(TextUtils.isEmpty(json.getString("gender")) ? "" : json.getString("gender"));
        mUser.setValidEnable(TextUtils.isEmpty(json.getString("validEnable")) ? "" : json.getString("validEnable"));
        mUser.setAvatar(TextUtils.isEmpty(json.getString("avatar")) ? "" : json.getString("avatar"));
        mUser.setLineAccount(TextUtils.isEmpty(json.getString("mlineId")) ? "" : json.getString("mlineId"));
        // 更新View数据. The views are null once the screen is gone; a late answer only stores the
        // data.
        if (tvName != null) {
            tvName.setText(MyLineUtil.getDisplayName(mUser));
            tvMline.setText(mUser.getLineAccount());
            tvNickName.setText(mUser.getNickName());
            // The nickname row is shown only when a remark name exists. For example, remark ''
            // hides the row, while remark 'Boss' shows it with the nickname.
            layoutNick.setVisibility(TextUtils.isEmpty(mUser.getRemarkName()) ? View.GONE : View.VISIBLE);
            // Viewing one's own card hides both the operation list and the delete button; this is
            // when the account equals the requested id, ignoring case. For example, account 'abc'
            // and id 'ABC' count as the same.
            layoutOperationList.setVisibility(MyLineUtil.ignoreCaseEquals(UserConstant.getAccount(), mCurrentSourceId) ? View.GONE : View.VISIBLE);
            deleteFriendBtn.setVisibility(MyLineUtil.ignoreCaseEquals(UserConstant.getAccount(), mCurrentSourceId) ? View.GONE : View.VISIBLE);
            sendMessageBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mUser.getAvatar())) {
                Glide.with(this).load(mUser.getAvatar()).into(circleImageView);
            }

            // TODO 限定条件为何是这样？
            if (TextUtils.equals(UserConstant.getAccount(), mUser.getGId())) {
                layoutOperationList.setVisibility(View.GONE);
            }
        }

        // On the success path, the dialog that getFriendInfo started is closed here, before the
        // database work.
        cancelProgressDialog();

        //更新到数据库中
        User user = null;
        // A failing lookup is only logged and treated like a missing user, so the cache update
        // below still runs.
        try {
            user = GreenDaoUtil.quaryUser(mUser.getGId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //修改数据库对应的用户
        if (user != null) {
            // Copying the stored row's id makes updateUser overwrite that row with the fresh
            // server data. Users not in the database are not inserted.
            mUser.setId(user.getId());
            GreenDaoUtil.updateUser(mUser);
        }
        //修改MLineHelper缓存集合对应的Friend
        List<User> friends = MLineHelper.getInstance().getFriends(false);
        if (friends != null) {
            for (User u : friends) {
                if (TextUtils.equals(u.getGId(), mUser.getGId())) {
                    u.setGId(mUser.getGId());
                    u.setRemarkName(mUser.getRemarkName());
                    u.setNickName(mUser.getNickName());
                    u.setGender(mUser.getGender());
                    u.setValidEnable(mUser.getValidEnable());
                    u.setAvatar(mUser.getAvatar());
                    u.setLineAccount(mUser.getLineAccount());
                }
            }
        } else {
            Timber.d("获取好友为空");
        }

    }

}
