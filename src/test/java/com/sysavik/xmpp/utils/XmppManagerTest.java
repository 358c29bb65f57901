/*
 * Logs real users in through the XmppAccounts rule. It then checks a one-to-one message reaching
 * the peer's chat listener, the subscription handshake that makes two users mutual friends, and
 * how a disconnected or logged-out manager answers. Listener callbacks fill blocking queues, which
 * are polled with a 10-second limit, so a stanza that never arrives fails the test instead of
 * hanging it.
 */
package com.sysavik.xmpp.utils;

import static com.sysavik.xmpp.utils.XmppAccounts.jid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Rule;
import org.junit.Test;

/** Two users logged in through the app's XmppManager against the stubs' Prosody for chat.example. */
public class XmppManagerTest {
    @Rule
    public final XmppAccounts accounts = new XmppAccounts();

    @Test
    public void chatMessageReachesThePeersListener() throws Exception {
        XmppManager alice = accounts.login("alice");
        XmppManager bob = accounts.login("bob");
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        // as ReceiveMessageListener: a message listener on every chat the peer's ChatManager creates
        bob.addMessageListener((chat, createdLocally) ->
                chat.addMessageListener((c, message) -> received.add(message)));

        // The body is the JSON envelope sent as plain text; the markup characters in the content
        // must arrive unchanged for assertEquals to pass.
        String body = "{\"type\":\"text\",\"timestamp\":\"1\",\"from\":\"" + jid(alice) + "\",\"data\":{\"content\":\"hi <b>\"}}";
        Chat chat = alice.createChat(jid(bob));
        assertTrue(alice.sendMessage(chat, body));

        Message message = received.poll(10, TimeUnit.SECONDS);
        assertEquals(body, message.getBody());
        // Both sides go through getUserBJid, so the sender's address is compared in the same form
        // that jid() returns.
        assertEquals(jid(alice), XmppUtil.getUserBJid(message.getFrom()));
    }

    @Test
    public void friendRequestIsAnsweredByHandInManualMode() throws Exception {
        XmppManager alice = accounts.login("alice");
        XmppManager bob = accounts.login("bob");
        // The queues are registered before any request is sent, so no subscription stanza is
        // missed.
        BlockingQueue<Presence> toAlice = presences(alice), toBob = presences(bob);

        assertTrue(alice.addFriendAndSendInvitation(jid(bob), "hello"));
        assertEquals(jid(alice), next(toBob, Presence.Type.subscribe).getFrom());
        // Bob accepts as the new-friends screen does: subscribed, then his own request back
        Presence subscribed = new Presence(Presence.Type.subscribed);
        subscribed.setTo(jid(alice));
        bob.getConnection().sendStanza(subscribed);
        assertTrue(bob.addFriendAndSendInvitation(jid(alice), ""));
        // Alice had asked first, so she agrees to his request
        next(toAlice, Presence.Type.subscribed);
        next(toAlice, Presence.Type.subscribe);
        subscribed.setTo(jid(bob));
        alice.getConnection().sendStanza(subscribed);

        // Checks up to 100 times at 100 ms, about 10 seconds, and stops as soon as each user sees
        // the other as a friend.
        for (int i = 0; i < 100 && !(alice.isMyFriend(jid(bob)) && bob.isMyFriend(jid(alice))); i++) {
            Thread.sleep(100);
        }
        // The users are fresh, so the peer is expected to be the only mutual friend, at index 0.
        assertEquals(jid(bob), alice.getBothFriends().get(0).getUser());
        assertEquals(jid(alice), bob.getBothFriends().get(0).getUser());

        // with the connection down a request does not count as sent
        XmppManager carol = accounts.login("carol");
        carol.getConnection().disconnect();
        // allowAddFriend reports false once the connection has been disconnected.
        assertFalse(carol.allowAddFriend(jid(alice), "hi"));
        // after a log-out the friend list comes from a new connection
        carol.loginOut();
        // Carol is a fresh user with no friends, so the list read after loginOut is empty.
        assertTrue(carol.getFriendsList().isEmpty());
    }

    private static BlockingQueue<Presence> presences(XmppManager manager) {
        final BlockingQueue<Presence> queue = new LinkedBlockingQueue<>();
        // The cast assumes the subscription listener only ever hands over Presence stanzas.
        manager.addSubscriptionListener(stanza -> queue.add((Presence) stanza));
        return queue;
    }

    /**
     * Returns the first presence of the wanted type and discards any others before it. Each poll
     * waits up to 10 seconds, so the limit restarts with every stanza, and an empty poll ends in
     * an AssertionError.
     */
    private static Presence next(BlockingQueue<Presence> queue, Presence.Type type) throws InterruptedException {
        for (Presence p; (p = queue.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (p.getType() == type) {
                return p;
            }
        }
        throw new AssertionError("no " + type + " presence");
    }
}
