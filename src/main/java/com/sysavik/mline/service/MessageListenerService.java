/*
 * Runs in the background after login to connect the app's XMPP session to its local GreenDao
 * store. On creation it registers message and subscription listeners, then on a worker thread
 * drains group offline items from each subscribed pubsub node and one-to-one offline messages, and
 * saves them as conversations and messages. Friend-request presences go through
 * AddFriendPacketListener to static helpers that check local Inviter, Accepter and NewFriend rows,
 * call the friend-info HTTP endpoint, save records and send broadcast intents so screens refresh.
 * Shared static state is Constant.DB_NAME, which selects the database and is set in both onCreate
 * and onStartCommand, and the reconnect flag. Most saves happen later, in HTTP callbacks, after
 * the calling loops have returned.
 */
package com.sysavik.mline.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvorio.framework.common.BaseApplication;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.JsonUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.model.messagejson.MessageBody;
import com.sysavik.mline.service.callback.MyGroupNotificationCallBack;
import com.sysavik.mline.service.listener.ReceiveMessageListener;
import com.sysavik.mline.service.listener.XmppConnectionListener;
import com.sysavik.xmpp.constant.Constant;
import com.sysavik.xmpp.greendao.entity.Accepter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Inviter;
import com.sysavik.xmpp.greendao.entity.NewFriend;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.sysavik.xmpp.utils.element.GreetingExtension;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.DocumentException;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.Subscription;

import timber.log.Timber;

/**
 * Works only as a started service. Its lifecycle methods register listeners and launch worker
 * threads. The rest are helpers reached from those threads, from HTTP callbacks or from the XMPP
 * stanza listener.
 */
public class MessageListenerService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // With a null binder, bindService clients get nothing back, so callers must start this
        // service with startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("MessageListenerService_onCreate");
        // onCreate runs once per service instance, so offline messages are drained only once, not
        // on every restart command. The work runs off the main thread because XMPP and network
        // calls may block. A failure in group-manager setup is logged and swallowed so offline
        // one-to-one messages are still processed afterwards. The listeners are added first: the
        // presence that getOffLineMessages sends makes the server push stored messages and requests.
        // The account's database is named first, so this thread and onStartCommand's read it.
        Constant.DB_NAME = XmppUtil.getUsername(UserConstant.getAccount());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Timber.d("设置监听成功");
                XmppManager.getInstance().addMessageListener(ReceiveMessageListener.getInstance());
                XmppManager.getInstance().addSubscriptionListener(AddFriendPacketListener.getInstance());
                try {
                    XmppManager.getInstance().setGroupNotificationCallback(MyGroupNotificationCallBack.getInstance());
                    XmppManager.getInstance().initGroupManager();
                    // Group items are fetched inside the try. An exception from any one node ends
                    // the loop over the remaining subscriptions, is printed here, and the
                    // one-to-one pass below still runs.
                    getNodeOffLineMessages();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // A null list means nothing is done. The return value of handlerAsmackMessage is
                // ignored, so a message from a sender who is not in the friend list is dropped
                // without trace.
                List<Message> offLineMessages = XmppManager.getInstance().getOffLineMessages();
                if (offLineMessages != null) {
                    for (Message message : offLineMessages) {
                        Timber.d("offLineMessages消息的个数： "+offLineMessages.size());
                        handlerAsmackMessage(message);
                    }
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("MessageListenerService_onStartCommand");

        //在这里初始化数据库
        new Thread(new Runnable() {
            @Override
            public void run() {
                Constant.DB_NAME = XmppUtil.getUsername(UserConstant.getAccount());
                Timber.d("DB_NAME: " + Constant.DB_NAME);
                List<User> users = MLineHelper.getInstance().getFriends(true);
                Timber.d("Splash_users_size: " + (users==null?0:users.size()));
                // getUserInfo only posts the request. The profile is written later, on the HTTP
                // callback, after this thread has ended.
                getUserInfo();
            }
        }).start();

        //Xmpp连接监听
        XmppManager.getInstance().getConnection().addConnectionListener(XmppConnectionListener.getInstance());
        // a login of the app's own opened this connection: no reconnection of an older one goes on
        com.sysavik.mline.constant.Constant.isReconnecting = false;
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, possibly with a null intent. Each call restarts the thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("MessageListenerService_onDestroy");
    }

    private void getUserInfo() {
        // Posts the account with no extra parameters. The callback saves the profile only when the
        // JSON response has code 0.
        HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_USER_INFO, UserConstant.getAccount(), null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are logged only. The stored profile stays as it was.
                Timber.d("服务器出错");
                if (e instanceof NetworkUtil.NoNetworkException) {
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response: " + response);

                JSONObject result = JSON.parseObject(response);
                // The response must be a JSON object whose "code" is an integer, because the value
                // is cast straight to int.
                int code = (int) result.get("code");
                if (code == 0) {
                    saveUserInfo(result.getJSONObject("data"));
                } else {
                    Timber.d("获取个人信息失败");
                }
            }
        });
    }

    private void saveUserInfo(JSONObject userObject) {
        // A field that is absent or null is stored as an empty string, so the stored profile
        // values are never null. A boolean field such as validEnable is stored in its string form,
        // for example "true".
        UserInfoConstant.setKeyUserAvatar(userObject.getString("avatar") == null ? "" : userObject.getString("avatar"));
        UserInfoConstant.setKeyUserGender(userObject.getString("gender") == null ? "" : userObject.getString("gender"));
        UserInfoConstant.setKeyUserMlineid(userObject.getString("mlineId") == null ? "" : userObject.getString("mlineId"));
        UserInfoConstant.setKeyUserNickname(userObject.getString("nickname") == null ? "" : userObject.getString("nickname"));
        UserInfoConstant.setKeyUserPhonesearchenable(userObject.getString("phoneSearchEnable") == null ? "" : userObject.getString("phoneSearchEnable"));
        UserInfoConstant.setKeyUserValidenable(userObject.getString("validEnable") == null ? "" : userObject.getString("validEnable"));

    }

    private void getMyGroupAndAddListener() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException, DocumentException {
    }
    /**
     * 因为Pubsub的离线消息存在Item结点里，所以需要进行查询
     * 需要遍历每一个订阅的群结点的Item，然后取出离线消息
     */
    private void getNodeOffLineMessages() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException, DocumentException {
        // A null group manager means no group items are fetched. An empty or null subscription
        // list returns at once.
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if (groupManager != null){
            List<Subscription> subscriptions = groupManager.getMyGroup();
            if (subscriptions == null || subscriptions.size() == 0){
                return;
            }
            // Nodes are processed one after another on the calling thread. Each getLeafNodeItems
            // call makes its own server round trip before the next node is read.
            for (Subscription subscription : subscriptions) {
                getLeafNodeItems(subscription);
            }
        }
    }

    private void getLeafNodeItems(Subscription subscription) throws DocumentException, SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if (groupManager != null){
            LeafNode leafNode = groupManager.getLeafNodeByNodeId(subscription.getNode());
            Timber.d("leafNode:"+leafNode);
            // getItems asks the server for the node's stored items. leafNode is dereferenced
            // without a check, so a lookup that yields null ends this node and the remaining ones
            // through the caller's catch.
            List<PayloadItem> items = leafNode.getItems();
            if (items != null) {
                for (PayloadItem item : items) {
                    String messageBodyStr;
                    // The payload is serialised to XML. The JSON body is then taken one of two
                    // ways: by dropping a literal closing item tag from the text, or, when no such
                    // tag is present, by extracting the element content with MyLineUtil.
                    String xmlStr = item.getPayload().toXML().toString();
                    if (xmlStr.contains("</item>")){
                        messageBodyStr = xmlStr.replace("</item>","");
                    }else {
                        messageBodyStr = MyLineUtil.xmlStringToGetElement(xmlStr);
                    }
                    Timber.d(leafNode.getId()+"  messageBodyStr: "+messageBodyStr);
                    MessageBody messageBody = JsonUtil.stringToMessageBody(messageBodyStr);
                    // Skips items that do not parse, and items whose sender equals this account,
                    // compared case-insensitively. This way the user's own group posts are not
                    // saved as incoming messages.
                    if (messageBody == null || MyLineUtil.ignoreCaseEquals(messageBody.getFrom(), UserConstant.getAccount())){
                        continue;
                    }
                    // Duplicates are detected by timestamp alone. A second item with the same
                    // timestamp as any stored message is skipped, even if it came from another
                    // sender.
                    if (GreenDaoUtil.queryMessage(messageBody.getTimestamp()) != null) {
                        Timber.d(messageBody.getData().getContent()+"消息已存在");
                        continue;
                    }

                    // The message is stored only from the HTTP callback of the member lookup:
                    // without the sender's profile if the lookup errors, not at all if it returns
                    // a non-zero code.
                    handleRoomOffLineMessage(subscription.getNode(), messageBody.getFrom(),messageBody);
                }
                // The broadcast goes out as soon as the loop ends, before the member-lookup
                // callbacks have stored anything. A receiver that reloads at once may not yet see
                // this node's new messages.
                Intent intent = new Intent();
                intent.setAction("action.receive.room.message.broadcast");
                BaseApplication.getInstance().sendBroadcast(intent);
                // The node's items are deleted after the loop, whatever happens to the member
                // lookups that follow. A message whose lookup answers a non-zero code is therefore
                // not saved and will not be fetched again. This runs only when the item list is
                // non-null.
                leafNode.deleteAllItems();
            }
        }
    }

    private void handleRoomOffLineMessage(String nodeId, String friendGid, MessageBody messageBody) {
        //获取离线消息中好友的具体信息
        getGroupMemberInfo(nodeId,friendGid,messageBody);
    }

    /**
     * 群聊室成员在房间中的消息
     * @param nodeId
     * @param friendGid
     */
    private void getGroupMemberInfo(final String nodeId, final String friendGid, final MessageBody messageBody) {
        // Each group item makes its own request, keyed by the sender's gid. Callbacks may complete
        // in any order, so messages from one node are saved in the order the responses arrive.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("friendGid", friendGid);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException){
                    MyLineUtil.showNoNetworkToast();
                }else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
                // the message is kept, without the sender's profile
                try {
                    // An empty JSONObject makes every getString in showInfo return null, so the
                    // saved message carries a User with only its gid set.
                    showInfo(nodeId, new JSONObject(), friendGid, messageBody);
                } catch (SmackException.NotConnectedException | XMPPException.XMPPErrorException | SmackException.NoResponseException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);
                JSONObject result = JSON.parseObject(response);
                int code = (int) result.get("code");
                // Only code 0 passes the data object on. The three exception types from showInfo
                // are printed and the message is lost.
                if (code == 0) {
                    try {
                        showInfo(nodeId, result.getJSONObject("data"), friendGid, messageBody);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a User only to attach the sender's profile to the saved message. Unlike the static
     * showInfo below, it does not save the user to the user table.
     */
    private void showInfo(String nodeId,JSONObject friendObject, String friendGid, MessageBody messageBody) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        Timber.d("创建接受的会话");
        User user = new User();
        user.setGId(friendGid);
        user.setRemarkName(friendObject.getString("markName"));
        user.setNickName(friendObject.getString("nickname"));
        user.setGender(friendObject.getString("gender"));
        user.setValidEnable(friendObject.getString("validEnable"));
        user.setAvatar(friendObject.getString("avatar"));
        user.setLineAccount(friendObject.getString("mlineId"));
        user.setSort();
        createConversation(nodeId, user, messageBody);
    }

    private void createConversation(String nodeId, User user, MessageBody messageBody) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // Group conversations are keyed by the bare JID derived from the pubsub node id, so every
        // item from one node lands in one conversation.
        Conversation conversation = GreenDaoUtil.queryConversation(XmppUtil.getUserBJid(nodeId));
        if (conversation == null) {
            // A new group conversation is named after the group and typed "type_chat_Room". No
            // unread increment is made here, unlike the existing-conversation branch.
            conversation = MyLineUtil.createAndSaveNewConversation(XmppUtil.getUserBJid(nodeId));
            conversation.setConversationName(MyLineUtil.getGroupName(nodeId));
            com.sysavik.xmpp.greendao.entity.Message tempMessage = MyLineUtil.roomMessageToMessageAndSaveByUser(conversation.getConversationId(),nodeId,messageBody, user);
            String conversationType = "type_chat_Room";
            GreenDaoUtil.updateConversation(MyLineUtil.updateRoomConversation(conversation, conversationType, tempMessage));
        } else {
            com.sysavik.xmpp.greendao.entity.Message tempMessage = MyLineUtil.roomMessageToMessageAndSaveByUser(conversation.getConversationId(),nodeId,messageBody, user);
            // For an existing group conversation, unread is increased by one for every stored
            // item, whatever chat is open. The one-to-one path below behaves differently.
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
            GreenDaoUtil.updateConversation(MyLineUtil.existAndUpdateGroupConversation(conversation, tempMessage, user));
        }
    }

    /**
     * Finds or creates the conversation keyed by the sender's bare JID and saves the message. This
     * happens only when the sender matches a user in the local friend list, compared
     * case-insensitively. It returns the saved message, or null when no friend matched.
     */
    private static com.sysavik.xmpp.greendao.entity.Message handlerAsmackMessage(org.jivesoftware.smack.packet.Message message) {
        //获取这个用户对应的会话
        Conversation conversation = GreenDaoUtil.queryConversation(XmppUtil.getUserBJid(message.getFrom()));
        com.sysavik.xmpp.greendao.entity.Message tempMessage = null;
        // The list is dereferenced without a null check, so getFriends(false) must return a list
        // here.
        List<User> users = MLineHelper.getInstance().getFriends(false);
        Timber.d("users的个数： "+users.size());
        for (User user : users) {
            // Every matching friend entry saves a copy of the message. After the first match the
            // conversation is no longer null, so any later match takes the else branch.
            if (MyLineUtil.ignoreCaseEquals(user.getGId(), XmppUtil.getUserBJid(message.getFrom()))) {
                if (conversation == null) {
                    conversation = MyLineUtil.createAndSaveNewConversation(XmppUtil.getUserBJid(message.getFrom()));
                    conversation.setConversationName(MyLineUtil.getDisplayName(user));
                    tempMessage = MyLineUtil.aSmackMessageToMessageAndSaveByUser(conversation.getConversationId(),message, user);
                    Timber.d("ChatType: " + message.getType());
                    String conversationType = "type_chat_single";
                    GreenDaoUtil.updateConversation(MyLineUtil.updateConversation(conversation, conversationType, tempMessage));
                } else {
                    tempMessage = MyLineUtil.aSmackMessageToMessageAndSaveByUser(conversation.getConversationId(),message, user);
                    // The unread count and conversation row are updated only when the sender
                    // differs from the current source id. This equals check is case-sensitive,
                    // unlike the match above, so "Bob@host" and "bob@host" count as different
                    // here. When they are equal, the message is stored but the conversation row is
                    // left as it was.
                    if (!UserConstant.getCurrentSourceId().equals(XmppUtil.getUserBJid(message.getFrom()))) {
                        conversation.setUnreadCount(conversation.getUnreadCount() + 1);
                        GreenDaoUtil.updateConversation(MyLineUtil.existAndUpdateConversation(conversation, tempMessage, user));
                    }
                }
            }
        }

        return tempMessage;
    }

    /**
     * 专门用来监听添加好友相关的Presence消息，根据类型分别处理申请和同意。
     */
    public static class AddFriendPacketListener implements StanzaListener {
        public AddFriendPacketListener() {
        }

        public static AddFriendPacketListener instance;

        /**
         * Synchronized lazy creation, so concurrent first calls get one shared instance.
         */
        public static synchronized AddFriendPacketListener getInstance() {
            if (instance == null) {
                instance = new AddFriendPacketListener();
            }
            return instance;
        }

        @Override
        public void processPacket(final Stanza packet) throws SmackException.NotConnectedException {
            Timber.d("接收到申请消息");
            Timber.d("getFrom: " + packet.getFrom());
            // Non-presence stanzas are ignored. Of the presence types, only subscribe and
            // subscribed lead to database or network work.
            if (packet instanceof Presence) {
                Presence presence = (Presence) packet;
                String fromId = presence.getFrom();
                Timber.d("presence的type："+(presence.getType().equals(Presence.Type.subscribe)?"subscribe":"subscribed"));
                if (presence.getType().equals(Presence.Type.subscribe)) {
                    Timber.d(fromId + "申请订阅");
                    //通过获取用户的Gid来得到用户的信息。同样用户在被选定的时候也要进行Gid的获取
                    //如果数据库存在，则提取出来，然后更新
                    //如果不存在，则进行创建，并存储至本地数据库
                    handleSubscribe(presence);
                } else if (presence.getType().equals(Presence.Type.subscribed)) {
                    Timber.d(fromId + "同意订阅");
                    //这时需要将该好友添加至本地数据库
                    handleSubscribed(presence);
                } else if (presence.getType().equals(Presence.Type.unsubscribe)) {
                    Timber.d(fromId + "取消订阅");
                } else if (presence.getType().equals(Presence.Type.unsubscribed)) {
                    Timber.d(fromId + "拒绝订阅");
                } else if (presence.getType().equals(Presence.Type.unavailable)) {
                    Timber.d(fromId + "离线");
                } else if (presence.getType().equals(Presence.Type.available)) {
                    Timber.d(fromId + "上线");
                }
            }
        }
    }

    private static void handleSubscribe(Presence presence) {

        //验证是否已经月这个人建立了连接
        Timber.d("执行查找Inviter"+XmppUtil.getUserBJid(presence.getFrom()));
        // An existing Inviter row for the sender selects the branch below, in which a subscribed
        // presence is sent back straight away instead of a new request being recorded.
        Inviter inviter = GreenDaoUtil.queryInviter(XmppUtil.getUserBJid(presence.getFrom()));
        // The greeting is read from an "x" extension in GreetingExtension's namespace. It stays
        // null when the presence carries none, and it is used only on the new-request branch.
        GreetingExtension greetingExtension = presence.getExtension("x", GreetingExtension.NAMESPACE);
        String greeting = null;
        if (greetingExtension != null){
            greeting = greetingExtension.getGreeting();
            Timber.d("收到的greeting："+greeting);
        }
        if (inviter == null) {
            Timber.d("AddFriendPacketListener_接受到申请消息");
            String from = presence.getFrom();
            String to = presence.getTo();
            Timber.d("from: " + from + ";to: " + to);
            handleNewFriend(XmppUtil.getUserBJid(presence.getFrom()),greeting);
        } else {
            Timber.d(presence.getFrom()+"接受后再次发送申请");
            try {
                // If sending fails because the connection is down, the error is printed and the
                // Inviter row is still deleted below, so no later request will take this branch
                // for that sender.
                sendAgreeStatus(XmppUtil.getUserBJid(presence.getFrom()));
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
            GreenDaoUtil.deleteInviter(XmppUtil.getUserBJid(presence.getFrom()));
            Timber.d("邀请者已删除"+ presence.getFrom());
            List<Inviter> inviters = GreenDaoUtil.queryInviters();
            Timber.d("邀请者"+(inviters==null?"删除后为空":"删除后size："+inviters.size()));
        }
    }

    private static void handleSubscribed(Presence presence){
        Timber.d("AddFriendPacketListener_接受到同意消息");
        //对方同意加好友，这时需要将对方添加至本地数据库
        Timber.d(presence.getFrom()+"同意了你的好友请求");
        // An Accepter row means the sender is already handled locally. The row is deleted and the
        // friend list is reloaded. With no row, the profile is fetched and a user and conversation
        // are created.
        Accepter accepter = GreenDaoUtil.queryAccepter(XmppUtil.getUserBJid(presence.getFrom()));

        if (accepter == null) {
            Timber.d("accepter为null");
        } else {
            Timber.d("accepter不为null: "+accepter.getGId());
        }
        if (accepter == null) {
            //意味着需要提取被接受的Gid的信息，并且存储至本地数据库
            getFriendInfo(XmppUtil.getUserBJid(presence.getFrom()));
        } else {
            GreenDaoUtil.deleteAccepter(XmppUtil.getUserBJid(presence.getFrom()));
            MLineHelper.getInstance().getFriends(true);
            Timber.d("接收者已删除"+ presence.getFrom());
            List<Accepter> accepters = GreenDaoUtil.queryAccepters();
            Timber.d("接收者者"+(accepters==null?"删除后为空":"删除后size："+accepters.size()));
        }
    }

    private static void handleNewFriend(String friendGId,String greeting) {

        // An existing NewFriend row is refreshed rather than duplicated. Without one, a request
        // from someone who is already a friend is ignored. Otherwise the profile is fetched over
        // HTTP.
        NewFriend newFriend = getNewFriendFromDatabase(friendGId);
        if (newFriend == null) {
            Timber.d("newFriend为空");
            //如果用户已经是好友的话就不需要再添加到好友列表
            if (!MyLineUtil.isMyFriend(friendGId)) {
                getInviteFriendInfo(friendGId, greeting);
            } else {
                Timber.d(friendGId + "已经是我的好友");
            }
        } else {
            Timber.d("newFriend不为空:"+newFriend.getGId());
            updateNewFriend(newFriend,greeting);
        }
    }

    private static NewFriend getNewFriendFromDatabase(String friendGId) {
        return GreenDaoUtil.queryNewFriend(friendGId);
    }

    /**
     * 本地不存在friendGid,则直接进行网络查询该friendGid
     * 查询成功后，创建一条新的好友申请数据，保存至数据库
     * @param friendGid
     */
    private static void getInviteFriendInfo(final String friendGid, final String greeting) {
        // Sends the requester's gid. Only a code 0 response saves the request. On an error or a
        // non-zero code nothing is stored, so the request is not recorded.
        Map<String,String> parameters = new HashMap<>();
        parameters.put("friendGid",friendGid);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException){
                    MyLineUtil.showNoNetworkToast();
                }else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
                Timber.d("error: "+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);

                JSONObject result = JSON.parseObject(response);
                int code = (int) result.get("code");
                if (code == 0) {
                    saveFriendInfo(result.getJSONObject("data"),greeting);
                }
            }
        });
    }

    private static void saveFriendInfo(JSONObject friendObject,String greeting) {
        Timber.d("进入保存好友");
        NewFriend newFriend = new NewFriend();
        newFriend.setAvatar(friendObject.getString("avatar"));
        // The gid is taken from the response data, not from the gid that was requested, so the
        // server's value keys the saved row.
        newFriend.setGId(friendObject.getString("gId"));
        newFriend.setGender(friendObject.getString("gender"));
        newFriend.setMarkName(friendObject.getString("markName"));
        newFriend.setMlineId(friendObject.getString("mlineId"));
        newFriend.setNickname(friendObject.getString("nickname"));
        newFriend.setValidEnable(friendObject.getString("validEnable"));
        // A new request starts unaccepted and unread, with creation and update times set to the
        // current time. The display name is the nickname.
        newFriend.setIsAccept(false);
        newFriend.setCreateTime(MyLineUtil.getCurrentTime());
        newFriend.setUpdateTime(MyLineUtil.getCurrentTime());
        newFriend.setInformation(greeting);
        newFriend.setDisplayName(friendObject.getString("nickname"));
        newFriend.setHasRead(false);
        XmppManager.getInstance().getFriendsList();
        Timber.d("保存好友");
        GreenDaoUtil.saveNewFriend(newFriend);
        Timber.d("保存好友成功");
        Intent intent = new Intent();
        intent.setAction("action.update.new.friend.broadcast");
        BaseApp.getInstance().sendBroadcast(intent);
        //判断是否在前台，如果在后台，需要发出通知
        if (!MyLineUtil.isForeground(BaseApp.getInstance())) {
            Timber.d("app运行在后台");
            MyLineUtil.sendAddFriendNotification(newFriend.getMarkName() == null ? newFriend.getNickname() : newFriend.getMarkName());
        } else {
            Timber.d("app运行在前台");
        }
    }

    private static void updateNewFriend(NewFriend newFriend, String greeting) {
        // A request that has not been accepted is renewed: new update time, unread again, and the
        // new greeting. The new greeting can be null and then replaces the old one. An already
        // accepted request is instead answered with a fresh subscribed presence, and the row is
        // left unchanged.
        if (!newFriend.getIsAccept()) {
            //如果未接受，到达时间需要更新的
            //根据实际情况，未接受通知栏没有通知，未读为true，更新时间为到达时间
            Timber.d(newFriend.getGId()+"还没接受");
            newFriend.setUpdateTime(MyLineUtil.getCurrentTime());
            newFriend.setInformation(greeting);
            newFriend.setHasRead(false);
            GreenDaoUtil.updateNewFriend(newFriend);
            Intent intent = new Intent();
            intent.setAction("action.update.new.friend.broadcast");
            BaseApp.getInstance().sendBroadcast(intent);
        } else {
            Timber.d(newFriend.getGId()+"已经接受");
            try {
                sendAgreeStatus(newFriend.getGId());
                Timber.d("已经发送同意状态");
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a subscribed presence to the given bare JID. The not-connected error goes to callers,
     * which each print it and carry on.
     */
    private static void sendAgreeStatus(String gId) throws SmackException.NotConnectedException {
        Timber.d("发送同意的Gid："+gId);
        Presence subscription = new Presence(Presence.Type.subscribed);
        subscription.setTo(gId);
        XmppManager.getInstance().getConnection().sendStanza(subscription);
    }

    /**
     * 接受到User消息后
     * 这里需要进行网络请求，查询用户的具体信息
     * 然后更新本地数据库
     * 同时更新好友会话界面
     * @param friendGid
     */
    private static void getFriendInfo(final String friendGid) {
        // Fetches the profile of someone who approved our request. On an error only a toast is
        // shown. On a non-zero code nothing happens at all.
        Map<String,String> parameters = new HashMap<>();
        parameters.put("friendGid",friendGid);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.d("error:"+e.toString());
                if (e instanceof NetworkUtil.NoNetworkException){
                    MyLineUtil.showNoNetworkToast();
                }else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);

                JSONObject result = JSON.parseObject(response);
                int code = (int) result.get("code");
                if (code == 0) {
                    showInfo(result.getJSONObject("data"), friendGid);
                }
            }
        });
    }

    private static void showInfo(JSONObject friendObject, String friendGid) {
        Timber.d("创建接受的会话");
        User user = new User();
        user.setGId(friendGid);
        user.setRemarkName(friendObject.getString("markName"));
        user.setNickName(friendObject.getString("nickname"));
        user.setGender(friendObject.getString("gender"));
        user.setValidEnable(friendObject.getString("validEnable"));
        user.setAvatar(friendObject.getString("avatar"));
        user.setLineAccount(friendObject.getString("mlineId"));
        user.setSort();
        // Unlike the group-message showInfo, this one saves the user, so the new friend appears in
        // later friend-list reads.
        GreenDaoUtil.saveUser(user);
        List<User> users = MLineHelper.getInstance().getFriends(false);
        Timber.d("更新列表后" + (users == null ? 0 : users.size()));
        //获取本地User
        if (users != null) {
            // The list returned by getFriends is appended to in place. This method does not use it
            // afterwards.
            users.add(user);
        }
        Conversation conversation = GreenDaoUtil.queryConversation(user.getGId());
        if (conversation == null) {
            conversation = MyLineUtil.createAndSaveNewConversation(user.getGId());
        }
        // The conversation is renamed every time, even when it already existed, so the display
        // name follows the latest profile.
        conversation.setConversationName(MyLineUtil.getDisplayName(user));
        com.sysavik.xmpp.greendao.entity.Message tempMessage = MyLineUtil.applyToMessageAndSave(conversation.getConversationId(),user);
        String conversationType = "type_chat_single";
        GreenDaoUtil.updateConversation(MyLineUtil.updateConversation(conversation, conversationType, tempMessage));
        Intent intent = new Intent();
        // This action string uses underscores, unlike the dotted actions above. Receivers must
        // register this exact value.
        intent.setAction("action_update_broadcast");
        BaseApp.getInstance().sendBroadcast(intent);
    }
}
