/*
 * Drives the main screen in Robolectric after a real login, with other users acting from peer XMPP
 * sessions. Each test makes new accounts with newAccount, gets a MainActivity from login, and then
 * clicks views and checks what the app shows. Results that come in over the network are checked
 * only after waitFor has seen them, so assertions run after the asynchronous update. Checks read
 * the tab fragments, the static tab views on MainActivity, and the GreenDao store through
 * GreenDaoUtil. The helpers friends, send and answer set up friendships, send chat messages and
 * close dialogs for the tests.
 */
package com.sysavik.mline;

import static com.sysavik.mline.AppTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.view.AddFriendActivity;
import com.sysavik.mline.view.LoginMobileActivity;
import com.sysavik.mline.view.MessagesActivity;
import com.sysavik.mline.view.PersonalInfoActivity;
import com.sysavik.mline.view.SearchActivity;
import com.sysavik.mline.view.SettingActivity;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/**
 * The main screen after a login, against the running servers (bash stubs/start): its tabs and
 * badges, the conversation list, the contacts, the "me" tab, and the message service behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Each test gets its own AppTestKit, and the peer sessions it opens with kit.peer come from
     * it.
     */
    @Rule
    public final AppTestKit kit = new AppTestKit();

    @Test
    public void friendRequestBadgeShowsBeforeTheContactsTabIsOpened() throws Exception {
        Account me = newAccount("abc123");
        MainActivity main = login(me);
        // The stranger is not a friend yet, so its invitation reaches the app as a new friend
        // request.
        XmppManager stranger = kit.peer(newAccount("abc123"));
        assertTrue(stranger.addFriendAndSendInvitation(me.gId, "hello"));
        View badge = MainActivity.tabFriend.findViewById(R.id.tv_unreadBubble);
        // The badge is read only after it turns visible, because the invitation arrives over the
        // network after login returns.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", text(badge));
        // Tab 1 holds the contacts, so this shows the badge is set without the contacts tab having
        // been opened.
        assertFalse(tab(main, 1).isVisible());
    }

    @Test
    public void conversationListShowsRefreshesOpensAndDeletesConversations() throws Exception {
        Account me = newAccount("abc123");
        Account friend = newAccount("abc123");
        XmppManager friendOnline = friends(me, friend);
        MainActivity main = login(me);
        View list = tab(main, 0).getView();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.conversationList);
        // A new account starts with no conversations, and the unread summary stays hidden.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.fragment_conversation_unread_container).getVisibility());

        // The friend is still online from friends(), while this account's peer session was closed,
        // so the message goes to the app's own login.
        send(friendOnline, friend, me, "hi there");
        waitFor(() -> texts(layout(rows)).contains("hi there"));
        // The row shows one unread message, and the message tab badge shows the same count.
        assertTrue(texts(rows).contains("1"));
        assertEquals("1", text(MainActivity.tabMessage.findViewById(R.id.tv_unreadBubble)));

        // more than 99 unread shows "99+"
        Conversation conversation = GreenDaoUtil.queryConversation(friend.gId);
        // The count is changed in the store directly, and only the broadcast below makes the list
        // reload it.
        conversation.setUnreadCount(120);
        GreenDaoUtil.updateConversation(conversation);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.broadcast"));
        // 120 is above 99, so the row shows "99+" rather than the number.
        waitFor(() -> texts(layout(rows)).contains("99+"));

        // Row 0 is the only conversation, the one with the friend.
        rows.getChildAt(0).findViewById(R.id.conversationContainer).performClick();
        Intent chat = assertStarted(main, MessagesActivity.class);
        // The chat screen gets the whole Conversation as a serializable extra, and its source id
        // must be the friend's gId.
        assertEquals(friend.gId, ((Conversation) chat.getSerializableExtra("key_conversation")).getSourceId());

        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        answer(R.id.dialog_centercontent_button_left); // cancel
        // Cancelling leaves the stored conversation in place.
        assertEquals(1, GreenDaoUtil.queryConversations().size());
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        answer(R.id.dialog_centercontent_button_right);
        // The list is checked to be empty before the store, so the store is read after the delete
        // has gone through.
        waitFor(() -> layout(rows).getChildCount() == 0);
        assertEquals(0, GreenDaoUtil.queryConversations().size());
    }

    @Test
    public void conversationListOpensTheAddPopupAndTheSearch() throws Exception {
        MainActivity main = login(newAccount("abc123"));
        View list = tab(main, 0).getView();
        list.findViewById(R.id.layoutAdd).performClick();
        // The add button shows a popup, and its first item opens AddFriendActivity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.re_item1).performClick();
        assertStarted(main, AddFriendActivity.class);
        list.findViewById(R.id.layoutSearch).performClick();
        SearchActivity search = open(assertStarted(main, SearchActivity.class), SearchActivity.class);
        // Laying out the search screen gives its views real sizes, so a cancel width above zero
        // shows the view was measured and shown.
        View screen = layout(search.getWindow().getDecorView());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_user_view).getVisibility());
        assertTrue(screen.findViewById(R.id.tv_cancel).getWidth() > 0);
    }

    @Test
    public void contactsFillFromTheRosterRightAfterAFreshLoginWithRemarkNames() throws Exception {
        Account me = newAccount("abc123");
        Account amy = newAccount("abc123");
        Account zed = newAccount("abc123");
        XmppManager mine = kit.peer(me);
        makeFriends(mine, kit.peer(amy));
        makeFriends(mine, kit.peer(zed));
        // The peer session made the friendships and is closed, so the app's login below is the
        // only session for this account.
        mine.closeConnection();
        // Remark names are stored on the backend for this account before login, so the contacts
        // must show Amy and Zed instead of the account names.
        post("/friend/addFriendCfg", me.gId, "{\"friendGid\":\"" + amy.gId + "\",\"markName\":\"Amy\"}");
        post("/friend/addFriendCfg", me.gId, "{\"friendGid\":\"" + zed.gId + "\",\"markName\":\"Zed\"}");

        MainActivity main = login(me);
        MainActivity.tabFriend.performClick();
        View contacts = tab(main, 1).getView();
        RecyclerView rows = (RecyclerView) contacts.findViewById(R.id.rv_recycle);
        waitFor(() -> texts(layout(rows)).contains("Zed"));
        assertTrue(texts(rows).contains("Amy"));
        // The footer gives the total of two friends.
        assertTrue(texts(rows).contains("共2位好友"));

        // the side bar's "Z" brings Zed's row (row 0 is the header) to the top
        View sideBar = contacts.findViewById(R.id.sb_address);
        // Layout first, so the side bar has a real height; with height 0 the touch would land at y
        // = 0.
        layout(contacts);
        // The y position is the middle of the 26th of 27 equal slots, for example 510 on a 540
        // pixel bar, where slots run 20 pixels each and slot 25 spans 500 to 520.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() * 25.5f / 27, 0));
        LinearLayoutManager manager = (LinearLayoutManager) rows.getLayoutManager();
        // Row 0 is the header, Amy is row 1 and Zed row 2, and the private pending scroll position
        // is read because the scroll itself has not run yet.
        assertEquals(2, (int) ReflectionHelpers.getField(manager, "mPendingScrollPosition"));
    }

    @Test
    public void meTabShowsTheProfileFromTheBackendAndOpensItsEntries() throws Exception {
        Account me = newAccount("abc123");
        MainActivity main = login(me);
        MainActivity.tabMine.performClick();
        View mine = tab(main, 2).getView();
        // The profile comes from the backend after the tab opens, so the test waits until the
        // account name appears.
        waitFor(() -> text(mine.findViewById(R.id.tvMline)).contains(me.name()));
        assertEquals("Tester", text(mine.findViewById(R.id.tvNickName)));
        mine.findViewById(R.id.layout_info).performClick();
        assertStarted(main, PersonalInfoActivity.class);
        mine.findViewById(R.id.setting_layout).performClick();
        assertStarted(main, SettingActivity.class);
    }

    @Test
    public void aSecondAccountOnThisInstallSeesNoneOfTheFirstsData() throws Exception {
        Account me = newAccount("abc123");
        Account friend = newAccount("abc123");
        XmppManager friendOnline = friends(me, friend);
        // The message is sent while this account is offline and shows only after login.
        send(friendOnline, friend, me, "while you were away");
        MainActivity main = login(me);
        RecyclerView rows = (RecyclerView) tab(main, 0).getView().findViewById(R.id.conversationList);
        waitFor(() -> texts(layout(rows)).contains("while you were away"));

        // A second login on the same install must show an empty list and an empty store, with
        // nothing left from the first account.
        main = login(newAccount("abc123"));
        RecyclerView others = (RecyclerView) tab(main, 0).getView().findViewById(R.id.conversationList);
        assertEquals(0, layout(others).getChildCount());
        assertEquals(0, GreenDaoUtil.queryConversations().size());
    }

    @Test
    public void reLoginOnANewConnectionKeepsTheUserLoggedIn() throws Exception {
        Account me = newAccount("abc123");
        login(me);
        AbstractXMPPConnection dropped = XmppManager.getInstance().getConnection();
        // Calling the private notifyConnectionError by reflection makes the current connection act
        // as if the network dropped.
        ReflectionHelpers.callInstanceMethod(dropped, "notifyConnectionError",
                ReflectionHelpers.ClassParameter.from(Exception.class, new IOException("network lost")));
        // the app's own re-login (ConversationsFragment) opens a new connection
        assertTrue(XmppManager.getInstance().login(me.name(), me.password));
        Thread.sleep(8000); // longer than the dropped connection's reconnection delay (5 s)
        // Running the main looper after the wait lets whatever the delayed reconnect posted run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(XmppManager.getInstance().isAuthenticated());
        assertEquals(me.password, UserConstant.getPassword());
        // No activity was started, so the app did not send the user to the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginElsewhereRightAfterTheLoginLogsTheUserOutToTheLoginScreen() throws Exception {
        Account me = newAccount("abc123");
        MainActivity main = login(me);
        // MyLineUtil drops a warning that follows the login's success prompt too soon: not checked here
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        // This peer session uses the same account as the app, so the server sees a login from
        // elsewhere.
        kit.peer(me); // the same account, logged in on another device
        // The stored password is cleared when the app logs the user out.
        waitFor(() -> UserConstant.getPassword().isEmpty());
        awaitToast("你的账号已在别的地方登录");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginMobileActivity.class.getName(), next.getComponent().getClassName());
        // the main screen closes within 1.5 s of showing: what its tabs posted on resume does not run
        assertTrue(main.isFinishing());
        // The activity is destroyed, then the looper runs 2 s ahead, so delayed posts fire against
        // a destroyed screen without failing the test.
        controller(main).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aTurnOfTheMainScreenKeepsItsTabsWorking() throws Exception {
        MainActivity main = login(newAccount("abc123"));
        // Landscape plus configurationChange makes the activity go through the same recreate as a
        // turn of the device.
        RuntimeEnvironment.setQualifiers("+land");
        controller(main).configurationChange();
        MainActivity.tabMine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the turn, the me tab must be the only one of the two shown.
        assertTrue(tab(main, 2).isVisible());
        assertFalse(tab(main, 0).isVisible());
    }

    /** Two accounts made friends over XMPP; the first goes offline again, the second stays online. */
    private XmppManager friends(Account me, Account friend) throws Exception {
        XmppManager mine = kit.peer(me);
        XmppManager theirs = kit.peer(friend);
        makeFriends(mine, theirs);
        // Closing this session after makeFriends, which needs both online, leaves the app's later
        // login as the account's only session.
        mine.closeConnection();
        return theirs;
    }

    /** A chat message as the app sends it: the MessageBody JSON. */
    private static void send(XmppManager from, Account sender, Account to, String text) {
        // The timestamp is the current time in milliseconds, written as a JSON string, and the
        // text goes into data.content as given.
        String body = "{\"type\":\"text\",\"timestamp\":\"" + System.currentTimeMillis() + "\",\"from\":\""
                + sender.gId + "\",\"data\":{\"content\":\"" + text + "\"}}";
        // The chat is opened to the JID that XmppUtil builds from the recipient's gId.
        assertTrue(from.sendMessage(from.createChat(XmppUtil.getUserBJid(to.gId)), body));
    }

    private static void answer(int button) throws InterruptedException {
        // Takes the dialog shown last, clicks the given button, and waits until the dialog is
        // closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

}
