/*
 * Gathers shared constants for the chat code: intent extra keys, broadcast action names, chat-type
 * tags, default avatar addresses, and the XMPP host, port and service name.
 */
package com.sysavik.xmpp.constant;

/**
 * DB_NAME is the only non-final field. DaoManager.getInstance compares it on every call and opens
 * a database named DB_NAME plus "_db". It therefore has to be set to the account's name before the
 * first database access, and changing it later switches databases.
 */
public class Constant {

    /**
     * 数据库的名字
     */
    public static String DB_NAME = "";

    public static final String CONTACT_LEFT = "0";//来自好友
    public static final String CONTACT_RIGHT = "1";//来自自己
    public static final String CONTACT_TEXT_MESSAGE = "text";//消息

    public static final String ACTION_BROADCAST = "action.broadcast";
    public static final String ACTION_ADD_FRIEND_BROADCAST = "action.add.friend.broadcast";
    /**
     * 接收到群消息
     */
    public static final String ACTION_RECEIVE_ROOM_MESSAGE_BROADCAST = "action.receive.room.message.broadcast";

    /**
     * 添加好友时，更新新朋友列表
     */
    public static final String ACTION_UPDATE_NEW_FRIEND_BROADCAST = "action.update.new.friend.broadcast";

    /**
     * 更新聊天列表
     */
    public static final String ACTION_REFRESH_CONVERSATION_BROADCAST = "action.refresh_conversation_broadcast";

    public static final String KEY_MESSAGE = "key_message";//MessageBean
    public static final String KEY_ADDFRIEND = "key_addfriend";//AddFriendBean
    public static final String KEY_RECEIVE_MESSAGE = "key_receive_message";//Conversation

    /**
     * 聊天的类型,TYPE_CHAT_ROOM（群聊），则TYPE_CHAT_SINGLE（单聊）
     */
    public static final String TYPE_CHAT_SINGLE = "type_chat_single";
    public static final String TYPE_CHAT_ROOM = "type_chat_Room";
    /**
     * 显示通知消息类型：消息或者加好友
     */
    public static final String KEY_MESSAGE_OR_ADDFRIEND = "key_message_or_addfriend";

    //好友申请添加，微聊号添加，好友信息
    public static final String KEY_APPLY_FRIEND_NAME = "key_apply_friend_name";
    public static final String CONVERSATION_ADD_FRIEND_TYPE = "conversation_add_friend_type";

    /**
     * 连接点名称
     */
    public static final String CONNECT_HOST = "mline.example";
    /**
     * Each default avatar address is written as two string literals that are joined at compile
     * time into one constant.
     */
    public static final String DEFAULT_ROOM_AVATAR = "https://timgsa.baidu" +
            ".com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg";
    public static final String DEFAULT_SEND_AVATAR = "http://k2.jsqq" +
            ".net/uploads/allimg/1702/7_170228144936_2.jpg";
    public static final String DEFAULT_RECEIVE_AVATAR = "http://m.3fantizi" +
            ".com/article/pic/201411815148206.jpg";

    public static final int CONNECT_PORT = 5222;//这是ejabberd服务端默认端口号
    /**
     * SERVICE_NAME has the same value as CONNECT_HOST, so the XMPP domain and the host connected
     * to are one server name.
     */
    public static final String SERVICE_NAME = "mline.example";

    public static final String KEY_RECEIVE_CONVERSATION = "key_receive_conversation";
    public static final String KEY_SOURCE_ID = "key_source_id";
    public static final String KEY_MESSAGEBEAN_ID = "key_messagebean_id";
}
