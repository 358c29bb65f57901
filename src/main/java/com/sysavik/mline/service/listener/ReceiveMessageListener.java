/*
 * Receives one-to-one chat messages through Smack and stores them locally. chatCreated adds a
 * message listener to each chat, and every message goes to handlerAsmackMessage. That method
 * parses the body and skips timestamps already stored, then getFriendInfo fetches the sender's
 * profile over HTTP. showInfo and createConversation save the message into the sender's
 * conversation, broadcast it and show a notification when the app is in the background. The shared
 * instance comes from getInstance.
 */
package com.sysavik.mline.service.listener;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvorio.framework.common.BaseApplication;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.JsonUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.model.messagejson.MessageBody;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

import timber.log.Timber;

public class ReceiveMessageListener implements ChatManagerListener {

    /**
     * Single shared instance, lazily created by the synchronized getInstance.
     */
    public static ReceiveMessageListener instance;
    public static synchronized ReceiveMessageListener getInstance() {
        if (null == instance) {
            instance = new ReceiveMessageListener();
        }
        return instance;
    }
    /**
     * Called for each new chat, whether opened locally or by the peer; each call adds one listener
     * to that chat.
     */
    @Override
    public void chatCreated(final Chat chat, boolean createdLocally) {
        //接收用户的消息
        chat.addMessageListener(new ChatMessageListener() {
            @Override
            public void processMessage(Chat chat, final org.jivesoftware.smack.packet.Message message) {
                Timber.d("接收到" + message.getFrom() + "的消息： " + message.getBody());
                Timber.d("接收到处理后" + XmppUtil.getUserBJid(message.getFrom())   + "的消息： " + message.getBody());
                handlerAsmackMessage(message);
            }
        });
    }

    private void handlerAsmackMessage(org.jivesoftware.smack.packet.Message message){
        MessageBody messageBody = JsonUtil.stringToMessageBody(message.getBody());
        // A body that doesn't parse as a MessageBody is ignored. Unlike the group paths, no check
        // against the own account is made here.
        if(messageBody!=null){
            try {
                // The timestamp is the duplicate key; an already stored timestamp is only logged.
                com.sysavik.xmpp.greendao.entity.Message tempMessage = GreenDaoUtil.queryMessage(messageBody.getTimestamp());
                if (tempMessage == null) {
                    // The sender's bare JID serves as friendGid for the profile request and later
                    // as the conversation key.
                    getFriendInfo(message,XmppUtil.getUserBJid(message.getFrom()));
                } else {
                    Timber.d(messageBody.getData().getContent()+"消息已存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getFriendInfo(final org.jivesoftware.smack.packet.Message message,final String friendGid) {
        Map<String,String> parameters = new HashMap<>();
        parameters.put("friendGid",friendGid);
        HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO,UserConstant.getAccount(),parameters,  new StringCallback() {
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
                int code = (int) result.get("code");
                // Only code 0 leads to storage; the profile comes from the data key.
                if (0 == code) {
                    try {
                        showInfo(message,result.getJSONObject("data"),friendGid);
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
     * Builds the User from the same six profile keys as the group paths, but without calling
     * setSort.
     */
    private void showInfo(org.jivesoftware.smack.packet.Message message, JSONObject friendObject,String friendGid
    ) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        Timber.d("创建接受的会话");
        User user = new User();
        user.setGId(friendGid);
        user.setRemarkName(friendObject.getString("markName"));
        user.setNickName(friendObject.getString("nickname"));
        user.setGender(friendObject.getString("gender"));
        user.setValidEnable(friendObject.getString("validEnable"));
        user.setAvatar(friendObject.getString("avatar"));
        user.setLineAccount(friendObject.getString("mlineId"));
        createConversation(message,user,friendGid);
    }

    private void createConversation(org.jivesoftware.smack.packet.Message message, User user,String friendGid
    ) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // The conversation is looked up by the bare JID that getUserBJid gives for friendGid.
        Conversation conversation = GreenDaoUtil.queryConversation(XmppUtil.getUserBJid(friendGid));
        com.sysavik.xmpp.greendao.entity.Message tempMessage = null;
        // A new conversation takes the user's display name and type type_chat_single, and its
        // unread count is not raised for this first message.
        if (conversation == null) {
            //创建新的会话
            conversation = MyLineUtil.createAndSaveNewConversation(XmppUtil.getUserBJid(friendGid));
            conversation.setConversationName(MyLineUtil.getDisplayName(user));
            tempMessage = MyLineUtil.aSmackMessageToMessageAndSaveByUser(conversation.getConversationId(), message, user);
            String conversationType = "type_chat_single";
            GreenDaoUtil.updateConversation(MyLineUtil.updateConversation(conversation,conversationType,tempMessage));

        } else {
            //会话存在则更新会话
            tempMessage = MyLineUtil.aSmackMessageToMessageAndSaveByUser(conversation.getConversationId(), message, user);
            // The unread count and summary change only when the open source id differs from the
            // sender's bare JID, ignoring case.
            if(!MyLineUtil.ignoreCaseEquals(UserConstant.getCurrentSourceId(),XmppUtil.getUserBJid(message.getFrom()))){
                conversation.setUnreadCount(conversation.getUnreadCount()+1);
                GreenDaoUtil.updateConversation(MyLineUtil.existAndUpdateConversation(conversation, tempMessage, user));
            }


        }
        // Sent under action.broadcast, separate from the room action, so receivers can tell
        // one-to-one messages from group messages.
        Intent intent = new Intent();
        intent.setAction("action.broadcast");
        intent.putExtra("key_receive_message", tempMessage);
        BaseApplication.getInstance().sendBroadcast(intent);


        // A notification is sent only while the app is in the background.
        if (!MyLineUtil.isForeground(BaseApp.getInstance())) {
            Timber.d("app运行在后台");
            MyLineUtil.sendMessageNotification(tempMessage);
        } else {
            Timber.d("app运行在前台");
        }


    }





}
