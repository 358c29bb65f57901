/*
 * Handles a group message published on a pubsub node, from its JSON text to a stored message.
 * onReceived passes the text to handleGroupMessage, which drops bodies that don't parse, messages
 * from the logged-in account and timestamps already stored. For the rest, getGroupMemberInfo
 * fetches the sender's profile over HTTP, and showInfo turns it into a User. createConversation
 * then saves the message into the node's conversation, broadcasts it, notifies when the app is in
 * the background and deletes the item from the leaf node. onModify and onRetracted only log.
 */
package com.sysavik.mline.service.callback;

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
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.sysavik.xmpp.utils.callback.GroupNotificationCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.pubsub.LeafNode;

import timber.log.Timber;

public class MyGroupNotificationCallBack implements GroupNotificationCallback {

    /**
     * The single shared instance, created on the first getInstance call; the synchronized getter
     * stops two threads from each creating one.
     */
    public static MyGroupNotificationCallBack instance;
    public static synchronized MyGroupNotificationCallBack getInstance() {
        if (null == instance) {
            instance = new MyGroupNotificationCallBack();
        }
        return instance;
    }

    /**
     * Only logs the node id and its new title; no conversation or message is touched.
     */
    @Override
    public void onModify(String nodeId,String title) {
        Timber.d("nodeId: "+nodeId+";title: "+title);
    }

    /**
     * Entry point for a published group item: item_Id is carried through the whole chain so the
     * item can be deleted from the node once the message is stored.
     */
    @Override
    public void onReceived(String nodeId,String message,String item_Id) {
        Timber.d("nodeId: "+nodeId+";message: "+message);
        handleGroupMessage(nodeId,message,item_Id);
    }

    /**
     * Only logs the retraction; this method changes no stored message.
     */
    @Override
    public void onRetracted(String nodeId,String itemId) {
        Timber.d("nodeId: "+nodeId+";itemId: "+itemId);
    }



    private void handleGroupMessage(final String nodeId, String message, final String item_Id){
        final MessageBody messageBody = JsonUtil.stringToMessageBody(message);
        // a payload that is no message body is skipped
        if (messageBody == null) {
            return;
        }
        // The sender is compared with the logged-in account ignoring case, and a match is only
        // logged.
        if(!MyLineUtil.ignoreCaseEquals(messageBody.getFrom(),UserConstant.getAccount())){
            try {
                // The timestamp is the duplicate key: if a message with the same timestamp is
                // already stored, no profile request is made and nothing is saved.
                Message tempMessage = GreenDaoUtil.queryMessage(messageBody.getTimestamp());
                if (tempMessage == null) {
                    getGroupMemberInfo(nodeId,messageBody.getFrom(),messageBody,item_Id);
                } else {
                    Timber.d(messageBody.getData().getContent()+"消息已存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Timber.d("本人的消息");
        }
    }



    /**
     * Posts friendGid, the sender's id, to the friend-info endpoint under the current account. A
     * network failure and a code 0 reply both lead to showInfo; any other code leaves the message
     * unstored and its item on the node.
     */
    private void getGroupMemberInfo(final String nodeId, final String friendGid, final MessageBody messageBody,final String item_Id) {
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
                // the message is kept, without the sender's profile
                try {
                    // With an empty JSONObject every profile key reads as null, so the message is
                    // stored and broadcast with a User that holds only its gid.
                    showInfo(nodeId, new JSONObject(), friendGid, messageBody, item_Id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);
                JSONObject result = JSON.parseObject(response);
                // Only code 0 counts as success; the profile object is then read from the data
                // key.
                int code = (int) result.get("code");
                if (0 == code) {
                    try {
                        showInfo(nodeId,result.getJSONObject("data"),friendGid,messageBody,item_Id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Copies the profile keys markName, nickname, gender, validEnable, avatar and mlineId into a
     * new User, calls setSort and passes the User on with the message.
     */
    private void showInfo(String nodeId,JSONObject friendObject,String friendGid, MessageBody messageBody,String item_Id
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
        user.setSort();

        createConversation(nodeId,user,messageBody,item_Id);
    }


    private void createConversation(String nodeId, User user, MessageBody messageBody, String item_Id
    ) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // If there is no group manager, the method stores nothing, sends no broadcast and deletes
        // no item.
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if(groupManager!=null){
            LeafNode leafNode = groupManager.getLeafNodeByNodeId(nodeId);
            // The conversation is found by the bare JID that XmppUtil derives from nodeId, and the
            // same JID is used when a new one is created.
            Conversation conversation = GreenDaoUtil.queryConversation(XmppUtil.getUserBJid(nodeId));
            Message tempMessage = null;
            // A new conversation is named after the group and typed type_chat_Room, and its unread
            // count is not raised for this first message.
            if (conversation == null) {
                conversation = MyLineUtil.createAndSaveNewConversation(XmppUtil.getUserBJid(nodeId));
                String groupName = MyLineUtil.getGroupName(nodeId);
                conversation.setConversationName(groupName);
                tempMessage = MyLineUtil.roomMessageToMessageAndSaveByUser(conversation.getConversationId(),nodeId,messageBody, user);
                String conversationType = "type_chat_Room";
                GreenDaoUtil.updateConversation(MyLineUtil.updateRoomConversation(conversation,conversationType,tempMessage));

            } else {
                //会话存在则更新会话
                tempMessage = MyLineUtil.roomMessageToMessageAndSaveByUser(conversation.getConversationId(),nodeId,messageBody, user);
                // When the user is viewing this node, the message is saved, but the unread count
                // and the conversation's summary fields are left unchanged.
                if(!MyLineUtil.ignoreCaseEquals(UserConstant.getCurrentSourceId(),nodeId)){
                    conversation.setUnreadCount(conversation.getUnreadCount()+1);
                    GreenDaoUtil.updateConversation(MyLineUtil.existAndUpdateGroupConversation(conversation, tempMessage, user));
                }


            }
            // Sent for new and existing conversations alike; receivers read the stored message
            // under key_receive_message.
            Intent intent = new Intent();
            intent.setAction("action.receive.room.message.broadcast");
            intent.putExtra("key_receive_message", tempMessage);
            BaseApplication.getInstance().sendBroadcast(intent);


            // A system notification is shown only when the app is not in the foreground.
            if (!MyLineUtil.isForeground(BaseApp.getInstance())) {
                Timber.d("app运行在后台");
                MyLineUtil.sendRoomNotification(tempMessage);
            } else {
                Timber.d("app运行在前台");
            }

            // The item is deleted only after the message is saved, and a failed delete is only
            // logged.
            if(leafNode!=null){
                Timber.d("item_Id"+item_Id);
                //删除订阅的消息
                try {
                    leafNode.deleteItem(item_Id);
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.d("NoResponseException: "+e.toString());
                }

            }


        }
    }
}
