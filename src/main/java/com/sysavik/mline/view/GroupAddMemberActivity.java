/*
 * Lets the user pick friends from a searchable, letter-indexed list and then either opens a chat
 * with them or invites them into an existing group, depending on the isInviteFriendsToGroup extra.
 * handleIntent seeds the selection with existing member ids, reload fills the full and displayed
 * lists, and the search box refilters the displayed list from the full one. Adapter callbacks keep
 * the chosen ids, names and avatar strip in step. The right toolbar button ends the flow: one pick
 * opens a single chat, several create an XMPP group, and invite mode posts the new ids to the
 * server.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.EmojiFilter;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.KeyboardChangedListener;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.view.adapter.GroupAddMemberAdapter;
import com.sysavik.mline.view.widget.SideBar;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class GroupAddMemberActivity extends BaseToolBarActivity implements
        View.OnClickListener, GroupAddMemberAdapter.OnSelectListener,
        GroupAddMemberAdapter.OnImageLoadListener {

    @Bind(R.id.et_search)
    EditText et_search;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_dialog)
    TextView mTvDialog;
    @Bind(R.id.sb_address)
    SideBar mSideBar;
    @Bind(R.id.horizonMenu)
    HorizontalScrollView horizontalScrollView;
    @Bind(R.id.linearLayoutMenu)
    LinearLayout linearLayoutMenu;
    @Bind(R.id.iv_search)
    ImageView searchImage;
    private GroupAddMemberAdapter mAdapter;
    /**
     * The list handed to the adapter. It is cleared and refilled in place on reload and on every
     * search edit, and is never replaced, so the adapter always works on the current filter
     * result.
     */
    private List<User> mUsers = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Every deduplicated, sorted friend. The search filter reads from it, and an empty search
     * restores mUsers from it.
     */
    private List<User> allUsers = new ArrayList<>();
    /**
     * Avatar drawables loaded by imageLoad, keyed by user gId. addToLayout reuses them for the
     * selection strip and falls back to the default head image when none is cached.
     */
    private Map<String, Drawable> mDrawableMap = new HashMap<>();
    /**
     * Holds gIds in pick order and can start out holding the existing members from the intent. The
     * contains checks in selectImage and hasSelectNoShowImage keep duplicate ids out.
     */
    private List<String> selectMembers = new ArrayList<>(); //选择的群成员
    /**
     * Filled alongside selectMembers. getGroupName builds the new group's name from its first
     * entries.
     */
    private List<String> selectMemberNames = new ArrayList<>(); //选择后显示的群成员名称
    @Bind(R.id.activity_group_add_member_root)
    View rootLayout;
    private KeyboardChangedListener keyboardChangedListener;
    /**
     * Null when the intent carries no friendGids extra. reload passes it to the adapter as the
     * rows that cannot be clicked.
     */
    private List<String> mFriendGids = new ArrayList<>();//已有的群成员,邀请加群时必须传
    private String mNodeId;//邀请加群时，传
    /**
     * Read from the intent. It decides whether the right toolbar button invites friends into
     * mNodeId or creates a new chat.
     */
    private boolean isInviteFriendsToGroup = false;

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
        return R.layout.activity_group_add_member;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (keyboardChangedListener == null) {
            // The listener is created on each resume, onPause removes it. The side bar is hidden
            // while the keyboard is up and shown again when it closes.
            keyboardChangedListener = new KeyboardChangedListener(this, rootLayout).setCallback(new KeyboardChangedListener.OnKeyboardChangedCallback() {
                @Override
                public void onShowKeyboard() {
                    mSideBar.setVisibility(View.GONE);
                }

                @Override
                public void onHideKeyboard() {
                    mSideBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        keyboardChangedListener.remove();
        // onResume makes a new one
        keyboardChangedListener = null;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mFriendGids = getIntent().getStringArrayListExtra("friendGids");
        isInviteFriendsToGroup = getIntent().getBooleanExtra("isInviteFriendsToGroup", false);
        if (isInviteFriendsToGroup) {
            mNodeId = getIntent().getStringExtra("nodeId");
        }
        // Existing members are copied into selectMembers so the adapter shows them as already
        // selected. inviteFriendsToGroup removes them again before it posts, so only the new picks
        // are sent.
        if (mFriendGids != null) {
            selectMembers.addAll(mFriendGids);
        }
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText("选择好友");
        toolBarView.setRightText("确定");
        toolBarView.setBackPressed(this);
        toolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // Invite mode sends only the newly picked ids to the group mNodeId. Otherwise
                // createGroup chooses between a single chat and a new group based on how many
                // friends were picked.
                if (isInviteFriendsToGroup) {
                    inviteFriendsToGroup();
                } else {
                    createGroup();
                }
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        mAdapter = new GroupAddMemberAdapter(mUsers);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mSideBar.setTextView(mTvDialog);
        mSideBar.setOnTouchingLetterChangedListener(s -> scrollToLetter(s));
        mAdapter.setOnSelectListener(this);
        mAdapter.setOnImageLoadListener(this);
        // The cursor stays hidden until the first touch on the field turns it on. Returning false
        // lets the EditText still handle the touch and open the keyboard as usual.
        et_search.setCursorVisible(false);
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //点击EditText控件
                    et_search.setCursorVisible(true);
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入监听
                String searchString = et_search.getText().toString().trim();
                // The displayed list is rebuilt from allUsers on every edit. An empty trimmed
                // query restores everyone. Otherwise only users whose group display name contains
                // the query stay, and the match is case-sensitive: "an" keeps "Dan" but not
                // "Anna".
                mUsers.clear();
                if (TextUtils.isEmpty(searchString)) {
                    mUsers.addAll(allUsers);
                    // The adapter's per-row check list is resized to the new row count, and the
                    // current selection is applied again after each rebuild.
                    mAdapter.setCheckList(mUsers.size());
                    mAdapter.setSelectFriendGid(selectMembers);
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (User user : allUsers) {
                        String name = MyLineUtil.getGroupDisplayName(user);
                        if (name.contains(searchString)) {
                            mUsers.add(user);
                        }
                    }
                    mAdapter.setCheckList(mUsers.size());
                    mAdapter.setSelectFriendGid(selectMembers);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Uses only the first character of the touched side-bar letter. getPositionForSection returns
     * -1 when no row matches; in that case "#" scrolls to the top and any other letter leaves the
     * list where it is. If the adapter is null, position stays 0 and the list jumps to the top.
     */
    void scrollToLetter(String s) {
        int position = 0;
        if (mAdapter != null) {
            position = mAdapter.getPositionForSection(s.charAt(0));
        }
        if (position != -1) {
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            if (s.contains("#")) {
                mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    @Override
    protected void reload() {
        // Duplicate friends are filtered out before the list is filled. Both the displayed list and
        // the full one that a cleared search refills it from are sorted.
        List<User> users = MyLineUtil.filterRepeat(MLineHelper.getInstance().getFriends(false));
        // When the helper returns null, both lists and the adapter are left as they were.
        if (users != null) {
            mUsers.clear();
            mUsers.addAll(users);
            allUsers.clear();
            allUsers.addAll(users);
            Collections.sort(mUsers);
            Collections.sort(allUsers);
            mAdapter.setCheckList(mUsers.size());
            // Members who are already in the group are marked so their rows cannot be clicked, and
            // the current picks, including those seeded members, are shown as selected.
            mAdapter.setCanNotClickFriendGid(mFriendGids);
            mAdapter.setSelectFriendGid(selectMembers);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void selectImage(User user) {
        // A gId that is already picked is ignored. Otherwise the id and display name are recorded,
        // the search icon is hidden because at least one friend is now picked, and the avatar is
        // appended to the strip.
        if (!selectMembers.contains(user.getGId())) {
            selectMembers.add(user.getGId());
            selectMemberNames.add(MyLineUtil.getDisplayName(user));
            if (selectMembers != null && selectMembers.size() != 0) {
                searchImage.setVisibility(View.GONE);
            }
            Timber.d("getGroupName: " + getGroupName());
            addToLayout(user);
        }
    }

    @Override
    public void unSelectImage(User user) {
        // Finds the avatar by the gId tag that addToLayout sets. If no avatar is shown for this
        // user, for example one recorded through hasSelectNoShowImage, the id and name stay in the
        // lists. The search icon comes back once nothing is selected.
        View view = linearLayoutMenu.findViewWithTag(user.getGId());
        if (view != null) {
            linearLayoutMenu.removeView(view);
            selectMembers.remove(user.getGId());
            selectMemberNames.remove(MyLineUtil.getDisplayName(user));
            if (selectMembers == null || selectMembers.size() == 0) {
                searchImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Records a selection without adding an avatar to the strip. For a gId that is already picked,
     * such as an existing member from the intent, it only fills in a missing display name so
     * getGroupName can use it.
     */
    @Override
    public void hasSelectNoShowImage(User user) {
        if (selectMembers.contains(user.getGId())) {
            if (!selectMemberNames.contains(MyLineUtil.getDisplayName(user))) {
                selectMemberNames.add(MyLineUtil.getDisplayName(user));
            }
        } else {
            selectMembers.add(user.getGId());
            selectMemberNames.add(MyLineUtil.getDisplayName(user));
            if (selectMembers != null && selectMembers.size() != 0) {
                searchImage.setVisibility(View.GONE);
            }
            Timber.d("hasSelectNoShowImage_GroupName: " + getGroupName());
        }
    }

    @Override
    public void imageLoad(User user, CircleImageView circleImageView) {
        // Glide loads the avatar asynchronously. When it is ready, the drawable is set on the row
        // image and cached by gId. A friend picked before the load finishes gets the default head
        // image in the strip.
        Glide.with(this).load(user.getAvatar()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                circleImageView.setImageDrawable(resource);
                mDrawableMap.put(user.getGId(), resource);
            }
        });
    }

    private void addToLayout(User user) {
        // Each strip avatar is 128 by 128 pixels with weight 1 and 6-pixel margins. The gId tag
        // set below is what unSelectImage searches for.
        LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(128, 128, 1.0f);
        View view = LayoutInflater.from(this).inflate(R.layout.item_avatar, null);
        CircleImageView circleImageView = view.findViewById(R.id.iv_avatar);
        menuLinerLayoutParames.setMargins(6, 6, 6, 6);
        view.setTag(user.getGId());
        Drawable drawable = mDrawableMap.get(user.getGId());
        if (drawable == null) {
            circleImageView.setImageResource(R.mipmap.head);
        } else {
            circleImageView.setImageDrawable(drawable);
        }

        linearLayoutMenu.addView(view, menuLinerLayoutParames);
    }

    //创建群组
    private String groupName;

    private void createGroup() {
        // With no picks it warns and stops. Exactly one pick opens a single chat instead of
        // creating a group.
        if (selectMembers == null || selectMembers.size() == 0) {
            MyLineUtil.showWarningToast("请选择好友");
            return;
        }
        if (selectMembers.size() == 1) {
            openSingleChat();
        } else {
            startProgressDialog("正在创建...");
            // The node id is the account's XMPP username followed by the current time, so user
            // "u1" at time t gives "u1" + t. groupName is kept in the field because goToGroup
            // reads it later for the conversation name.
            final String nodeId = XmppUtil.getUsername(UserConstant.getAccount()) + MyLineUtil.getCurrentTime();
            groupName = getGroupName();
            GroupManager groupManager = XmppManager.getInstance().getGroupManager();
            if (groupManager != null) {
                // The group is created synchronously on this thread, and its boolean result
                // decides between opening the group and showing an error toast.
                boolean result = groupManager.createGroupWithFriends(groupName, nodeId, selectMembers);
                if (result) {
                    cancelProgressDialog();
                    goToGroup(nodeId);
                } else {
                    cancelProgressDialog();
                    MyLineUtil.showErrorToast("创建失败");
                }
            } else {
                cancelProgressDialog();
                MyLineUtil.showErrorToast("创建失败");
            }
        }
    }

    private void openSingleChat() {
        // A user missing from the local database is fetched from the server, and showInfo opens
        // the chat later. Otherwise an existing conversation is reused, or a new single-chat one
        // is built without being saved here; the chat then opens and this screen closes.
        User user = GreenDaoUtil.getUser(selectMembers.get(0));
        if (user == null) {
            getFriendInfo(selectMembers.get(0));
        } else {
            Conversation conversation = GreenDaoUtil.queryConversation(selectMembers.get(0));
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setConversationName(MyLineUtil.getDisplayName(user));
                conversation.setConversationPhoto(user.getAvatar());
                conversation.setSourceId(user.getGId());
                conversation.setCreateTime(MyLineUtil.getCurrentTime());
                conversation.setUpdateTime(MyLineUtil.getCurrentTime());
                conversation.setConversationType("type_chat_single");
            }
            IntentCompatUtils.openChat(this, conversation);
            finish();
        }
    }

    /**
     * Posts friendGid to the server. Response code 0 hands the data object to showInfo, any other
     * code shows an error toast, and request errors show nothing.
     */
    private void getFriendInfo(String friendGid) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("friendGid", friendGid);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException) {
                    return;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = (int) jsonObject.get("code");
                if (code == 0) {
                    showInfo(jsonObject.getJSONObject("data"));
                } else {
                    MyLineUtil.showErrorToast("密码更改失败");
                }
            }
        });
    }

    private void showInfo(JSONObject friendObject) {

        // Missing or empty JSON fields become empty strings. The server copy replaces the stored
        // user only when one already exists, keeping its local id; a user that is not stored is
        // not inserted. The chat then opens the same way as in openSingleChat.
        User user = new User();
        String gender = friendObject.getString("gender");
        user.setGId(friendObject.getString("gId"));
        user.setRemarkName(TextUtils.isEmpty(friendObject.getString("markName")) ? "" : friendObject.getString("markName"));
        user.setNickName(TextUtils.isEmpty(friendObject.getString("nickname")) ? "" : friendObject.getString("nickname"));
        user.setGender(TextUtils.isEmpty(friendObject.getString("gender")) ? "" : friendObject.getString("gender"));
        user.setValidEnable(TextUtils.isEmpty(friendObject.getString("validEnable")) ? "" : friendObject.getString("validEnable"));
        user.setAvatar(TextUtils.isEmpty(friendObject.getString("avatar")) ? "" : friendObject.getString("avatar"));
        user.setLineAccount(TextUtils.isEmpty(friendObject.getString("mlineId")) ? "" : friendObject.getString("mlineId"));

        User storedUser = GreenDaoUtil.quaryUser(user.getGId());
        if (storedUser != null) {
            user.setId(storedUser.getId());
            GreenDaoUtil.updateUser(user);
        }
        Conversation conversation = GreenDaoUtil.queryConversation(selectMembers.get(0));
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationName(MyLineUtil.getDisplayName(user));
            conversation.setConversationPhoto(user.getAvatar());
            conversation.setSourceId(user.getGId());
            conversation.setCreateTime(MyLineUtil.getCurrentTime());
            conversation.setUpdateTime(MyLineUtil.getCurrentTime());
            conversation.setConversationType("type_chat_single");
        }

        IntentCompatUtils.openChat(this, conversation);
        finish();
    }

    private String getGroupName() {
        // Joins at most three names, each followed by "、", and then cuts the last character.
        // ["A","B"] gives "A、B、", which becomes "A、B"; five names use only the first three, giving
        // "A、B、C". Any emoji are then filtered out.
        String groupName = "";
        if (selectMemberNames.size() <= 2) {
            for (String name : selectMemberNames) {
                groupName += name + "、";
            }
        } else {
            for (int i = 0; i < 3; i++) {
                groupName += selectMemberNames.get(i) + "、";
            }
        }
        groupName = groupName.substring(0, groupName.length() - 1);
        Timber.d("groupName: " + groupName);
        if (EmojiFilter.containsEmoji(groupName)) {
            groupName = EmojiFilter.filterEmoji(groupName);
            Timber.d("过滤表情后的名字：" + groupName);
        }
        return groupName;
    }

    private void goToGroup(String nodeId) {
        // Unlike the single-chat path, a new room conversation is saved before it is opened. Its
        // timestamps are epoch milliseconds stored as strings.
        Conversation conversation = GreenDaoUtil.queryConversation(nodeId);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationName(groupName);
            conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
            conversation.setSourceId(nodeId);
            conversation.setConversationType("type_chat_Room");
            conversation.setCreateTime(String.valueOf(System.currentTimeMillis()));
            conversation.setUpdateTime(String.valueOf(System.currentTimeMillis()));
            GreenDaoUtil.saveConversation(conversation);
        }
        IntentCompatUtils.openRoomChat(this, conversation);
        finish();
    }

    private void inviteFriendsToGroup() {
        // Removes the existing members that handleIntent added, so only new ids are posted. The
        // target group is sent as mNodeId under the "groupName" key.
        selectMembers.removeAll(mFriendGids);
        Timber.d("删除后的selectMembers_size: " + selectMembers.size());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("gIds", selectMembers);
        parameters.put("groupName", mNodeId);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GROUP_INVITE, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.d("error:" + e.toString());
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
                // On code 0 an invite message for the new ids is published over XMPP when a group
                // manager exists, and the screen closes. Any other code is only logged, and the
                // screen stays open.
                if (code == 0) {
                    Timber.d("邀请好友加入群成功");
                    GroupManager groupManager = XmppManager.getInstance().getGroupManager();
                    if (groupManager != null) {
                        groupManager.publishInviteMessage(mNodeId, selectMembers);
                    }
                    finish();
                } else {
                    Timber.d("邀请好友加入群失败");
                }
            }
        });
    }
}
