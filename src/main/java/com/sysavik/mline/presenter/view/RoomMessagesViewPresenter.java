/*
 * Drives a room chat screen's message list and input view, and forwards incoming Smack messages to
 * a listener on the handler's thread. The context must be a RoomMessageActivity. That activity
 * serves as the input and attachment listener and as the adapter's date formatter and long-click,
 * avatar and load-more listener. setupMessageView returns a new adapter without storing it.
 * setMessageListAdapter must receive that adapter before any add, update or delete call.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;
import android.os.Handler;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.im.widget.messages.MessageHolders;
import com.sysavik.im.widget.messages.MessageInput;
import com.sysavik.im.widget.messages.MessageListAdapter;
import com.sysavik.im.widget.messages.MessageListView;
import com.sysavik.mline.R;
import com.sysavik.mline.view.RoomMessageActivity;
import com.sysavik.xmpp.greendao.entity.Message;

import java.util.List;

public class RoomMessagesViewPresenter extends BaseViewPresenterImpl {

    /**
     * The what code handled by mHandler; messages with any other code are ignored by the switch.
     */
    private final int RECEIVE_MESSAGE = 1;

    private RoomMessageActivity messagesActivity;

    private MessageListAdapter<Message> mMessageListAdapter;

    private MessageViewPresenter.ReceiveMessageListener receiveMessageListener;

    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread
     * constructing the presenter, and receiving code runs there.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch(msg.what) {
                case RECEIVE_MESSAGE:
                    org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) msg.obj;
                    // Depends on setOnReceiveMessageListener having been called before
                    // receiveMessageListener is used here.
                    receiveMessageListener.onReceiveMessage(m);

                    break;
            }
        }
    };

    public RoomMessagesViewPresenter(Context context) {
        super(context);

        // The cast throws ClassCastException unless the context passed in is a
        // RoomMessageActivity.
        messagesActivity = (RoomMessageActivity) context;
    }

    /**
     * Both text input and attachment events go to the activity, which must implement both listener
     * interfaces.
     */
    public void setupInputView(MessageInput messageInputView) {
        messageInputView.setInputListener(messagesActivity);
        messageInputView.setAttachmentsListener(messagesActivity);
    }

    public void setMessageListAdapter(MessageListAdapter<Message> messageListAdapter) {
        mMessageListAdapter = messageListAdapter;
    }

    public MessageListAdapter<Message> setupMessageView(MessageListView messageListView) {
        MessageListAdapter<Message> messageListAdapter = setupMessageAdapter();

        messageListView.setAdapter(messageListAdapter);

        return messageListAdapter;
    }

    public MessageListAdapter<Message> setupMessageAdapter() {
        MessageHolders holders = new MessageHolders()
                .setInTextLayout(R.layout.item_message_text_in)
                .setOutTextLayout(R.layout.item_message_text_out)
                .setInImageLayout(R.layout.item_message_image_in)
                .setOutImageLayout(R.layout.item_message_image_out);

        // The same four in/out text and image layouts and activity listeners as in
        // MessageViewPresenter.setupMessageAdapter.
        MessageListAdapter<Message> messageListAdapter = new MessageListAdapter<>("1", holders, messagesActivity);

        messageListAdapter.setDateHeadersFormatter(messagesActivity);
        messageListAdapter.setOnMessageLongClickListener(messagesActivity);
        messageListAdapter.setOnAvatarClickListener(messagesActivity);
        messageListAdapter.setLoadMoreListener(messagesActivity);

        return messageListAdapter;
    }


    /**
     * Unlike MessageViewPresenter.addMessageToEnd, this calls the adapter directly on the calling
     * thread, so it must be called from the UI thread.
     */
    public void addMessageToEnd(List<Message> messages) {
        mMessageListAdapter.addToEnd(messages, true);
    }

    public void addMessageToStart(final Message message) {
        // runOnUiThread runs immediately on the UI thread or posts otherwise, so the adapter is
        // only touched there; updateMessage and the String deleteMessage do the same.
        messagesActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageListAdapter.addToStart(message, true);
            }
        });
    }

    public void updateMessage(final Message message) {
        messagesActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageListAdapter.update(message);
            }
        });
    }

    public void deleteMessage(final String messageId) {
        messagesActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageListAdapter.deleteById(messageId);
            }
        });
    }

    /**
     * This method and addRoomMessageToStart change the adapter on the caller's thread without
     * switching to the UI thread.
     */
    public void deleteMessage(Message message) {
        mMessageListAdapter.delete(message);
    }

    public void addRoomMessageToStart(String userName, Message message) {
        mMessageListAdapter.addToStart(message, true);
    }

    /**
     * It accepts the listener type declared in MessageViewPresenter, so one implementation can be
     * registered with both presenters.
     */
    public void setOnReceiveMessageListener(MessageViewPresenter.ReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public interface ReceiveMessageListener {

        void onReceiveMessage(org.jivesoftware.smack.packet.Message message);
    }
}
