/*
 * Drives one chat screen: it sends text and pictures over XMPP, keeps mMessages as the in-memory
 * list of the conversation's messages, and writes the stored conversation row from the last entry
 * of that list. Callers set the source id, conversation id, conversation object and
 * new-conversation flag first, since the send, delete and save paths read them. Each send adds the
 * message to the view and mMessages, then marks it send_success or send_error, stores it and calls
 * saveConversation. A picture is compressed and uploaded over HTTP, and the returned URL is sent
 * as the XMPP body.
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
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.presenter.view.MessageViewPresenter;
import com.sysavik.mline.view.BigImageSwitchActivity;
import com.sysavik.mline.view.widget.dialog.CenterContentDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

import timber.log.Timber;

public class MessagePresenter extends BasePresenterImpl<MessageViewPresenter> {


    /**
     * Host for dialogs, XmppLoadThread and the clipboard; goToBigImage casts it to Activity, so it
     * has to be one for that call.
     */
    private Context mContext;


    /**
     * The peer's id: setConversationId finds or creates its conversation with it, the roster check
     * tests it, and chat() opens the chat with it.
     */
    private String mCurrentSourceId;
    /**
     * Conversation id kept as text; while it is empty, setConversationId fills it on the first
     * send and saveConversation inserts the row instead of updating it. It goes through
     * Long.parseLong, so it must be numeric once set.
     */
    private String mConversationId;
    /**
     * Must be set before a send, delete or saveConversation, since all of them write fields of
     * this object.
     */
    private Conversation mConversation;
    /**
     * createChat assigns this from a worker thread; chat() makes it again when a send comes first,
     * or when a re-login has opened a new connection since.
     */
    private Chat mChat;
    private Message mLastMessage;
    /**
     * Kept in ascending update time: sends append and setLastMessage inserts by time, so the last
     * element is the newest and saveConversation records it as the conversation's latest message.
     */
    private List<com.sysavik.xmpp.greendao.entity.Message> mMessages = new ArrayList<>();
    private MultiUserChat mMultiUserChat;

    /**
     * When true and mMessages ends up empty, saveConversation deletes the stored row and
     * deleteMessage skips saving; otherwise the row is updated.
     */
    private boolean isNewConversation;

    public MessagePresenter(Context context) {
        mContext = context;
    }

    public void setCurrentSourceId(String currentSourceId) {
        this.mCurrentSourceId = currentSourceId;
    }

    public void setConversationId(String conversationId) {
        this.mConversationId = conversationId;
    }

    public void setCurrentConversation(Conversation currentConversation) {
        this.mConversation = currentConversation;
    }

    public void setIsNewConversation(boolean isNewConversation){
        this.isNewConversation = isNewConversation;
    }


    /**
     * 创建chat
     */
    public void createChat(final String currentSourceId) {
        // Returns at once; mChat stays null until the thread finishes, and a send started before
        // then builds its own chat in chat().
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mChat = XmppManager.getInstance().createChat(currentSourceId);
            }
        });
        thread.start();
    }

    /**
     * The chat to send through, on a worker thread: one of the connection now open.
     */
    private Chat chat() {
        // The cached chat is reused only while the current connection's ChatManager still maps its
        // thread id to this same object; after a reconnect that lookup yields null or another
        // Chat, so a new one is opened for mCurrentSourceId.
        if (mChat == null || ChatManager.getInstanceFor(XmppManager.getInstance().getConnection()).getThreadChat(mChat.getThreadID()) != mChat) {
            mChat = XmppManager.getInstance().createChat(mCurrentSourceId);
        }
        return mChat;
    }

    /**
     * 从数据库获取消息列表
     */
    public void getMessageListFromDatabase(Long conversationId) {
        Timber.d("getMessageListFromDatabase_更新消息列表");
        // load queries the conversation's stored messages; result replaces mMessages with them and
        // appends them to the view.
        new XmppLoadThread(mContext, false) {
            @Override
            protected Object load() {
                // 查询数据库
                return GreenDaoUtil.queryMessageListOrder(conversationId);
            }

            @Override
            protected void result(Object object) {
                List<com.sysavik.xmpp.greendao.entity.Message> messages = (List<com.sysavik.xmpp.greendao.entity.Message>) object;
                mMessages.clear();
                // A null result leaves mMessages empty and the view unchanged; an empty list
                // clears mMessages and still reaches the view.
                if (messages != null) {
                    mMessages.addAll(messages);
                    if (!mMessages.isEmpty()) {
                        Timber.d("获取数据库mMessages最后一条：" + mMessages.get(mMessages.size() - 1).getContent());
                    }
                    getViewPresenter().addMessageToEnd(messages);
                }
            }
        };
    }

    /**
     * 重新获取消息列表
     * @param conversationId
     */
    public void reloadMessageListFromDatabase(Long conversationId) {
        // Same steps as getMessageListFromDatabase, without logging the last message.
        new XmppLoadThread(mContext, false) {
            @Override
            protected Object load() {
                // 查询数据库
                return GreenDaoUtil.queryMessageListOrder(conversationId);
            }

            @Override
            protected void result(Object object) {
                List<com.sysavik.xmpp.greendao.entity.Message> messages = (List<com.sysavik.xmpp.greendao.entity.Message>) object;
                mMessages.clear();
                if (messages != null) {
                    mMessages.addAll(messages);
                    getViewPresenter().addMessageToEnd(messages);
                }
            }
        };
    }

    /**
     * 发送并保存消息
     * 1、判断连接
     * 2、转化消息
     * 3、发送消息
     * 4、判断是否好友
     * @param sendTxt
     */
    public void sendAndSaveMessage(final String sendTxt) {
        // The message enters the view and mMessages before any check, and every branch below ends
        // in one of the two state updates, which store it in the database.
        final com.sysavik.xmpp.greendao.entity.Message message = stringToMessageAndSave(sendTxt);
        // 判断连接
        if(!MyLineUtil.judgeIsConnect()){
            // No connection: nothing is sent, and the message is stored as send_error.
            upDateMessageStateSendError(message);
            return;
        }
        /**
         * 判断是否是好友
         */
        if (MyLineUtil.isMyFriendInRoster(mCurrentSourceId)) {
            // 从消息(String)转为MessageBodyString
            final String messageBodyStr = MyLineUtil.sendStringToMessageBodyString(sendTxt);
            new XmppLoadThread(mContext, false) {
                @Override
                protected Object load() {
                    // 发送消息
                    Timber.d("发送的消息：" + messageBodyStr);
                    // chat() runs inside load, so the chat is built on demand when createChat has
                    // not finished or the connection has changed.
                    return XmppManager.getInstance().sendMessage(chat(), messageBodyStr);
                }

                @Override
                protected void result(Object object) {
                    // load must return a Boolean here; true marks the message sent and false marks
                    // it failed.
                    boolean result = (boolean) object;
                    if (result) {
                        // 更新数据库
                        //刷新页面
                        upDateMessageStateSendSuccess(message);
                    } else {
                        upDateMessageStateSendError(message);
                    }
                }
            };
        } else {
            // A peer not in the roster gets no message; the user is warned and the message is
            // stored as failed.
            MyLineUtil.showWarningToast("你还不是对方的好友");
            upDateMessageStateSendError(message);
        }

    }

    /**
     * 将文字转化为Message并保存到数据库
     * @param sendTxt
     * @return
     */
    private com.sysavik.xmpp.greendao.entity.Message stringToMessageAndSave(String sendTxt) {
        com.sysavik.xmpp.greendao.entity.Message message;
        // Runs first because the new message needs the numeric conversation id; on a first send
        // this may create and store the conversation.
        setConversationId();
        message = MyLineUtil.stringToMessage(Long.parseLong(mConversationId), UserInfoConstant.getKeyUserNickname(), sendTxt);
        // Nothing is written to the database yet; the row is stored by
        // upDateMessageStateSendSuccess or upDateMessageStateSendError once the outcome is known.
        getViewPresenter().addMessageToStart(message);
        mLastMessage = message;
        mMessages.add(message);
        return message;
    }

    /**
     * 设置会话Id
     */
    private void setConversationId() {
        // Only a send made while no conversation id is set does this lookup; after it,
        // mConversationId is set and later calls return at once.
        if(TextUtils.isEmpty(mConversationId)){
            Conversation conversation = GreenDaoUtil.queryConversation(mCurrentSourceId);
            if (conversation == null) {
                // No stored conversation for this peer yet, so one is created and saved.
                conversation = MyLineUtil.createAndSaveNewConversation(mCurrentSourceId);
            }
            mConversationId = conversation.getConversationId();
            // mConversation takes the same id, so saveConversation updates that row instead of
            // inserting another.
            mConversation.setId(Long.parseLong(mConversationId));
        }
    }

    /**
     * 更新数据库消息状态为发送成功
     *
     * @param message
     */
    private void upDateMessageStateSendSuccess(com.sysavik.xmpp.greendao.entity.Message message) {
        // The state is set before the save so the stored row carries it; saveConversation then
        // runs on the current list, so a just-sent message becomes the conversation's latest.
        message.setSendState("send_success");
        MyLineUtil.saveMessageToDatabase(message);
        getViewPresenter().updateMessage(message);
        // 更新会话
        saveConversation();
    }

    /**
     * 更新数据库消息状态为发送失败
     *
     * @param message
     */
    private void upDateMessageStateSendError(com.sysavik.xmpp.greendao.entity.Message message) {
        // Same steps as the success path with the state send_error, so a failed message is still
        // stored, shown and can become the conversation's latest message.
        message.setSendState("send_error");
        MyLineUtil.saveMessageToDatabase(message);
        getViewPresenter().updateMessage(message);
        // 更新会话
        saveConversation();
    }


    /**
     * 发送图片
     *
     * @param picPath 图片本地路径
     */
    public void sendPictureAndSaveMessage(final String picPath) {
        Timber.d("压缩前图片路径：" + picPath);
        // Shown and added to mMessages first; reSendPictureAndUpdateMessage calls this method with
        // an old message's content as picPath.
        com.sysavik.xmpp.greendao.entity.Message message = toMessageAndSave(picPath);
        // 判断连接
        if(!MyLineUtil.judgeIsConnect()){
            upDateMessageStateSendError(message);
            return;
        }
        // A compressed copy is written under BitmapUtil.path, with the same file name as the
        // original.
        String compressImagepath = BitmapUtil.compressImage(picPath, BitmapUtil.path + BitmapUtil.getPicNameFromPath(picPath), 25);
        Timber.d("压缩后图片路径： " + compressImagepath);
        File file;
        // Held outside the callback so the copy can be deleted after the upload; if nothing exists
        // at that path, the original picture is uploaded instead.
        final File compressFile = new File(compressImagepath);
        if (compressFile.exists()) {
            file = compressFile;
        } else {
            file = new File(picPath);
        }
        // 上传图片
        Timber.d("上传图片路径：" + file.getPath());
        HttpUtil.PostPicture(ServiceConstant.PORT_UPLOAD_IMAGE, UserConstant.getAccount(), file, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp lets a response body be read only once, so the whole text is kept in
                // responseStr.
                String responseStr = response.body().string();
                Timber.d("PORT_UPLOAD_IMAGE_response: " + responseStr);
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(responseStr);
                } catch (JSONException e) {
                    // no JSON: the message is marked failed below
                }
                // Only code 0 counts as success; any other code, none or no JSON at all marks the
                // message failed.
                Integer code = jsonObject == null ? null : jsonObject.getInteger("code");
                Timber.d("code:  " + code);
                if (code != null && code == 0) {
                    // After a successful upload, the compressed copy is deleted unless the original
                    // path contains "Etalk". When compression failed, there is no copy and the
                    // original picture is kept.
                    if (!picPath.contains("Etalk")) {
                        if (compressFile.exists()) {
                            compressFile.delete();
                        }
                    }
                    // A code of 0 is expected to come with a data object holding url; that url,
                    // not the local path, is what the XMPP message carries.
                    JSONObject detailJsonObject = jsonObject.getJSONObject("data");
                    String httpPicUrl = detailJsonObject.getString("url");
                    Timber.d("上传的图片地址：" + httpPicUrl);
                    sendImageMessage(httpPicUrl, message);
                } else {
                    upDateMessageStateSendError(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("Error:" + e.toString());
                if (e instanceof NetworkUtil.NoNetworkException) {
                }
                // Any transport failure, with or without a network, leaves the message stored as
                // send_error.
                upDateMessageStateSendError(message);
            }

        });

    }

    /**
     * Second step of a picture send, after the upload: builds an image body from the URL and sends
     * it like text, with the same success and failure handling.
     */
    private void sendImageMessage(String url, final com.sysavik.xmpp.greendao.entity.Message message) {
        final String messageBodyStr = MyLineUtil.sendImageToMessageBodyString(url);
        new XmppLoadThread(mContext, false) {
            @Override
            protected Object load() {
                // 发送消息
                Timber.d("发送的消息：" + messageBodyStr);
                return XmppManager.getInstance().sendMessage(chat(), messageBodyStr);
            }

            @Override
            protected void result(Object object) {
                boolean result = (boolean) object;
                if (result) {
                    // 更新视图和保存数据库
                    upDateMessageStateSendSuccess(message);
                } else {
                    upDateMessageStateSendError(message);
                }
            }
        };
    }

    /**
     * 将本地图片路径转化为Message并保存到数据库
     * @param picPath
     * @return
     */
    private com.sysavik.xmpp.greendao.entity.Message toMessageAndSave(String picPath) {
        com.sysavik.xmpp.greendao.entity.Message message;
        setConversationId();
        // The sender passed here is the account, where stringToMessageAndSave passes the nickname.
        message = MyLineUtil.imageUrlToMessage(Long.parseLong(mConversationId), UserConstant.getAccount(),  picPath);
        getViewPresenter().addMessageToStart(message);
        mLastMessage = message;
        mMessages.add(message);
        return message;
    }


    /**
     * 是否重新发送消息
     *
     * @param message
     */
    public void reSendMessage(final com.sysavik.xmpp.greendao.entity.Message message) {
        // Nothing is resent until the dialog answers; a message whose type is neither text nor
        // image is left unchanged.
        DialogMaker.alertResendConfirmation(mContext, new CenterContentDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view, int which) {
                Timber.d("点击删除聊天记录");
                // The listener fires for every button; only the right one resends.
                if (which == CenterContentDialog.RIGHT) {
                    if (message.getMessageType().equals("text")) {
                        reSendTxtAndUpdateMessage(message);
                    } else if (message.getMessageType().equals("image")) {
                        reSendPictureAndUpdateMessage(message);
                    }
                }
            }
        });
    }


    /**
     * 重发消息
     * 从数据库和listview中删除该条message并重新发送
     *
     * @param message
     */
    public void reSendTxtAndUpdateMessage(com.sysavik.xmpp.greendao.entity.Message message) {
        // The old row leaves the database, mMessages and the view first, so the resend shows up as
        // a new message at the end of mMessages instead of beside the failed one.
        Long id = message.getId();
        GreenDaoUtil.deleteMessageById(id);
        mMessages.remove(message);
        getViewPresenter().deleteMessage(String.valueOf(id));
        sendAndSaveMessage(message.getContent());
    }

    /**
     * 重发图片
     *
     * @param message
     */
    public void reSendPictureAndUpdateMessage(com.sysavik.xmpp.greendao.entity.Message message) {
        // Same removal as for text; the stored content goes back in as the picture path, so
        // compression and upload run again.
        Long id = message.getId();
        GreenDaoUtil.deleteMessageById(id);
        mMessages.remove(message);
        getViewPresenter().deleteMessage(String.valueOf(id));
        sendPictureAndSaveMessage(message.getContent());
    }


    /**
     * Clears only the in-memory list; stored messages and the view are not touched.
     */
    public void clearMessages() {
        mMessages.clear();
    }

    public void goToBigImage(String url) {
        // Every image URL in mMessages goes to the viewer along with the clicked one's index; a
        // url not in that list gives position -1.
        List<String> urls = MyLineUtil.getMessageUrls(mMessages);
        int position = urls.indexOf(url);
        // The cast requires getMessageUrls to return an ArrayList.
        mContext.startActivity(new Intent(mContext, BigImageSwitchActivity.class)
                            .putStringArrayListExtra("urls", (ArrayList<String>) urls)
                            .putExtra("position", position));

        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 保存会话
     */
    public void saveConversation() {
        // With messages left, the last element of mMessages becomes the latest message and unread
        // resets to 0; the row is inserted while mConversationId is empty and updated once it is
        // set.
        if(mMessages.size()!=0){
            com.sysavik.xmpp.greendao.entity.Message lastMessage = mMessages.get(mMessages.size() - 1);
            Timber.d("退出后mMessages最后一条: " + mMessages.get(mMessages.size() - 1).getContent());
            Timber.d("退出后mMessages最后一条id: " + mMessages.get(mMessages.size() - 1).getId());
            mConversation.setUnreadCount(0);
            mConversation.setMessageId(lastMessage.getId());
            mConversation.setUpdateTime(lastMessage.getUpdateTime());
            // Every conversation saved here is marked as a single chat.
            mConversation.setConversationType("type_chat_single");
            if(TextUtils.isEmpty(mConversationId)){
                GreenDaoUtil.saveConversation(mConversation);
            }else{
                GreenDaoUtil.updateConversation(mConversation);
            }
        }else{
            Timber.d("最后一条消息id："+mConversation.getMessageId());
            // No message is left (each deleted, or the history cleared): the stored row shows none.
            mConversation.setMessageId(0L);
            mConversation.setUnreadCount(0);

            // A new conversation that ends empty is deleted by its numeric id; an older one keeps
            // its row, now with no latest message.
            if(isNewConversation){
                GreenDaoUtil.deleteConversationById(Long.parseLong(mConversationId));
            } else {
                GreenDaoUtil.updateConversation(mConversation);
            }

        }
    }

    /**
     * 清除消息未读
     * @param sourceId
     */
    public void cancelUnread(String sourceId){
        // Works on a fresh lookup by sourceId on its own thread, not on mConversation; a peer with
        // no stored conversation is skipped.
        new Thread(() -> {
            // 根据好友lineId查询会话
            Conversation conversation = GreenDaoUtil.queryConversation(sourceId);
            if (conversation != null) {
                conversation.setUnreadCount(0);
                GreenDaoUtil.updateConversation(conversation);
            }
        }).start();
    }

    /**
     * 设置最后一条消息
     * @param message
     */
    public void setLastMessage(com.sysavik.xmpp.greendao.entity.Message message) {
        // A received message goes after those sent before it, so that saveConversation takes the newest.
        this.mLastMessage = message;
        // Walks back from the end past newer messages. Example: update times 10, 20, 30 and a
        // received message at 25 stop at position 2, giving 10, 20, 25, 30; an equal time stops
        // the walk, so the new message goes after it.
        int position = mMessages.size();
        while (position > 0 && mMessages.get(position - 1).getUpdateTime().compareTo(message.getUpdateTime()) > 0) {
            position--;
        }
        mMessages.add(position, message);
        Timber.d("接收后mMessages最后一条："+mMessages.get(mMessages.size()-1).getContent());
    }

    /**
     * 删除消息
     * @param message
     */
    public void deleteMessage(com.sysavik.xmpp.greendao.entity.Message message){
        // Removes the message from the database, the view and mMessages in that order; whatever is
        // last afterwards becomes the conversation's latest message.
        GreenDaoUtil.deleteMessageById(message.getId());
        getViewPresenter().deleteMessage(message);
        mMessages.remove(message);
        if (!mMessages.isEmpty()) {
            Timber.d("删除后mMessages最后一条: "+mMessages.get(mMessages.size()-1).getContent());
        }
        // the row follows now, not only in onDestroy: the list reloads before this screen is
        // destroyed (a new conversation left empty is deleted there)
        if (!mMessages.isEmpty() || !isNewConversation) {
            saveConversation();
        }
    }

    /**
     * 拷贝文字
     * @param text
     */
    public void copyText(String text){
        // API level 11 or lower uses the older text ClipboardManager, and newer levels set a
        // plain-text ClipData with no label as the primary clip. A version that cannot be read
        // counts as 0 and takes the older branch.
        if (getSDKVersionNumber() <= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData
                    .newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        }
    }

    private int getSDKVersionNumber() {
        int sdkVersionNumber = 0;
        try {
            // Build.VERSION.SDK is a string; if it does not parse, 0 is returned.
            sdkVersionNumber = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return sdkVersionNumber;
    }
}
