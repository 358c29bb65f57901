/*
 * Static helpers that connect the XMPP layer, the greenDAO store and the Android UI of a chat app.
 * Incoming Smack packets, room payloads and presences become Message rows that are saved at once,
 * while outgoing text or image URLs become either local Message rows (saved later through
 * saveMessageToDatabase) or JSON MessageBody strings for sending. Conversation rows are built or
 * refreshed from a message's sender, id, avatar and timestamp, and existAndUpdateConversation
 * compares millisecond timestamp strings to keep the newest message on the row. The four toast
 * methods share two static fields to throttle bursts, and the three notification methods all post
 * under id 0.
 */
package com.sysavik.mline.common.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.toast.Prompt;
import com.sysavik.mline.common.util.toast.SnackbarToast;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.model.messagejson.Data;
import com.sysavik.mline.model.messagejson.MessageBody;
import com.sysavik.mline.view.MessagesActivity;
import com.sysavik.mline.view.NewFriendsActivity;
import com.sysavik.mline.view.RoomMessageActivity;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.greendao.entity.NewFriend;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jivesoftware.smack.packet.Presence;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import timber.log.Timber;

/**
 * Every member is static, and the only mutable state is the two toast fields, which are read and
 * written without synchronization.
 */
@SuppressWarnings("ALL")
public class MyLineUtil {

    /**
     * Wall-clock time in milliseconds of the last toast actually shown; 0 means none has been
     * shown yet.
     */
    private static long lastToastTime = 0;
    /**
     * Kind of the last toast shown: 4 success, 3 error, 2 no network, 1 warning, 0 none yet. Each
     * toast method compares this against its own kind to decide whether a recent toast may block
     * it.
     */
    private static int lastToastType = 0;

    /**
     * Returns true only when the top activity of the most recent task belongs to this app's
     * package; a null context gives false.
     */
    public static boolean isForeground(Context context) {
        boolean result = false;
        if (null != context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one running task and takes the first, so the answer reflects only
            // the task at the front.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(currentPackageName)
                    && currentPackageName.equals(context.getPackageName())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 校验密码  6-15个字符（字母、数字、下划线），不能全是字母或全是数字
     */
    public static boolean checkPassword(String password) {
        // The two lookaheads reject a string made only of letters or only of digits, then the body
        // allows 6 to 15 letters, digits or underscores, and matches() requires the whole string
        // to fit. Examples: "abcdef" fails, "123456" fails, "abc12" fails (5 characters), "abc123"
        // passes, and "______" passes because it is neither all letters nor all digits.
        String regEx = "(?![a-zA-Z]+$)(?![0-9]+$)[a-zA-Z0-9_]{6,15}";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public static void showSuccessToast(String content) {
        // Every value stored in lastToastType is at most 4, so this first test always holds and a
        // success toast is never suppressed.
        if ((lastToastType <= 4) ||
                (System.currentTimeMillis() - lastToastTime >= 100)) {
            SnackbarToast.make(BaseApp.getInstance(), content, 1000L).setPromptThemeBackground(Prompt.SUCCESS).show();
            lastToastTime = System.currentTimeMillis();
            lastToastType = 4;
        }
    }

    public static void showErrorToast(String content) {
        // Shown unless the last toast was a success (kind 4) less than 2000 ms ago. Example:
        // success at 0 ms and error at 500 ms gives 4 > 3 and 500 < 2000, so the error is dropped.
        // At 2100 ms it would show.
        if ((lastToastType <= 3) ||
                (System.currentTimeMillis() - lastToastTime >= 2000)) {
            SnackbarToast.make(BaseApp.getInstance(), content, 1000L).setPromptThemeBackground(Prompt.ERROR).show();
            lastToastTime = System.currentTimeMillis();
            lastToastType = 3;
        }
    }

    /**
     * 用于黄条警告
     */
    public static void showWarningToast(String content) {
        // Warnings have the lowest kind, so any success, error or no-network toast in the last
        // 3000 ms blocks them. Only another warning, or no toast yet, lets one through at once.
        if ((lastToastType <= 1) ||
                (System.currentTimeMillis() - lastToastTime >= 3000)) {
            SnackbarToast.make(BaseApp.getInstance(), content, 1000L).setPromptThemeBackground(Prompt.WARNING).show();
            lastToastTime = System.currentTimeMillis();
            lastToastType = 1;
        }
    }

    public static void showNoNetworkToast() {
        // Blocked for 2000 ms after an error or success toast, but not after a warning. The text
        // comes from the network_error string resource.
        if ((lastToastType <= 2) ||
                (System.currentTimeMillis() - lastToastTime >= 2000)) {
            SnackbarToast.make(BaseApp.getInstance(), CompatUtil.getString(BaseApp.getInstance(), R.string.network_error), 1000L).setPromptThemeBackground(Prompt.ERROR).show();
            lastToastTime = System.currentTimeMillis();
            lastToastType = 2;
        }
    }

    /**
     * createTime getCurrentTime();
     * updateTime getCurrentTime();
     * avatar
     * fromBjid  自己的id
     * fromDisplayName 自己的昵称
     * msgContent 发送的 消息内容
     * 本地转化
     */
    public static Message stringToMessage(Long conversationId, String fromDisplayName, String sendTxt) {
        // Builds an outgoing text message on the right side with the current account as sender but
        // does not save it; callers store it with saveMessageToDatabase. getCurrentTime is called
        // separately for create and update time, so the two can differ by a millisecond.
        Message message = new Message();
        message.setConversationId(conversationId);
        message.setFromBJid(UserConstant.getAccount());
        message.setCreateTime(getCurrentTime());
        message.setUpdateTime(getCurrentTime());
        // A missing own avatar is stored as an empty string rather than null.
        message.setAvatar(TextUtils.isEmpty(UserInfoConstant.getKeyUserAvatar())?
            "" :UserInfoConstant.getKeyUserAvatar());
        message.setDisplayLocation("type_message_right");
        message.setFromDisplayName(fromDisplayName);
        message.setMsgContent(sendTxt);
        message.setMsgType("text");
        return message;
    }

    /**
     * 图片地址转化为消息，默认正在发送
     */
    public static Message imageUrlToMessage(Long conversationId, String fromDisplayName, String imageUrl) {
        Message message = new Message();
        message.setConversationId(conversationId);
        message.setFromBJid(UserConstant.getAccount());
        message.setCreateTime(getCurrentTime());
        message.setUpdateTime(getCurrentTime());
        message.setAvatar(TextUtils.isEmpty(UserInfoConstant.getKeyUserAvatar()) ?
                "" : UserInfoConstant.getKeyUserAvatar());
        message.setDisplayLocation("type_message_right");
        message.setFromDisplayName(fromDisplayName);
        message.setMsgContent(imageUrl);
        message.setMsgType("image");
        // Only image messages get a send state here; it starts as "sending" for the upload.
        message.setSendState("sending");
        return message;
    }

    /**
     * Persists messages built by stringToMessage or imageUrlToMessage, which do not save
     * themselves.
     */
    public static void saveMessageToDatabase(Message message) {
        GreenDaoUtil.saveMessage(message);
    }

    /**
     * 服务器接受的消息转化成message
     */
    public static Message aSmackMessageToMessageAndSave(Long conversationId, org.jivesoftware.smack.packet.Message aMessage) {
        Message message = new Message();
        message.setConversationId(conversationId);
        // Takes the sender from the packet's from address and keeps the raw body as text content.
        // Both times are the moment of receipt, not a time carried in the packet.
        message.setFromBJid(XmppUtil.getUserBJid(aMessage.getFrom()));
        message.setToBJid(aMessage.getTo());
        message.setCreateTime(getCurrentTime());
        message.setUpdateTime(getCurrentTime());
        message.setAvatar("http://m.3fantizi.com/article/pic/201411815148206.jpg");
        message.setDisplayLocation("type_message_left");
        // A "groupchat" packet takes the member name through getRoomUserName, and any other type
        // takes getUsername.
        message.setFromDisplayName(TextUtils.equals(aMessage.getType().toString(),"groupchat") ?
            XmppUtil.getRoomUserName(aMessage.getFrom())
            : XmppUtil.getUsername(aMessage.getFrom()));
        message.setMsgContent(aMessage.getBody());
        message.setMsgType("text");
        message.setChatType(aMessage.getType().toString());
        GreenDaoUtil.saveMessage(message);
        return message;
    }

    /**
     * 服务器接受的消息转化成message
     */
    public static Message aSmackMessageToMessageAndSaveByUser(String conversationId, org.jivesoftware.smack.packet.Message aMessage
           , User user) {
        Message message = new Message();
        // The id comes as a string and is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException before anything is saved.
        message.setConversationId(Long.valueOf(conversationId));
        message.setFromBJid(XmppUtil.getUserBJid(aMessage.getFrom()));
        message.setToBJid(aMessage.getTo());
        message.setAvatar(user.getAvatar());
        message.setDisplayLocation("type_message_left");
        message.setFromDisplayName(getDisplayName(user));
        message.setChatType(aMessage.getType().toString());
        // Fills type, content and both times from the JSON body, so this message is ordered by the
        // sender's timestamp rather than receipt time. That is why existAndUpdateConversation has
        // to compare times.
        setMessageAttribute(message, aMessage);
        GreenDaoUtil.saveMessage(message);
        return message;
    }

    /**
     * 设置消息属性
     */
    private static void setMessageAttribute(Message message, org.jivesoftware.smack.packet.Message aMessage) {
        // The packet body is expected to be a MessageBody JSON string, such as the one
        // sendStringToMessageBodyString produces.
        MessageBody messageBody = JsonUtil.stringToMessageBody(aMessage.getBody());
        message.setMsgType(messageBody.getType());
        // Text keeps the content field and image keeps the url field. Any other type is stored
        // with its type but no content.
        if (messageBody.getType().equals("text")) {
            message.setMsgContent(messageBody.getData().getContent());
        } else if (messageBody.getType().equals("image")) {
            message.setMsgContent(messageBody.getData().getUrl());
        }
        // Create and update time both take the payload timestamp, so they are equal for received
        // messages.
        message.setCreateTime(messageBody.getTimestamp());
        message.setUpdateTime(messageBody.getTimestamp());
    }

    /**
     * 处理群消息
     */
    public static Message roomMessageToMessageAndSaveByUser(String conversationId, String nodeId,
                                                            MessageBody messageBody, User user) {
        Message message = new Message();
        message.setConversationId(Long.valueOf(conversationId));
        // The sender is the room member's gid and the receiver is the own account. The node id is
        // kept so updateRoomConversation and sendRoomNotification can find the group.
        message.setFromBJid(user.getGId());
        message.setNodeId(nodeId);
        message.setToBJid(UserConstant.getAccount());
        message.setAvatar(user.getAvatar());
        message.setDisplayLocation("type_message_left");
        message.setFromDisplayName(getDisplayName(user));
        message.setChatType("groupchat");
        // Same extraction as setMessageAttribute, but applied to a body the caller has already
        // parsed.
        setRoomMessageAttribute(message, messageBody);
        GreenDaoUtil.saveMessage(message);
        return message;
    }

    private static void setRoomMessageAttribute(Message message, MessageBody messageBody) {
        message.setMsgType(messageBody.getType());
        if (messageBody.getType().equals("text")) {
            message.setMsgContent(messageBody.getData().getContent());
        } else if (messageBody.getType().equals("image")) {
            message.setMsgContent(messageBody.getData().getUrl());
        }
        message.setCreateTime(messageBody.getTimestamp());
        message.setUpdateTime(messageBody.getTimestamp());
    }

    /**
     * 已为好友
     * 请求的友状态消息
     */
    public static Message presenceToMessageAndSave(Long conversationId,
            Presence presence, boolean sendRequest) {
        Message message = new Message();
        message.setConversationId(conversationId);
        message.setFromBJid(XmppUtil.getUserBJid(presence.getFrom()));
        message.setToBJid(XmppUtil.getUserBJid(presence.getTo()));
        message.setCreateTime(String.valueOf(System.currentTimeMillis()));
        message.setUpdateTime(String.valueOf(System.currentTimeMillis()));

        // When true, the message sits on the left as if the friend said they accepted the request.
        // When false, it sits on the right as the user's own acceptance note. The display name is
        // the presence sender in both cases.
        if (sendRequest){
            message.setAvatar("http://m.3fantizi.com/article/pic/201411815148206.jpg");
            message.setDisplayLocation("type_message_left");
            message.setMsgContent("我通过了你的朋友验证请求，现在我们可以开始聊天了");
        }else{
            message.setAvatar("http://k2.jsqq.net/uploads/allimg/1702/7_170228144936_2.jpg");
            message.setDisplayLocation("type_message_right");
            message.setMsgContent("您已通过了对方的验证请求，现在我们可以开始聊天了");
        }
        message.setFromDisplayName(XmppUtil.getUsername(presence.getFrom()));
        message.setMsgType("text");
        message.setChatType("chat");
        GreenDaoUtil.saveMessage(message);
        return message;
    }

    /**
     * 自动建立会话成功通知
     */
    public static Message applyToMessageAndSave(String conversationId, User user) {
        Message message = new Message();
        message.setConversationId(Long.valueOf(conversationId));
        message.setFromBJid(user.getGId());
        message.setToBJid(UserConstant.getAccount());
        message.setCreateTime(getCurrentTime());
        message.setUpdateTime(getCurrentTime());
        message.setAvatar(user.getAvatar());
        message.setDisplayLocation("type_message_left");
        // With an empty nickname the generic acceptance text is used. Otherwise the nickname is
        // placed into the template; nickname "A" gives "您已添加 A 为好友，现在可以开始聊天了".
        if (TextUtils.isEmpty(user.getNickName())){
            message.setMsgContent("我通过了你的朋友验证请求，现在我们可以开始聊天了");
        }else{
            message.setMsgContent(String.format("您已添加 %s 为好友，现在可以开始聊天了", user.getNickName()));
        }
        message.setFromDisplayName(getDisplayName(user));
        message.setMsgType("text");
        message.setChatType("chat");
        GreenDaoUtil.saveMessage(message);
        return message;
    }

    /**
     * 主动建立会话成功通知
     */
    public static Message acceptToMessageAndSave(String conversationId, NewFriend newFriend) {
        Message message = new Message();
        message.setConversationId(Long.valueOf(conversationId));
        message.setFromBJid(newFriend.getGId());
        message.setToBJid(UserConstant.getAccount());
        message.setCreateTime(getCurrentTime());
        message.setUpdateTime(getCurrentTime());
        message.setAvatar(UserInfoConstant.getKeyUserAvatar());
        message.setDisplayLocation("type_message_right");
        // The nickname is trimmed before the test, so a whitespace-only nickname also gets the
        // generic text, while the display name below keeps the untrimmed value.
        if (TextUtils.isEmpty(newFriend.getNickname().trim())){
            message.setMsgContent("您已通过了对方的验证请求，现在我们可以开始聊天了");
        }else{
            message.setMsgContent(String.format("您已添加 %s 为好友", newFriend.getNickname()));
        }
        message.setFromDisplayName(newFriend.getNickname());
        message.setMsgType("text");
        message.setChatType("chat");
        GreenDaoUtil.saveMessage(message);
        return message;
    }

    /**
     * 好友接收请求发生改变
     */
    public static User newFriendToUser(NewFriend newFriend) {
        User user = new User();
        user.setGId(newFriend.getGId());
        user.setRemarkName(newFriend.getMarkName());
        user.setNickName(newFriend.getNickname());
        user.setGender(newFriend.getGender());
        user.setValidEnable(newFriend.getValidEnable());
        user.setAvatar(newFriend.getAvatar());
        // The new friend's mlineId is stored as the user's line account; the other fields copy
        // across under matching names.
        user.setLineAccount(newFriend.getMlineId());
        return user;
    }


    /**
     * New conversations start with zero unread. Name, photo and source come from the message, and
     * the message id is taken as the message holds it at call time.
     */
    public static Conversation createConversation(String conversationType, Message message) {
        Conversation conversation = new Conversation();
        conversation.setSourceId(message.getFromBJid());
        conversation.setUnreadCount(0);
        conversation.setCreateTime(String.valueOf(System.currentTimeMillis()));
        conversation.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        conversation.setMessageId(message.getId());
        conversation.setConversationName(message.getDisplayName());
        conversation.setConversationPhoto(message.getAvatar());
        conversation.setConversationType(conversationType);
        return conversation;
    }

    /**
     * 更新消息会话
     */
    public static Conversation updateConversation(Conversation conversation, String conversationType,
            Message message) {
        conversation.setSourceId(message.getFromBJid());
        // Unread is set to 1 rather than incremented, and create time is reset along with update
        // time.
        conversation.setUnreadCount(1);
        conversation.setCreateTime(getCurrentTime());
        conversation.setUpdateTime(getCurrentTime());
        conversation.setMessageId(message.getId());
        conversation.setConversationPhoto(message.getAvatar());
        conversation.setConversationType(conversationType);
        return conversation;
    }

    public static Conversation updateRoomConversation(Conversation conversation, String conversationType,
                                                Message message) {
        // Group conversations are keyed by the room's node id instead of the sender, and the
        // conversation name is left as it was.
        conversation.setSourceId(message.getNodeId());
        conversation.setUnreadCount(1);
        conversation.setCreateTime(String.valueOf(System.currentTimeMillis()));
        conversation.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        conversation.setMessageId(message.getId());
        conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
        conversation.setConversationType(conversationType);
        return conversation;
    }

    /**
     * 用于消息存在更新Conversation
     */
    public static Conversation existAndUpdateConversation(Conversation conversation,
                                                        Message message, User user) {
        // the sender info of a message comes over HTTP, so a burst (offline messages at login) can
        // come out of order: an older message leaves the newest on the row
        Message shown = conversation.getMessageId() == null ? null : GreenDaoUtil.queryMessageById(conversation.getMessageId());
        // Time strings are compared as text, which follows numeric order when both have the same
        // number of digits, e.g. "1400" < "1500". A tie counts as newer, so the incoming message
        // replaces the shown one. A conversation with no message id, or whose message is gone from
        // the store, always takes the incoming message.
        if (shown == null || shown.getUpdateTime().compareTo(message.getUpdateTime()) <= 0) {
            conversation.setUpdateTime(message.getUpdateTime());
            conversation.setMessageId(message.getId());
        }
        //判断用户是否有修改或 更新昵称或头像
        judgeIfNameOrPhotoChange(conversation, message, user);
        // Photo and name are overwritten only after judgeIfNameOrPhotoChange has compared the old
        // stored values against the new ones. Doing this first would make every change look like
        // no change and skip the rewrite of older messages.
        conversation.setConversationPhoto(message.getAvatar());
        conversation.setConversationName(getDisplayName(user));
        return conversation;
    }

    /**
     * 用于消息存在更新Conversation 群聊
     */
    public static Conversation existAndUpdateGroupConversation(Conversation conversation,
                                                                 Message message, User user) {
        // Unlike the single-chat path, the group row always takes the incoming message, with no
        // timestamp comparison, and gets a fixed photo.
        conversation.setUpdateTime(message.getUpdateTime());
        conversation.setMessageId(message.getId());
        conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
        return conversation;
    }

    /**
     *动态更新好友 头像或用户名
     */
    private static void judgeIfNameOrPhotoChange(Conversation conversation, Message message, User user) {
        // Skipped when the conversation has neither a name nor a photo, as with one just made by
        // createAndSaveNewConversation. The first message there only fills the fields, without a
        // bulk rewrite.
        if (!TextUtils.isEmpty(conversation.getConversationName()) ||
            !TextUtils.isEmpty(conversation.getConversationPhoto())) {
            // A change in either the display name (remark name before nickname) or the avatar
            // triggers the rewrite. The code then updates every stored message from this sender
            // and then the stored user.
            if ((!TextUtils.equals(conversation.getConversationName(), getDisplayName(user)))
                || !TextUtils.equals(conversation.getConversationPhoto(), message.getAvatar())) {
                //更新消息头像和 昵称
                List<Message> messages = GreenDaoUtil.queryMessages(message.getFromBJid());
                if ((messages != null) && (messages.size() != 0)) {
                    for (Message storedMessage : messages) {
                        storedMessage.setFromDisplayName(getDisplayName(user));
                        storedMessage.setAvatar(message.getAvatar());
                    }
                    GreenDaoUtil.updateMessages(messages);
                }

                //更新好友头像和 昵称
                User storedUser = GreenDaoUtil.getUser(user.getGId());
                if (storedUser != null) {
                    storedUser.setAvatar(message.getAvatar());
                    storedUser.setNickName(user.getNickName());
                    storedUser.setRemarkName(user.getRemarkName());
                    GreenDaoUtil.updateUser(storedUser);
                    //更新好友本地缓存
                    MLineHelper.getInstance().getFriends(true);
                    Intent intent = new Intent();
                    intent.setAction("action_only_update_broadcast");
                    BaseApp.getInstance().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 已为好友会话用户不存在,自动创建新的会话
     */
    public static Conversation createAndSaveNewConversation(String sourceId) {
        Conversation conversation = new Conversation();
        // Only the source id is set before saving, so name, photo and message id stay empty until
        // a later update fills them.
        conversation.setSourceId(sourceId);
        GreenDaoUtil.saveConversation(conversation);
        return conversation;
    }

    public static void sendMessageNotification(Message message) {
        NotificationManager notificationManager =
            (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApp.getInstance());
        // Text shows the content in ticker and body, and image shows a placeholder. Any other type
        // gets a title but no text.
        if (message.getMessageType().equals("text")) {
            builder.setTicker(message.getDisplayName() + ": " + message.getContent());
            builder.setContentText(message.getContent());
        } else if (message.getMessageType().equals("image")) {
            builder.setTicker(message.getDisplayName() + ": [图片]");
            builder.setContentText("[图片]");
        }
        builder.setContentTitle(message.getDisplayName());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(BaseApp.getInstance().getResources(),
            R.mipmap.logo));
        Conversation conversation = new Conversation();
        conversation.setConversationName(message.getDisplayName());
        conversation.setSourceId(message.getFromBJid());
        conversation.setCreateTime(MyLineUtil.getCurrentTime());
        conversation.setUpdateTime(MyLineUtil.getCurrentTime());
        // MainActivity comes first in the stack so that leaving the chat screen returns to it, not
        // out of the app.
        Intent intent = new Intent(BaseApp.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chatIntent = new Intent(BaseApp.getInstance(), MessagesActivity.class);
        conversation.setConversationType("type_chat_single");
        conversation.setConversationPhoto(message.getAvatar());
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A transient single-chat Conversation, not read from or saved to the store, is passed as
        // "key_conversation" so the chat screen knows which peer to open.
        chatIntent.putExtra("key_conversation", conversation);
        Intent[] intents = {intent, chatIntent};
        PendingIntent pIntent =
            PendingIntent.getActivities(BaseApp.getInstance(),0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        // Id 0 is shared by all three notification methods, so each new notification replaces the
        // one before, whatever its kind.
        notificationManager.notify(0, notification);
    }

    public static void sendRoomNotification(Message message) {
        NotificationManager notificationManager =
                (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApp.getInstance());
        // getGroupName can return null, in which case the title and the conversation name below
        // are null.
        String groupTitle = getGroupName(message.getNodeId());
        if (message.getMessageType().equals("text")) {
            builder.setTicker(message.getFromDisplayName() + ": " + message.getContent());
            // Because the title is the group name, the body repeats the sender's name before the
            // content.
            builder.setContentText(message.getFromDisplayName()+ ": " + message.getContent());
        } else if (message.getMessageType().equals("image")) {
            builder.setTicker(message.getFromDisplayName() + ": [图片]");
            builder.setContentText(message.getFromDisplayName()+ ": [图片]");
        }
        builder.setContentTitle(groupTitle);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(BaseApp.getInstance().getResources(),
                R.mipmap.logo));
        Conversation conversation = new Conversation();
        conversation.setConversationName(groupTitle);
        // The room conversation is keyed by node id, matching updateRoomConversation.
        conversation.setSourceId(message.getNodeId());
        conversation.setCreateTime(MyLineUtil.getCurrentTime());
        conversation.setUpdateTime(MyLineUtil.getCurrentTime());
        Intent intent = new Intent(BaseApp.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent roomIntent = new Intent(BaseApp.getInstance(), RoomMessageActivity.class);
        conversation.setConversationType("type_chat_Room");
        conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
        roomIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        roomIntent.putExtra("key_conversation", conversation);
        Intent[] intents = {intent, roomIntent};
        PendingIntent pIntent =
                PendingIntent.getActivities(BaseApp.getInstance(),0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
    }


    public static void sendAddFriendNotification(String friendDisplayName) {
        NotificationManager notificationManager =
                (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApp.getInstance());
            builder.setTicker(friendDisplayName + ": 添加你为好友");
            builder.setContentTitle(friendDisplayName);
            builder.setContentText("添加你为好友");
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(BaseApp.getInstance().getResources(),
                R.mipmap.logo));
        Intent intent = new Intent(BaseApp.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping opens the new-friends list over the main screen. No conversation extra is
        // attached.
        Intent newFriendsIntent = new Intent(BaseApp.getInstance(), NewFriendsActivity.class);
        newFriendsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent[] intents = {intent, newFriendsIntent};
        PendingIntent pIntent =
                PendingIntent.getActivities(BaseApp.getInstance(),0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
    }


    public static String getCurrentTime (){
        // Milliseconds since the epoch as a decimal string. Stored times use this form, and they
        // are compared as strings elsewhere.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 忽略大小写比较两个字符串，均为 null 时视为相等
     */
    public static boolean ignoreCaseEquals(String str1, String str2) {
       // Two nulls are equal, and null against a value is not, in either order. "Ab" and "aB" give
       // true, null and "a" give false, and "a" and null give false.
       return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }


    /**
     * 获取好友的显示名：优先备注名，否则昵称
     */
    public static String getDisplayName(User user) {
        // An empty or null remark name falls back to the nickname. Remark "" with nickname "N"
        // gives "N".
        return TextUtils.isEmpty(user.getRemarkName())? user.getNickName(): user.getRemarkName();
    }

    /**
     * 获取群成员的显示名：优先备注名，其次群昵称，否则昵称
     */
    public static String getGroupDisplayName(User user) {
        // Remark name first, then group nickname, then nickname. Each level is skipped when empty.
        return TextUtils.isEmpty(user.getRemarkName())?
               (TextUtils.isEmpty(user.getGroupNickName())? user.getNickName()
               :user.getGroupNickName())
               : user.getRemarkName();
    }

    /**
     * 文字转化为 服务器接受的格式
     */
    public static MessageBody sendStringToMessageBody(String sendString) {
       MessageBody messageBody = new MessageBody();
       messageBody.setType("text");
       messageBody.setTimestamp(getCurrentTime());
       messageBody.setFrom(UserConstant.getAccount());
       Data data = new Data();
       data.setContent(sendString);
       // Unused fields are set to empty strings, not left null, in the JSON sent to the server.
       data.setLength("");
       data.setSize("");
       data.setUrl("");
       messageBody.setData(data);
       return messageBody;
    }

    /**
     * 图片转化为 服务器接受的格式
     */
    public static MessageBody sendImageToMessageBody(String imageUrl) {
        MessageBody messageBody = new MessageBody();
        messageBody.setType("image");
        messageBody.setTimestamp(getCurrentTime());
        messageBody.setFrom(UserConstant.getAccount());
        Data data = new Data();
        // Image payloads carry the URL in data.url, the field setMessageAttribute reads back for
        // type "image".
        data.setUrl(imageUrl);
        data.setLength("");
        data.setSize("");
        data.setContent("");
        messageBody.setData(data);
        return messageBody;
    }


    public static String sendStringToMessageBodyString(String sendString) {
       // Produces the JSON string that JsonUtil.stringToMessageBody parses on the receiving side
       // in setMessageAttribute.
       return JsonUtil.messageBodyToString(sendStringToMessageBody(sendString));
    }

    public static String sendImageToMessageBodyString(String imageUrl) {
        return JsonUtil.messageBodyToString(sendImageToMessageBody(imageUrl));
    }


    /**
     * 用户数据去重
     */
    public static List<User> filterRepeat(List<User> users) {
        // Duplicates are decided by User's equals and hashCode. Going through a HashSet does not
        // keep the input order.
        Set<User> userSet = new HashSet<>(users);
        return new ArrayList<User>(userSet);
    }

    public static boolean isMyFriend(String friendGid) {
        boolean found = false;
        // Checks the cached friend list without a reload (false), and stops at the first gid that
        // matches. isMyFriendInRoster asks the XMPP roster instead.
        List<User> friends = MLineHelper.getInstance().getFriends(false);
        for (User friend : friends) {
            if (friend.getGId().equals(friendGid)) {
                found = true;
                break;
            }
        }
        return found;
    }


    public static String xmlStringToGetElement(String xmlStr) throws DocumentException {
        String rootText;
            SAXReader reader = new SAXReader();
            // 不加载外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity the document references resolves to empty input, so
                    // the parser reads no outside resource.
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = reader.read(new StringReader(xmlStr));
            Element root = doc.getRootElement();
            Timber.d("根节点" + root.getName()+":" + root.getText());
            // Returns only the text directly under the root element. Malformed XML throws
            // DocumentException to the caller.
            rootText = root.getText();
        return rootText;
    }

    @Nullable
    public static String getGroupName(String nodeId) {
        String groupName = null;
        try {
            // With no group manager, or if the lookup throws, the method returns null after
            // printing the stack trace.
            if (XmppManager.getInstance().getGroupManager() != null) {
                groupName = XmppManager.getInstance().getGroupManager().getGroupTitle(nodeId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return groupName;
    }

    /**
     * 网络状况检测
     */
    public static boolean judgeIsConnect(){
        boolean isConnect = false;
        // Checks run in order, and the first one to fail is logged: device network, an ongoing
        // reconnect flagged in Constant, then XMPP authentication. True only when all three pass.
        if (!NetworkUtil.isConnected(BaseApp.getInstance())){
            Timber.d("网络没有连接");
            isConnect = false;
        }else if (Constant.isReconnecting){
            Timber.d("正在连接。。。");
            isConnect = false;
        } else  if (!XmppManager.getInstance().isAuthenticated()) {
            Timber.d("还没登录");
            isConnect = false;
        }else {
            isConnect = true;
        }
        return isConnect;
    }

    public static boolean isMyFriendInRoster(String gid) {
        // Asks the live XMPP manager, unlike isMyFriend, which reads the cached list.
        return XmppManager.getInstance().isMyFriend(gid);
    }


    /**
     * 消息中的图片url
     */
    public static List<String> getMessageUrls(List<Message> messages) {
        List<String> urls = new ArrayList<>();
        for (Message message : messages) {
            // Keeps image messages with non-empty content, in list order. [text "hi", image "u1",
            // image ""] gives ["u1"].
            if (TextUtils.equals(message.getMsgType(), "image")) {
                if (!TextUtils.isEmpty(message.getContent()))
                    urls.add(message.getContent());
            }
        }
        return urls;
    }

    /**
     * 退出登录或 清理缓存
     */
    public static void logout(){
        // Clears the stored account and user info first, then closes the XMPP connection and the
        // database, and finally empties the friend and conversation caches.
        UserConstant.logout();
        UserInfoConstant.clearUserInfo();
        XmppManager.getInstance().closeConnection();
        GreenDaoUtil.closeDatabase();
        MLineHelper.getInstance().clearFriends();
        MLineHelper.getInstance().clearConversations();
    }

}
