/*
 * Drives a group chat screen: it loads stored messages, sends text and picture messages to a
 * publish node, and keeps the in-memory list, the database and the view in step. Each send first
 * builds a message, resolves the conversation id, shows the message at the start of the view and
 * appends it to mMessages. The outcome then marks the message send_success or send_error, saves it
 * and refreshes the conversation record through saveConversation. Loading, sending, receiving
 * (setLastMessage) and deleting all share mMessages, and saveConversation treats its last entry as
 * the conversation's latest message. Call setCurrentConversation before any send while no
 * conversation id is set, because setConversationId writes into mConversation.
 */
package com.sysavik.mline.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.BitmapUtil;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.presenter.view.RoomMessagesViewPresenter;
import com.sysavik.mline.service.listener.ReceiveRoomMessageListener;
import com.sysavik.mline.view.BigImageSwitchActivity;
import com.sysavik.mline.view.widget.dialog.CenterContentDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jivesoftware.smackx.muc.MultiUserChat;

import timber.log.Timber;

public class RoomMessagesPresenter extends BasePresenterImpl<RoomMessagesViewPresenter> {
    /**
     * Messages known to this screen, in the order they were added; the last element counts as the
     * newest for saveConversation and the debug logs.
     */
    private List<Message> mMessages = new ArrayList<>();
    private String mCurrentSourceId;
    /**
     * Kept as a string but parsed with Long.parseLong wherever it is used, so it must hold a
     * numeric id once set; empty means not yet resolved.
     */
    private String mConversationId;
    private Context mContext;
    private Conversation mConversation;
    private MultiUserChat mMultiUserChat;
    private String mUserName;
    private Message mLastMessage;
    /**
     * When true and the screen ends up with no messages, saveConversation deletes the conversation
     * instead of saving it.
     */
    private boolean isNewConversation;

    public RoomMessagesPresenter(Context context) {
        mContext = context;
    }

    public void setCurrentSourceId(String sourceId) {
        mCurrentSourceId = sourceId;
    }

    public void setIsNewConversation(boolean isNew) {
        isNewConversation = isNew;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public void setCurrentConversation(Conversation currentConversation) {
        mConversation = currentConversation;
    }

    /**
     * The query runs in load() on an XmppLoadThread, and result() then replaces the contents of
     * mMessages with the stored list and passes the same list to the view's addMessageToEnd.
     */
    public void getMessageListFromDatabase(final Long conversationId) {
        new XmppLoadThread(mContext, false) {
            @Override
            protected Object load() {
                return GreenDaoUtil.queryMessageListOrder(conversationId);
            }

            @Override
            protected void result(Object object) {
                List<Message> messages = (List<Message>) object;
                mMessages.clear();
                mMessages.addAll(messages);
                if (messages != null) {
                    getViewPresenter().addMessageToEnd(messages);
                }
            }
        };
    }

    /**
     * Asks for confirmation first; the dialog callback decides which resend path runs based on the
     * message type.
     */
    public void reSendMessage(final String nodeId, final Message message) {
        DialogMaker.alertResendConfirmation(mContext, new CenterContentDialog.OnClickListener() {

            @Override
            public void onClick(final Dialog dialog, View view, int which) {
                Timber.d("点击删除聊天记录");
                // Only the right button triggers a resend. Message types other than text and image
                // are left as they are.
                if (which == CenterContentDialog.RIGHT){
                    if (message.getMessageType().equals("text")) {
                        reSendTxtAndUpdateMessage(nodeId, message);
                    } else if (message.getMessageType().equals("image")) {
                        reSendPictureAndUpdateMessage(nodeId, message);
                    }
                }
            }
        });
    }

    /**
     * Removes the failed message from the database, the list and the view by its id, then sends
     * its text again through the normal path, so the resent copy becomes a new message with a new
     * id.
     */
    public void reSendTxtAndUpdateMessage(String nodeId, Message message) {
        Long messageId = message.getId();
        GreenDaoUtil.deleteMessageById(messageId);
        mMessages.remove(message);
        getViewPresenter().deleteMessage(String.valueOf(messageId));
        sendRoomAndSaveMessage(nodeId, message.getContent());
    }

    /**
     * Same removal as for text, but the stored content is the local picture path, so the picture
     * is compressed and uploaded again.
     */
    public void reSendPictureAndUpdateMessage(String nodeId, Message message) {
        Long messageId = message.getId();
        GreenDaoUtil.deleteMessageById(messageId);
        mMessages.remove(message);
        getViewPresenter().deleteMessage(String.valueOf(messageId));
        sendPictureAndSaveMessage(nodeId, message.getContent());
    }

    public void sendRoomAndSaveMessage(final String nodeId, String sendTxt) {
        // The message is created and shown before the connection check, so a send made while
        // offline still appears in the chat, marked send_error.
        final Message message = stringToMessageAndSave(sendTxt);
        if (!MyLineUtil.judgeIsConnect()) {
            upDateMessageStateSendError(message);
        } else {
            final String messageBodyStr = MyLineUtil.sendStringToMessageBodyString(sendTxt);
            new XmppLoadThread(mContext, false) {
                @Override
                protected Object load() {
                    // Runs off the caller's thread; the boolean from publishMessage is handed to
                    // result(), where true marks the message sent and false marks it failed.
                    Timber.d("发送的消息：" + messageBodyStr);
                    return XmppManager.getInstance().getGroupManager().publishMessage(nodeId, messageBodyStr);
                }

                @Override
                protected void result(Object object) {
                    boolean result = (boolean) object;
                    Timber.d("群发送结果：" + result);
                    if (result) {
                        upDateMessageStateSendSuccess(message);
                    } else {
                        upDateMessageStateSendError(message);
                    }
                }
            };
        }
    }

    /**
     * Builds the text message entity, tags it groupchat, shows it at the start of the view and
     * records it as the latest message; setConversationId must come first, because the entity
     * needs the numeric conversation id.
     */
    private Message stringToMessageAndSave(String sendTxt) {
        setConversationId();
        //把消息转换成实体类
        Message message = MyLineUtil.stringToMessage(Long.parseLong(mConversationId), UserInfoConstant.getKeyUserNickname(), sendTxt);
        message.setChatType("groupchat");
        getViewPresenter().addMessageToStart(message);
        mLastMessage = message;
        mMessages.add(message);
        return message;
    }

    /**
     * Resolves the id only once: it looks up the conversation by source id, creates and saves one
     * if none exists, and copies the id into mConversation so later saves target the same row.
     */
    private void setConversationId() {
        if (TextUtils.isEmpty(mConversationId)) {
            Conversation conversation = GreenDaoUtil.queryConversation(mCurrentSourceId);
            if (conversation == null) {
                conversation = MyLineUtil.createAndSaveNewConversation(mCurrentSourceId);
            }
            mConversationId = conversation.getConversationId();
            mConversation.setId(Long.parseLong(mConversationId));
        }
    }

    /**
     * Picture sends go through three steps: create the local message, upload the picture over
     * HTTP, then publish the returned URL to the node with sendImageMessage.
     */
    public void sendPictureAndSaveMessage(final String nodeId, String picPath) {
        Timber.d("压缩前图片路径：" + picPath);
        final Message message = toMessageAndSave(picPath);

        if (!MyLineUtil.judgeIsConnect()) {
            upDateMessageStateSendError(message);
        } else {
            // Writes a compressed copy under BitmapUtil.path with the original file name; if that
            // copy does not exist afterwards, the original file is uploaded instead.
            String compressImagepath = BitmapUtil.compressImage(picPath, BitmapUtil.path + BitmapUtil.getPicNameFromPath(picPath), 25);
            Timber.d("压缩后图片路径： " + compressImagepath);
            final File compressedPicFile = new File(compressImagepath);
            File file;
            if (compressedPicFile.exists()) {
                file = compressedPicFile;
            } else {
                file = new File(picPath);
            }

            Timber.d("图片名称：" + file.getName());
            HttpUtil.PostPicture(ServiceConstant.PORT_UPLOAD_IMAGE, UserConstant.getAccount(), file, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.d("Error:" + e.toString());
                    if (e instanceof NetworkUtil.NoNetworkException) {
                        MyLineUtil.showNoNetworkToast();
                    } else {
                        MyLineUtil.showErrorToast("服务器出错");
                    }
                    upDateMessageStateSendError(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseStr = response.body().string();
                    JSONObject result = null;
                    try {
                        result = JSON.parseObject(responseStr);
                    } catch (JSONException e) {
                        // no JSON: the message is marked failed below
                    }
                    Integer code = result == null ? null : result.getInteger("code");
                    Timber.d("code:  " + code);
                    // Only code 0 counts as a successful upload; any other code, none or no JSON
                    // at all marks the message failed.
                    if (code != null && code == 0) {
                        // Only the compressed copy is deleted; when compression produced no file,
                        // the original picture that the stored message shows is kept.
                        if (compressedPicFile.exists()) {
                            compressedPicFile.delete();
                        }
                        // The picture's URL is read from data.url in the response, and that URL,
                        // not the local path, is what gets published to the room.
                        String imageUrl = result.getJSONObject("data").getString("url");
                        Timber.d("上传的图片地址：" + imageUrl);
                        sendImageMessage(nodeId, imageUrl, message);
                    } else {
                        upDateMessageStateSendError(message);
                    }
                }
            });
        }
    }

    /**
     * Mirrors stringToMessageAndSave for pictures; the message content is the local picture path,
     * which reSendPictureAndUpdateMessage later reuses.
     */
    private Message toMessageAndSave(String imageUrl) {
        setConversationId();
        //把消息转换成实体类
        Message message = MyLineUtil.imageUrlToMessage(Long.parseLong(mConversationId), UserInfoConstant.getKeyUserNickname(), imageUrl);
        message.setChatType("groupchat");
        getViewPresenter().addMessageToStart(message);
        mLastMessage = message;
        mMessages.add(message);
        return message;
    }

    /**
     * Both state updates save the message and refresh the view, then call saveConversation so the
     * conversation points at the latest message.
     */
    private void upDateMessageStateSendSuccess(Message message) {
        message.setSendState("send_success");
        MyLineUtil.saveMessageToDatabase(message);
        getViewPresenter().updateMessage(message);
        saveConversation();
    }

    private void upDateMessageStateSendError(Message message) {
        message.setSendState("send_error");
        MyLineUtil.saveMessageToDatabase(message);
        getViewPresenter().updateMessage(message);
        saveConversation();
    }

    /**
     * Publishes the already uploaded picture URL; the result decides whether the message ends up
     * send_success or send_error.
     */
    private void sendImageMessage(final String nodeId, String imageUrl, final Message message) {
        //转换成String类型的消息
        final String messageBodyStr = MyLineUtil.sendImageToMessageBodyString(imageUrl);
        new XmppLoadThread(mContext, false) {
            @Override
            protected Object load() {
                Timber.d("发送的消息：" + messageBodyStr);
                GroupManager groupManager = XmppManager.getInstance().getGroupManager();
                // A missing group manager is treated as a failed publish, so the message is marked
                // send_error instead of throwing.
                return groupManager!=null?XmppManager.getInstance().getGroupManager().publishMessage(nodeId, messageBodyStr):false;
            }

            @Override
            protected void result(Object object) {
                boolean result = (boolean) object;
                if (result) {
                    upDateMessageStateSendSuccess(message);
                    Timber.d("图片消息发送成功");
                    Timber.d("发送后mMessages最后一条：" + mMessages.get(mMessages.size() - 1).getContent());
                } else {
                    Timber.d("消息发送失败");
                    upDateMessageStateSendError(message);
                }
            }
        };
    }

    public void clearMessages() {
        mMessages.clear();
    }

    /**
     * Collects the image URLs from mMessages and opens the viewer at the clicked one; indexOf
     * gives -1 if the URL is not among them. mContext must be an Activity for the transition call.
     */
    public void goToBigImage(String url) {
        List<String> urls = MyLineUtil.getMessageUrls(mMessages);
        int position = urls.indexOf(url);

        mContext.startActivity(new Intent(mContext, BigImageSwitchActivity.class)
                .putStringArrayListExtra("urls", (ArrayList<String>) urls)
                .putExtra("position", position)
        );
        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Points the conversation at the last message in mMessages, clears its unread count, copies
     * that message's update time and sets the room type.
     */
    public void saveConversation() {
        if (mMessages.size() != 0) {
            Message message = mMessages.get(mMessages.size() - 1);
            mConversation.setUnreadCount(0);
            mConversation.setMessageId(message.getId());
            Timber.d("mConversation_msg_id:" + mConversation.getMessageId() + ";message_id:" + message.getId());
            mConversation.setUpdateTime(message.getUpdateTime());
            mConversation.setConversationType("type_chat_Room");
            // An empty id means the conversation is saved as a new row; once setConversationId has
            // run, the existing row is updated instead.
            if (TextUtils.isEmpty(mConversationId)) {
                GreenDaoUtil.saveConversation(mConversation);
            } else {
                GreenDaoUtil.updateConversation(mConversation);
            }
        } else if (isNewConversation) {
            GreenDaoUtil.deleteConversationById(Long.parseLong(mConversationId));
        }
    }


    //取消未读数
    public void cancelUnread(String sourceId) {
        // Works from the stored conversation for the source id rather than mConversation; nothing
        // happens if none is stored.
        Conversation conversation = GreenDaoUtil.queryConversation(sourceId);
        if (conversation != null) {
            conversation.setUnreadCount(0);
            GreenDaoUtil.updateConversation(conversation);
        }
    }

    /**
     * Called for received messages, so saveConversation and goToBigImage also see them.
     */
    public void setLastMessage(Message message) {
        mLastMessage = message;
        mMessages.add(message);
        Timber.d("接收后mMessages最后一条：" + mMessages.get(mMessages.size() - 1).getContent());
    }

    /**
     * Only the listener registration runs, on a new thread; the user name is kept in mUserName.
     */
    public void joinToRoom(final String userName, String password, final String roomsName) {
        mUserName = userName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // At most one listener per source id is stored, keyed in Constant.listenerMap.
                if (!Constant.listenerMap.containsKey(mCurrentSourceId)) {
                    Timber.d("监听1次");
                    //存入
                    Constant.listenerMap.put(mCurrentSourceId, new ReceiveRoomMessageListener());
                }
            }
        }).start();
    }


    //删除消息
    public void deleteMessage(Message message) {
        // Removes the message from the database, the view and mMessages in that order.
        GreenDaoUtil.deleteMessageById(message.getId());
        getViewPresenter().deleteMessage(message);
        mMessages.remove(message);
        if (!mMessages.isEmpty()) {
            Timber.d("删除后mMessages最后一条: " + mMessages.get(mMessages.size() - 1).getContent());
        }
    }

    //复制文字
    @SuppressWarnings("deprecation")
    public void copyText(String content) {

        // Version 11 or lower uses the legacy text clipboard; later versions set a plain-text
        // ClipData with no label. A version that fails to parse counts as 0 and takes the legacy
        // path.
        if (getSDKVersionNumber() <= Build.VERSION_CODES.HONEYCOMB) {

            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            cmb.setText(content);

        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, content);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Build.VERSION.SDK holds the version as a string, so it is parsed here; a
     * NumberFormatException leaves the result at 0.
     */
    private int getSDKVersionNumber() {
        int sdkVersionNumber = 0;
        try {
            sdkVersionNumber = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return sdkVersionNumber;
    }
}
