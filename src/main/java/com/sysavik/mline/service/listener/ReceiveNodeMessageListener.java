/*
 * Handles batches of items published to a pubsub group node. handlePublishedItems passes each
 * event to handleRoomMessages. For each item, that method pulls the message text out of the
 * payload XML, parses it and skips own or already stored messages. Each remaining item starts a
 * profile request in getGroupMemberInfo. On a code 0 reply, showInfo builds a User with
 * empty-string defaults, and createConversation stores the message in the node's conversation. It
 * then broadcasts the message, notifies when the app is in the background and deletes the item
 * from the leaf node.
 */
package com.sysavik.mline.service.listener;

import android.content.Intent;
import android.text.TextUtils;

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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.DocumentException;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;

import timber.log.Timber;

public class ReceiveNodeMessageListener implements ItemEventListener {


    @Override
    public void handlePublishedItems(final ItemPublishEvent event) {
        // Logs how many items arrived; every item is processed, not only the first.
        Timber.d("收到订阅的载荷数量="+event.getItems().size());
        String nodeId = event.getNodeId();
        Timber.d( "items.getNodeId:"+nodeId);
        handleRoomMessages(event);
    }

    private void handleRoomMessages(final ItemPublishEvent event){
        String nodeId = event.getNodeId();
        Timber.d("nodeId:"+nodeId);
        // Items are handled in order, and each one that passes the checks starts its own profile
        // request with its own item id.
        for (Object item : event.getItems()) {
            PayloadItem<SimplePayload> payloadItem = (PayloadItem<SimplePayload>) item;
            try {
                // The payload is turned into XML, and xmlStringToGetElement extracts the message
                // text. A DocumentException skips only this item.
                String messageBodyStr = MyLineUtil.xmlStringToGetElement(payloadItem.getPayload().toXML().toString());
                Timber.d("订阅项目xml="+messageBodyStr);
                MessageBody messageBody = JsonUtil.stringToMessageBody(messageBodyStr);
                // a payload that is no message body is skipped, the batch's other items still count
                if (messageBody == null) {
                    continue;
                }
                // Messages whose sender equals the logged-in account, ignoring case, are only
                // logged.
                if(!MyLineUtil.ignoreCaseEquals(messageBody.getFrom(),UserConstant.getAccount())){
                    try {
                        // The timestamp is the duplicate key, so a message that is already stored
                        // is only logged and its item is not deleted here.
                        com.sysavik.xmpp.greendao.entity.Message tempMessage = GreenDaoUtil.queryMessage(messageBody.getTimestamp());
                        if (tempMessage == null) {
                            // The payload item's id is passed down so that createConversation can
                            // delete exactly this item from the node.
                            getGroupMemberInfo(nodeId,messageBody.getFrom(),messageBody,payloadItem.getId());
                        } else {
                            Timber.d(messageBody.getData().getContent()+"消息已存在");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                } else {
                    Timber.d("本人的消息");
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }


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
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response : " + response);
                JSONObject result = JSON.parseObject(response);
                // Only code 0 proceeds; other codes leave the message unstored and its item
                // undeleted.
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
     * Any null or empty profile value becomes "", so none of the six fields is null; for example,
     * a reply without avatar gives avatar "". setSort is called after all of them are set.
     */
    private void showInfo(String nodeId,JSONObject friendObject,String friendGid, MessageBody messageBody,String item_Id
    ) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        Timber.d("创建接受的会话");
        User user = new User();
        user.setGId(friendGid);
        user.setRemarkName(TextUtils.isEmpty(friendObject.getString("markName")) ? "" : friendObject.getString("markName"));
        user.setNickName(TextUtils.isEmpty(friendObject.getString("nickname")) ? "" : friendObject.getString("nickname"));
        user.setGender(TextUtils.isEmpty(friendObject.getString("gender")) ? "" : friendObject.getString("gender"));
        user.setValidEnable(TextUtils.isEmpty(friendObject.getString("validEnable")) ? "" : friendObject.getString("validEnable"));
        user.setAvatar(TextUtils.isEmpty(friendObject.getString("avatar")) ? "" : friendObject.getString("avatar"));
        user.setLineAccount(TextUtils.isEmpty(friendObject.getString("mlineId")) ? "" : friendObject.getString("mlineId"));
        user.setSort();

        createConversation(nodeId,user,messageBody,item_Id);
    }


    private void createConversation(String nodeId, User user, MessageBody messageBody, String item_Id
    ) throws SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // Without a group manager nothing is stored, broadcast or deleted.
        GroupManager groupManager = XmppManager.getInstance().getGroupManager();
        if(groupManager!=null){
            LeafNode leafNode = groupManager.getLeafNodeByNodeId(nodeId);
            Conversation conversation = GreenDaoUtil.queryConversation(XmppUtil.getUserBJid(nodeId));
            com.sysavik.xmpp.greendao.entity.Message tempMessage = null;
            // A new conversation is named after the group and typed type_chat_Room, and its unread
            // count stays as created.
            if (conversation == null) {
                conversation = MyLineUtil.createAndSaveNewConversation(XmppUtil.getUserBJid(nodeId));
                String groupName = MyLineUtil.getGroupName(nodeId);
                Timber.d("groupName: "+groupName);
                conversation.setConversationName(groupName);
                tempMessage = MyLineUtil.roomMessageToMessageAndSaveByUser(conversation.getConversationId(),nodeId,messageBody, user);
                String conversationType = "type_chat_Room";
                GreenDaoUtil.updateConversation(MyLineUtil.updateRoomConversation(conversation,conversationType,tempMessage));

            } else {
                //会话存在则更新会话
                tempMessage = MyLineUtil.roomMessageToMessageAndSaveByUser(conversation.getConversationId(),nodeId,messageBody, user);
                // Unread count and summary change only when the user is not viewing this node.
                // Here the update goes through existAndUpdateConversation, the helper the
                // one-to-one path also uses.
                if(!MyLineUtil.ignoreCaseEquals(UserConstant.getCurrentSourceId(),nodeId)){
                    conversation.setUnreadCount(conversation.getUnreadCount()+1);
                    GreenDaoUtil.updateConversation(MyLineUtil.existAndUpdateConversation(conversation, tempMessage, user));
                }


            }
            // Sent for both new and existing conversations, with the stored message under
            // key_receive_message.
            Intent intent = new Intent();
            intent.setAction("action.receive.room.message.broadcast");
            intent.putExtra("key_receive_message", tempMessage);
            BaseApplication.getInstance().sendBroadcast(intent);


            // The notification is shown only while the app is in the background.
            if (!MyLineUtil.isForeground(BaseApp.getInstance())) {
                Timber.d("app运行在后台");
                MyLineUtil.sendRoomNotification(tempMessage);
            } else {
                Timber.d("app运行在前台");
            }

            // Deletion comes after storage; each of the three delete failures is printed and
            // logged, and processing ends normally.
            if(leafNode!=null){
                Timber.d("item_Id"+item_Id);
                //删除订阅的消息
                try {
                    leafNode.deleteItem(item_Id);
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    Timber.d("NoResponseException: "+e.toString());
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    Timber.d("XMPPErrorException: "+e.toString());
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    Timber.d("NotConnectedException: "+e.toString());
                }
            }

        }
    }



}
