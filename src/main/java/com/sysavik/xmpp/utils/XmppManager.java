/*
 * A lazily created singleton holds one Smack XMPP TCP connection and the managers built on it, and
 * offers login, roster, chat, pubsub and offline-message operations on top of it. A static block
 * sets Smack-wide defaults once, before any connection is built: manual subscription handling,
 * stream management with resumption, fixed-delay automatic reconnection, a blacklisted SASL
 * mechanism, the reply timeout and the greeting extension provider. Building the singleton opens a
 * connection, and getConnection opens a new one whenever the field is null, so calls made after
 * closeConnection or loginOut reconnect on their own. The cached offline and pubsub managers are
 * reset by every openConnection, while the group manager is dropped only by clearGroupManager.
 * Many operations catch Smack exceptions, print them and report failure as false or an empty
 * result.
 */
package com.sysavik.xmpp.utils;

import com.sysavik.xmpp.constant.Constant;
import com.sysavik.xmpp.utils.callback.GroupNotificationCallback;
import com.sysavik.xmpp.utils.element.GreetingExtension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

import timber.log.Timber;

/**
 * 连接的管理类
 */
public class XmppManager {

    /**
     * Volatile so every thread sees the connection swapped in by openConnection or cleared by
     * closeConnection; null means getConnection will build a new one.
     */
    private volatile AbstractXMPPConnection connection;
    /**
     * Handed to GroupManager in initGroupManager, so it has to be set before the first
     * getGroupManager call to reach that manager.
     */
    private GroupNotificationCallback mGroupNotificationCallback;
    private OfflineMessageManager mOfflineManager;
    private PubSubManager pubSubManager;

    private GroupManager groupManager;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile XmppManager instance;

    /**
     * Used as the default packet reply timeout in milliseconds, so every blocking request here
     * waits at most 15 seconds for its reply.
     */
    private static final int CONNECTION_TIMEOUT = 15000;

    /**
     * Seconds between reconnection attempts under the FIXED_DELAY policy set below.
     */
    private static final int FIXED_DELAY = 5;

    /**
     * Smack 初始化配置
     */
    static {
        // The static block runs once when the class loads, so these defaults apply to every
        // connection that openConnection builds afterwards.
        SmackConfiguration.DEBUG = true; //SMACK 调试日志开关
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual); //订阅请求手动处理
        XMPPTCPConnection.setUseStreamManagementDefault(true); //两个 stream Management有关的设置
        XMPPTCPConnection.setUseStreamManagementResumptiodDefault(true);
        ReconnectionManager.setDefaultReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);//断线重连相关设置
        ReconnectionManager.setDefaultFixedDelay(FIXED_DELAY);
        ReconnectionManager.setEnabledPerDefault(true);
        // With this mechanism blacklisted, SASL negotiation picks another mechanism from those the
        // server offers.
        SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
        SmackConfiguration.setDefaultPacketReplyTimeout(CONNECTION_TIMEOUT);

        //配置问候功能
        ProviderManager.addExtensionProvider("x", GreetingExtension.NAMESPACE, new GreetingExtension.GreetingProvider());
    }

    /**
     * 获取XMPP操作实例
     */
    public static XmppManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check keeps two
        // racing threads from both building one.
        if (instance == null) {
            synchronized (XmppManager.class) {
                if (instance == null) {
                    // The constructor connects at once, so the first getInstance call blocks on
                    // the network.
                    instance = new XmppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 取消XMPP实例
     */
    public static void cancelInstance() {
        // Only the static reference is cleared, and the connection is not closed here; the next
        // getInstance builds a new manager, which opens its own connection.
        if (instance != null) {
            instance = null;
        }
    }

    private XmppManager() {
        openConnection();
    }

    /**
     * 获取XmppConnection实例
     */
    public AbstractXMPPConnection getConnection() {
        // Only a null field triggers a reconnect; a connection that exists but is not connected is
        // returned as it is.
        if (connection == null) {
            openConnection();
        }
        return connection;
    }

    public void setGroupNotificationCallback(GroupNotificationCallback groupNotificationCallback) {

        // The first non-null callback wins and later ones are ignored; passing null leaves the
        // slot open for a later call.
        if (mGroupNotificationCallback == null) {
            mGroupNotificationCallback = groupNotificationCallback;
        }
    }

    public GroupManager getGroupManager() {
        Timber.d("GroupManager初始化");
        // Locks on the same class monitor as getInstance. Because initGroupManager assigns the
        // field before init runs, a failed init still leaves a manager here, and it is not
        // retried.
        if (groupManager == null) {
            synchronized (XmppManager.class) {
                if (groupManager == null) {
                    initGroupManager();
                }
            }
        }
        return groupManager;
    }

    public PubSubManager getPubSubManager() {
        // Bound to the connection of its first call; openConnection drops it with that connection.
        if (pubSubManager == null) {
            // Uses GroupManager's pubsub service ID as the service address.
            pubSubManager = new PubSubManager(getConnection(), GroupManager.PUBSUB_SERVICE_ID);
        }
        return pubSubManager;
    }

    /**
     * Each call closes the previous connection and builds a new one.
     */
    public void openConnection() {
        try {
            // Closing first also stops the old connection's automatic reconnection, so only the
            // new connection stays live.
            closeConnection();
            XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
            configBuilder.setHost("chat.example");
            configBuilder.setPort(Constant.CONNECT_PORT);
            configBuilder.setServiceName("chat.example");
            configBuilder.setResource("Mline");
            // TLS is required, so connect fails if the server cannot negotiate it.
            configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            configBuilder.setCompressionEnabled(false);
            // The initial presence waits for the app's listeners: MessageListenerService sends it
            // with getOffLineMessages, so nothing the server pushes on it is lost.
            configBuilder.setSendPresence(false);

            // The field is set before connect, so after a failed connect it holds an unconnected
            // connection; getConnection will not rebuild it, but login checks isConnected and
            // does.
            connection = new XMPPTCPConnection(configBuilder.build());
            // the managers of the old connection go with it
            mOfflineManager = null;
            pubSubManager = null;
            // Only opens the stream; authentication happens later in login.
            connection.connect();
            Timber.d("XmppConnectionListener_openconnection");
            // Receipt mode is kept per connection, so it is set again for each connection opened
            // here; incoming messages that ask for a receipt get one automatically.
            DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
            Timber.d("连接成功");
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        if (connection != null) {
            try {
                // a dropped connection would otherwise come back beside the next one
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so even if disconnect throws, the next getConnection builds
                // a fresh connection.
                connection = null;
            }
        }
    }

    public boolean login(String username, String password) {
        Timber.d("username: "+username);
        try {
            if (getConnection() == null) {
                Timber.d("连接为空");
                return false;
            }
            // A connection whose connect failed, or that has dropped, is replaced by a fresh one
            // before logging in.
            if (!getConnection().isConnected()) {
                openConnection();
            }
            // getConnection rereads the field, so the login goes to the connection that
            // openConnection has just installed.
            getConnection().login(username, password);
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
            Timber.d("登录失败：" + e.toString());
            // Smack keeps a failed SASL exchange on the connection: the next login needs a new one
            closeConnection();
            return false;
        } catch (SmackException e) {
            e.printStackTrace();
            Timber.d("登录失败：" + e.toString());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Timber.d("登录失败：" + e.toString());
            return false;
        }
    }

    public void initGroupManager() {
        try {
            Timber.d("initGroupManager内");
            // Built on the current connection with whatever callback is set at this moment.
            this.groupManager = new GroupManager(getConnection(), mGroupNotificationCallback);
            groupManager.init();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d(e.toString());
        }
    }

    public void clearGroupManager(){
        // After this, the next getGroupManager builds a new manager on the current connection with
        // the current callback.
        if(groupManager != null){
            groupManager = null;
        }
    }

    public boolean isLogin() {
        // Each getConnection call can reopen a null connection, so this check may itself start a
        // connect.
        return getConnection() !=null&& getConnection().isConnected() && getConnection().isAuthenticated();
    }

    /**
     * 注销登录
     * 与login方法中加入登录的操作对应
     */
    public void loginOut() {
        if (getConnection() != null) {
            try {

                // Disconnecting ends the session; the finally block clears the field so a later
                // getConnection opens a new connection.
                getConnection().disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection = null;
            }
        }
    }

    /**
     * 添加消息监听
     *
     * @param chatListener
     */
    public void addMessageListener(ChatManagerListener chatListener) {
        // ChatManager is per connection, so listeners added here stay with the current connection
        // and are not moved to one built by a later openConnection.
        ChatManager chatManager = ChatManager.getInstanceFor(getConnection());
        chatManager.addChatListener(chatListener);
    }

    /**
     * 向节点发表一则邀请item
     *
     * @return 一个boolean的值，true：发表成功，反之相反。
     */
    public boolean publishInviteMessage(String pubNodeID, String content) {
        // Both values are XML-escaped so quotes or angle brackets in them cannot break the
        // attributes of this hand-built element.
        String inviteXml = "<presence xmlns='tigase:pubsub:1' "+"jid='"+StringUtils.escapeForXML(content)+"' type='available' node='"+StringUtils.escapeForXML(pubNodeID)+"'/>";
        Timber.d("publishInvite_content:"+inviteXml);
        // Given an empty element name and namespace, the XML string becomes the item's payload as
        // written.
        SimplePayload payload = new SimplePayload("","",inviteXml);
        // Item IDs come from the current time in milliseconds, so two publishes in the same
        // millisecond get the same ID.
        PayloadItem payloadItem = new PayloadItem("Mline" + System.currentTimeMillis(), payload);
        LeafNode leafNode = null;
        try {
            // getNode asks the server about the node; any failure returns false before anything is
            // published.
            leafNode = getPubSubManager().getNode(pubNodeID);
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
            return false;
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
            return false;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            return false;
        }
        Timber.d("publishMessage: "+payloadItem.toXML());
        boolean result = false;
        try {
            // Publishes and waits for the server's reply up to the reply timeout; result stays
            // false on any of the caught failures.
            leafNode.send(payloadItem);
            result = true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            Timber.d("SmackException.NotConnectedException: "+e.toString());
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
            Timber.d("XMPPException.XMPPErrorException: "+e.toString());
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
            Timber.d("SmackException.NoResponseException: "+e.toString());
        }
        return result;
    }

    /**
     * Reads the subscriptions and disco info of one fixed node and logs its pubsub#title field;
     * the method returns null in every case, and get(0) throws if the node has no pubsub/leaf
     * identity.
     */
    public DiscoverItems getAll() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        getPubSubManager().getNode("a00000dy1498460558791").getSubscriptions();
        DiscoverInfo di = getPubSubManager().getNode("a00000dy1498460558791").discoverInfo();
        List<DiscoverInfo.Identity> identities = di.getIdentities("pubsub","leaf");
        DiscoverInfo.Identity identity = identities.get(0);
        identity.getName();
        FormField formField = Form.getFormFrom(di).getField("pubsub#title");
        formField.getValues().get(0);
        Timber.d("ConfigureForm_title:"+formField.getValues().get(0));
        return null;
    }

    public boolean getLoginStatus() throws SmackException.NotConnectedException {
        boolean result = false;
        if (connection != null) {
            // Reads the field directly, unlike isLogin, so it never opens a connection; connected
            // plus a set user JID counts as logged in.
            if (connection.isConnected() && Roster.getInstanceFor(connection) != null&& connection.getUser() != null) {
                result = true;
            } else {
                Timber.d("getLoginStatus: "+"connection==null");
            }
        }
        return result;
    }

    public boolean isAuthenticated() {
        // Reads the field directly, so calling it has no side effects.
        return connection != null && connection.isAuthenticated();
    }

    public List<Message> getOffLineMessages() {
        // A new list is returned, so it is empty when nothing is stored or the fetch fails, never
        // null.
        List<Message> offline = new ArrayList<>();
        boolean fetched = false;
        try {
            List<Message> offMessageList = getOffLineManager().getMessages();
            if(offMessageList!=null){
                offline.addAll(offMessageList);
            }
            fetched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try{
                // In finally, the available presence goes out even when the fetch fails, and only
                // after the fetch, since after it the server starts delivering stored messages on
                // its own.
                Presence presence = new Presence(Presence.Type.available);
                getConnection().sendStanza(presence);
                // Only fetched messages are deleted; after a failed fetch they stay on the server.
                if (fetched) {
                    getOffLineManager().deleteMessages();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offline;
    }

    private OfflineMessageManager getOffLineManager() throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        if(mOfflineManager==null){
            // Created once per connection; openConnection resets it so it never outlives the
            // connection it was built on.
            mOfflineManager = new OfflineMessageManager(getConnection());
        }
        return mOfflineManager;
    }

    /**
     * 获取好友列表
     *
     * @return Collection<RosterEntry>
     */
    public Collection<RosterEntry> getFriendsList() {
        Roster roster = Roster.getInstanceFor(getConnection());
        // The roster is not reloaded here, so right after login this may log and return no
        // entries.
        for (RosterEntry re:roster.getEntries()){
            Timber.d("RosterEntry--user: "+re.getUser()+";name: "+re.getType()+";status: "+re.getStatus());
        }
        return roster.getEntries();
    }

    /**
     * 获取互相为好友状态的好友
     * @return List<RosterEntry>
     */
    public List<RosterEntry> getBothFriends(){
        List<RosterEntry> friendList = new ArrayList<>();
        Roster roster = Roster.getInstanceFor(getConnection());
        Collection<RosterEntry> rosterEntries = roster.getEntries();
        for (RosterEntry re:rosterEntries){
            // Only mutual subscriptions count; an entry of type from with a pending subscribe,
            // accepted by isMyFriend, is left out.
            if(re.getType()== RosterPacket.ItemType.both){
                friendList.add(re);
            }
        }
        return friendList;
    }

    public boolean isMyFriend(String gId){
        Roster roster = Roster.getInstanceFor(getConnection());
        RosterEntry re = roster.getEntry(gId);
        // Example: type both gives true; type from with status subscribe (our own request pending)
        // gives true; type to or none gives false.
        return re != null && (re.getType() == RosterPacket.ItemType.both || (re.getType() == RosterPacket.ItemType.from && re.getStatus() == RosterPacket.ItemStatus.subscribe));
    }

    public List<RosterEntry> getBothOrToFriends(){
        List<RosterEntry> friendList = new ArrayList<>();
            Roster roster = Roster.getInstanceFor(getConnection());
            // Smack loads the roster after login, asynchronously: right after it, wait for it
            try {
                if (!roster.isLoaded()) {
                    // A failed reload is only printed, and the entries read below may then be
                    // incomplete.
                    roster.reloadAndWait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Collection<RosterEntry> rosterEntries = roster.getEntries();
            for (RosterEntry re:roster.getEntries()){
                Timber.d("BothOrToFriend_RosterEntry--user: "+re.getUser()+";name: "+re.getType()+";status: "+re.getStatus());
            }
            for (RosterEntry re:rosterEntries){
                // Wider than getBothFriends: adds type to (we see their presence) and type from
                // with our request pending.
                if(re.getType()== RosterPacket.ItemType.both|| re.getType() == RosterPacket.ItemType.to
                        || (re.getType() == RosterPacket.ItemType.from && re.getStatus() == RosterPacket.ItemStatus.subscribe)) {
                    friendList.add(re);
                }
            }

            return friendList;
    }

    /**
     * 删除好友
     */
    public boolean deleteFriend(String userName) {
        if (getConnection() == null)
            return false;
        try {
            RosterEntry entry;
            // A name without '@' is qualified with the connection's service name; a name with one
            // is looked up as given.
            if (userName.contains("@")) {
                 entry = Roster.getInstanceFor(getConnection()).getEntry(userName);
            } else {
                entry =  Roster.getInstanceFor(getConnection()).getEntry(userName + "@"
                        + getConnection().getServiceName());
            }
            // If the qualified lookup finds nothing, the raw name is tried.
            if (entry == null) {
                entry =  Roster.getInstanceFor(getConnection()).getEntry(userName);
            }
                Roster.getInstanceFor(getConnection()).removeEntry(entry);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean unsubscribeFriend(String friendGid){
        try {
            // An unsubscribe presence stops our subscription to their presence without touching
            // the roster entry.
            Presence presence = new Presence(Presence.Type.unsubscribe);
            presence.setTo(friendGid);
            getConnection().sendStanza(presence);
            return true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建chat
     * @param fullName 完整用户名,包含有@号
     */
    public Chat createChat(String fullName){
        Timber.d("fullName: "+fullName);
        ChatManager chatManager = ChatManager.getInstanceFor(getConnection());
        return chatManager.createChat(fullName);
    }

    /**
     * 添加一个Presence包的监听
     * @param  listener 监听器
     */
    public void addSubscriptionListener(StanzaListener listener){
        // An AndFilter with one filter matches what that filter matches: every presence stanza,
        // subscription requests included. A sync listener runs on Smack's stanza-processing path,
        // so it should return quickly.
        AndFilter filter = new AndFilter(new StanzaTypeFilter(Presence.class));
        getConnection().addSyncStanzaListener(listener, filter);
    }

    /**
     *  添加好友并发送订阅请求
     * @param jid 用户名,包含有@号
     * @param greeting 问候语
     * @return 一个boolean的值，true：添加成功，反之相反。
     */
    public boolean addFriendAndSendInvitation(String jid,String greeting) {

        try {
            // The JID doubles as the display name of the new roster entry.
            createEntry(jid, jid, greeting);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建好友，包括添加好友列表、发送订阅请求。
     * @param user Jid
     * @param name 显示名
     * @param greeting 问候语，可为null
     */
    public void createEntry(String user, String name, String greeting) throws SmackException.NotConnectedException, SmackException.NoResponseException, XMPPException.XMPPErrorException {

        // Create and send roster entry creation packet
        RosterPacket rosterPacket = new RosterPacket();
        // A roster set IQ adds the contact to the server-side roster before any subscription is
        // requested.
        rosterPacket.setType(IQ.Type.set);
        rosterPacket.addRosterItem(new RosterPacket.Item(user, name));
        Timber.d("Beging to send out the roster packet :" + rosterPacket.toXML());
        PacketCollector collector = getConnection().createPacketCollectorAndSend(rosterPacket);
        // Blocks up to the reply timeout; an error reply throws, and then no subscribe presence is
        // sent.
        collector.nextResultOrThrow();
        // Create and send presence subscribe.
        Presence presencePacket = new Presence(Presence.Type.subscribe);
        presencePacket.setTo(user);
        if(greeting!=null){
           // The receiver parses the greeting through the GreetingExtension provider registered in
           // the static block.
           presencePacket.addExtension(new GreetingExtension(greeting));
        }
        Timber.d("Beging to send out the presence Packet :" + presencePacket.toXML());
        // sendStanza queues the subscribe without waiting for the contact's answer.
        getConnection().sendStanza(presencePacket);
    }

    /**
     * 通过 发送订阅操作，添加好友
     * @param user 用户Jid
     * @param greeting 问候语
     * @return 一个boolean的值，true：添加成功，反之相反。
     */
    public boolean allowAddFriend(String user, String greeting) {
        // Not-connected and no-response failures are caught in the inner try, server error replies
        // in the outer one; all three give false.
        try {
            try {
                createEntry(user,user,greeting);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                return false;
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送消息
     *
     * @param message 消息内容
     * @return 一个boolean的值，true：发送成功，反之相反。
     */
    public boolean sendMessage(Chat chat, String message) {
        boolean result;
        if (chat != null){
            try {
                // true means only that the message was handed to the connection, not that it was
                // delivered.
                chat.sendMessage(message);
                result = true;
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
