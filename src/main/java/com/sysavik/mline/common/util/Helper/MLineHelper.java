/*
 * Keeps one cache per process of friends, conversations and registered activities. getFriends
 * either returns the cached or stored friend list, or starts a refresh. In a refresh, roster
 * entries from the XMPP connection give the friends' GIds, which are posted to the friend-list
 * service. On success, the returned records become User objects that replace both the cache and
 * the stored users, and a broadcast tells listeners to update. Conversations are read from the
 * database only when needed, and because the refresh is asynchronous, callers learn of new friends
 * through the broadcast rather than through a return value.
 */
package com.sysavik.mline.common.util.Helper;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.roster.RosterEntry;

import timber.log.Timber;

public class MLineHelper {

    public static MLineHelper instance;
    private List<User> mFriends = new ArrayList<>();
    protected List<Conversation> mConversations = new ArrayList<>();
    private Map<String, Activity> activityMap = new HashMap<String, Activity>();

    /**
     * The method is synchronized, so concurrent first calls do not each create an instance.
     */
    public static synchronized MLineHelper getInstance() {
        if (instance == null) {
            instance = new MLineHelper();
        }
        return instance;
    }

    /**
     * With isGetFromServer true, the refresh runs asynchronously, so the list returned is the
     * cache as it stands now; the callback later clears and refills mFriends. With false, the
     * database is read only while the cache is empty, so an empty friend table is queried again on
     * every call.
     */
    public List<User> getFriends(boolean isGetFromServer) {
        if (isGetFromServer) {
            getFriendsFromServer();
        } else {
            if (mFriends.size() == 0) {
                mFriends = GreenDaoUtil.queryUserList();
            }
        }
        return mFriends;
    }

    public void clearFriends(){
        mFriends.clear();
    }

    public void clearConversations(){
        mConversations.clear();
    }

    /**
     * 获取好友列表
     */
    public void getFriendsFromServer() {
        Collection<RosterEntry> friendEntrys =
                XmppManager.getInstance().getBothOrToFriends();
        Timber.d("服务器好友个数：" + friendEntrys.size());
        List<String> friendGIds = new ArrayList<>();
        for (RosterEntry friendEntry : friendEntrys) {
            friendGIds.add(friendEntry.getUser());
        }
        if (friendGIds.size() != 0) {//服务器有好友时才请求好友信息
            getFriendsInfo(friendGIds);
        }
    }

    /**
     * 通过好友集合的GIds获取好友信息，匹配成为自己的好友
     */
    private void getFriendsInfo(List<String> friendGIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("friendGids", friendGIds);
        Timber.d("好友GIds：" + JSONObject.toJSONString(friendGIds));
        // Posts the GId list under the key friendGids along with the current account; the callback
        // runs after getFriendsFromServer has already returned.
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_LIST, UserConstant.getAccount(), params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException) {
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = (Integer) jsonObject.get("code");
                // A code of 0 marks success and the friends are in the data array; a missing array
                // leaves both cache and database unchanged.
                if (code == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        toFriendsInfoAndSave(jsonObject.getJSONArray("data"));
                    }
                } else {
                    Timber.d("获取好友失败");
                }
            }
        });
    }

    /**
     * 更新后台服务匹配成功好友相关信息,并将其存储数据库
     */
    private void toFriendsInfoAndSave(JSONArray jsonArray) {

        // Clearing first makes the cache mirror the server response exactly, so any friend absent
        // from it disappears.
        mFriends.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            User user = new User();
            user.setAvatar(jsonObject.getString("avatar"));
            user.setLineAccount(jsonObject.getString("mlineId"));
            user.setGId(jsonObject.getString("gId"));
            user.setRemarkName(jsonObject.getString("markName"));
            user.setNickName(jsonObject.getString("nickname"));
            user.setValidEnable(jsonObject.getString("validEnable"));
            user.setGender(jsonObject.getString("gender"));
            user.setSort();
            mFriends.add(user);
        }
        // Sorting uses User's natural ordering and runs only after setSort has been called on
        // every user.
        Collections.sort(mFriends);
        // The stored users are deleted and rewritten as a whole, so the database matches the
        // sorted cache.
        GreenDaoUtil.deleteAllUsers();
        GreenDaoUtil.saveUsers(mFriends);
        Timber.d("要发出更新好友的广播...");
        Intent intent = new Intent();
        // Receivers registered for this action refresh their friend data; it is sent only after
        // the database write.
        intent.setAction("action_only_update_broadcast");
        BaseApp.getInstance().sendBroadcast(intent);
        Timber.d("已发出更新好友的广播...");
    }

    public List<Conversation> getConversations() {

        // Only a null or empty cache triggers a database read; once filled, the cached list is
        // returned until clearConversations empties it.
        if (mConversations == null || mConversations.size() == 0) {
            mConversations = GreenDaoUtil.queryConversations();
        }
        return mConversations;
    }

    /**
     * A key that is already present is replaced, and getActivity returns null for a key that was
     * never added.
     */
    public void addActivity(String key, Activity activity) {
        activityMap.put(key, activity);
    }

    public Activity getActivity(String key) {
        return activityMap.get(key);
    }
}
