/*
 * Drives the friend flows of the app end to end over live XMPP connections. Each test logs one
 * account into the app under Robolectric while kit.peer opens a second, direct connection for the
 * other account. The tests then act through the screens and check views, toasts, notifications,
 * the GreenDao store and the Smack roster. The helpers at the bottom hold the shared steps: named
 * makes an account with a nickname, search and sendRequest drive the input screens and dialogs,
 * approving makes a peer agree to requests, and both checks that a roster entry is mutual. Answers
 * arrive asynchronously, so most checks wait on a condition rather than asserting at once.
 */
package com.sysavik.mline.view;

import static com.sysavik.mline.AppTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sysavik.mline.AppTestKit;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.sysavik.xmpp.utils.element.GreetingExtension;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The friend jobs between two accounts against the running servers (bash stubs/start): the user
 * search, a stranger's profile and the request with its greeting, accepting, deleting and reading
 * requests, a friend's card, and the local search over friends and joined groups.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
    /**
     * JUnit only applies rule fields that are public, and JUnit creates a fresh test instance, and
     * so a fresh kit, for each test method; the tests reach the second connection through
     * kit.peer.
     */
    @Rule
    public final AppTestKit kit = new AppTestKit();

    @Test
    public void searchFindsAUserByMobileAndByIdAndOpensTheStrangersProfile() throws Exception {
        // Only the account being searched for needs a nickname, so the searcher is made as a plain
        // account.
        Account me = newAccount("abc123");
        Account bob = named("Bob");
        login(me);
        AddFriendActivity add = open(AddFriendActivity.class);
        click(add, R.id.activity_add_friend_ll_input);
        // The intent checked by assertStarted is handed to open, so the search screen is built
        // from exactly what the click launched.
        SearchUserActivity search = open(assertStarted(add, SearchUserActivity.class), SearchUserActivity.class);
        // The no-user hint starts hidden, so seeing it VISIBLE later can only come from an empty
        // answer.
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_user_view).getVisibility());

        // The same account is looked up twice, once by mobile number and once by name(); each
        // answer must hold exactly one row showing the nickname Bob.
        for (String keyword : new String[] {bob.mobile, bob.name()}) {
            assertEquals("[Bob]", texts(search(search, keyword)).toString());
        }
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(bob.gId, assertStarted(search, PersonalDetailActivity.class).getStringExtra("key_friend_gid"));
    }

    @Test
    public void branchesNoSearchResultOneselfAFriendAndAnUnknownProfile() throws Exception {
        Account me = newAccount("abc123");
        Account friend = named("Bob");
        // The friendship is made over two direct connections before the app logs in, and my direct
        // connection is closed first so that the app then signs in as me on its own.
        XmppManager mine = kit.peer(me);
        makeFriends(mine, kit.peer(friend));
        mine.closeConnection();
        login(me);
        SearchUserActivity search = open(SearchUserActivity.class);

        // No account is expected to hold this number, so the no-user hint shows and the result
        // list hides.
        search(search, "00000000000");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_user_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.recyclerView).getVisibility());

        // oneself: the profile offers no request
        layout(search(search, me.mobile)).getChildAt(0).performClick();
        PersonalDetailActivity self = open(assertStarted(search, PersonalDetailActivity.class), PersonalDetailActivity.class);
        // The profile loads asynchronously; waiting for my own name makes sure the two buttons are
        // checked after the load rather than before it.
        waitFor(() -> text(self, R.id.tvMline).equals(me.name()));
        assertEquals(View.GONE, self.findViewById(R.id.tvAddFriend).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.tvAcceptNewFriend).getVisibility());

        // a friend: the friend's card, not another request
        layout(search(search, friend.mobile)).getChildAt(0).performClick();
        // For a friend the row opens the card screen, keyed by "gid", instead of the profile
        // screen.
        assertEquals(friend.gId, assertStarted(search, PersonalCardActivity.class).getStringExtra("gid"));

        // a profile the backend does not know (MyLineUtil drops a prompt too soon after another: not checked here)
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        // No account was made for this gid, so loading the profile fails and awaitToast expects
        // the load-failure prompt.
        open(new Intent().putExtra("key_friend_gid", "nobody@chat.example"), PersonalDetailActivity.class);
        awaitToast("获取个人信息失败");
    }

    @Test
    public void aStrangersProfileShowsTheAddButtonOnceLoaded() throws Exception {
        Account me = newAccount("abc123");
        Account bob = named("Bob");
        login(me);
        // profiles left before they load: the late answer finds their views gone
        Intent bobs = new Intent().putExtra("key_friend_gid", bob.gId).putExtra("gid", bob.gId);
        // Both screens go through their whole life at once, so their profile requests are answered
        // only after destroy; the test then carries on to a normal profile.
        Robolectric.buildActivity(PersonalDetailActivity.class, bobs).create().start().resume().pause().stop().destroy();
        Robolectric.buildActivity(PersonalCardActivity.class, bobs).create().start().resume().pause().stop().destroy();
        ActivityController<PersonalDetailActivity> controller = Robolectric.buildActivity(PersonalDetailActivity.class,
                new Intent().putExtra("key_friend_gid", bob.gId)).create();
        // Right after create, before the screen is started, neither the add nor the accept button
        // is shown.
        PersonalDetailActivity profile = controller.get();
        assertEquals(View.GONE, profile.findViewById(R.id.tvAddFriend).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tvAcceptNewFriend).getVisibility());

        controller.start().resume().visible();

        // The add button appears only once the profile has loaded, so this wait marks the end of
        // the load.
        waitFor(() -> profile.findViewById(R.id.tvAddFriend).getVisibility() == View.VISIBLE);
        // For a stranger tvMarkName shows the nickname and tvMline the account's name(), while the
        // nickname row stays hidden.
        assertEquals("Bob", text(profile, R.id.tvMarkName));
        assertEquals(bob.name(), text(profile, R.id.tvMline));
        assertEquals(View.GONE, profile.findViewById(R.id.nickLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tvAcceptNewFriend).getVisibility());
    }

    @Test
    public void aRequestWithItsGreetingReachesTheOtherAtItsNextLogin() throws Exception {
        Account ann = named("Ann");
        Account bob = named("Bob");
        login(ann);
        // Sending the request finishes the profile screen, which isFinishing on the returned
        // activity shows.
        assertTrue(sendRequest(bob, "Ann here").isFinishing());

        // The app leaves Ann's session and logs in as Bob, so the request has to be kept for Bob
        // and delivered at that login.
        background();
        MainActivity main = login(bob);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must appear, and its title is the requester's nickname.
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals("Ann", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        MainActivity.tabFriend.performClick();
        // Tab 1 is the contacts tab; its new-friend badge counts the one unread request.
        waitFor(() -> "1".equals(text(layout(tab(main, 1).getView()).findViewById(R.id.tvNewfriendNum))));
        NewFriendsActivity requests = open(NewFriendsActivity.class);
        // A request row reads in order: nickname, greeting, then the texts of the accept and
        // delete buttons.
        assertEquals("[Ann, Ann here, 接受, 删除]", texts(layout(requests.findViewById(R.id.rvNewFriendList))).toString());
    }

    @Test
    public void acceptingFromTheListMakesBothFriendsWithANoteInTheChat() throws Exception {
        Account ann = named("Ann");
        Account bob = named("Bob");
        MainActivity main = login(bob);
        // Ann's peer answers Bob's subscribe with subscribed, which is what the app does for an
        // account it had asked first.
        XmppManager peer = approving(kit.peer(ann));
        // Ann asks over her direct connection; the app, logged in as Bob, stores the request as a
        // new-friend record keyed by ann.gId.
        assertTrue(peer.addFriendAndSendInvitation(bob.gId, "hi"));
        waitFor(() -> GreenDaoUtil.queryNewFriend(ann.gId) != null);

        NewFriendsActivity requests = open(NewFriendsActivity.class);
        RecyclerView list = layout((RecyclerView) requests.findViewById(R.id.rvNewFriendList));
        // Opening the list marks the stored request as read before the accept button is clicked.
        waitFor(() -> GreenDaoUtil.queryNewFriend(ann.gId).getHasRead());
        list.getChildAt(0).findViewById(R.id.btAccept).performClick();
        // Accepting counts as done only when both rosters, Ann's peer and the app's own manager,
        // hold each other as "both".
        waitFor(() -> both(peer, bob) && both(XmppManager.getInstance(), ann));
        assertTrue(GreenDaoUtil.queryNewFriend(ann.gId).getIsAccept());
        // Tab 0 is the chats list, where a note about the new friend appears.
        waitFor(() -> texts(layout(tab(main, 0).getView())).contains("您已添加 Ann 为好友"));
        MainActivity.tabFriend.performClick();
        waitFor(() -> texts(layout(tab(main, 1).getView())).contains("Ann"));

        // Deleting the accepted row empties the adapter at once and removes the stored record.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(null, GreenDaoUtil.queryNewFriend(ann.gId));
    }

    @Test
    public void acceptingFromTheRequestersProfile() throws Exception {
        Account ann = named("Ann");
        Account bob = named("Bob");
        login(bob);
        XmppManager peer = approving(kit.peer(ann));
        assertTrue(peer.addFriendAndSendInvitation(bob.gId, "hi"));
        waitFor(() -> GreenDaoUtil.queryNewFriend(ann.gId) != null);
        NewFriendsActivity requests = open(NewFriendsActivity.class);
        // Clicking the row body rather than one of its buttons opens the requester's profile.
        layout((RecyclerView) requests.findViewById(R.id.rvNewFriendList)).getChildAt(0).findViewById(R.id.conversationContainer).performClick();

        PersonalDetailActivity profile = open(assertStarted(requests, PersonalDetailActivity.class), PersonalDetailActivity.class);
        // Because this profile belongs to someone who asked, it offers accept and keeps add
        // hidden.
        waitFor(() -> profile.findViewById(R.id.tvAcceptNewFriend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.tvAddFriend).getVisibility());
        clickAndAwait(profile, R.id.tvAcceptNewFriend, "您已通过验证");
        waitFor(() -> both(peer, bob) && both(XmppManager.getInstance(), ann));
        // After accepting, the friend is stored locally with Ann's nickname.
        assertEquals("Ann", GreenDaoUtil.quaryUser(ann.gId).getNickName());
    }

    @Test
    public void acceptingWithTheConnectionDownSaysSoAndLeavesTheRequestOpen() throws Exception {
        Account ann = named("Ann");
        Account bob = named("Bob");
        login(bob);
        assertTrue(kit.peer(ann).addFriendAndSendInvitation(bob.gId, "hi"));
        waitFor(() -> GreenDaoUtil.queryNewFriend(ann.gId) != null);
        NewFriendsActivity requests = open(NewFriendsActivity.class);
        View row = layout((RecyclerView) requests.findViewById(R.id.rvNewFriendList)).getChildAt(0);
        // The app's connection is dropped only after the row is drawn, so the accept click itself
        // meets the failure.
        XmppManager.getInstance().getConnection().disconnect();

        // The failure prompt shows, the row keeps its accept button, and the loading dialog field
        // is back to null.
        clickAndAwait(requests, R.id.btAccept, "添加好友失败");
        assertEquals(View.VISIBLE, row.findViewById(R.id.btAccept).getVisibility());
        assertNull(ReflectionHelpers.getField(requests, "loadingDialog"));

        // The profile path must fail the same way, and the stored request stays not accepted
        // afterwards.
        row.findViewById(R.id.conversationContainer).performClick();
        PersonalDetailActivity profile = open(assertStarted(requests, PersonalDetailActivity.class), PersonalDetailActivity.class);
        waitFor(() -> profile.findViewById(R.id.tvAcceptNewFriend).getVisibility() == View.VISIBLE);
        clickAndAwait(profile, R.id.tvAcceptNewFriend, "添加好友失败");
        assertNull(ReflectionHelpers.getField(profile, "loadingDialog"));
        // The request is still stored after both failures and stays marked as not accepted.
        assertFalse(GreenDaoUtil.queryNewFriend(ann.gId).getIsAccept());
    }

    @Test
    public void theRequesterGetsTheGreetingsAnswerAndBothBecomeFriends() throws Exception {
        Account ann = named("Ann");
        Account bob = named("Bob");
        MainActivity main = login(ann);
        XmppManager peer = kit.peer(bob);
        // Every subscription presence that reaches Bob is queued, so the test can read the request
        // itself.
        BlockingQueue<Presence> toBob = new LinkedBlockingQueue<>();
        peer.addSubscriptionListener(stanza -> toBob.add((Presence) stanza));
        sendRequest(bob, "Ann here");
        Presence request;
        do { // bob's own presence may come back to him first
            request = toBob.poll(10, TimeUnit.SECONDS);
        } while (request.getType() != Presence.Type.subscribe);
        // The greeting travels as a GreetingExtension with element name "x" in its NAMESPACE.
        assertEquals("Ann here", ((GreetingExtension) request.getExtension("x", GreetingExtension.NAMESPACE)).getGreeting());

        // Bob accepts as the app does: agreement, then a request back
        subscribed(peer, ann.gId);
        // Bob's request back carries an empty greeting.
        assertTrue(peer.addFriendAndSendInvitation(ann.gId, ""));
        // Both sides must reach "both": Bob's peer toward Ann and the app's manager toward Bob.
        waitFor(() -> both(peer, ann) && both(XmppManager.getInstance(), bob));
        // The requester's note differs from the accepter's: it adds that the two can now start
        // chatting.
        waitFor(() -> texts(layout(tab(main, 0).getView())).contains("您已添加 Bob 为好友，现在可以开始聊天了"));
        MainActivity.tabFriend.performClick();
        waitFor(() -> texts(layout(tab(main, 1).getView())).contains("Bob"));
    }

    @Test
    public void aFriendsCardOpensTheAvatarAndTheChatSetsARemarkAndDeletesTheFriend() throws Exception {
        Account me = newAccount("abc123");
        Account bob = named("Bob");
        // Bob's avatar is set to the PNG data, so the card's avatar leads to a url ending in .png.
        post("/user/updateUserInfo", bob.gId, "{\"avatar\":\"" + PNG + "\"}");
        XmppManager mine = kit.peer(me);
        XmppManager friend = kit.peer(bob);
        makeFriends(mine, friend);
        mine.closeConnection();
        MainActivity main = login(me);
        // A text message in the app's JSON form (type, timestamp, from and data.content) gives the
        // app a conversation with Bob, which the remark and delete steps later change.
        friend.sendMessage(friend.createChat(me.gId), "{\"type\":\"text\",\"timestamp\":\"" + System.currentTimeMillis()
                + "\",\"from\":\"" + bob.gId + "\",\"data\":{\"content\":\"hello\"}}");
        waitFor(() -> GreenDaoUtil.queryConversation(bob.gId) != null);
        PersonalCardActivity card = open(new Intent().putExtra("gid", bob.gId), PersonalCardActivity.class);
        waitFor(() -> "Bob".equals(text(card, R.id.tv_name)));

        click(card, R.id.conversationAvatar);
        assertTrue(assertStarted(card, BigImageActivity.class).getStringExtra("url").endsWith(".png"));
        click(card, R.id.tvSendMessage);
        // The chat screen gets the conversation serialized under key_conversation, and its source
        // is Bob.
        Conversation chat = (Conversation) assertStarted(card, MessagesActivity.class).getSerializableExtra("key_conversation");
        assertEquals(bob.gId, chat.getSourceId());

        // A remark of a single space is refused with the enter-remark prompt; the real name that
        // follows succeeds.
        remark(card, " ");
        awaitToast("请输入备注名");
        remark(card, "Bobby");
        awaitToast("备注成功");
        assertEquals("Bobby", text(card, R.id.tv_name));
        // the chats show the stored name when the list reloads on their return
        assertEquals("Bobby", GreenDaoUtil.queryConversation(bob.gId).getConversationName());
        MainActivity.tabFriend.performClick();
        waitFor(() -> texts(layout(tab(main, 1).getView())).contains("Bobby"));

        click(card, R.id.tvDeleteFriend);
        // The right-hand button of the confirm dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_centercontent_button_right).performClick();
        awaitToast("删除成功");
        assertTrue(card.isFinishing());
        // The delete finishes the card and removes both the stored user and the conversation;
        // Bob's side then no longer counts me as a friend.
        assertEquals(null, GreenDaoUtil.quaryUser(bob.gId));
        assertEquals(null, GreenDaoUtil.queryConversation(bob.gId));
        waitFor(() -> !friend.isMyFriend(me.gId));
        // my only friend: back on the main screen the contacts follow
        controller(main).pause().resume();
        waitFor(() -> texts(layout(tab(main, 1).getView())).contains("共0位好友"));
        // Besides the zero count, the removed remark name must be gone from the contacts tab.
        assertFalse(texts(tab(main, 1).getView()).contains("Bobby"));
    }

    @Test
    public void localSearchFindsFriendsAndJoinedGroupsOnceEach() throws Exception {
        Account me = newAccount("abc123");
        Account bob = named("Bob");
        XmppManager mine = kit.peer(me);
        XmppManager owner = kit.peer(bob);
        makeFriends(mine, owner);
        mine.closeConnection();
        // The current time keeps the group node unique, so groups from earlier runs cannot match.
        String node = bob.name() + System.currentTimeMillis();
        // Bob creates the group with me as the only invited member.
        assertTrue(owner.getGroupManager().createGroupWithFriends("Team", node, Collections.singletonList(me.gId)));
        login(me);
        // The search screen is built only after the app holds its one friend, so the friend part
        // of the search has data.
        waitFor(() -> MLineHelper.getInstance().getFriends(false).size() == 1);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);

        // "b" matches only Bob; "t" then finds the group Team, which arrives later, hence the
        // wait.
        type(search, R.id.et_search, "b");
        assertEquals("[Bob]", texts(layout(results)).toString());
        type(search, R.id.et_search, "t");
        waitFor(() -> texts(layout(results)).contains("Team"));
        // each return to the screen loads the joined groups again, here under a new name
        assertTrue(owner.getGroupManager().changGroupName(node, "Tango"));
        // After the reload the list holds just the renamed group, once, with no leftover Team row.
        controller.pause().resume();
        waitFor(() -> texts(layout(results)).contains("Tango"));
        assertEquals("[Tango]", texts(results).toString());
        results.getChildAt(0).performClick();
        // The room screen is handed a conversation whose source is the group node, not its display
        // name.
        assertEquals(node, ((Conversation) assertStarted(search, RoomMessageActivity.class).getSerializableExtra("key_conversation")).getSourceId());
    }

    /** An account made through the stand-in with a nickname of its own. */
    private static Account named(String nickname) throws Exception {
        // Every account in these tests uses the same password, abc123.
        Account account = newAccount("abc123");
        // The nickname is placed into the JSON body as it is, so the names used here contain no
        // quote characters.
        post("/user/updateUserInfo", account.gId, "{\"nickname\":\"" + nickname + "\"}");
        return account;
    }

    /** Types a keyword and sends the keyboard's own action; returns the result list once it answered. */
    private static RecyclerView search(SearchUserActivity search, String keyword) throws InterruptedException {
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(keyword);
        // Passing the field's own IME options to onEditorAction acts like pressing the keyboard's
        // action key.
        input.onEditorAction(input.getImeOptions());
        // The latest dialog is the progress shown by the search; once it closes the answer has
        // arrived and the list can be read.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return layout((RecyclerView) search.findViewById(R.id.recyclerView));
    }

    /** Sends a request from the other's profile with the given greeting, as the user does. */
    private static PersonalDetailActivity sendRequest(Account to, String greeting) throws InterruptedException {
        PersonalDetailActivity profile = open(new Intent().putExtra("key_friend_gid", to.gId), PersonalDetailActivity.class);
        // Clicking before the profile loads would find the add button still hidden.
        waitFor(() -> profile.findViewById(R.id.tvAddFriend).getVisibility() == View.VISIBLE);
        click(profile, R.id.tvAddFriend);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_content)).setText(greeting);
        dialog.findViewById(R.id.dialog_input_button_right).performClick();
        // The sent prompt confirms the request left before the profile is returned to the caller.
        awaitToast("好友邀请已发送");
        return profile;
    }

    /**
     * Opens the remark dialog from the name field and submits the text; callers await the
     * resulting prompt themselves.
     */
    private static void remark(PersonalCardActivity card, String remark) {
        click(card, R.id.tv_remark_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_content)).setText(remark);
        dialog.findViewById(R.id.dialog_input_button_right).performClick();
    }

    /** A peer that answers a request as the app does when it had asked first: with its agreement. */
    private static XmppManager approving(XmppManager peer) {
        // Only subscribe presences are answered, with subscribed sent to the sender's bare JID;
        // other presence types are ignored.
        peer.addSubscriptionListener(stanza -> {
            Presence presence = (Presence) stanza;
            if (presence.getType() == Presence.Type.subscribe) {
                Presence agreement = new Presence(Presence.Type.subscribed);
                agreement.setTo(XmppUtil.getUserBJid(presence.getFrom()));
                peer.getConnection().sendStanza(agreement);
            }
        });
        return peer;
    }

    /** Each gets the other's presence: the roster entry is "both". */
    private static boolean both(XmppManager manager, Account other) {
        // The entry is looked up by the other's gId in this connection's roster; it is null when
        // the two are not in each other's roster at all.
        RosterEntry entry = Roster.getInstanceFor(manager.getConnection()).getEntry(other.gId);
        return entry != null && entry.getType() == RosterPacket.ItemType.both;
    }

}
