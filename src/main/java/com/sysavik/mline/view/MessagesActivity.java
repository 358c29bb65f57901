/*
 * Chat screen for one conversation. It reads the conversation from the launching intent, finds or
 * creates its stored id when the intent has none, and hands that state to the presenter before
 * stored messages are loaded. Work is split between two presenters: vPresenter owns the message
 * list and its adapter, while presenter sends, saves, deletes and reloads messages. Taps and input
 * from the list adapter, the emotion panel and the picture fragment come back through the
 * implemented listener interfaces and are forwarded to presenter. Three broadcast receivers
 * registered in initView add incoming messages, clear the list after a deletion and retitle the
 * chat on a remark-name change; onDestroy unregisters them and saves the conversation.
 */
package com.sysavik.mline.view;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.presenter.MessagePresenter;
import com.sysavik.mline.presenter.view.MessageViewPresenter;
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
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class MessagesActivity
        extends BaseToolBarActivity<MessageViewPresenter, MessagePresenter>
        implements MessageListAdapter.OnLoadMoreListener,
        MessageListAdapter.OnMessageLongClickListener<Message>,
        MessageListAdapter.OnMessageClickListener<Message>,
        MessageListAdapter.OnMessageReSendListener<Message>,
        MessageListAdapter.OnAvatarClickListener<Message>,
        EmotionInputDetector.InputListener,
        MessageInput.AttachmentsListener,
        MessageViewPresenter.ReceiveMessageListener,
        DateFormatter.Formatter, ChatFunctionFragment.SendPictureListener,
        ImageLoader {

    /**
     * These fields are filled by MessagesActivity$$ViewBinder using the same ids. They stay
     * package-visible so that binder can assign them.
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

    /**
     * The pager shows chatEmotionFragment at index 0 and chatFunctionFragment at index 1, in the
     * order initInput adds them.
     */
    private CommonFragmentPagerAdapter adapter;
    private ChatEmotionFragment chatEmotionFragment;
    private ChatFunctionFragment chatFunctionFragment;
    private ArrayList<Fragment> fragments;
    private EmotionInputDetector mDetector;
    private boolean isNewConversation = false;//是新的会话
    /**
     * The current user
     */
    private User mUser;
    /**
     * The conversation user is chatting in
     */
    private Conversation mConversation;

    /**
     * Taken from the intent and used only for the initial toolbar title. A remark-name change
     * updates mConversation and the title, but not this field.
     */
    private String conversationName;

    private User mSourceUser;

    /**
     * Peer id of this chat. Incoming messages and avatar taps are matched against it ignoring
     * case, and UserConstant exposes it while the screen is open.
     */
    private String mCurrentSourceId;
    /**
     * Parsed with Long.parseLong in handleIntent and delayLoadData, so a non-empty value must be a
     * decimal number. An empty value skips loading, unread clearing and list clearing.
     */
    private String mConversationId;

    private ClipboardManager mClipboardManager;

    /**
     * Epoch millis of the previous tap on a text message. It starts at 0, so the first tap never
     * counts as a double tap.
     */
    private long lastClickTime;

    private PromptViewHelper pvHelper;

    private MessageReceiveBroadcastReceiver broadcastReceiver;
    private MarknameChangedReceiver mMarknameChangedReceiver;


    /**
     * Returned by vPresenter.setupMessageView and also cleared directly by the delete receiver.
     */
    MessageListAdapter<Message> messageListAdapter;

    @NonNull
    @Override
    protected MessageViewPresenter getViewPresent() {
        return new MessageViewPresenter(this);
    }

    @NonNull
    @Override
    protected MessagePresenter getPresent() {
        return new MessagePresenter(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // The same key is used to pass the conversation on to MessageSettingsActivity.
        mConversation = (Conversation) intent.
                getSerializableExtra("key_conversation");

        // With no conversation extra, the name and both ids stay null, and initView still passes
        // them to presenter.
        if (null != mConversation) {

            //初始化会话名
            conversationName = mConversation.getConversationName();
            mCurrentSourceId = mConversation.getSourceId();
            mConversationId = mConversation.getConversationId();

            // With no id in the extra, the stored conversation is looked up by peer id. If none
            // exists, one is created and saved, and isNewConversation is set for presenter.
            if (TextUtils.isEmpty(mConversationId)) {
                Conversation conversation = GreenDaoUtil.queryConversation(mCurrentSourceId);
                if (null == conversation) {
                    //保存新会话
                    conversation = MyLineUtil.createAndSaveNewConversation(mCurrentSourceId);
                    isNewConversation = true;
                }
                mConversationId = conversation.getConversationId();

                // Copies the stored id onto the passed-in conversation as its numeric id, so later
                // saves refer to that record.
                mConversation.setId(Long.parseLong(mConversationId));
            }

            // Marks this peer as the open chat; onDestroy resets it to an empty string.
            UserConstant.setCurrentSourceId(mCurrentSourceId);
        }
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        // isEmpty also covers a null name, so the title is never null.
        toolBarView.setTitleText(TextUtils.isEmpty(conversationName) ? "" : conversationName);
        toolBarView.setBackPressed(this);
        toolBarView.setDrawable(2, R.mipmap.icon_person);

        // The settings screen receives the same conversation object under the same key this screen
        // was opened with.
        toolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(MessagesActivity.this,
                        MessageSettingsActivity.class);
                intent.putExtra("key_conversation", mConversation);
                startActivity(intent);
            }
        });
    }


    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_messages;
    }

    @Override
    protected void initView(View contentView) {
        // Builds the input panel from the bound views before the list is set up.
        initInput();
        vPresenter.setOnReceiveMessageListener(this);
        // vPresenter creates the adapter for messageListView. The adapter's click, long-click,
        // resend and avatar callbacks then come back to this activity.
        messageListAdapter = vPresenter.setupMessageView(messageListView);
        messageListAdapter.setOnAvatarClickListener(this);
        messageListAdapter.setOnMessageClickListener(this);
        messageListAdapter.setOnMessageLongClickListener(this);
        messageListAdapter.setOnMessageReSendListener(this);
        vPresenter.setMessageListAdapter(messageListAdapter);

        pvHelper = new PromptViewHelper(this);
        pvHelper.setPromptViewManager(new ChatPromptViewManager(this, Location.TOP_CENTER));
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // setConversationId is called only when an id is known. The conversation, peer id and
        // new-conversation flag are always passed, even when null.
        if (!TextUtils.isEmpty(mConversationId))
            presenter.setConversationId(mConversationId);
        presenter.setCurrentConversation(mConversation);
        presenter.setCurrentSourceId(mCurrentSourceId);
        presenter.createChat(mCurrentSourceId);
        presenter.setIsNewConversation(isNewConversation);
        // Registered after the adapter exists, because the message and delete receivers both use
        // it.
        registerReceivers();
        registerDeleteMessagesBroadcast();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.broadcast");
        broadcastReceiver = new MessageReceiveBroadcastReceiver();
        // Only the app's own broadcasts (Android 13 and later): another app's could put a forged
        // message into the chat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

        // These two receivers are registered without the not-exported flag used above.
        IntentFilter marknameChangedFilter = new IntentFilter("action_markname_changed");
        mMarknameChangedReceiver = new MarknameChangedReceiver();
        registerReceiver(mMarknameChangedReceiver, marknameChangedFilter);
    }

   DeleteMessageBroadcastReceiver deleteMessageBroadcastReceiver;
    public void registerDeleteMessagesBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_delete_message");
        deleteMessageBroadcastReceiver = new DeleteMessageBroadcastReceiver();
        registerReceiver(deleteMessageBroadcastReceiver, filter);
    }
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    class DeleteMessageBroadcastReceiver extends BroadcastReceiver {
        private DeleteMessageBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The Handler is bound to the thread running onReceive, which is the main thread for
            // receivers registered this way. The clear therefore runs there about 10 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.d("收到删除消息广播");
                    // Without a conversation id nothing is cleared, neither in presenter nor in
                    // the adapter.
                    if (!TextUtils.isEmpty(mConversationId)){
                    presenter.clearMessages();
                    messageListAdapter.clear();
                    messageListAdapter.notifyDataSetChanged();
                    }
                }
            }, 10);
        }
    }


    private void initInput() {
        fragments = new ArrayList<>();
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);
        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);
        adapter = new CommonFragmentPagerAdapter(this.getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);

        viewpager.setCurrentItem(0);

        // The detector links the text field, the three buttons, the panel and the pager, and uses
        // messageListView as the content view next to the panel.
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .bindToContent(messageListView)
                .setViewPager(viewpager)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .build();

        // Pictures picked in the function page arrive in onSendPicture, and text from the detector
        // arrives in onSubmit.
        chatFunctionFragment.setSendPictureListener(this);
        mDetector.setInputListener(this);
        GlobalOnItemClickManagerUtils globalOnItemClickListener = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickListener.attachToEditText(editText);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only SCROLL_STATE_DRAGGING is handled. Idle and settling scrolls leave the panel
                // and keyboard as they are.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖动列表时收起表情面板和软键盘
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

        // Loads stored messages and clears the peer's unread count only when the conversation id
        // is known.
        if (!TextUtils.isEmpty(mConversationId)) {
            presenter.reloadMessageListFromDatabase(Long.parseLong(mConversationId));
            presenter.cancelUnread(mCurrentSourceId);
        }
    }

    @Override
    public void loadImage(final ImageView imageView, String url, final ImageType type) {
        Timber.d("MessageActivity_url: " + url);
        // An empty or null url loads nothing and leaves the view as it was.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    // Only message images are resized; other image types keep the view's current
                    // layout size.
                    if (type == ImageType.MESSAGE_IMAGE) {
                        int drawableWidth = drawable.getIntrinsicWidth();
                        int drawableHeight = drawable.getIntrinsicHeight();
                        boolean isHeightLonger;
                        // Equal sides count as wide, so a square image gets the box width W
                        // (dp_125) and height W times 1.
                        if (drawableHeight > drawableWidth)
                            isHeightLonger = true;
                        else
                            isHeightLonger = false;
                        // Worked example: a 200-wide, 400-high image gives ratio 2 and a box of
                        // H/2 by H, where H is dp_140. A 300-wide, 150-high image gives ratio 0.5
                        // and a box of W by W/2.
                        float ratio = (float) drawableHeight / (float) drawableWidth;
                        float imageMessageWidth = getResources().getDimension(R.dimen.dp_125);
                        float imageMessageHeight = getResources().getDimension(R.dimen.dp_140);

                        if (isHeightLonger) {
                            imageMessageWidth = imageMessageHeight / ratio;
                        } else {
                            imageMessageHeight = imageMessageWidth * ratio;
                        }
                        imageView.getLayoutParams().width = (int) imageMessageWidth;
                        imageView.getLayoutParams().height = (int) imageMessageHeight;
                    }
                    imageView.setImageDrawable(drawable);
                }
            });
        }
    }

    @Override
    public void loadSendImage(ImageView imageView, String path) {
        Timber.d("图片路径：" + path);
        if (!TextUtils.isEmpty(path)) {
            // Local paths of sent pictures go straight into the view, with no resizing.
            Glide.with(this).load(path).into(imageView);
        }
    }

    @Override
    public String format(Date date) {
        // Supplies the list's date labels.
        return DateFormatUtils.getFormatDate(date);
    }

    @Override
    public boolean onSubmit(CharSequence input) {

        // Surrounding whitespace is trimmed before sending. Returning true reports the input as
        // handled every time.
        presenter.sendAndSaveMessage(input.toString().trim());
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
        // A message from the chat peer opens the peer's card. Any other message is treated as the
        // user's own and opens the card of UserConstant's account.
        Timber.d("FromBJid: " + message.getFromBJid() );
        if (MyLineUtil.ignoreCaseEquals(message.getFromBJid(), mCurrentSourceId)){
            startActivity(new Intent(MessagesActivity.this, PersonalCardActivity.class).
                    putExtra("gid", mCurrentSourceId));
        }else {
            startActivity(new Intent(MessagesActivity.this, PersonalCardActivity.class).
                    putExtra("gid", UserConstant.getAccount()));
        }
    }

    @Override
    public void onMessageLongClick(View view, final Message message) {
        Timber.d("长按消息" + message.getContent());
        // The item listener is replaced on every long press, so the chosen action applies to the
        // message pressed last.
        pvHelper.createPrompt(view);
        pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Item 0 copies the text and item 1 deletes the message. Any other position does
                // nothing.
                switch (position) {
                    case 0:
                        presenter.copyText(message.getContent());
                        break;

                    case 1:

                        presenter.deleteMessage(message);
                        break;
                }
            }
        });
    }

    @Override
    public void onMessageClick(View view, Message message) {
        Timber.d("点击" + message.getContent());
        handleOnMessageClick(message);
    }

    @Override
    public void onMessageReSend(View view, Message message) {
        Timber.d("点击重新发送");
        presenter.reSendMessage(message);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the open-chat marker before saving, so a message arriving later is no longer
        // treated as belonging to an open chat.
        UserConstant.setCurrentSourceId("");
        presenter.saveConversation();
        // Each receiver is unregistered only when its field is set, which happens in initView.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);

        if (mMarknameChangedReceiver != null)
            unregisterReceiver(mMarknameChangedReceiver);

        if (deleteMessageBroadcastReceiver !=null)
            unregisterReceiver(deleteMessageBroadcastReceiver);
    }

    /**
     * Text messages open full-screen text on a second tap within 1000 ms. Image messages open the
     * large image on every tap. Other types and null messages do nothing.
     */
    private void handleOnMessageClick(Message message) {
        if (null != message) {
            if (TextUtils.equals(message.getMsgType(), "text")) {
                // Example: taps at 5000 ms and 5600 ms differ by 600, which is at most 1000, so
                // the second tap opens BigTextActivity. Taps at 5000 and 6200 do not.
                if (System.currentTimeMillis() - lastClickTime <= 1000) {
                    String content = message.getContent();
                    // Empty content returns before lastClickTime is updated, so this tap does not
                    // start a new double-tap window.
                    if (TextUtils.isEmpty(content))
                        return;
                    startActivity(new Intent(MessagesActivity.this, BigTextActivity.class)
                            .putExtra("content", content));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                lastClickTime = System.currentTimeMillis();
            } else if (TextUtils.equals(message.getMsgType(), "image")) {
                // The message content is passed on as the image source.
                presenter.goToBigImage(message.getContent());
            }
        }
    }

    @Override
    public boolean onSendPicture(String path, Uri uri) {
        Timber.d("发送图片消息:");
        presenter.sendPictureAndSaveMessage(path);
        return true;
    }

    private class MessageReceiveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages arrive as a serializable extra under this key; a missing or mistyped extra
            // gives null and is ignored.
            Message message = (Message) intent.getSerializableExtra("key_receive_message");
            Timber.d("mCurrentSourceId : " + mCurrentSourceId);
            if (null != message) {
                // Messages from any other sender are dropped here, matched ignoring case against
                // this chat's peer.
                if (MyLineUtil.ignoreCaseEquals(message.getFromBJid(), mCurrentSourceId)) {
                    Timber.d("messageFromBJid: " + message.getFromBJid());
                    vPresenter.addMessageToStart(message);
                    presenter.setLastMessage(message);
                    // saved now, not only in onDestroy: the list reloads before this screen is destroyed
                    presenter.saveConversation();
                }
            }
        }
    }

    private class MarknameChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change for the user whose gid equals this conversation's source id renames
            // the conversation and retitles the toolbar.
            User user = intent.getParcelableExtra("user");
            if (null != user && null != mConversation &&
                    TextUtils.equals(mConversation.getSourceId(), user.getGId())) {
                mConversation.setConversationName(user.getRemarkName());
                toolBarView.setTitleText(user.getRemarkName());
            }
        }
    }
}
