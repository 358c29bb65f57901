/*
 * Treats XMPP publish-subscribe leaf nodes as chat groups through a Smack PubSubManager. It
 * creates nodes with a fixed group configuration, subscribes members, publishes message and invite
 * payloads, reads titles, subscriptions and affiliations, renames and deletes nodes. init must run
 * after construction: it records the user's subscribed nodes in existedNodeSet, attaches the one
 * shared DefaultNodeConfigLisenter to each, and installs a stanza listener that does the same for
 * nodes first seen in later pubsub event messages. That listener turns configuration changes and
 * published bodies into calls on a GroupNotificationCallback, which can be swapped at any time.
 * Most public methods catch failures and report them as false or null instead of throwing.
 */
package com.sysavik.xmpp.utils;

import com.sysavik.xmpp.utils.callback.GroupNotificationCallback;
import com.sysavik.xmpp.utils.element.AffiliationExtension;
import com.sysavik.xmpp.utils.element.AffiliationsExtension;
import com.sysavik.xmpp.utils.element.PubsubOwnerIQ;
import com.sysavik.xmpp.utils.service.AbstractManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.pubsub.AccessModel;
import org.jivesoftware.smackx.pubsub.Affiliation;
import org.jivesoftware.smackx.pubsub.ConfigurationEvent;
import org.jivesoftware.smackx.pubsub.ConfigureForm;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.ItemDeleteEvent;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.Node;
import org.jivesoftware.smackx.pubsub.NodeType;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.PublishModel;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.pubsub.SubscribeForm;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.jivesoftware.smackx.pubsub.listener.ItemDeleteListener;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;
import org.jivesoftware.smackx.pubsub.listener.NodeConfigListener;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import timber.log.Timber;

/**
 * 类似于php的API接口，直接调用即可调用底层xmpp
 */
public class GroupManager extends AbstractManager {
    //消息的最大保留数量
    private static final int GROUP_MAX_PERSIST_ITEM = 1000;
    //一天为，过期的回收掉
    private static final int GROUP_MESSAGE_EXP_TIME = 60 * 60 * 24;
    /**
     * Namespace written on the presence element of invite payloads by publishInviteMessage;
     * parseNodeEvent recognises invites only when this exact value is present.
     */
    public static final String PUBSUB_PRESENCE_XLMNS = "tigase:pubsub:1";
    /**
     * Service address used twice: the stanza filter in init accepts only messages from it, and
     * modifyAffiliationAsOwner sends its owner IQ to it.
     */
    public static final String PUBSUB_SERVICE_ID = "pubsub.chat.example";

    private final Logger logger = Logger.getLogger(GroupManager.class.getName());
    private AbstractXMPPConnection connection;
    private PubSubManager pubsubManager;
    /**
     * One listener instance is attached to every node, so swapping its callback redirects
     * notifications for all groups at once.
     */
    private volatile DefaultNodeConfigLisenter defaultModifyListener;
    /**
     * Ids of nodes that already carry the listener. It is a concurrent set because the stanza
     * listener in init updates it from the thread that delivers stanzas.
     */
    private Set<String> existedNodeSet;

    /**
     * @param callback   更新接口
     */
    public GroupManager(AbstractXMPPConnection connection, GroupNotificationCallback callback) {
        // The constructor does no network work; nothing is subscribed or listened to until init is
        // called.
        this.connection = connection;
        pubsubManager = new PubSubManager(connection);
        defaultModifyListener = new DefaultNodeConfigLisenter(callback);
        existedNodeSet = new CopyOnWriteArraySet<>();
    }

    /**
     * Needs a connected, logged-in session, since its first step queries the server. Each call
     * adds another stanza listener, so calling it twice handles each new node's event message
     * twice.
     */
    @Override
    public void init() {
        try {
            if (pubsubManager != null) {
                // Returns the subscriptions of the logged-in user across the pubsub service, one
                // entry per subscribed node.
                List<Subscription> subs = pubsubManager.getSubscriptions();
                for (Subscription sub : subs) {
                    Timber.d("Subscription: " + sub.getNode() + ":" + sub.getJid() + "：" + sub.getState());
                    // The id is recorded before registration is attempted, so a node whose
                    // listener could not be attached is still treated as known and the stanza
                    // listener will not retry it.
                    existedNodeSet.add(sub.getNode());
                    // Each getNode call is a round trip to the server, so startup time grows with
                    // the number of subscriptions. A node that can't be fetched is skipped, so the
                    // others and the listener below are still set up.
                    try {
                        registerForConfigModify(pubsubManager.getNode(sub.getNode()), defaultModifyListener);
                    } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException e) {
                        logger.severe("failed to register a listener on Pubsub Node:" + e.getMessage());
                    }
                }
                Timber.d("existedNodeSet_size: " + existedNodeSet.size());
                // Only message stanzas from the pubsub service reach the listener, which is why
                // the cast below cannot fail.
                StanzaFilter messageFilter = new AndFilter(new StanzaTypeFilter(Message.class),
                        new FromMatchesFilter(PUBSUB_SERVICE_ID, true));
                connection.addSyncStanzaListener(new StanzaListener() {

                    @Override
                    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                        Message message = Message.class.cast(packet);
                        EventElement element = (EventElement) message.getExtension("event", "http://jabber.org/protocol/pubsub#event");
                        if (element != null) {
                            // parseNodeId looks only for an items element, so configuration
                            // notifications, which carry no items element, give null and never
                            // register a node here.
                            String nodeId = parseNodeId(element.toXML());
                            if (nodeId != null && !existedNodeSet.contains(nodeId)) {
                                existedNodeSet.add(nodeId);
                                Timber.d("Received new PubSub message from nodeId:" + nodeId);
                                try {
                                    // The getNode call is a blocking round trip made inside the
                                    // stanza callback.
                                    registerForConfigModify(pubsubManager.getNode(nodeId), defaultModifyListener);
                                } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException e) {
                                    logger.severe("failed to register a listener on new Pubsub Node:" + e.getMessage());
                                }
                            }
                        }
                    }
                }, messageFilter);
            }
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            // If getSubscriptions throws, or getNode in the loop throws NotConnectedException (not
            // caught by the inner catch), control jumps here and the stanza listener is never
            // installed.
            logger.severe(e.getMessage());
        }
    }

    /**
     * 创建房间的同时将好友添加到房间
     */
    public boolean createGroupWithFriends(String groupName, String nodeId, List<String> invitedFriends) {
        // createGroup returns null when creation fails, so no members are added then.
        String createdNodeId = createGroup(groupName, nodeId);
        return createdNodeId != null ? addMembers(createdNodeId, invitedFriends) : false;
    }

    /**
     * 创建一个房间
     *
     * @param groupName 房间名称
     * @param nodeId    不是唯一的时候，弹出不能创建，此时应该做 nodeId = nodeId + 1 按照此规则
     * @return nodeId 当 非空 表示创建成功
     */
    public String createGroup(String groupName, String nodeId) {
        //做以下的配置完全满足 群聊天的需求，若是想要更加个性化的改改看呗，把这些做成配置
        ConfigureForm configForm = new ConfigureForm(DataForm.Type.submit);
        // Open access and publish models let any entity subscribe and publish, so members added
        // later can post without an owner granting them publisher rights.
        configForm.setAccessModel(AccessModel.open);
        configForm.setPublishModel(PublishModel.open);
        configForm.setNodeType(NodeType.leaf);
        configForm.setNotifyRetract(true);
        // Turning on configuration notifications is what makes a rename reach subscribers through
        // handleNodeConfiguration.
        configForm.setNotifyConfig(true);
        configForm.setPersistentItems(true);
        // The node keeps at most GROUP_MAX_PERSIST_ITEM (1000) persisted items.
        configForm.setMaxItems(GROUP_MAX_PERSIST_ITEM);
        configForm.setTitle(groupName);
        configForm.setDeliverPayloads(true);
        // Item expiry has no setter on ConfigureForm, so it is added as a raw field;
        // GROUP_MESSAGE_EXP_TIME is 60 * 60 * 24 = 86400 seconds.
        FormField expiredField = new FormField("pubsub#item_expire");
        expiredField.addValue(String.valueOf(GROUP_MESSAGE_EXP_TIME));
        configForm.addField(expiredField);
        try {
            // If a node with this id already exists or the server rejects the form, the exception
            // is caught below and null is returned.
            Node node = pubsubManager.createNode(nodeId, configForm);
            nodeId = node.getId();
        } catch (Exception e) {
            Timber.d(e.getMessage());
            nodeId = null;
        }
        return nodeId;
    }

    /**
     * 添加成员，按照协议模型。需要一个个的添加
     *
     * @param nodeId     节点
     * @param memberGids 成员列表
     */
    public boolean addMembers(String nodeId, List<String> memberGids) {
        boolean isAdded;
        try {
            // Starts true and becomes false only when something throws.
            isAdded = true;
            Node node = pubsubManager.getNode(nodeId);
            //使用默认的订阅配置
            SubscribeForm subscriptionForm = new SubscribeForm(DataForm.Type.submit);
            subscriptionForm.setDeliverOn(true);
            subscriptionForm.setDigestOn(true);
            subscriptionForm.setIncludeBody(true);
            // Members are subscribed one request at a time; if one fails, earlier members stay
            // subscribed, the rest are skipped, no invite is sent and false is returned. An empty
            // list subscribes nobody but still publishes an invite with no jid elements.
            for (String memberGid : memberGids) {
                Timber.d("添加" + memberGid + "到群组：" + nodeId);
                node.subscribe(memberGid, subscriptionForm);
            }
            //可以将邀请的动作以presence 普遍通知到 对应的人
            publishInviteMessage(nodeId, memberGids);
        } catch (Exception e) {
            logger.severe(e.getMessage());
            isAdded = false;
        }
        return isAdded;
    }

    /**
     * 取消订阅节点
     */
    public boolean cancelNodeSubscribe(String nodeId, String memberGid) {
        Node eventNode;
        boolean result = false;
        try {
            eventNode = pubsubManager.getNode(nodeId);
            // The null check returns false, and so does any lookup exception, so false covers both
            // a missing node and a failed request.
            if (eventNode == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // Removes the subscription of the given member JID, not necessarily the logged-in
            // user.
            eventNode.unsubscribe(memberGid);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发布消息
     *
     * @param nodeId         节点ID
     * @param messageContent 消息内容
     * @return true发布成功
     */
    public boolean publishMessage(String nodeId, String messageContent) {
        boolean result = false;
        // The payload element name is message with an empty namespace; the body text is
        // XML-escaped by toBodyContent so it cannot break the surrounding markup.
        SimplePayload simplePayload = new SimplePayload("message", "", toBodyContent(messageContent));
        // The item id is the prefix plus the current time in milliseconds, so two publishes in the
        // same millisecond produce the same item id.
        PayloadItem item = new PayloadItem<>("Mline" + System.currentTimeMillis(), simplePayload);
        LeafNode eventNode;
        try {
            // getNode is generic; if the node is not a leaf, the cast to LeafNode fails inside
            // this try and false is returned.
            eventNode = pubsubManager.getNode(nodeId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Timber.d("publishMessage: " + item.toXML());
        try {
            eventNode.send(item);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发布邀请消息
     */
    public boolean publishInviteMessage(String nodeId, List<String> friendGids) {
        boolean result = false;
        String inviteFriends = getFriendGidsStr(friendGids);
        // For example, nodeId "g1" and friends ["a@x"] give "<presence xmlns='tigase:pubsub:1'
        // type='available' node='g1'><jid> a@x</jid></presence>".
        String inviteMsg = "<presence xmlns='" + PUBSUB_PRESENCE_XLMNS + "' type='available' node='" + nodeId + "'>" + inviteFriends + "</presence>";
        Timber.d("publishInviteMessage_content: " + inviteMsg);
        // The invite travels as an ordinary item on the group node, so every subscriber, including
        // the invited members, receives it.
        SimplePayload simplePayload = new SimplePayload("message", "", inviteMsg);
        PayloadItem item = new PayloadItem<>("Mline" + System.currentTimeMillis(), simplePayload);
        LeafNode eventNode;
        try {
            eventNode = pubsubManager.getNode(nodeId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Timber.d("publishMessage: " + item.toXML());
        try {
            eventNode.send(item);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Concatenates one jid element per id in list order; an empty list gives an empty string.
     */
    private String getFriendGidsStr(List<String> friendGids) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String friendGid : friendGids) {
            stringBuffer.append("<jid> " + friendGid + "</jid>");
        }
        return stringBuffer.toString();
    }

    /**
     * A null content becomes the text "null". The ampersand is escaped first so the entities added
     * for < and > are not escaped again. For example, "a<b&c" becomes "<body>a&lt;b&amp;c</body>".
     */
    private String toBodyContent(String content) {
        // 转义消息文本，避免其中的字符被当作XML标记
        return "<body>" + String.valueOf(content).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</body>";
    }

    /**
     * 获得房间标题
     */
    public String getGroupTitle(String nodeId) {
        String title;
        try {
            // A disco#info request to the node. If the reply has no data form, getFormFrom yields
            // null and the next line throws, so null is returned.
            DiscoverInfo info = pubsubManager.getNode(nodeId).discoverInfo();
            Form configForm = Form.getFormFrom(info);
            FormField titleField = configForm.getField("pubsub#title");
            // A missing or empty title gives "", while null is reserved for a failed request.
            if (titleField == null || titleField.getValues() == null || titleField.getValues().size() == 0) {
                title = "";
            } else {
                title = titleField.getValues().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return title;
    }

    /**
     * 获得房间订阅者信息
     */
    public List<Subscription> getNodeSubscriptions(String nodeId) {
        List<Subscription> subList;
        try {
            Node eventNode = pubsubManager.getNode(nodeId);
            // Both the node lookup and the subscription query are round trips; either failing
            // returns null.
            subList = eventNode.getSubscriptions();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return subList;
    }

    /**
     * 获取nodeId 的 Node对象
     */
    public LeafNode getLeafNodeByNodeId(String nodeId) {
        LeafNode eventNode;
        try {
            // Returns the node without checking its type; a non-leaf node fails the cast and gives
            // null.
            eventNode = pubsubManager.getNode(nodeId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return eventNode;
    }

    /**
     * 获取节点对应的隶属信息
     */
    public List<Affiliation> getNodeAffiliation() {
        List<Affiliation> affiList;
        try {
            // Asks the service for the logged-in user's affiliations across all nodes; no node id
            // is involved despite the name.
            affiList = pubsubManager.getAffiliations();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return affiList;
    }

    /**
     * 查询指定的 节点是否存在
     */
    public boolean isGroupExist(String nodeId) {
        boolean result = false;
        LeafNode eventNode = null;
        try {
            // A missing node makes getNode throw rather than return null, so false comes from the
            // catch; a timeout or lost connection also gives false, so false does not prove the
            // node is absent.
            eventNode = pubsubManager.getNode(nodeId);
            if (eventNode != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取我的房间
     */
    public List<Subscription> getMyGroup() {
        // Null means the request failed, while an empty list means the user has no subscriptions.
        List<Subscription> subList = null;
        try {
            subList = pubsubManager.getSubscriptions();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("Exception: " + e.toString());
        }
        return subList;
    }

    /**
     * 删除房间
     */
    public boolean deleteNode(String nodeId) {
        boolean result = false;
        try {
            // True means the server accepted the delete; any error response or timeout gives
            // false.
            pubsubManager.deleteNode(nodeId);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 改变房间名称
     */
    public boolean changGroupName(String nodeId, String groupName) {
        boolean result = true;
        try {
            LeafNode eventNode = pubsubManager.getNode(nodeId);
            // A complete form is sent, not only the title, so the access, publish and notification
            // options are re-applied on each rename; unlike createGroup no maximum item count is
            // set and the expiry value differs.
            ConfigureForm configForm = new ConfigureForm(DataForm.Type.submit);
            configForm.setAccessModel(AccessModel.open);
            //设置发布的模型，open,表示所有人都可以向节点发消息，默认是publisher
            configForm.setPublishModel(PublishModel.open);
            //设置节点的类型为 leaf
            configForm.setNodeType(NodeType.leaf);
            //设置在节点中的item被撤回时，需要通知订阅者
            configForm.setNotifyRetract(true);
            configForm.setNotifyConfig(true);
            //该节点是一个持久的节点
            configForm.setPersistentItems(true);
            configForm.setTitle(groupName);
            //表示当有新的消息发送到节点上的时候，需要投递消息的内容。这里我们设置字段为true,假如为false,则仅投递事件。
            configForm.setDeliverPayloads(true);
            FormField expiredField = new FormField("pubsub#item_expire");
            expiredField.addValue("68000");
            configForm.addField(expiredField);
            // Because notify_config is on, subscribers with the listener attached receive the new
            // title through handleNodeConfiguration.
            eventNode.sendConfigurationForm(configForm);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 修改房间隶属 或者 隶属用户列表
     */
    public boolean modifyAffiliationAsOwner(String nodeId, List<AffiliationExtension> affiliationlList) {
        boolean isModify = true;
        // Sends an owner affiliations request for the node directly to the service address,
        // bypassing PubSubManager.
        PubsubOwnerIQ pubsubOwnerIQ = new PubsubOwnerIQ(PUBSUB_SERVICE_ID, new AffiliationsExtension(nodeId, affiliationlList));
        IQ result = null;
        try {
            // nextResultOrThrow throws on an error reply or when no reply arrives in time, and
            // both paths end in false.
            result = connection.createPacketCollectorAndSend(pubsubOwnerIQ).nextResultOrThrow();
            isModify = result.getType() == IQ.Type.result;
        } catch (Exception e) {
            isModify = false;
            Timber.d("recevied response from server->" + result);
            Timber.d(e.getMessage());
        }
        return isModify;
    }

    /**
     * The same object is attached three times because it implements all three listener interfaces;
     * existedNodeSet keeps the stanza path from attaching it again to a node it already handled.
     */
    private void registerForConfigModify(
            Node node, DefaultNodeConfigLisenter listener) {
        node.addConfigurationListener(listener);
        node.addItemDeleteListener(listener);
        node.addItemEventListener(listener);
    }

    /**
     * Returns the node attribute of the first items element in the event XML, or null when there
     * is none or parsing fails. For example, "<event><items node='g1'><item
     * id='x'/></items></event>" gives "g1".
     */
    private static String parseNodeId(String stream) {
        String nodeId = null;
        InputStream is = new ByteArrayInputStream(stream.getBytes());
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, "utf-8");
            int eventType = xpp.getEventType();
            while (true) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String tagName = xpp.getName();
                        if (tagName != null && tagName.equals("items")) {
                            String id = xpp.getAttributeValue(null, "node");
                            if (id != null) {
                                nodeId = id;
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Returns as soon as an id is found, so later items elements are never read.
                if (nodeId != null) {
                    return nodeId;
                }
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return nodeId;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
        }
        return nodeId;
    }

    /**
     * Turns an invite payload into one Presence per jid element. The presence type is taken from
     * the first matching presence element through Presence.Type.valueOf, so "available" maps to
     * Presence.Type.available. The result is null when no element matched or parsing failed before
     * a presence element was found.
     */
    private List<Presence> parseNodeEvent(String stream) {
        String tagName;
        String simplePayloadNamesapce;
        List<Presence> invitePresences = null;
        Presence.Type presType = null;
        InputStream is = new ByteArrayInputStream(stream.getBytes());
        try {
            XmlPullParserFactory factory;
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, "utf-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        if (tagName != null) {
                            // The namespace is read as a plain attribute, which works because the
                            // factory's parsers are not namespace-aware by default and report
                            // xmlns as an ordinary attribute.
                            simplePayloadNamesapce = xpp.getAttributeValue(null, "xmlns");
                            if (tagName.equalsIgnoreCase("presence") && PUBSUB_PRESENCE_XLMNS.equals(simplePayloadNamesapce)) {
                                if (invitePresences == null) {
                                    invitePresences = new ArrayList<>();
                                }
                                if (presType == null) {
                                    String type = xpp.getAttributeValue(null, "type");
                                    presType = Presence.Type.valueOf(type);
                                }
                            }
                            if (tagName.equalsIgnoreCase("jid")) {
                                Presence invitePresence = new Presence(presType);
                                invitePresence.setFrom(xpp.getText());
                                invitePresences.add(invitePresence);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }
        return invitePresences;
    }

    /**
     * Both accessors go through the shared listener, so a new callback takes effect for all
     * registered nodes, and setting null silences onModify and onReceived.
     */
    public GroupNotificationCallback getConfigChangeCallback() {
        return defaultModifyListener.getCallback();
    }

    public void setConfigChangeCallback(GroupNotificationCallback configChangeCallback) {
        defaultModifyListener.setCallback(configChangeCallback);
    }


    /**
     * Receives node events from Smack and forwards them to the callback: configuration changes
     * become onModify with the node id and title, and published items become onReceived with the
     * parsed body text and item id.
     */
    private static class DefaultNodeConfigLisenter implements NodeConfigListener, ItemEventListener<PayloadItem<SimplePayload>>, ItemDeleteListener {
        private final Logger logger = Logger.getLogger(DefaultNodeConfigLisenter.class.getName());

        private GroupNotificationCallback callback;

        public DefaultNodeConfigLisenter(GroupNotificationCallback configChangeCallback) {
            this.callback = configChangeCallback;
        }

        /**
         * Returns the text of the first element in the payload. For a body built by toBodyContent,
         * "<body>a&lt;b</body>" gives "a<b". If that first element has a child element, as in the
         * invite payload's presence element, nextText throws, the exception is swallowed and null
         * is returned.
         */
        private String parseBody(String xml) {
            String content = null;
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(is, "utf-8");
                int eventType = xpp.getEventType();
                while (true) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            content = xpp.nextText();
                            return content;
                        default:
                            break;
                    }
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        return content;
                    }
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException | IOException e) {
            }
            return content;
        }

        @Override
        public void handleNodeConfiguration(ConfigurationEvent configurationEvent) {
            // The node id and the title from the delivered configuration form are passed to
            // onModify unchanged.
            Timber.d("handleNodeConfiguration->NodeId:" + configurationEvent.getNode() + "\t title:" + configurationEvent.getConfiguration().getTitle());
            if (this.callback != null) {
                this.callback.onModify(configurationEvent.getNode(), configurationEvent.getConfiguration().getTitle());
            }
            Timber.d("Node Id :" + configurationEvent.getNode() + "\t title:" + configurationEvent.getConfiguration().getTitle());
        }

        @Override
        public void handleDeletedItems(ItemDeleteEvent itemDeleteEvent) {
            logger.info("handleDeletedItems Pending complemented");
        }

        @Override
        public void handlePurge() {
            logger.info("handlePurge Pending complemented");
        }

        @Override
        public void handlePublishedItems(ItemPublishEvent<PayloadItem<SimplePayload>> itemPublishEvent) {
            Timber.d("收到订阅的载荷数量=" + itemPublishEvent.getItems().size());
            Timber.d("items.getNodeId:" + itemPublishEvent.getNodeId());
            // Each item in one event is handled separately, so an event with several items gives
            // several onReceived calls.
            for (PayloadItem<SimplePayload> item : itemPublishEvent.getItems()) {
                String nodeId = itemPublishEvent.getNodeId();
                Timber.d("item.getPayload: " + item.getPayload().toXML());
                // The payload XML is reduced to its body text before reaching the callback.
                String payload = parseBody(String.valueOf(item.getPayload().toXML()));
                Timber.d("handlePublishedItems-> NodeId:" + nodeId + "\t payload:" + payload);
                // Items whose body could not be extracted, such as invite payloads, are dropped
                // without notifying the callback.
                if (this.callback != null && payload != null) {
                    this.callback.onReceived(nodeId, payload, item.getId());
                }
            }
        }

        public GroupNotificationCallback getCallback() {
            return callback;
        }

        public void setCallback(GroupNotificationCallback callback) {
            this.callback = callback;
        }
    }
}
