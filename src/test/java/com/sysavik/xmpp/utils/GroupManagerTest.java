package com.sysavik.xmpp.utils;

import static com.sysavik.xmpp.utils.XmppAccounts.jid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysavik.xmpp.utils.callback.GroupNotificationCallback;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

/** Group chat on XEP-0060 pubsub through each user's own GroupManager, as the message service starts it. */
public class GroupManagerTest {
    @Rule
    public final XmppAccounts accounts = new XmppAccounts();

    @Test
    public void groupWithTwoFriendsDeliversAMembersMessageToTheOthers() throws Exception {
        XmppManager owner = accounts.login("owner");
        BlockingQueue<String> toOwner = groupMessages(owner);
        XmppManager first = accounts.login("first");
        XmppManager second = accounts.login("second");
        String nodeId = XmppUtil.getUsername(jid(owner)) + System.currentTimeMillis();

        assertTrue(owner.getGroupManager().createGroupWithFriends("Team", nodeId, Arrays.asList(jid(first), jid(second))));
        // a group whose id is taken is not made again
        assertFalse(owner.getGroupManager().createGroupWithFriends("Again", nodeId, Arrays.asList(jid(first))));
        // the friends' services start after they were added, so their GroupManagers find the group
        BlockingQueue<String> toSecond = groupMessages(second);
        assertEquals(3, second.getGroupManager().getNodeSubscriptions(nodeId).size());

        String json = "{\"type\":\"text\",\"timestamp\":\"2\",\"from\":\"" + jid(first) + "\",\"data\":{\"content\":\"a & <b>\"}}";
        assertTrue(first.getGroupManager().publishMessage(nodeId, json));
        assertEquals(json, toSecond.poll(10, TimeUnit.SECONDS));
        assertEquals(json, toOwner.poll(10, TimeUnit.SECONDS));
    }

    /** Sets the notification callback and starts the group manager, as MessageListenerService.onCreate does. */
    private static BlockingQueue<String> groupMessages(XmppManager manager) {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        manager.setGroupNotificationCallback(new GroupNotificationCallback() {
            @Override
            public void onRetracted(String groupId, String itemId) {
            }

            @Override
            public void onModify(String groupId, String itemId) {
            }

            @Override
            public void onReceived(String groupId, String comment, String from) {
                received.add(comment);
            }
        });
        manager.initGroupManager();
        return received;
    }
}
