/*
 * Runs the one-to-one chat screens under Robolectric against the live servers, using two fresh
 * accounts that friends() makes friends. The app logs in as me, while the friend stays connected
 * through its own XmppManager: it sends with say and tell, and everything that reaches it is
 * queued in toFriend and read back with heard. Screens are checked through their RecyclerViews
 * after a forced layout, and through greenDAO via conversation, last and lastWith. Main-looper
 * idling in settle and openChat, plus the AsyncTask wait in loaded, lets the app's delayed reloads
 * and history loads finish before each check.
 */
package com.sysavik.mline.view;

import static com.sysavik.mline.AppTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sysavik.mline.AppTestKit;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.JsonUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.model.messagejson.MessageBody;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.service.listener.XmppConnectionListener;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One-to-one chat between two accounts against the running servers (bash stubs/start): the app
 * logged in as one, the other online as a peer that sends MessageBody JSON as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    @Rule
    public final AppTestKit kit = new AppTestKit();

    /**
     * Set by friends() at the start of each test that calls it, and read by the helpers
     * afterwards.
     */
    private Account me;
    private Account friend;
    private XmppManager friendOnline;
    /**
     * Filled from the friend's Smack listener and polled by heard on the test thread, which is why
     * it is a blocking, thread-safe queue.
     */
    private final BlockingQueue<org.jivesoftware.smack.packet.Message> toFriend = new LinkedBlockingQueue<>();
    /**
     * Holds the controller of the chat most recently opened through openChat; closeChat acts on
     * that controller.
     */
    private ActivityController<MessagesActivity> chat;

    /**
     * An incoming message lists the conversation with one unread message; opening the conversation
     * shows the message and brings the stored unread count to 0.
     */
    @Test
    public void aMessageFromTheFriendShowsInTheListAndOpensWithItsHistoryRead() throws Exception {
        MainActivity main = login(friends());
        say("hello there");
        waitFor(() -> listed(main).contains("hello there"));
        assertEquals(1, conversation().getUnreadCount());

        // follow returns the activity that was started, and reopen builds a new one from its
        // intent through openChat, so that it runs setup under a controller the test keeps.
        row(main).performClick();
        MessagesActivity chat = reopen((MessagesActivity) follow());
        waitFor(() -> shown(chat).contains("hello there"));
        // The unread count is cleared in storage, which may happen after the message shows, so
        // this needs a wait of its own.
        waitFor(() -> conversation().getUnreadCount() == 0);
    }

    /**
     * The sent text reaches the friend as MessageBody JSON of type "text", with the app's gId as
     * from, and the stored message is then marked send_success.
     */
    @Test
    public void aTextSentInTheChatOpenedFromTheCardReachesTheFriendAsMessageBody() throws Exception {
        login(friends());
        MessagesActivity chat = chatFromCard();
        send(chat, "first words");
        MessageBody body = heard();
        assertEquals("text", body.getType());
        assertEquals("first words", body.getData().getContent());
        assertEquals(me.gId, body.getFrom());
        // last() reads the newest stored message of the chat with the friend.
        waitFor(() -> "send_success".equals(last().getSendState()));
        assertTrue(shown(chat).contains("first words"));
    }

    @Test
    public void afterTheConnectionDropsAndTheAppLogsInAgainTheOpenChatStillSends() throws Exception {
        login(friends());
        MessagesActivity chat = chatFromCard();
        send(chat, "before");
        heard();
        // the network goes: Smack reports the loss and its reconnection countdown, then the network is back
        ((XMPPTCPConnection) XmppManager.getInstance().getConnection()).instantShutdown();
        XmppConnectionListener.getInstance().connectionClosedOnError(new IOException("network lost"));
        XmppConnectionListener.getInstance().reconnectingIn(5);
        // The app reacts to this broadcast by starting MessageListenerService. Robolectric only
        // records that start, so the next lines create the service and run its start command by
        // hand.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MessageListenerService.class, service).create().startCommand(0, 1);

        send(chat, "after");
        assertEquals("after", heard().getData().getContent());
        waitFor(() -> "send_success".equals(last().getSendState()));
    }

    @Test
    public void aMessageReceivedInTheOpenChatShowsThereAndTheListAlreadyHasItRead() throws Exception {
        MainActivity main = login(friends());
        MessagesActivity chat = chatFromCard();
        say("while open");
        waitFor(() -> shown(chat).contains("while open"));
        // A message that arrives while its chat is open also reaches the list, and the stored
        // unread count stays at 0.
        assertTrue(listed(main).contains("while open"));
        assertEquals(0, conversation().getUnreadCount());
    }

    @Test
    public void aBurstIntoTheOpenChatShowsInTheOrderSentAndLeavesTheNewestOnTheRow() throws Exception {
        login(friends());
        MessagesActivity chat = chatFromCard();
        List<String> sent = Arrays.asList("one", "two", "three");
        List<MessageBody> burst = new ArrayList<>();
        for (String text : sent) {
            // Each body takes its timestamp when it is built, and the 2 ms pauses keep the three
            // timestamps distinct and rising.
            burst.add(MyLineUtil.sendStringToMessageBody(text));
            Thread.sleep(2);
        }
        // each waits for its sender's info over HTTP, so they come in any order: here the newest first
        for (int i : new int[] {2, 0, 1}) {
            tell(burst.get(i));
        }
        waitFor(() -> shown(chat).containsAll(sent));
        List<String> shown = shown(chat);
        shown.retainAll(sent);
        // Sent in the order "three", "one", "two", the messages still show newest first as
        // "three", "two", "one", so the order comes from the timestamps and not from arrival.
        // retainAll keeps the three texts in their on-screen order.
        assertEquals(Arrays.asList("three", "two", "one"), shown);
        closeChat();
        // After the chat closes, the conversation points at "three", the newest message by
        // timestamp, even though "two" arrived last.
        assertEquals("three", GreenDaoUtil.queryMessageById(conversation().getMessageId()).getContent());
    }

    @Test
    public void inTheBackgroundAMessageNotifiesAndTheNotificationOpensTheChat() throws Exception {
        login(friends());
        background();
        say("are you there");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must appear, and its text is the message itself.
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("are you there", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's pending intent holds a stack of intents: MainActivity first, then the
        // chat, which is opened directly.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        MessagesActivity chat = openChat(stack[1]);
        waitFor(() -> shown(chat).contains("are you there"));
    }

    /**
     * Both messages are sent before the app logs in. After login, each must be listed and stored
     * exactly once, which gives an unread count of 2 and two stored rows.
     */
    @Test
    public void messagesSentWhileOfflineArriveOnceEachAtTheNextLogin() throws Exception {
        // This local me shadows the field, but both name the same account, because friends() also
        // sets the field.
        Account me = friends();
        say("one");
        say("two");
        MainActivity main = login(me);
        waitFor(() -> listed(main).contains("two"));
        assertEquals(2, conversation().getUnreadCount());

        row(main).performClick();
        MessagesActivity chat = reopen((MessagesActivity) follow());
        waitFor(() -> shown(chat).containsAll(List.of("one", "two")));
        assertEquals(2, GreenDaoUtil.queryMessageListOrder(conversation().getId()).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheAlbumGoesUpAndToTheFriendAndTheFriendsPictureLoadsInItsBubble() throws Exception {
        login(friends());
        MessagesActivity chat = chatFromCard();
        click(chat, R.id.emotion_add);
        // The emotion panel is laid out so its album item can be found by its text; clicking it
        // asks for a picture for a result.
        withText(layout((View) chat.findViewById(R.id.emotion_layout)), "相册").performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picture fed back is a red 40x30 PNG.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(Color.RED))));

        MessageBody body = heard();
        assertEquals("image", body.getType());
        // The friend downloads the picture from the URL in the body. A width of 40 and a red
        // centre pixel at (20,15) show the upload kept the picture's size and colour.
        Bitmap sent = download(body.getData().getUrl());
        assertEquals(40, sent.getWidth());
        assertTrue(Color.red(sent.getPixel(20, 15)) > 200 && Color.blue(sent.getPixel(20, 15)) < 50);
        waitFor(() -> "send_success".equals(last().getSendState()));

        // The friend uploads a blue picture itself and sends its URL; the newest bubble, at
        // position 0, must load it.
        sayPicture(upload(picture(Color.BLUE)));
        waitFor(() -> image(chat, 0).getDrawable() != null);

        // a picture that can't be made smaller goes up as it is and stays on the device
        File original = new File(chat.getFilesDir(), "scan.heic");
        Files.write(original.toPath(), "no bitmap".getBytes());
        // A file that is not a bitmap is sent through onSendPicture directly. The stored message
        // must keep the original path and reach send_success, and the file must still exist
        // afterwards.
        chat.onSendPicture(original.getPath(), null);
        waitFor(() -> original.getPath().equals(last().getMsgContent()) && "send_success".equals(last().getSendState()));
        assertTrue(original.exists());
    }

    @Test
    public void aFailedTextIsResentOnceTheNetworkIsBack() throws Exception {
        login(friends());
        MessagesActivity chat = chatFromCard();
        // With the network off, the send is stored as send_error and nothing reaches the friend
        // within one second.
        network(false);
        send(chat, "not yet");
        waitFor(() -> "send_error".equals(last().getSendState()));
        assertNull(toFriend.poll(1, TimeUnit.SECONDS));

        network(true);
        // Tapping the failure mark and confirming the dialog resends the text. Afterwards there is
        // one stored message and one list item, so the resend reuses the failed message instead of
        // adding another.
        item(chat, 0).findViewById(R.id.messageFailImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_centercontent_button_right).performClick();
        assertEquals("not yet", heard().getData().getContent());
        waitFor(() -> "send_success".equals(last().getSendState()));
        assertEquals(1, GreenDaoUtil.queryMessageListOrder(conversation().getId()).size());
        assertEquals(1, messages(chat).getAdapter().getItemCount());
    }

    @Test
    public void aLongPressCopiesOrDeletesAMessageTheRowFollowsAndAnAvatarOpensTheCard() throws Exception {
        MainActivity main = login(friends());
        say("keep me");
        waitFor(() -> listed(main).contains("keep me"));
        row(main).performClick();
        MessagesActivity chat = reopen((MessagesActivity) follow());
        send(chat, "drop me");
        waitFor(() -> "send_success".equals(last().getSendState()));

        // Position 0 is the newest message ("drop me", from the app) and position 1 is the
        // friend's; each avatar opens the card for its sender's gId.
        item(chat, 1).findViewById(R.id.messageUserAvatar).performClick();
        assertEquals(friend.gId, assertStarted(chat, PersonalCardActivity.class).getStringExtra("gid"));
        item(chat, 0).findViewById(R.id.messageUserAvatar).performClick();
        assertEquals(me.gId, assertStarted(chat, PersonalCardActivity.class).getStringExtra("gid"));

        prompt(chat, 1, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("keep me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Deleting the newest message moves the conversation's message id to the one before it;
        // deleting the last remaining message sets the id to 0.
        prompt(chat, 0, "删除");
        assertFalse(shown(chat).contains("drop me"));
        assertEquals("keep me", last().getContent());
        assertEquals("keep me", GreenDaoUtil.queryMessageById(conversation().getMessageId()).getContent());
        // After the first delete, "keep me" is at position 0.
        prompt(chat, 0, "删除");
        assertEquals(0L, (long) conversation().getMessageId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesOpenLargeAndOneSavesAndATextDoubleTappedShowsLarge() throws Exception {
        login(friends());
        MessagesActivity chat = chatFromCard();
        String first = upload(picture(Color.RED));
        String second = upload(picture(Color.GREEN));
        sayPicture(first);
        // Waiting on the item count after each send keeps the three messages stored in the order
        // they were sent.
        waitFor(() -> messages(chat).getAdapter().getItemCount() == 1);
        sayPicture(second);
        waitFor(() -> messages(chat).getAdapter().getItemCount() == 2);
        say("big words");
        waitFor(() -> messages(chat).getAdapter().getItemCount() == 3);

        // Position 1 is the second picture, because the text is the newest message. The large view
        // gets both picture URLs in chat order and starts at index 1.
        item(chat, 1).findViewById(R.id.bubble).performClick();
        Intent large = assertStarted(chat, BigImageSwitchActivity.class);
        assertEquals(List.of(first, second), large.getStringArrayListExtra("urls"));
        assertEquals(1, large.getIntExtra("position", -1));
        // an animated picture can't be saved as one
        File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "animated.gif");
        Files.write(gif.toPath(), Base64.getDecoder().decode(GIF));
        BigImageSwitchActivity animated = open(new Intent().putStringArrayListExtra("urls", new ArrayList<>(List.of(upload(gif)))),
                BigImageSwitchActivity.class);
        ImageView animatedPicture = (ImageView) ((ViewGroup) animated.findViewById(R.id.layout_banner)).getChildAt(0);
        waitFor(() -> animatedPicture.getDrawable() != null);
        longPress(animatedPicture);
        // The toast state is reset just before the save, so the awaited failure toast has to come
        // from this save.
        ShadowToast.reset();
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        awaitToast("保存失败");
        BigImageSwitchActivity pictures = open(large, BigImageSwitchActivity.class);
        // Child 1 of the banner is the second picture, matching the starting position.
        ImageView shownPicture = (ImageView) ((ViewGroup) pictures.findViewById(R.id.layout_banner)).getChildAt(1);
        waitFor(() -> shownPicture.getDrawable() != null);
        longPress(shownPicture);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The save must leave exactly one file in Constant.ETALK_DIRECTORY, and that file must
        // decode as a bitmap.
        File[] saved = new File(Constant.ETALK_DIRECTORY).listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

        // Two clicks in a row on the text bubble count as a double tap and open the text in
        // BigTextActivity.
        View words = item(chat, 0).findViewById(R.id.bubble);
        words.performClick();
        words.performClick();
        assertEquals("big words", assertStarted(chat, BigTextActivity.class).getStringExtra("content"));
    }

    @Test
    public void chatSettingsOpenTheCardStartAGroupAndClearTheHistory() throws Exception {
        MainActivity main = login(friends());
        MessagesActivity chat = chatFromCard();
        say("old words");
        waitFor(() -> shown(chat).contains("old words"));
        click(chat, R.id.toolbar_right);
        MessageSettingsActivity settings = open(assertStarted(chat, MessageSettingsActivity.class), MessageSettingsActivity.class);

        click(settings, R.id.activity_message_settings_avatar);
        assertEquals(friend.gId, assertStarted(settings, PersonalCardActivity.class).getStringExtra("gid"));
        ImageView add = (ImageView) settings.findViewById(R.id.activity_message_settings_add);
        // The add icon is checked by the resource it was created from.
        assertEquals(R.mipmap.add_grey, shadowOf(add.getDrawable()).getCreatedFromResId());
        add.performClick();
        // Add starts the group member picker with a list holding only the friend's gId.
        assertEquals(List.of(friend.gId), assertStarted(settings, GroupAddMemberActivity.class).getSerializableExtra("friendGids"));

        click(settings, R.id.activity_message_settings_clear);
        // Confirming the clear empties the stored messages. The open chat's list empties only once
        // settle has run the reload the app posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_centercontent_button_right).performClick();
        waitFor(() -> GreenDaoUtil.queryMessageListOrder(conversation().getId()).isEmpty());
        waitFor(() -> { settle(); return messages(chat).getAdapter().getItemCount() == 0; });
        closeChat();
        // Once the chat is closed, the conversation list no longer shows the cleared text.
        assertFalse(listed(main).contains("old words"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendsThatCannotGoOutAreMarkedFailed() throws Exception {
        login(friends());
        Account stranger = newAccount("abc123");
        Conversation withStranger = new Conversation();
        withStranger.setSourceId(stranger.gId);
        withStranger.setConversationType("type_chat_single");
        // A conversation with a user who is not a friend is built by hand and opened through the
        // app's own openChat.
        IntentCompatUtils.openChat(RuntimeEnvironment.getApplication(), withStranger);
        MessagesActivity chat = reopen((MessagesActivity) follow());

        // not a friend: the code's own refusal
        type(chat, R.id.edit_text, "hi stranger");
        clickAndAwait(chat, R.id.emotion_send, "你还不是对方的好友");
        waitFor(() -> "send_error".equals(lastWith(stranger).getSendState()));

        // a picture that can't be read: its upload fails
        File unreadable = new File(chat.getFilesDir(), "picture.jpg");
        // Using a directory under a picture's name is what makes the file unreadable, so mkdir has
        // to succeed for this part of the test to mean anything.
        assertTrue(unreadable.mkdir());
        chat.onSendPicture(unreadable.getPath(), null);
        waitFor(() -> "image".equals(lastWith(stranger).getMsgType()) && "send_error".equals(lastWith(stranger).getSendState()));
        waitFor(() -> item(chat, 0).findViewById(R.id.messageFailImage).getVisibility() == View.VISIBLE);
    }

    // ----- helpers

    /** Two friends, the app's own account returned; the friend stays online and collects what reaches it. */
    private Account friends() throws Exception {
        // Both accounts log in as XMPP peers and are made friends. The app account's peer
        // connection is then closed before the app logs in as that account.
        me = newAccount("abc123");
        friend = newAccount("abc123");
        XmppManager mine = kit.peer(me);
        friendOnline = kit.peer(friend);
        makeFriends(mine, friendOnline);
        mine.closeConnection();
        // Every chat that reaches the friend, including new ones, gets a listener that queues each
        // message it receives.
        friendOnline.addMessageListener((chat, local) -> chat.addMessageListener((c, m) -> toFriend.add(m)));
        return me;
    }

    /** The friend sends as the app does: MessageBody JSON, a timestamp of its own. */
    private void say(String text) throws Exception {
        tell(MyLineUtil.sendStringToMessageBody(text));
    }

    private void sayPicture(String url) throws Exception {
        tell(MyLineUtil.sendImageToMessageBody(url));
    }

    private void tell(MessageBody body) throws Exception {
        // from is overwritten with the friend's gId before sending. The 2 ms pause afterwards
        // makes the next body built get a later timestamp.
        body.setFrom(friend.gId);
        assertTrue(friendOnline.sendMessage(friendOnline.createChat(me.gId), JsonUtil.messageBodyToString(body)));
        Thread.sleep(2);
    }

    private MessageBody heard() throws InterruptedException {
        // Waits up to 10 s; null means nothing reached the friend in that time.
        org.jivesoftware.smack.packet.Message message = toFriend.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing reached the friend", message);
        return JsonUtil.stringToMessageBody(message.getBody());
    }

    private MessagesActivity chatFromCard() throws InterruptedException {
        PersonalCardActivity card = open(new Intent().putExtra("gid", friend.gId), PersonalCardActivity.class);
        // Send Message is clicked only once the card has loaded the friend's nickname.
        waitFor(() -> !text(card, R.id.tvNickName).isEmpty());
        click(card, R.id.tvSendMessage);
        return openChat(assertStarted(card, MessagesActivity.class));
    }

    /** Opens a chat screen with a controller of its own, so that the test can close it as Back does. */
    private MessagesActivity openChat(Intent intent) throws InterruptedException {
        chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup();
        // setup creates, starts and resumes the screen. Idling 300 ms passes the 200 ms delay, so
        // the history load has begun before loaded waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        loaded();
        return chat.get();
    }

    /** Waits for the history that the screen loads 200 ms after it opens: the app's tasks run one after another. */
    private static void loaded() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // An empty task queued behind the app's tasks; its onPostExecute sets the flag only once
        // the tasks queued before it have finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done.set(true);
            }
        }.execute();
        waitFor(done::get);
    }

    private MessagesActivity reopen(MessagesActivity followed) throws InterruptedException {
        return openChat(followed.getIntent());
    }

    private void closeChat() {
        // Pause, stop and destroy, in the order that Back would bring them.
        chat.pause().stop().destroy();
    }

    private static void send(MessagesActivity chat, String text) {
        type(chat, R.id.edit_text, text);
        click(chat, R.id.emotion_send);
    }

    private static RecyclerView messages(MessagesActivity chat) {
        return layout((RecyclerView) chat.findViewById(R.id.messagesList));
    }

    private static List<String> shown(MessagesActivity chat) {
        return texts(messages(chat));
    }

    /** The message at a position of the chat, 0 the newest. */
    private static View item(MessagesActivity chat, int position) {
        // The position must already be bound in the laid-out list; item(chat, 1) is the second
        // newest message.
        return messages(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    private static ImageView image(MessagesActivity chat, int position) {
        return item(chat, position).findViewById(R.id.image);
    }

    /** Long-presses a message and picks an item of its prompt. */
    private static void prompt(MessagesActivity chat, int position, String choice) {
        item(chat, position).findViewById(R.id.bubble).performLongClick();
        // The long-press prompt is a popup window, and its option is found by matching its text.
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice).performClick();
    }

    private static View withText(View view, String text) {
        // Searches depth-first: the view itself if it is a TextView with exactly this text,
        // otherwise the first match among its children in order, or null if there is none.
        if (view instanceof TextView && text.equals(text(view))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. settle then idles for a second, which is past the long-press
        // timeout, so the long press fires without an up event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle();
    }

    /** Runs what the app posts to run a second later (list reloads after a broadcast, for one). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The conversation list's texts, once the reloads it posts (1 s after a broadcast) have run. */
    private static List<String> listed(MainActivity main) {
        settle();
        return texts(conversations(main));
    }

    private static RecyclerView conversations(MainActivity main) {
        // The conversation list lives in MainActivity's first fragment.
        return layout((RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.conversationList));
    }

    private static View row(MainActivity main) {
        // Row 0 is the top conversation in the list.
        return conversations(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.conversationContainer);
    }

    private Conversation conversation() {
        return GreenDaoUtil.queryConversation(friend.gId);
    }

    private Message last() {
        return lastWith(friend);
    }

    /** The newest stored message of the chat with a user (an empty one while there is none). */
    private static Message lastWith(Account user) {
        Conversation conversation = GreenDaoUtil.queryConversation(user.gId);
        // Messages are stored oldest first, so the last element is the newest.
        List<Message> messages = conversation == null ? new ArrayList<>() : GreenDaoUtil.queryMessageListOrder(conversation.getId());
        return messages.isEmpty() ? new Message() : messages.get(messages.size() - 1);
    }

    /** A picture of one colour, as a file of the app's. */
    private static File picture(int colour) throws IOException {
        // The bitmap is 40x30 so its centre is (20,15), and the file is named after the colour so
        // that each colour gets a file of its own.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture" + colour + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Uploads a picture to the stand-in as the app does, and returns its URL there. */
    private static String upload(File picture) throws IOException {
        // Sent as image/png under the form field "file"; the URL is read from data.url in the
        // reply.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", picture.getName(), RequestBody.create(MediaType.parse("image/png"), picture)).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(ServiceConstant.PORT_UPLOAD_IMAGE).post(form).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data").getString("url");
        }
    }

    private static Bitmap download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status other than 200 fails before decoding, and decodeStream returns null for
            // bytes it cannot read as an image.
            assertEquals(200, response.code());
            return BitmapFactory.decodeStream(response.body().byteStream());
        }
    }
}
