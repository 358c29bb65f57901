/*
 * String constants shared by the widgets: message content kinds, conversation kinds, sending
 * states and custom row types. ConversationListAdapter compares a last message's type with the
 * text and image kinds to choose its preview. It compares a conversation's type with
 * TYPE_CHAT_ROOM to decide whether to show the sender name.
 */
package com.sysavik.im.widget.commons.constant;

/**
 * Code compares against these values with equals, so case matters; TYPE_CHAT_ROOM, for one, ends
 * in a capital R.
 */
public class Constant {

    // ==================基本消息类型==================
    //文本
    public final static String CONTACT_TEXT_MESSAGE = "text";
    //图片
    public final static String CONTACT_IMAGE_MESSAGE = "image";
    //视频
    public final static String CONTACT_VIDEO_MESSAGE = "video";
    //语音
    public final static String CONTACT_VOICE_MESSAGE = "voice";
    //文件
    public final static String CONTACT_FILE_MESSAGE = "file";


    // ==================会话类型==================
    // 聊天和群聊
    public final static String MESSAGE_SINGLE_TYPE = "chat";
    public final static String MESSAGE_ROOM_TYPE = "groupchat";

    /**
     * 发送中
     */
    public final static String CHAT_ITEM_SENDING = "sending";
    /**
     * 发送成功
     */
    public final static String CHAT_ITEM_SEND_SUCCESS = "send_success";
    /**
     * 发送失败
     */
    public final static String CHAT_ITEM_SEND_ERROR = "send_error";

    // ==================自定义会话类型==================
    //单聊
    public final static String TYPE_CHAT_SINGLE = "type_chat_single";
    //群聊
    public final static String TYPE_CHAT_ROOM = "type_chat_Room";
    //MessageList头部
    public final static String TYPE_MESSAGE_HEAD = "type_message_head";
    //MessageList左边
    public final static String TYPE_MESSAGE_LEFT = "type_message_left";
    //MessageList右边
    public final static String TYPE_MESSAGE_RIGHT = "type_message_right";


}
