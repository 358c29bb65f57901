/*
 * Drives the group-chat screens under Robolectric against running servers. The app is logged in as
 * one account while two other accounts act as separate XMPP peers obtained from the kit rule. Each
 * test first builds its groups and messages through those peers, or through myGroup before the app
 * logs in. It then opens screens and checks both what they show and what the peers, the server's
 * pubsub nodes or the app's local database hold afterwards. publish, groupMessages and stored
 * connect the peers' traffic to the app's side. myGroup and loginWithFriends close my own peer
 * connection before the app logs in as that same account.
 */
package com.sysavik.mline.view;

import static com.sysavik.mline.AppTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sysavik.mline.AppTestKit;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.view.fragment.ChatFunctionFragment;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.sysavik.xmpp.utils.callback.GroupNotificationCallback;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The group jobs through their screens, the app logged in as one of three accounts, the others
 * online as peers, against the running servers (bash stubs/start): groups are pubsub nodes at
 * pubsub.chat.example.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * Supplies the peer connections through kit.peer, and the static helpers such as login, open,
     * click, type and waitFor come from the same class.
     */
    @Rule
    public final AppTestKit kit = new AppTestKit();

    /**
     * JUnit builds a new instance for every test, so each test gets three fresh accounts: me is
     * the one the app logs in as, and bob and carol take part only as peers.
     */
    private final Account me = newAccount();
    private final Account bob = newAccount();
    private final Account carol = newAccount();

    @Test
    public void createsAGroupFromTwoPickedFriendsThatOpensForTheCreatorAndReachesThem() throws Exception {
        // Leaves the app logged in as me, with bob and carol as its only two friends, and hands
        // back their peers in that order.
        XmppManager[] friends = loginWithFriends();
        GroupAddMemberActivity picker = open(GroupAddMemberActivity.class);
        // The list goes through layout before any row is read with getChildAt, as everywhere in
        // this class.
        RecyclerView list = layout((RecyclerView) picker.findViewById(R.id.recyclerView));
        // Ticks both friends, which are the only two rows.
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        list.getChildAt(1).findViewById(R.id.iv_check).performClick();
        // With two friends ticked, the toolbar's right button creates the group and opens its chat
        // instead of staying on the picker.
        picker.findViewById(R.id.toolbar_right).performClick();

        // The new group reaches the chat as a Conversation extra under key_conversation, which is
        // the same key roomChat fills.
        Conversation group = (Conversation) assertStarted(picker, RoomMessageActivity.class).getSerializableExtra("key_conversation");
        // The default name joins the picked members' names with "、", and both friends show as
        // Tester here.
        assertEquals("Tester、Tester", group.getConversationName());
        // Each friend's own connection must list the new node among its subscriptions, so the
        // group reached the server and not only the app.
        for (XmppManager friend : friends) {
            assertTrue(nodes(friend).contains(group.getSourceId()));
        }
    }

    @Test
    public void pickerAnswersNobodyAndOneFriendPickedAndKeepsItsListOnResume() throws Exception {
        loginWithFriends();
        // The picker is paused and resumed before anything is checked, so the assertions below
        // also cover the list it rebuilds on resume.
        ActivityController<GroupAddMemberActivity> controller = Robolectric.buildActivity(GroupAddMemberActivity.class).setup();
        GroupAddMemberActivity picker = controller.pause().resume().get();
        // Confirming with nobody ticked only raises a prompt; nothing is started.
        clickAndAwait(picker, R.id.toolbar_right, "请选择好友");
        // Both friends match the search, so the resumed list still holds 2 rows.
        type(picker, R.id.et_search, "Tester");
        RecyclerView list = layout((RecyclerView) picker.findViewById(R.id.recyclerView));
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        click(picker, R.id.toolbar_right);
        // With a single friend ticked, the picker opens a one-to-one chat screen rather than
        // creating a group.
        assertStarted(picker, MessagesActivity.class);
    }

    /**
     * Native graphics lets the picture below be decoded and scaled as real bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupChatSendsTextAndPictureToEveryMemberAndShowsWhatTheySend() throws Exception {
        // bob owns the group and has me and carol as its members.
        XmppManager owner = kit.peer(bob);
        XmppManager other = kit.peer(carol);
        String node = group(owner, "Team", me, carol);
        // The queues are hooked up before the app sends anything, so no message published by the
        // app can arrive before a listener exists.
        BlockingQueue<String> toBob = groupMessages(owner);
        BlockingQueue<String> toCarol = groupMessages(other);
        MainActivity main = login(me);
        // The chat is opened the way a list opens it, with only the node id and the room type in
        // the Conversation.
        RoomMessageActivity chat = open(roomChat(node), RoomMessageActivity.class);
        type(chat, R.id.edit_text, "hello all");
        click(chat, R.id.emotion_send);
        // content waits up to 20 seconds for the next message and reads data.content from its JSON
        // body.
        assertEquals("hello all", content(toBob));
        assertEquals("hello all", content(toCarol));

        // The extra button opens the function panel, and the decor view is laid out so the
        // ChatFunctionFragment has a view with children.
        click(chat, R.id.emotion_add);
        layout(chat.getWindow().getDecorView());
        // Clicking the first child of that fragment's view starts an activity for a result, which
        // is answered just below.
        for (Fragment page : chat.getSupportFragmentManager().getFragments()) {
            if (page instanceof ChatFunctionFragment) {
                ((ViewGroup) page.getView()).getChildAt(0).performClick();
            }
        }
        // Replies to the pending request as if the user had picked pictureFile's file.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pictureFile())));
        // Only carol's queue is read from here on, so bob's queue keeps the picture messages
        // unread. The upload shows up as data.url pointing into the backend's files path.
        String url = JSON.parseObject(toCarol.poll(20, TimeUnit.SECONDS)).getJSONObject("data").getString("url");
        assertTrue(url.startsWith("https://mapi.backend.example/files/"));
        // a picture that can't be made smaller goes up as it is and stays on the device
        File original = new File(chat.getFilesDir(), "scan.heic");
        // These bytes cannot be decoded as an image, so no smaller copy can be made of the file.
        Files.write(original.toPath(), "no bitmap".getBytes());
        // Called directly with the path and a null second argument, bypassing the picker.
        chat.onSendPicture(original.getPath(), null);
        // The message still goes out with type image.
        assertEquals("image", JSON.parseObject(toCarol.poll(20, TimeUnit.SECONDS)).getString("type"));
        // The source file is left in place after sending.
        assertTrue(original.exists());

        // A message carol publishes has to appear in the open chat's list.
        publish(other, carol, node, "hi from carol");
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.messagesList);
        waitFor(() -> texts(layout(messages)).contains("hi from carol"));
        // With the app in the background, bob's message must raise exactly one notification. The
        // conversations tab, the main screen's first fragment, must list the group by its title.
        background();
        publish(owner, bob, node, "are you there");
        NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        View conversations = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> texts(layout(conversations)).contains("Team"));
    }

    @Test
    public void aGroupMessageIsKeptWhenItsSendersProfileCannotLoad() throws Exception {
        // The group is mine and bob is its only other member. It is created before the app logs
        // in.
        String node = myGroup("Team", bob);
        // The first returned peer is bob's, so the message comes from a friend of mine.
        XmppManager sender = loginWithFriends()[0];
        // my app is online once its message service sent its presence, after the group's listeners
        waitFor(() -> Roster.getInstanceFor(sender.getConnection()).getPresence(me.gId).isAvailable());
        // The network is cut before publishing, so the sender's profile cannot be loaded. The
        // message must still be stored exactly once.
        network(false);
        publish(sender, bob, node, "while the backend is away");
        waitFor(() -> stored(node) == 1);
    }

    @Test
    public void groupMessagesSentWhileOfflineArriveAtTheNextLoginOnceEach() throws Exception {
        String node = myGroup("Team", bob, carol);
        XmppManager sender = kit.peer(bob);
        // Published before the app logs in, so the app can only get it by fetching the node's
        // items at login.
        publish(sender, bob, node, "while you were away");
        login(me);
        // stored counts the messages saved for the node's conversation, and gives 0 while no
        // conversation exists.
        waitFor(() -> stored(node) == 1);
        // my app, the owner, purged the node after fetching: carol, offline until now, still finds the message
        List<?> items = kit.peer(carol).getGroupManager().getLeafNodeByNodeId(node).getItems();
        assertTrue(String.valueOf(items).contains("while you were away"));

        // Closing the connection and dropping the singleton makes the next login build a fresh
        // connection, which fetches the node's items again.
        XmppManager.getInstance().closeConnection();
        XmppManager.cancelInstance();
        publish(sender, bob, node, "and again");
        login(me);
        // Waits for at least two messages, then lets a further second pass and asserts exactly
        // two. A second copy of the first message would show up as a third.
        waitFor(() -> stored(node) >= 2);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(2, stored(node));
        // The conversation made from fetched messages is named after the group's title.
        assertEquals("Team", GreenDaoUtil.queryConversation(node).getConversationName());
    }

    @Test
    public void ownersSettingsShowMembersWithAddAndRemoveRenameTheGroupAndClearItsHistory() throws Exception {
        String node = myGroup("Team", bob, carol);
        XmppManager sender = kit.peer(bob);
        publish(sender, bob, node, "old news");
        login(me);
        waitFor(() -> stored(node) == 1);
        // Built through a controller so the chat can be paused, stopped and destroyed at the end
        // of the test.
        ActivityController<RoomMessageActivity> chatScreen = Robolectric.buildActivity(RoomMessageActivity.class, roomChat(node)).setup();
        RoomMessageActivity chat = chatScreen.get();
        // settings only opens the screen once the chat has set its role to owner.
        RoomMessageSettingsActivity settings = settings(chat, "owner");
        RecyclerView grid = (RecyclerView) settings.findViewById(R.id.activity_room_message_settings_members);
        // Five items: the three members, who all show as Tester, plus two button rows.
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals(3, Collections.frequency(texts(layout(grid)), "Tester"));
        // a member has left: the rows that held members and now hold the buttons show no name
        assertTrue(XmppManager.getInstance().getGroupManager().cancelNodeSubscribe(node, carol.gId));
        // Pausing and resuming reloads the members: two members and the same two buttons give 4
        // items.
        controller(settings).pause().resume();
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(2, Collections.frequency(texts(layout(grid)), "Tester"));

        // An empty name only raises a prompt. A typed name closes the screen and becomes the
        // node's title as another member reads it.
        click(settings, R.id.activity_room_message_settings_name);
        GroupChangeNameActivity rename = open(assertStarted(settings, GroupChangeNameActivity.class), GroupChangeNameActivity.class);
        clickAndAwait(rename, R.id.toolbar_right, "请输入群名");
        type(rename, R.id.etGroupName, "Weekend");
        click(rename, R.id.toolbar_right);
        assertTrue(rename.isFinishing());
        assertEquals("Weekend", sender.getGroupManager().getGroupTitle(node));

        // Clearing the history has to empty both the stored messages and the open chat's list.
        click(settings, R.id.activity_room_message_settings_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_centercontent_button_right).performClick();
        waitFor(() -> stored(node) == 0 && ((RecyclerView) chat.findViewById(R.id.messagesList)).getAdapter().getItemCount() == 0);
        // After the chat is destroyed, the conversation row still exists but its message id is 0.
        chatScreen.pause().stop().destroy();
        assertEquals(Long.valueOf(0), GreenDaoUtil.queryConversation(node).getMessageId());
    }

    @Test
    public void ownerLeavingHandsOwnershipOnThenLeaves() throws Exception {
        // bob is the only other member, so he is the one ownership can pass to.
        String node = myGroup("Team", bob);
        XmppManager member = kit.peer(bob);
        login(me);
        RoomMessageActivity chat = open(roomChat(node), RoomMessageActivity.class);
        RoomMessageSettingsActivity settings = settings(chat, "owner");
        // Confirming the leave dialog closes the settings and the chat, and removes the
        // conversation from the local database.
        click(settings, R.id.activity_room_message_settings_leave);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_centercontent_button_right).performClick();
        waitFor(settings::isFinishing);
        assertTrue(chat.isFinishing());
        assertEquals(null, GreenDaoUtil.queryConversation(node));
        // bob is left as the node's only subscriber, and his first affiliation has type owner.
        assertEquals(1, member.getGroupManager().getNodeSubscriptions(node).size());
        assertEquals("owner", member.getGroupManager().getNodeAffiliation().get(0).getType().name());
    }

    @Test
    public void invitedFriendsBecomeMembersAndReceiveTheGroupsMessages() throws Exception {
        // bob gets the nickname Bob and an avatar, while carol gets only the nickname Carol. Her
        // row therefore has no picture of its own to show.
        post("/user/updateUserInfo", bob.gId, "{\"nickname\":\"Bob\",\"avatar\":\"" + PNG + "\"}");
        post("/user/updateUserInfo", carol.gId, "{\"nickname\":\"Carol\"}");
        XmppManager[] friends = loginWithFriends();
        // The group is created through the app's own connection, with bob as its only member
        // besides me.
        String node = group(XmppManager.getInstance(), "Team", bob);
        RoomMessageActivity chat = open(roomChat(node), RoomMessageActivity.class);
        RoomMessageSettingsActivity settings = settings(chat, "owner");
        RecyclerView grid = (RecyclerView) settings.findViewById(R.id.activity_room_message_settings_members);
        // Four items: me and bob, plus two button rows.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // The item at index 2 comes right after the two members and opens the invite picker.
        layout(grid).getChildAt(2).findViewById(R.id.item_member_avatar).performClick();

        GroupAddMemberActivity invite = open(assertStarted(settings, GroupAddMemberActivity.class), GroupAddMemberActivity.class);
        RecyclerView list = layout((RecyclerView) invite.findViewById(R.id.recyclerView));
        assertTrue(texts(list.getChildAt(0)).contains("Bob"));
        CheckBox bobs = (CheckBox) list.getChildAt(0).findViewById(R.id.iv_check);
        assertTrue(bobs.isChecked());
        assertFalse(bobs.isEnabled()); // a member already
        // Waits until the picker's mDrawableMap holds bob's avatar, so his row has shown the
        // picture before the search rebinds it.
        waitFor(() -> ((Map<?, ?>) ReflectionHelpers.getField(invite, "mDrawableMap")).containsKey(bob.gId));
        // the search binds carol into a row that showed bob: she can be ticked and shows no avatar of his
        type(invite, R.id.et_search, "Carol");
        View carols = layout(list).getChildAt(0);
        // R.mipmap.head is the placeholder, so carol's row has not kept bob's picture.
        assertEquals(R.mipmap.head, avatarResource(carols));
        assertTrue(carols.findViewById(R.id.iv_check).isEnabled());
        // Ticks carol and confirms; the picker closes once the invite is done.
        carols.findViewById(R.id.iv_check).performClick();
        click(invite, R.id.toolbar_right);
        waitFor(invite::isFinishing);
        // carol's queue is set up only after she was added. Her connection must now list the node,
        // and bob's next message must reach her.
        BlockingQueue<String> toCarol = groupMessages(friends[1]);
        assertTrue(nodes(friends[1]).contains(node));
        publish(friends[0], bob, node, "welcome");
        assertEquals("welcome", content(toCarol));
    }

    @Test
    public void removesTheTickedMembersFromAListThatStaysTheSameOnResume() throws Exception {
        String node = myGroup("Team", bob, carol);
        post("/user/updateUserInfo", bob.gId, "{\"nickname\":\"Bob\"}");
        post("/user/updateUserInfo", carol.gId, "{\"nickname\":\"Carol\"}");
        login(me);
        ActivityController<GroupDeleteMembersActivity> screen = Robolectric.buildActivity(GroupDeleteMembersActivity.class,
                new Intent().putExtra("NodeId", node)).setup();
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.recyclerView);
        // The list shows the two members, bob and carol, but not me as owner.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the first member gets an avatar; a search for the second binds it into the row that
        // showed that avatar, and it shows none of it
        boolean bobFirst = texts(layout(list).getChildAt(0)).contains("Bob");
        post("/user/updateUserInfo", (bobFirst ? bob : carol).gId, "{\"avatar\":\"" + PNG + "\"}");
        screen.pause().resume();
        // A result of -1 means row 0 now shows a loaded picture rather than a resource.
        waitFor(() -> avatarResource(layout(list).getChildAt(0)) == -1);
        // Searching for the other member rebinds row 0, which must fall back to the placeholder.
        type(screen.get(), R.id.et_search, bobFirst ? "Carol" : "Bob");
        assertEquals(R.mipmap.head, avatarResource(layout(list).getChildAt(0)));
        // A search that matches nobody empties the list, but a resume loads both members again
        // regardless of the search.
        type(screen.get(), R.id.et_search, "nobody");
        screen.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());

        // Removing the ticked member leaves 2 subscriptions on the node and closes the screen.
        layout(list).getChildAt(0).findViewById(R.id.iv_check).performClick();
        click(screen.get(), R.id.toolbar_right);
        assertTrue(screen.get().isFinishing());
        assertEquals(2, XmppManager.getInstance().getGroupManager().getNodeSubscriptions(node).size());
    }

    @Test
    public void removingTickedMembersSaysSoAndStaysWhenOneCannotBeRemoved() throws Exception {
        String node = myGroup("Team", bob, carol);
        post("/user/updateUserInfo", bob.gId, "{\"nickname\":\"Bob\"}");
        login(me);
        GroupDeleteMembersActivity screen = open(new Intent().putExtra("NodeId", node), GroupDeleteMembersActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The row order is not fixed, so bobsRow records bob's row and carol is taken from the
        // other one.
        int bobsRow = texts(layout(list).getChildAt(0)).contains("Bob") ? 0 : 1;
        list.getChildAt(bobsRow).findViewById(R.id.iv_check).performClick();
        list.getChildAt(1 - bobsRow).findViewById(R.id.iv_check).performClick();
        // bob leaves before the owner removes him
        assertTrue(kit.peer(bob).getGroupManager().cancelNodeSubscribe(node, bob.gId));

        // The failure prompt appears and the screen stays open. Only one subscription remains, so
        // the member who was still present was removed anyway.
        tapAndAwait(screen.findViewById(R.id.toolbar_right), "删除群成员失败");
        assertFalse(screen.isFinishing());
        assertEquals(1, XmppManager.getInstance().getGroupManager().getNodeSubscriptions(node).size());
    }

    @Test
    public void myGroupsOpenAGroupAndDeleteOneIOwnWhileTheMembersOtherGroupsStillList() throws Exception {
        String node = myGroup("Team", bob);
        XmppManager member = kit.peer(bob);
        // carol owns a second group that bob belongs to, so bob is in two groups.
        String others = group(kit.peer(carol), "Kayak", bob);
        login(me);
        GroupListActivity groups = open(GroupListActivity.class);
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.rvGroupList);
        waitFor(() -> texts(layout(list)).contains("Team"));
        // Tapping the row opens that group's chat with its node id.
        list.getChildAt(0).findViewById(R.id.re_item).performClick();
        assertEquals(node, ((Conversation) assertStarted(groups, RoomMessageActivity.class)
                .getSerializableExtra("key_conversation")).getSourceId());

        tapAndAwait(list.getChildAt(0).findViewById(R.id.tv_delete), "删除成功");
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(member.getGroupManager().isGroupExist(node));
        assertEquals(Arrays.asList(others), nodes(member));
    }

    @Test
    public void searchesMyGroupsByNameOrInitials() throws Exception {
        // Two groups with different titles, so each search below has to return exactly one of
        // them.
        myGroup("周末爬山", bob);
        String node = myGroup("读书会", bob);
        login(me);
        GroupListActivity groups = open(GroupListActivity.class);
        // Waits until the list has loaded before opening the search.
        waitFor(() -> texts(layout(groups.findViewById(R.id.rvGroupList))).contains("读书会"));
        click(groups, R.id.toolbar_right);
        GroupChatsSearchActivity search = open(assertStarted(groups, GroupChatsSearchActivity.class), GroupChatsSearchActivity.class);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.activity_chat_members_search_result_list);
        // A single character from the middle of a title matches that group.
        type(search, R.id.activity_chat_members_search_input, "爬");
        assertEquals(Arrays.asList("周末爬山"), texts(layout(results)));
        // A query made of initials matches the other title.
        type(search, R.id.activity_chat_members_search_input, "dsh");
        assertEquals(Arrays.asList("读书会"), texts(layout(results)));
        results.getChildAt(0).performClick();
        assertEquals(node, ((Conversation) assertStarted(search, RoomMessageActivity.class)
                .getSerializableExtra("key_conversation")).getSourceId());
    }

    @Test
    public void listsAndSearchesTheMembersAndOpensOnesCard() throws Exception {
        // bob's nickname is set before the group exists, so the members screen loads it from the
        // backend.
        post("/user/updateUserInfo", bob.gId, "{\"nickname\":\"小明\"}");
        String node = myGroup("Team", bob, carol);
        login(me);
        ChatMembersActivity members = open(new Intent().putExtra("NodeId", node), ChatMembersActivity.class);
        RecyclerView grid = (RecyclerView) members.findViewById(R.id.activity_chat_members_members);
        // Three members: me, bob and carol.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertTrue(texts(layout(grid)).contains("小明"));
        click(members, R.id.activity_chat_members_search);
        ChatMembersSearchActivity search = open(assertStarted(members, ChatMembersSearchActivity.class), ChatMembersSearchActivity.class);
        // The search by initials finds bob's nickname, and tapping the result opens his card with
        // his gid.
        type(search, R.id.activity_chat_members_search_input, "xm");
        RecyclerView results = layout((RecyclerView) search.findViewById(R.id.activity_chat_members_search_result_list));
        assertEquals(Arrays.asList("小明"), texts(results));
        results.getChildAt(0).performClick();
        assertEquals(bob.gId, assertStarted(search, PersonalCardActivity.class).getStringExtra("gid"));
    }

    @Test
    public void screensNothingStartsOpenAndDoWhatTheirCodeDoes() throws Exception {
        // The app is not logged in here. The room list is empty, creating a room fails with a
        // prompt, and the friend selector's toolbar shows two empty texts.
        RoomListActivity rooms = open(RoomListActivity.class);
        assertEquals(0, ((RecyclerView) rooms.findViewById(R.id.rvRoomList)).getAdapter().getItemCount());
        click(rooms, R.id.toolbar_right);
        SponsorRoomActivity sponsor = open(assertStarted(rooms, SponsorRoomActivity.class), SponsorRoomActivity.class);
        type(sponsor, R.id.etUserName, "Team");
        click(sponsor, R.id.addBtn);
        awaitToast("创建失败");
        assertEquals(Arrays.asList("", ""), texts(open(FriendsSelectorActivity.class).findViewById(R.id.toolbar)));
    }

    @Test
    public void aMemberWithoutOwnerRightsSeesNoRemoveCannotRenameOrDeleteAndLeavesAtOnce() throws Exception {
        XmppManager owner = kit.peer(bob);
        String node = group(owner, "Team", me, carol);
        login(me);
        GroupListActivity groups = open(GroupListActivity.class);
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.rvGroupList);
        waitFor(() -> texts(layout(list)).contains("Team"));
        tapAndAwait(list.getChildAt(0).findViewById(R.id.tv_delete), "删除失败");

        // A member's role is expected to stay null, and settings waits for that value with
        // Objects.equals.
        RoomMessageSettingsActivity settings = settings(open(roomChat(node), RoomMessageActivity.class), null);
        RecyclerView grid = (RecyclerView) settings.findViewById(R.id.activity_room_message_settings_members);
        // Four items: the three members plus one button row, since there is no remove button.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // Renaming only shows a dialog telling me the owner alone may do it.
        click(settings, R.id.activity_room_message_settings_name);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("只有群主才能修改群名"));
        click(settings, R.id.activity_room_message_settings_leave);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_centercontent_button_right).performClick();
        assertFalse(settings.isFinishing()); // the click does not wait for the server
        waitFor(settings::isFinishing);
        assertEquals(2, owner.getGroupManager().getNodeSubscriptions(node).size());
    }

    // ----- helpers

    private static Account newAccount() {
        // Any failure is rethrown unchecked, so the helper can initialise the instance fields.
        try {
            return AppTestKit.newAccount("abc123");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes bob and carol my friends, then logs the app in as me: returns bob's and carol's peers. */
    private XmppManager[] loginWithFriends() throws Exception {
        // My own peer is needed to befriend the others. It is closed before the app logs in as the
        // same account.
        XmppManager mine = kit.peer(me);
        XmppManager[] friends = {kit.peer(bob), kit.peer(carol)};
        makeFriends(mine, friends[0]);
        makeFriends(mine, friends[1]);
        mine.closeConnection();
        login(me);
        // Waits until the app's friend list holds both friends.
        waitFor(() -> MLineHelper.getInstance().getFriends(false).size() == 2);
        return friends;
    }

    private static List<String> nodes(XmppManager user) {
        // Lists the node id of each group subscription the user's connection reports.
        List<String> nodes = new ArrayList<>();
        for (Subscription subscription : user.getGroupManager().getMyGroup()) {
            nodes.add(subscription.getNode());
        }
        return nodes;
    }

    /** A group of mine, made while the app is not logged in. */
    private String myGroup(String title, Account... members) {
        // The owner's connection is closed before the test logs the app in as the same account.
        XmppManager mine = kit.peer(me);
        String node = group(mine, title, members);
        mine.closeConnection();
        return node;
    }

    /** Opens the group's settings from its chat once the chat knows my role there. */
    private static RoomMessageSettingsActivity settings(RoomMessageActivity chat, String role) throws InterruptedException {
        // Objects.equals lets a null role match a member who has none.
        waitFor(() -> Objects.equals(role, ReflectionHelpers.getField(chat, "mRole")));
        click(chat, R.id.toolbar_right);
        return open(assertStarted(chat, RoomMessageSettingsActivity.class), RoomMessageSettingsActivity.class);
    }

    /** Taps a view in a list and waits for the prompt, as clickAndAwait does for a screen's view. */
    private static void tapAndAwait(View view, String prompt) throws InterruptedException {
        // Both the toast shadow and MyLineUtil's lastToastType are reset, so the prompt awaited
        // must come from this tap.
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        ShadowToast.reset();
        view.performClick();
        awaitToast(prompt);
    }

    /** A group made by its owner with the given members, as GroupAddMemberActivity makes one. */
    private static String group(XmppManager owner, String title, Account... members) {
        // The node id is the owner's username followed by the current time in milliseconds.
        String node = XmppUtil.getUsername(owner.getConnection().getUser()) + System.currentTimeMillis();
        List<String> gIds = new ArrayList<>();
        for (Account member : members) {
            gIds.add(member.gId);
        }
        // The test stops here if the server refuses the group.
        assertTrue(owner.getGroupManager().createGroupWithFriends(title, node, gIds));
        return node;
    }

    /** The group messages that reach a peer, as its message service would get them. */
    private static BlockingQueue<String> groupMessages(XmppManager peer) {
        // Unbounded queue; only received messages go in, as raw JSON bodies, while retractions and
        // changes are ignored.
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        peer.setGroupNotificationCallback(new GroupNotificationCallback() {
            @Override
            public void onRetracted(String groupId, String itemId) {
            }

            @Override
            public void onModify(String groupId, String itemId) {
            }

            @Override
            public void onReceived(String groupId, String message, String itemId) {
                received.add(message);
            }
        });
        // The group manager is initialised after the callback is set, so it has a callback from
        // the start.
        peer.initGroupManager();
        return received;
    }

    private static String content(BlockingQueue<String> received) throws InterruptedException {
        return JSON.parseObject(received.poll(20, TimeUnit.SECONDS)).getJSONObject("data").getString("content");
    }

    /**
     * Shared by every publish and bumped before each use: starting from T, two publishes in the
     * same millisecond still send T+1 and T+2 in order.
     */
    private static long timestamp = System.currentTimeMillis();

    /** A text a peer sends to the group, in the body the app's RoomMessagesPresenter publishes. */
    private static void publish(XmppManager peer, Account from, String node, String text) {
        // Builds {"type":"text","timestamp":…,"from":gId,"data":{"content":text}}, which is the
        // shape content reads back.
        Map<String, Object> data = new HashMap<>();
        data.put("content", text);
        Map<String, Object> body = new HashMap<>();
        body.put("type", "text");
        body.put("timestamp", String.valueOf(++timestamp));
        body.put("from", from.gId);
        body.put("data", data);
        assertTrue(peer.getGroupManager().publishMessage(node, JSON.toJSONString(body)));
    }

    /** The group's chat as IntentCompatUtils.openRoomChat opens it from a list. */
    private static Intent roomChat(String node) {
        // Only the node id and the room type are set; the chat loads everything else itself.
        Conversation conversation = new Conversation();
        conversation.setSourceId(node);
        conversation.setConversationType("type_chat_Room");
        return new Intent().putExtra("key_conversation", conversation);
    }

    /** The resource a row's avatar was made from: -1 for a loaded picture, 0 while there is none. */
    private static int avatarResource(View row) {
        Drawable avatar = ((ImageView) row.findViewById(R.id.conversationAvatar)).getDrawable();
        // A missing drawable gives 0. Otherwise the shadow reports the resource id the drawable
        // was created from.
        return avatar == null ? 0 : shadowOf(avatar).getCreatedFromResId();
    }

    /** The messages stored for the group's conversation. */
    private static int stored(String node) {
        // No conversation yet means no messages, hence 0.
        Conversation conversation = GreenDaoUtil.queryConversation(node);
        return conversation == null ? 0 : GreenDaoUtil.queryMessageListOrder(conversation.getId()).size();
    }

}
