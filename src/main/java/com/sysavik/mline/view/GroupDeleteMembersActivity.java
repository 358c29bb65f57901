/*
 * Lets the user pick members of one group node and unsubscribe them. The node id comes from the
 * intent. reload reads the node's subscriptions over XMPP, drops the logged-in account, and posts
 * the remaining gIds to the server to fetch profile data, which fills allMembers. The search box
 * filters allMembers into members, the list handed to the adapter. selectMemberGids keeps the
 * user's picks through the adapter's select callbacks. The toolbar's right button then
 * unsubscribes each picked gId.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.view.adapter.GroupDeleteMemberAdapter;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.pubsub.Subscription;

import timber.log.Timber;

public class GroupDeleteMembersActivity extends BaseToolBarActivity implements View.OnClickListener, GroupDeleteMemberAdapter.OnItemSelectListener, GroupDeleteMemberAdapter.OnImageLoadListener {

    @Bind(R.id.et_search)
    EditText et_search;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private GroupDeleteMemberAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private String mNodeId;

    /**
     * Every member loaded from the server. The search filter reads from this list, while members
     * is the list given to the adapter's constructor and is only cleared and refilled, never
     * reassigned.
     */
    private List<User> allMembers = new ArrayList<>();
    private List<User> members = new ArrayList<>();
    /**
     * Subscriber JIDs of the node, minus the current account. They are sent as the gIds parameter
     * of the profile request.
     */
    private List<String> memberGids = new ArrayList<String>();
    /**
     * gIds the user has checked. The list is re-sent to the adapter on every refresh and is not
     * cleared when filtering or reloading rebuilds members, so picks survive both.
     */
    private List<String> selectMemberGids = new ArrayList<String>();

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
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Node id used by every XMPP call and by the profile request; it is null if the extra is
        // absent.
        mNodeId = getIntent().getStringExtra("NodeId");
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_group_delete_member;
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText("删除群成员");
        toolBarView.setRightText("确定");
        toolBarView.setBackPressed(this);
        toolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View v) {
                deleteMembers();

            }
        });
    }

    @Override
    protected void initView(View contentView) {
        mAdapter = new GroupDeleteMemberAdapter(members);
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(this);
        mAdapter.setOnImageLoadListener(this);

        // Filtering is a case-sensitive substring match of the trimmed text against each member's
        // group display name. For example, typing " an " trims to "an" and keeps only names
        // containing "an". An empty box restores the full list.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchString = et_search.getText().toString().trim();

                members.clear();
                if (TextUtils.isEmpty(searchString)) {
                    members.addAll(allMembers);
                    mAdapter.setCheckList(members.size());
                    mAdapter.setSelectFriendGid(selectMemberGids);
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (User user : allMembers) {
                        String name = MyLineUtil.getGroupDisplayName(user);
                        if (name.contains(searchString)) {
                            members.add(user);
                        }
                    }
                    mAdapter.setCheckList(members.size());
                    mAdapter.setSelectFriendGid(selectMemberGids);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void reload() {
        super.reload();
        try {
            // Exceptions from the XMPP lookup are only printed, so on failure the list keeps its
            // previous content.
            getMembersInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the node's subscriber JIDs into memberGids, removes the current account so it is
     * never offered for removal, then starts the profile request. With no group manager, it only
     * posts an error toast to the UI thread. The XMPP exceptions propagate to reload.
     */
    private void getMembersInfo() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if (groupManager != null) {

            List<Subscription> subscriptions = groupManager.getNodeSubscriptions(mNodeId);
            memberGids.clear();
            for (Subscription subscription : subscriptions) {
                memberGids.add(subscription.getJid());
            }



            Timber.d("包含" + UserConstant.getAccount());
            // The contains check matches only the exact account string, and remove drops the first
            // matching entry.
            if (memberGids.contains(UserConstant.getAccount())) {
                Timber.d("包含" + UserConstant.getAccount());
                memberGids.remove(UserConstant.getAccount());
            }

            getMembersInfoFromService();

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyLineUtil.showErrorToast("获取信息失败");
                }
            });
        }
    }

    /**
     * Posts memberGids and the node id to the member-info endpoint on behalf of the current
     * account. Members are rebuilt only when code is 0 and a data array is present. Any other code
     * is only logged. Transport errors show a no-network toast or a server-error toast.
     */
    private void getMembersInfoFromService() {

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("gIds", memberGids);
        parameters.put("groupName", mNodeId);

        //发送到服务器请求获取好友信息
        HttpUtil.PostWithMap(ServiceConstant.PORT_GROUP_GET_USERINFOLIST, UserConstant.getAccount(), parameters, new StringCallback() {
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
                JSONObject result = JSON.parseObject(response);
                int code = (Integer) result.get("code");

                if (code == 0) {

                    if (result.getJSONArray("data") != null) {
                        toFriendsInfoAndSave(result.getJSONArray("data"));
                    }

                } else {
                    Timber.d("邀请好友加入群失败");
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the server array. Each object becomes a User carrying avatar, gId,
     * nickname, group nickname, remark name and gender, and setSort is then called on it.
     */
    private void toFriendsInfoAndSave(JSONArray array) {
        members.clear();
        allMembers.clear();

        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);

            User user = new User();
            user.setAvatar(object.getString("avatar"));
            user.setGId(object.getString("gId"));
            user.setNickName(object.getString("nickname"));
            user.setGroupNickName(object.getString("groupNickName"));
            user.setRemarkName(object.getString("markName"));
            user.setGender(object.getString("gender"));
            user.setSort();

            members.add(user);
        }

        // allMembers is copied from members after the loop, so both lists start out equal. Text
        // already typed in the search box is not reapplied until it next changes.
        allMembers.addAll(members);

        mAdapter.setCheckList(members.size());
        // selectMemberGids is not cleared here, so a reload keeps earlier picks in it.
        mAdapter.setSelectFriendGid(selectMemberGids);
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * Adds the gId only once, so a repeated select leaves no duplicates.
     */
    @Override
    public void selectItem(User user) {
        if (!selectMemberGids.contains(user.getGId())) {
            selectMemberGids.add(user.getGId());
            Timber.d("selectMemberGids_size:" + selectMemberGids.size());
        }
    }

    /**
     * Removes the gId only if it is present; unselecting something never selected changes nothing.
     */
    @Override
    public void unSelectItem(User user) {
        if (selectMemberGids.contains(user.getGId())) {
            selectMemberGids.remove(user.getGId());
            Timber.d("selectMemberGids_size:" + selectMemberGids.size());
        }
    }

    /**
     * Loads the avatar URL into the row's image with Glide, or uses the default head drawable when
     * the URL is null or empty.
     */
    @Override
    public void imageLoad(User user, CircleImageView circleImageView) {
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(this).load(user.getAvatar()).into(circleImageView);
        } else {
            circleImageView.setImageResource(R.mipmap.head);
        }
    }

    /**
     * With nothing selected this only shows a warning. Otherwise it issues one unsubscribe call
     * per selected gId and closes the screen when every call returns true, or says it failed.
     */
    private void deleteMembers() {
        if (selectMemberGids.size() != 0) {

            GroupManager groupManager = XmppManager.getInstance().getGroupManager();

            if (groupManager != null) {

                boolean result = true;

                for (String selectMemberGid : selectMemberGids) {
                    // The &= operator evaluates every call even after one has failed, so all
                    // picked gIds are attempted. For example, results true, false, true leave
                    // result false, and the screen stays open with the error toast.
                    result &= groupManager.cancelNodeSubscribe(mNodeId, selectMemberGid);
                }

                if (result) {
                    finish();
                } else {
                    MyLineUtil.showErrorToast("删除群成员失败");
                }

            } else {
                MyLineUtil.showErrorToast("删除群成员失败");
            }

        } else {
            MyLineUtil.showWarningToast("请选择删除群员");
        }
    }
}
