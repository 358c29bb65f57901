/*
 * Runs a group chat screen: it resolves a conversation passed in the intent, shows its stored
 * messages, sends text and pictures to the room node and appends messages that arrive by
 * broadcast. handleIntent fills the conversation ids; initView wires the emoji/function input
 * panel and the message list adapter, calls joinToRoom and hands the conversation state to the
 * presenter; delayLoadData reads stored history and looks up the user's role on a separate thread.
 * Two broadcast receivers, one for incoming room messages and one for deletion, are registered in
 * initView and unregistered in onDestroy, which also saves the conversation and clears the current
 * source id.
 */
package com.sysavik.mline.view;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.im.widget.commons.utils.DateFormatUtils;
import com.sysavik.im.widget.commons.utils.DateFormatter;
import com.sysavik.im.widget.messages.MessageInput;
import com.sysavik.im.widget.messages.MessageListAdapter;
import com.sysavik.im.widget.messages.MessageListView;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.presenter.RoomMessagesPresenter;
import com.sysavik.mline.presenter.view.MessageViewPresenter;
import com.sysavik.mline.presenter.view.RoomMessagesViewPresenter;
import com.sysavik.mline.view.adapter.CommonFragmentPagerAdapter;
import com.sysavik.mline.view.fragment.ChatEmotionFragment;
import com.sysavik.mline.view.fragment.ChatFunctionFragment;
import com.sysavik.mline.view.widget.EmotionInputDetector;
import com.sysavik.mline.view.widget.NoScrollViewPager;
import com.sysavik.mline.view.widget.PromptView.ChatPromptViewManager;
import com.sysavik.mline.view.widget.PromptView.Location;
import com.sysavik.mline.view.widget.PromptView.PromptViewHelper;
import com.sysavik.mline.view.widget.StateButton;
import com.sysavik.mline.view.widget.util.GlobalOnItemClickManagerUtils;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smackx.pubsub.Affiliation;

import timber.log.Timber;

/**
 * The activity is its own listener for list clicks, text input, date formatting, image loading and
 * picture sending, so the adapter, input detector and function fragment all call back into the
 * methods below.
 */
public class RoomMessageActivity extends BaseToolBarActivity<RoomMessagesViewPresenter, RoomMessagesPresenter>
        implements MessageListAdapter.OnLoadMoreListener,
        MessageListAdapter.OnMessageLongClickListener<Message>,
        MessageListAdapter.OnAvatarClickListener<Message>,
        MessageListAdapter.OnMessageReSendListener<Message>,
        MessageListAdapter.OnMessageClickListener<Message>,
        MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageViewPresenter.ReceiveMessageListener,
        DateFormatter.Formatter, ImageLoader, EmotionInputDetector.InputListener, ChatFunctionFragment.SendPictureListener {

    /**
     * These seven fields are filled by the view binder and set back to null by its unbind.
     */
    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.emotion_button)
    ImageView emotionButton;
    @Bind(R.id.emotion_add)
    ImageView emotionAdd;
    @Bind(R.id.emotion_send)
    StateButton emotionSend;
    @Bind(R.id.viewpager)
    NoScrollViewPager viewpager;
    @Bind(R.id.emotion_layout)
    RelativeLayout emotionLayout;
    @Bind(R.id.messagesList)
    MessageListView messageListView;

    private ChatEmotionFragment chatEmotionFragment;
    private ChatFunctionFragment chatFunctionFragment;
    /**
     * Pages of the input panel pager: index 0 is the emoji fragment and index 1 the function
     * fragment, and the pager opens on page 0.
     */
    private ArrayList<Fragment> fragments;
    private EmotionInputDetector mDetector;
    private CommonFragmentPagerAdapter adapter;
    MessageListAdapter<Message> messageListAdapter;
    ToolBarView mToolBarView;
    private String mConversationId;
    private Conversation mConversation;
    /**
     * Holds the same source id as mCurrentSourceId; it is the target of every send and resend and
     * is passed to the settings screen.
     */
    private String mNodeId;

    /**
     * True only when handleIntent had to create and save a new conversation; it is forwarded to
     * the presenter in initView.
     */
    private boolean isNewConversation = false;//当前会话是否为新会话

    /**
     * Published through UserConstant while this screen is open and reset to an empty string in
     * onDestroy.
     */
    private String mCurrentSourceId;//好友或群聊id


    /**
     * Filled by the background lookup in delayLoadData with the matching affiliation's type name;
     * it stays null until that lookup finds a match.
     */
    private String mRole;
    private String mRoomName;

    @NonNull
    @Override
    protected RoomMessagesPresenter getPresent() {
        return new RoomMessagesPresenter(this);
    }

    @NonNull
    @Override
    protected RoomMessagesViewPresenter getViewPresent() {
        return new RoomMessagesViewPresenter(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_messages;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The fields below are only set when this extra is present; without it they all stay null.
        mConversation = (Conversation) intent.getSerializableExtra("key_conversation");
        if (mConversation != null) {
            mNodeId = mConversation.getSourceId();
            mCurrentSourceId = mConversation.getSourceId();
            mConversationId = mConversation.getConversationId();
            mRoomName = mConversation.getConversationName();

            // An empty conversation id means the passed entity was never stored, so the stored
            // conversation for this source id is reused, or a new one is created, named after the
            // room and flagged as new.
            if (TextUtils.isEmpty(mConversationId)) {
                Conversation nowConversation = GreenDaoUtil.queryConversation(mCurrentSourceId);
                if (nowConversation == null) {
                    nowConversation = MyLineUtil.createAndSaveNewConversation(mCurrentSourceId);
                    nowConversation.setConversationName(mRoomName);
                    isNewConversation = true;
                }
                mConversationId = nowConversation.getConversationId();
                // The conversation id has to be a numeric string, because it is parsed into the
                // entity's Long id here and parsed again in delayLoadData.
                mConversation.setId(Long.parseLong(mConversationId));
            }
            // Records which chat is open; onDestroy sets it back to an empty string.
            UserConstant.setCurrentSourceId(mCurrentSourceId);
        }
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        mToolBarView = toolBarView;
        mToolBarView.setBackPressed(this);
        mToolBarView.setDrawable(2, R.mipmap.icon_group);
        mToolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View view) {
                Timber.d("mNodeId:" + mNodeId);
                // Role may still be null here if the background role lookup has not finished or
                // found no match.
                startActivity(new Intent(RoomMessageActivity.this, RoomMessageSettingsActivity.class)
                        .putExtra("NodeId", mNodeId).putExtra("RoomName", mRoomName).putExtra("Role", mRole));
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        initInput();
        vPresenter.setOnReceiveMessageListener(this);

        // The adapter is built by the view presenter, which also keeps it so that received
        // messages can be added; click, resend, avatar and long-click callbacks all route back to
        // this activity.
        messageListAdapter = vPresenter.setupMessageView(messageListView);
        vPresenter.setMessageListAdapter(messageListAdapter);
        messageListAdapter.setOnMessageClickListener(this);
        messageListAdapter.setOnMessageReSendListener(this);
        messageListAdapter.setOnAvatarClickListener(this);
        messageListAdapter.setOnMessageLongClickListener(this);
        // Both this listener and the earlier registration with this end in handleOnMessageClick,
        // so a click is handled the same way either way.
        messageListAdapter.setOnMessageClickListener(new MessageListAdapter.OnMessageClickListener<Message>() {
            @Override
            public void onMessageClick(View view, Message message) {
                handleOnMessageClick(view, message);
            }
        });

        // The prompt popup is anchored top-centre on the long-pressed view; onMessageLongClick
        // maps its item 0 to copy and item 1 to delete.
        pvHelper = new PromptViewHelper(this);
        pvHelper.setPromptViewManager(new ChatPromptViewManager(this,
                Location.TOP_CENTER));
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // The presenter then receives the conversation id, entity and new-conversation flag that
        // its later send and save calls use.
        presenter.joinToRoom(UserConstant.getAccount(), "", mRoomName);

        presenter.setConversationId(mConversationId);
        presenter.setCurrentConversation(mConversation);
        presenter.setIsNewConversation(isNewConversation);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.receive.room.message.broadcast");
        broadcastReceiver = new RoomMessageReceiveBroadcastReceiver();
        // Kept in a field so that onDestroy can unregister it.
        registerReceiver(broadcastReceiver, intentFilter);

        registerDeleteMessagesBroadcast();

        MLineHelper.getInstance().addActivity("RoomMessageActivity", this);
    }

    public void registerDeleteMessagesBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_delete_message");
        deleteMessageBroadcastReceiver = new DeleteMessageBroadcastReceiver();
        // Kept in a field so that onDestroy can unregister it and then null it.
        registerReceiver(deleteMessageBroadcastReceiver, intentFilter);
    }

    PromptViewHelper pvHelper;
    ClipboardManager mClipboardManager;

    private void initInput() {
        // Both fragments go into a fresh list that the pager adapter uses, with the emoji fragment
        // first.
        fragments=new ArrayList<>();
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);
        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        //创建mDetector
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .bindToContent(messageListView)
                .setViewPager(viewpager)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .build();
        // Lets the function fragment hand a chosen picture to onSendPicture.
        chatFunctionFragment.setSendPictureListener(this);
        //设置按键输入监听
        mDetector.setInputListener(this);
        GlobalOnItemClickManagerUtils globalOnItemClickListener = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickListener.attachToEditText(editText);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a finger drag closes the emoji panel and the keyboard; the
                // idle and settling states leave them as they are.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mDetector.hideEmotionLayout(false);
                        mDetector.hideSoftInput();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void delayLoadData() {
        super.delayLoadData();
        // History loading and the unread reset both need a conversation id; without one the list
        // stays empty.
        if (!TextUtils.isEmpty(mConversationId)) {
            presenter.getMessageListFromDatabase(Long.parseLong(mConversationId));
            presenter.cancelUnread(mCurrentSourceId);
        }

        // The affiliation lookup runs on its own thread; any exception, including one from a null
        // affiliation list, is caught and only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GroupManager groupManager = XmppManager.getInstance().getGroupManager();
                    if (groupManager != null) {
                        List<Affiliation> affiliations = groupManager.getNodeAffiliation();
                        for (Affiliation  affiliation : affiliations) {
                            // Node ids are compared ignoring case; if several affiliations match,
                            // the last one wins, and if none matches, mRole keeps its previous
                            // value.
                            if (MyLineUtil.ignoreCaseEquals(affiliation.getNodeId(), mNodeId)) {
                                mRole = affiliation.getType().name();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void reload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The group name is fetched off the UI thread, and only a non-empty name is
                // written into the conversation.
                final String groupName = MyLineUtil.getGroupName(mNodeId);
                if (!TextUtils.isEmpty(groupName)) {
                    mConversation.setConversationName(groupName);
                }

                // The title has to be set on the UI thread; an empty name falls back to a fixed
                // default title.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mToolBarView.setTitleText(TextUtils.isEmpty(groupName)? "群聊" : groupName);
                    }
                });
            }
        }).start();
    }

    @Override
    public void loadImage(final ImageView imageView, String url, ImageType type) {
        Glide.with(this)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, Transition<? super Drawable> transition) {
                        // Only message images are resized; other image types keep their layout
                        // size. The box starts as W by H from the two dimen resources, and the
                        // longer side keeps its box length while the other side follows the aspect
                        // ratio: with W=250 and H=280 px, a 400x800 image gives ratio 2 and a
                        // 140x280 view, and an 800x400 image gives ratio 0.5 and a 250x125 view.
                        if (type == ImageType.MESSAGE_IMAGE) {
                            int drawableWidth = drawable.getIntrinsicWidth();
                            int drawableHeight = drawable.getIntrinsicHeight();

                            boolean isHeightLonger = drawableHeight > drawableWidth;
                            // A zero intrinsic width with a positive height gives an infinite
                            // ratio, which takes the taller branch and yields width 0.
                            float ratio = (float)(drawableHeight) / drawableWidth;
                            float imageMessageWidth = getResources().getDimension(R.dimen.dp_125);
                            float imageMessageHeight = getResources().getDimension(R.dimen.dp_140);
                            if (isHeightLonger) {
                                imageMessageWidth = imageMessageHeight / ratio;
                            } else {
                                imageMessageHeight = imageMessageWidth * ratio;
                            }
                            // The fractional results are truncated by the int cast.
                            imageView.getLayoutParams().width =  (int) imageMessageWidth;
                            imageView.getLayoutParams().height = (int) imageMessageHeight;
                        }
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    @Override
    public void loadSendImage(ImageView imageView, String path) {
        Timber.d("图片路径：" + path);
        // An empty path is skipped, so the image view keeps its current content.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this)
                    .load(path)
                    .into(imageView);
        }
    }

    @Override
    public String format(Date date) {
        // Dates in the message list are formatted by DateFormatUtils.
        return DateFormatUtils.getFormatDate(date);
    }

    /**************
     * ChatInput
     ***********/

    @Override
    public boolean onSubmit(CharSequence input) {
        //发送Message
        presenter.sendRoomAndSaveMessage(mNodeId, input.toString().trim());
        // The text is trimmed before it is sent to mNodeId; the method always returns true.
        return true;
    }

    @Override
    public boolean onSendPicture(String path, Uri uri) {
        // Only the file path is sent; the uri is not used.
        presenter.sendPictureAndSaveMessage(mNodeId, path);
        return true;
    }

    @Override
    public void onAddAttachments() {
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
    }

    @Override
    public void onReceiveMessage(org.jivesoftware.smack.packet.Message message) {

    }

    @Override
    public void onAvatarClick(Message message) {
        // A sender equal to the room's source id opens the card screen for that id; other senders
        // open the card screen if they are a friend and the detail screen otherwise.
        if (message.getFromBJid().equals(mCurrentSourceId)) {
            startActivity(new Intent(this, PersonalCardActivity.class).putExtra("gid", mCurrentSourceId));
        } else {
            if (!MyLineUtil.isMyFriend(message.getFromBJid())) {
                startActivity(new Intent(this, PersonalDetailActivity.class).putExtra("key_friend_gid", message.getFromBJid()));
            } else {
                startActivity(new Intent(this, PersonalCardActivity.class).putExtra("gid", message.getFromBJid()));
            }
        }
    }

    @Override
    public void onMessageLongClick(View view, final Message message) {
        pvHelper.createPrompt(view);
        pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Item 0 copies the message text, item 1 deletes the message, and any other
                // position does nothing.
                switch (position) {
                    case 0:
                        // 复制
                        presenter.copyText(message.getContent());
                        break;
                    case 1:
                        // 删除
                        presenter.deleteMessage(message);
                        break;
                }
            }
        });
    }

    @Override
    public void onMessageClick(View view, Message message) {
        handleOnMessageClick(view, message);
    }

    @Override
    public void onMessageReSend(View view, Message message) {
        presenter.reSendMessage(mNodeId, message);
    }

    private long lastClickTime;

    private void handleOnMessageClick(View view, Message message) {
        if (message != null) {
            if (TextUtils.equals(message.getMsgType(), "text")) {
                // A text message opens the full-text screen only when it is clicked within 1000 ms
                // of the previous text click: clicks at 0 and 800 ms open it, clicks at 0 and 1500
                // ms do not. Since lastClickTime starts at 0, the first click never opens it.
                if (System.currentTimeMillis() - lastClickTime <= 1000) {
                    String content = message.getContent();
                    if (TextUtils.isEmpty(content)) {
                        // This return also skips the lastClickTime update below.
                        return;
                    }
                    startActivity(new Intent(this, BigTextActivity.class).putExtra("content", content));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                lastClickTime = System.currentTimeMillis();
            } else if (TextUtils.equals(message.getMsgType(), "image")) {
                // For images the message content is passed on to the presenter as the image
                // location.
                presenter.goToBigImage(message.getContent());
            }
        }
    }

    /**
     * 接受消息广播
     */
    private RoomMessageReceiveBroadcastReceiver broadcastReceiver;


    @Override
    protected void onDestroy() {
        // The current source id is cleared and the conversation saved before the receivers are
        // removed; nulling each receiver keeps a later call from unregistering it twice.
        super.onDestroy();
        UserConstant.setCurrentSourceId("");
        presenter.saveConversation();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        if (deleteMessageBroadcastReceiver != null) {
            unregisterReceiver(deleteMessageBroadcastReceiver);
            deleteMessageBroadcastReceiver = null;
        }
    }

    /**
     * 接收广播的类
     */
    private class RoomMessageReceiveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only messages whose node id equals this chat's source id are handled; they go to the
            // start of the list, become the conversation's last message, and the conversation is
            // saved.
            Message msg = (Message) intent.getSerializableExtra("key_receive_message");
            if (msg != null) {
                Timber.d("消息内容: " + msg.getContent());
                Timber.d("FromBJid: " + msg.getFromBJid() + ";mCurrentSourceId :" + mCurrentSourceId);
                if (msg.getNodeId().equals(mCurrentSourceId)) {
                    vPresenter.addMessageToStart(msg);
                    presenter.setLastMessage(msg);
                    presenter.saveConversation();
                }
            }
        }
    }

    class DeleteMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The clear is posted 10 ms later on this receiver's thread; it empties both the
            // presenter's messages and the adapter, and does nothing when there is no conversation
            // id.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.d("收到删除消息广播");
                    if (!TextUtils.isEmpty(mConversationId)) {
                        presenter.clearMessages();
                        messageListAdapter.clear();
                        messageListAdapter.notifyDataSetChanged();
                    }
                }
            }, 10);
        }
    }

    DeleteMessageBroadcastReceiver deleteMessageBroadcastReceiver;
}
