/*
 * Shows the members of a group chat node in a five-column grid. handleIntent stores the "NodeId"
 * extra. delayLoadData then asks the XMPP GroupManager for that node's subscriptions, collects
 * their JIDs into memberGids and posts them with the node name to the group user-info endpoint. On
 * code 0 the returned data array is turned into User objects in members, the list given to the
 * adapter in initMembersView, and the adapter is notified. Tapping search opens
 * ChatMembersSearchActivity with that list and hides the search view until onResume shows it
 * again.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.presenter.ChatMembersPresenter;
import com.sysavik.mline.presenter.view.ChatMembersViewPresenter;
import com.sysavik.mline.view.adapter.ChatMembersAdapter;
import com.sysavik.mline.view.adapter.RoomMembersGridAdapter;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.pubsub.Subscription;

import timber.log.Timber;

public class ChatMembersActivity extends BaseToolBarActivity<ChatMembersViewPresenter, ChatMembersPresenter> implements ImageLoader, View.OnClickListener {
    /**
     * Number of member cells per grid row.
     */
    private static final int GRID_COLUMN_COUNT = 5;
    @Bind(R.id.activity_chat_members_search)
    View vSearch;
    @Bind(R.id.activity_chat_members_members)
    RecyclerView vMembers;
    private ChatMembersAdapter mAdapter;

    private List<User> mUsers;

    private ChatMembersPresenter mPresenter;
    private ChatMembersViewPresenter mViewPresenter;
    private String nodeId;
    /**
     * JIDs of the node's subscribers. It is only appended to, so each getMembersInfo call adds to
     * what earlier calls collected.
     */
    private List<String> memberGids = new ArrayList<>();
    @Override
    public void loadImage(final ImageView imageView, String url, ImageType type) {
        Glide.with(this).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }

    @Override
    public void loadSendImage(ImageView imageView, String url) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        nodeId = getIntent().getStringExtra("NodeId");
        Timber.d("nodeId: " + nodeId);
    }

    @NonNull
    @Override
    protected ChatMembersPresenter getPresent() {
        // Created once and cached in the base-class field, so repeated calls return the same
        // presenter.
        if (presenter == null) {
            presenter = new ChatMembersPresenter();
        }
        return presenter;
    }

    @NonNull
    @Override
    protected ChatMembersViewPresenter getViewPresent() {
        // Cached the same way as the presenter.
        if (vPresenter == null) {
            vPresenter = new ChatMembersViewPresenter(this);
        }
        return vPresenter;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_chat_members;
    }

    @Override
    protected void delayLoadData() {
        super.delayLoadData();
        // The three Smack failures are only printed; the user gets no toast for them.
        try {
            getMembersInfo();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText(getResources().getString(R.string.chat_members_title));
        toolBarView.setBackPressed(this);
    }

    @Override
    protected void initView(View contentView) {
        initMembersView();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the search view again after the search screen, which hid it in onClick, is left.
        vSearch.setVisibility(View.VISIBLE);
    }

    private void initMembersView() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, GRID_COLUMN_COUNT);
        vMembers.setLayoutManager(gridLayoutManager);
        // members is the list that toFriendsInfoAndSave refills before notifying this adapter.
        mAdapter = new ChatMembersAdapter(members);
        vMembers.setAdapter(mAdapter);
    }

    /**
     * 获取群成员信息
     */
    private void getMembersInfo() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        // A missing group manager and a null subscription list both end with the same failure
        // toast.
        if (groupManager != null) {
            List<Subscription> members = groupManager.getNodeSubscriptions(nodeId);
            // null: the query failed
            if (members == null) {
                MyLineUtil.showErrorToast("获取失败");
                return;
            }
            for (Subscription subscription : members) {
                memberGids.add(subscription.getJid());
            }
            // Sent even when the node has no subscriptions, in which case gIds is an empty list.
            getMembersInfoFromService();
        } else {
            MyLineUtil.showErrorToast("获取失败");
        }
    }

    /**
     * Field initializers run at construction, so this list exists before initMembersView uses it
     * even though it is declared below.
     */
    private ArrayList<User> members = new ArrayList<>();

    private void getMembersInfoFromService() {
        Map<String, Object> params = new HashMap<>();
        params.put("gIds", memberGids);
        params.put("groupName", nodeId);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GROUP_GET_USERINFOLIST, UserConstant.getAccount(), params, new StringCallback() {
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
                JSONObject object = JSON.parseObject(response);
                int code = (Integer) object.get("code");
                if (code == 0) {
                    // A successful response without a "data" array leaves the current member list
                    // unchanged.
                    if (object.getJSONArray("data") != null) {
                        JSONArray array = object.getJSONArray("data");
                        toFriendsInfoAndSave(array);
                    }
                } else {
                    // A non-zero code is only logged; the grid keeps its previous contents.
                    Timber.d("邀请好友加入群失败");
                }
            }
        });
    }

    private void toFriendsInfoAndSave(JSONArray data) {
        // Cleared first, so each successful response replaces the list rather than adding to it.
        members.clear();
        for (int i = 0; i < data.size(); i++) {
            JSONObject obj = data.getJSONObject(i);
            User user = new User();
            user.setAvatar(obj.getString("avatar"));
            user.setGId(obj.getString("gId"));
            user.setNickName(obj.getString("nickname"));
            user.setGroupNickName(obj.getString("groupNickName"));
            user.setRemarkName(obj.getString("markName"));
            user.setGender(obj.getString("gender"));
            user.setSort();
            user.setId(1L);
            members.add(user);
        }
        // Tells the grid to redraw from the refilled members list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_chat_members_search:
                Intent intent = new Intent(ChatMembersActivity.this, ChatMembersSearchActivity.class);
                // Sends the whole member list; putParcelableArrayListExtra requires User to be
                // Parcelable.
                intent.putParcelableArrayListExtra("user", members);
                startActivity(intent);
                // Hidden while the search screen is open; onResume makes it visible again.
                vSearch.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void initListeners() {
        vSearch.setOnClickListener(this);
    }

    /**
     * Only logs the clicked position.
     */
    private class OnMemberClickListener implements RoomMembersGridAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position, int count) {
            Log.d(ChatMembersActivity.class.getSimpleName(), "onItemClick - position : " + position);
        }
    }
}
