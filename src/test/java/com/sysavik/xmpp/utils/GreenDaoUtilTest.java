/*
 * Exercises GreenDaoUtil as a static store whose database is picked by Constant.DB_NAME: each test
 * closes whatever is open and sets the name before its first call. The assertions show that after
 * closeDatabase the next call opens the database for the current DB_NAME. The tests cover three
 * things: messages read back in time order under their conversation, the separation between
 * accounts, and an upgrade from a hand-built schema-19 file. Helpers save rows the way the app
 * builds them, linking each message to its conversation by id.
 */
package com.sysavik.xmpp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.sysavik.xmpp.constant.Constant;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The per-account greenDAO storage, used the way the message listeners and chat screens use it. */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoUtilTest {

    @Before
    public void openAlice() {
        // Closing comes before setting the name, so a database left open by an earlier test is not
        // reused under the new name.
        GreenDaoUtil.closeDatabase();
        Constant.DB_NAME = "alice";
    }

    @After
    public void close() {
        GreenDaoUtil.closeDatabase();
    }

    /**
     * The id that saveConversation assigns is read back later through getConversationId when
     * messages are linked to this conversation.
     */
    private static Conversation saveConversation(String sourceId, String updateTime) {
        Conversation conversation = new Conversation();
        conversation.setSourceId(sourceId);
        conversation.setConversationType(Constant.TYPE_CHAT_SINGLE);
        conversation.setUpdateTime(updateTime);
        GreenDaoUtil.saveConversation(conversation);
        return conversation;
    }

    /**
     * Create and update times are equal epoch-millisecond strings; the test later reads the create
     * time back as a Date.
     */
    private static Message saveMessage(Conversation conversation, String content, String time) {
        Message message = new Message();
        message.setConversationId(Long.valueOf(conversation.getConversationId()));
        message.setFromBJid(conversation.getSourceId());
        message.setMsgType("text");
        message.setMsgContent(content);
        message.setCreateTime(time);
        message.setUpdateTime(time);
        GreenDaoUtil.saveMessage(message);
        return message;
    }

    @Test
    public void conversationKeepsItsMessagesInOrderAndItsLastMessage() {
        // Both conversations start with the same update time, 1500000000000, so only the later
        // update can set them apart.
        Conversation older = saveConversation("carol@chat.example", "1500000000000");
        Conversation chat = saveConversation("bob@chat.example", "1500000000000");
        // The messages are saved out of time order (second, third, first), so the expected order
        // first, second, third can only come from their time stamps.
        saveMessage(chat, "second", "1500000002000");
        Message last = saveMessage(chat, "third", "1500000003000");
        saveMessage(chat, "first", "1500000001000");
        saveMessage(older, "other chat", "1500000000500");
        // The test points the conversation at its newest message itself and stores that with
        // updateConversation; getTheLastMessage later resolves through this message id.
        chat.setMessageId(last.getId());
        chat.setUpdateTime(last.getUpdateTime());
        GreenDaoUtil.updateConversation(chat);
        // The database is closed before the reads, so the assertions below check what was stored
        // in a database opened again under the same name.
        GreenDaoUtil.closeDatabase();

        Conversation read = GreenDaoUtil.queryConversation("bob@chat.example");
        List<Message> messages = GreenDaoUtil.queryMessageListOrder(Long.valueOf(read.getConversationId()));
        assertEquals(3, messages.size());
        assertEquals("first", messages.get(0).getContent());
        assertEquals("second", messages.get(1).getContent());
        assertEquals("third", messages.get(2).getContent());
        assertEquals("third", read.getTheLastMessage().getContent());
        // The stored string 1500000003000 comes back as a Date holding the same epoch
        // milliseconds.
        assertEquals(1500000003000L, read.getTheLastMessage().getCreatedAt().getTime());
        // Only bob's update time was raised to 1500000003000, and the list is expected to start
        // with his conversation.
        assertEquals("bob@chat.example", GreenDaoUtil.queryConversations().get(0).getSourceId());
        // queryMessage looks a message up by the time string it was saved with, here the third
        // message's.
        assertEquals(last.getId(), GreenDaoUtil.queryMessage("1500000003000").getId());

        // Deletion is scoped to one conversation: the other chat still has its single message.
        GreenDaoUtil.deleteMessageByConversationId(read.getId());
        assertTrue(GreenDaoUtil.queryMessageListOrder(read.getId()).isEmpty());
        assertEquals(1, GreenDaoUtil.queryMessageListOrder(older.getId()).size());
    }

    @Test
    public void eachAccountHasItsOwnDatabase() {
        saveConversation("bob@chat.example", "1500000000000");

        GreenDaoUtil.closeDatabase();
        Constant.DB_NAME = "carol";
        // Bob's conversation lives only in alice's database, so under carol it is not found.
        assertNull(GreenDaoUtil.queryConversation("bob@chat.example"));
        saveConversation("alice@chat.example", "1500000000000");

        GreenDaoUtil.closeDatabase();
        Constant.DB_NAME = "alice";
        assertNotNull(GreenDaoUtil.queryConversation("bob@chat.example"));
        // Carol's conversation in turn does not leak into alice's database.
        assertNull(GreenDaoUtil.queryConversation("alice@chat.example"));
    }

    @Test
    public void upgradeFromSchema19KeepsChatsAndRebuildsTheUserTable() {
        GreenDaoUtil.closeDatabase();
        Constant.DB_NAME = "dave";
        // Builds by hand the file that DB_NAME dave is expected to open: the current tables, but a
        // USER table in an older shape holding a row for bob, plus a conversation with 3 unread.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("dave_db", 0, null);
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        old.execSQL("DROP TABLE USER");
        old.execSQL("CREATE TABLE USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, G_ID TEXT, NICK_NAME TEXT, INITIALS TEXT)");
        old.execSQL("INSERT INTO USER (G_ID, NICK_NAME, INITIALS) VALUES (?, ?, ?)",
                new Object[]{"bob@chat.example", "Bob", "B"});
        old.execSQL("INSERT INTO CONVERSATION (SOURCE_ID, UNREAD_COUNT) VALUES (?, ?)", new Object[]{"bob@chat.example", 3});
        // Marking the file as version 19 makes GreenDaoUtil's first open of it go through the
        // upgrade from 19, which the assertions below check.
        old.setVersion(19);
        // Closed here so that GreenDaoUtil opens the file itself.
        old.close();

        // After the upgrade the conversation keeps its unread count of 3, while the old user row
        // is gone along with the rebuilt table.
        assertEquals(3, GreenDaoUtil.queryConversation("bob@chat.example").getUnreadCount());
        assertTrue(GreenDaoUtil.queryUserList().isEmpty());

        User user = new User();
        user.setGId("bob@chat.example");
        user.setNickName("张三丰");
        user.setSort();
        GreenDaoUtil.saveUser(user);
        GreenDaoUtil.closeDatabase();
        User read = GreenDaoUtil.getUser("bob@chat.example");
        // With the nickname 张三丰, setSort gives the first character Z and the initials ZSF; reading
        // them after a reopen shows the rebuilt table stores both.
        assertEquals("Z", read.getFirstChar());
        assertEquals("ZSF", read.getNickNameInitials());
    }
}
