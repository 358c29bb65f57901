/*
 * Binds a chat screen's message list to a MessageListAdapter and relays incoming Smack messages to
 * a registered listener on the handler's thread. The host context must be a MessagesActivity. That
 * activity also serves as the adapter's date formatter and its long-click, avatar-click and
 * load-more listener. setupMessageView builds and attaches an adapter but does not keep it. The
 * caller must pass that adapter back through setMessageListAdapter before any add, update, reset
 * or delete call.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;
import android.os.Handler;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.im.widget.messages.MessageHolders;
import com.sysavik.im.widget.messages.MessageListAdapter;
import com.sysavik.im.widget.messages.MessageListView;
import com.sysavik.mline.R;
import com.sysavik.mline.view.MessagesActivity;
import com.sysavik.xmpp.greendao.entity.Message;

import java.util.List;

public class MessageViewPresenter extends BaseViewPresenterImpl {

    /**
     * The what code for the only kind of message handleMessage acts on; any other code falls
     * through the switch with no effect.
     */
    private final int RECEIVE_MESSAGE = 1;

    private MessagesActivity messagesActivity;

    private MessageListAdapter<Message> mMessageListAdapter;

    private ReceiveMessageListener receiveMessageListener;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the presenter, and handleMessage runs on that thread.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch(msg.what) {
                case RECEIVE_MESSAGE:
                    org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) msg.obj;

                    // setOnReceiveMessageListener must have been called before the first
                    // receiveCallBack, since the listener is used as is.
                    receiveMessageListener.onReceiveMessage(m);

                    break;
            }
        }
    };

    public MessageViewPresenter(Context context) {
        super(context);

        // The cast throws ClassCastException unless the context passed in is a MessagesActivity.
        messagesActivity = (MessagesActivity) context;
    }

    public MessageListAdapter<Message> setupMessageView(MessageListView messageListView) {
        MessageListAdapter<Message> messageListAdapter = setupMessageAdapter();

        messageListView.setAdapter(messageListAdapter);

        return messageListAdapter;
    }

    public void setMessageListAdapter(MessageListAdapter<Message> messageListAdapter) {
        mMessageListAdapter = messageListAdapter;
    }

    public MessageListAdapter<Message> setupMessageAdapter() {
        MessageHolders holders = new MessageHolders()
                .setInTextLayout(R.layout.item_message_text_in)
                .setOutTextLayout(R.layout.item_message_text_out)
                .setInImageLayout(R.layout.item_message_image_in)
                .setOutImageLayout(R.layout.item_message_image_out);

        // Text and image layouts are registered separately for incoming and outgoing messages, so
        // the four holders cover every combination.
        MessageListAdapter<Message> messageListAdapter = new MessageListAdapter<>("1", holders, messagesActivity);

        // Each listener below is the activity itself, so MessagesActivity has to implement all
        // four listener types.
        messageListAdapter.setDateHeadersFormatter(messagesActivity);
        messageListAdapter.setOnMessageLongClickListener(messagesActivity);
        messageListAdapter.setOnAvatarClickListener(messagesActivity);
        messageListAdapter.setLoadMoreListener(messagesActivity);

        return messageListAdapter;
    }

    public void receiveCallBack(org.jivesoftware.smack.packet.Message m) {
        // Any thread may call this: the Smack packet is wrapped in a pooled android.os.Message,
        // and mHandler delivers it to the listener on the handler's own thread.
        android.os.Message msg = android.os.Message.obtain();
        msg.what = RECEIVE_MESSAGE;
        msg.obj = m;

        mHandler.sendMessage(msg);
    }

    public interface ReceiveMessageListener {

        void onReceiveMessage(org.jivesoftware.smack.packet.Message message);
    }

    public void addMessageToEnd(final List<Message> messages) {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it. The adapter is therefore only changed on the UI thread, and the same pattern is used
        // by the next three methods.
        messagesActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageListAdapter.addToEnd(messages, true);
            }
        });
    }

    public void addMessageToStart(final Message message) {
        messagesActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageListAdapter.addToStart(message, true);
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

    public void updateMessage(final Message message) {
        messagesActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageListAdapter.update(message);
            }
        });
    }

    /**
     * Unlike the four methods above, this method and the next two touch the adapter directly on
     * the calling thread, so they must be called from the UI thread.
     */
    public void resetMessages(List<Message> messages) {
        mMessageListAdapter.reset(messages, true);
    }

    public void addRoomMessageToStart(String userName, Message message) {
        mMessageListAdapter.addToStart(message, true);
    }

    public void deleteMessage(Message message) {
        mMessageListAdapter.delete(message);
    }

    public void setOnReceiveMessageListener(ReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }
}
