/*
 * Static helpers wrapping the greenDAO DAOs for messages, users, conversations, new friends,
 * inviters and accepters, plus one ordered read of chat message beans. Every call fetches the
 * session from the DaoManager singleton anew, so all helpers share that manager's database and
 * identity-scope caches. Single-row lookups by GId, SourceId or CreateTime go through unique().
 * Deletes by those columns first look the row up and then delete by its primary key. List reads
 * return rows in the order each query sets, or unordered where none is set.
 */
package com.sysavik.xmpp.utils;

import com.sysavik.xmpp.greendao.DaoManager;
import com.sysavik.xmpp.greendao.entity.Accepter;
import com.sysavik.xmpp.greendao.entity.ChatMessageBean;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Inviter;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.greendao.entity.NewFriend;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.greendao.gen.AccepterDao;
import com.sysavik.xmpp.greendao.gen.ChatMessageBeanDao;
import com.sysavik.xmpp.greendao.gen.ConversationDao;
import com.sysavik.xmpp.greendao.gen.InviterDao;
import com.sysavik.xmpp.greendao.gen.MessageDao;
import com.sysavik.xmpp.greendao.gen.NewFriendDao;
import com.sysavik.xmpp.greendao.gen.UserDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import timber.log.Timber;

public class GreenDaoUtil {
    /**
     * Delegates to DaoManager.close(); every other helper here reaches the database through that
     * same manager instance.
     */
    public static void closeDatabase() {
        DaoManager.getInstance().close();
    }


    /**保存消息*/
    public static void saveMessage(Message bean) {
        // insertOrReplace writes by primary key. A Message with a null id becomes a new row, while
        // one whose id already exists overwrites that row, so this serves as both insert and
        // update.
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        dao.insertOrReplace(bean);
    }

    /**删除消息*/
    public static void deleteMessageById(Long messageid) {
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        // Deletes by primary key; an id with no matching row deletes nothing.
        dao.deleteByKey(messageid);
    }

    /**删除消息*/
    public static void deleteMessageByConversationId(Long conversationId) {
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        // Loads every message of the conversation, then deletes them all in one transaction, which
        // also drops those entities from the session's identity scope.
        List<Message> messages = dao.queryBuilder().where(MessageDao.Properties.ConversationId.eq(conversationId)).list();
        if(messages != null){
            Timber.d("消息的个数为："+messages.size());
            dao.deleteInTx(messages);
        }
    }

    public static Message queryMessage(String timeStamp) {
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        // Compares CreateTime for exact string equality. unique() returns null when no row matches
        // and throws a DaoException when two or more match, for example two messages stored with
        // the same timestamp string.
        return dao.queryBuilder()
                .where(MessageDao.Properties.CreateTime.eq(timeStamp))
                .build().unique();
    }
    /**批量修改消息*/
    public static void updateMessages(List<Message> messages){
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        // Updates the whole list in one transaction, matching rows by primary key, so each message
        // must already carry its id.
        dao.updateInTx(messages);
    }

    public static Message queryMessageById(Long messageId) {
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        // load consults the identity scope first when one is set, so a message already loaded in
        // this session comes back as the same object; it returns null when no row has this key.
        return dao.load(messageId);
    }


    /**消息的升序排列列表*/
    public static List<Message> queryMessageListOrder(Long conversationId){
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        QueryBuilder<Message> qb = dao.queryBuilder();
        // Ascending UpdateTime puts the earliest-updated message of the conversation at index 0.
        qb.where(MessageDao.Properties.ConversationId.eq(conversationId)).orderAsc(MessageDao.Properties.UpdateTime);
        return qb.list();
    }

    /**查询与某人的消息列表*/
    public static List<Message> queryMessages(String sourceId){
        MessageDao dao = DaoManager.getInstance().getDaoSession().getMessageDao();
        QueryBuilder<Message> qb = dao.queryBuilder();
        // Filters on FromBJid alone, so only rows whose sender id equals sourceId come back, in no
        // set order.
        qb.where(MessageDao.Properties.FromBJid.eq(sourceId));
        return qb.list();
    }


    /**保存用户信息*/
    public static void saveUser(User friend){
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        // Insert or overwrite by primary key; a User obtained from getUser and then edited keeps
        // its id and so replaces its existing row.
        dao.insertOrReplace(friend);
    }
    /**获取用户*/
    public static User getUser(String gid){
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();

        // Returns null when no user has this GId and throws a DaoException if two rows share it.
        return dao.queryBuilder().where(UserDao.Properties.GId.eq(gid)).build().unique();
    }

    /**保存用户信息*/
    public static void saveUsers(List<User> friends) {
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        // Writes the whole list in a single transaction, with the same key-based replace rule as
        // saveUser.
        dao.insertOrReplaceInTx(friends);
    }

    /**查询用户*/
    public static User quaryUser(String gId) {
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        // Runs the same GId query as getUser, with the same null and duplicate behaviour.
        return dao.queryBuilder().where(UserDao.Properties.GId.eq(gId)).build().unique();
    }

    /**删除全部用户*/
    public static void deleteAllUsers(){
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        // Removes every row of the user table in one statement and also clears the user identity
        // scope.
        dao.deleteAll();
    }

    /**删除用户列表*/
    public static void deleteUsers(List<User> friends){
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        // Deletes each user by its primary key inside one transaction.
        dao.deleteInTx(friends);
    }

    /**删除好友*/
    public static void deleteUser(User friend){
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        dao.delete(friend);
    }

    public static List<User> queryUserList() {
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        QueryBuilder<User> qb = dao.queryBuilder();
        // No condition and no ordering, so every user row comes back in whatever order SQLite
        // returns.
        return qb.list();
    }

    /**修改用户信息*/
    public static void updateUser(User friend){
        UserDao dao = DaoManager.getInstance().getDaoSession().getUserDao();
        dao.update(friend);
    }

    /**查询聊天消息列表，按日期降序*/
    public static List<ChatMessageBean> queryChatMessages(){
        ChatMessageBeanDao dao = DaoManager.getInstance().getDaoSession().getChatMessageBeanDao();
        QueryBuilder<ChatMessageBean> qb = dao.queryBuilder();
        // Newest Date first, with no filter.
        qb.orderDesc(ChatMessageBeanDao.Properties.Date);
        return qb.list();
    }

    /**保存会话*/
    public static void saveConversation(Conversation conversation) {
        ConversationDao dao = DaoManager.getInstance().getDaoSession().getConversationDao();
        // Replaces the row with the same primary key, or inserts a new one when the id is null.
        dao.insertOrReplace(conversation);
    }

    /**查询单个会话*/
    public static Conversation queryConversation(String sourceId) {
        ConversationDao dao = DaoManager.getInstance().getDaoSession().getConversationDao();
        // Returns null when no conversation has this SourceId and throws if more than one does.
        return dao.queryBuilder()
                .where(ConversationDao.Properties.SourceId.eq(sourceId)).build().unique();
    }

    /**修改会话*/
    public static void updateConversation(Conversation bean){
        ConversationDao dao = DaoManager.getInstance().getDaoSession().getConversationDao();
        // Matches by primary key, so the conversation must have been saved or loaded before so
        // that it carries its id.
        dao.update(bean);
    }

    /**修改会话*/
    public static void updateConversations(List<Conversation> beans){
        ConversationDao dao = DaoManager.getInstance().getDaoSession().getConversationDao();
        // Same key-based update as updateConversation, applied to the whole list in one
        // transaction.
        dao.updateInTx(beans);
    }

    /**删除会话*/
    public static void deleteConversationById(Long conversationId) {
        ConversationDao conversationDao = DaoManager.getInstance().getDaoSession().getConversationDao();
        conversationDao.deleteByKey(conversationId);
    }

    /**删除会话*/
    public static void deleteConversation(String sourceId) {
        ConversationDao dao = DaoManager.getInstance().getDaoSession().getConversationDao();
        // Looks the conversation up by SourceId, then deletes it by its id. No match leaves the
        // table unchanged, and a duplicated SourceId makes unique() throw before anything is
        // deleted.
        Conversation bean = dao.queryBuilder()
                .where(ConversationDao.Properties.SourceId.eq(sourceId)).build().unique();
        if (bean != null) {
            dao.deleteByKey(bean.getId());
        }
    }

    /**查询会话所有列表*/
    public static List<Conversation> queryConversations(){
        ConversationDao dao = DaoManager.getInstance().getDaoSession().getConversationDao();
        QueryBuilder<Conversation> qb = dao.queryBuilder();
        // All conversations, most recently updated first.
        qb.orderDesc(ConversationDao.Properties.UpdateTime);
        return qb.list();
    }

    /**保存陌生人或添加好友*/
    public static void saveNewFriend(NewFriend newFriend){
        NewFriendDao dao = DaoManager.getInstance().getDaoSession().getNewFriendDao();
        // Insert or overwrite by primary key, like the other save helpers.
        dao.insertOrReplace(newFriend);
    }

    /**更新陌生人或添加好友*/
    public static void updateNewFriend(NewFriend newFriend){
        NewFriendDao dao = DaoManager.getInstance().getDaoSession().getNewFriendDao();
        // Requires the entity's id, since update matches the row by primary key.
        dao.update(newFriend);
    }

    /**查询陌生人或添加好友*/
    public static NewFriend queryNewFriend(String gId){
        NewFriendDao dao = DaoManager.getInstance().getDaoSession().getNewFriendDao();
        // Returns null when no row has this GId and throws if the GId is stored twice.
        return dao.queryBuilder()
                .where(NewFriendDao.Properties.GId.eq(gId)).build().unique();
    }

    /**陌生人或添加好友列表，按更新时间降序*/
    public static List<NewFriend> queryNewFriends(){
        NewFriendDao dao = DaoManager.getInstance().getDaoSession().getNewFriendDao();
        QueryBuilder<NewFriend> q = dao.queryBuilder();
        // Most recently updated entries first, with no filter.
        q.orderDesc(NewFriendDao.Properties.UpdateTime);
        return q.list();
    }

    /**批量修改陌生人或添加好友*/
    public static void updateNewFriends(List<NewFriend> newFriends){
        NewFriendDao dao = DaoManager.getInstance().getDaoSession().getNewFriendDao();
        // Key-based updates for the whole list within one transaction.
        dao.updateInTx(newFriends);
    }

    /**删除陌生人或添加好友*/
    public static void deleteNewFriendById(Long newFriendId){
        NewFriendDao dao = DaoManager.getInstance().getDaoSession().getNewFriendDao();
        // Deletes by primary key; an unknown id changes nothing.
        dao.deleteByKey(newFriendId);
    }

    /**删除陌生人或添加好友*/
    public static void deleteNewFriend(String gId){
        NewFriendDao dao = DaoManager.getInstance().getDaoSession().getNewFriendDao();
        // Two-step delete: find by GId, then delete by the found id. It does nothing when the GId
        // is absent.
        NewFriend newFriend = dao.queryBuilder()
                .where(NewFriendDao.Properties.GId.eq(gId)).build().unique();
        if(newFriend != null){
            dao.deleteByKey(newFriend.getId());
        }
    }

    /**保存邀请人*/
    public static void saveInviter(Inviter inviter){
        InviterDao dao = DaoManager.getInstance().getDaoSession().getInviterDao();
        // Insert or overwrite by primary key.
        dao.insertOrReplace(inviter);
    }

    /**查询邀请人*/
    public static Inviter queryInviter(String gId){
        InviterDao dao = DaoManager.getInstance().getDaoSession().getInviterDao();
        // Returns null for an unknown GId and throws when two inviters share it.
        return dao.queryBuilder().where(InviterDao.Properties.GId.eq(gId)).build().unique();
    }

    /**删除邀请人*/
    public static void deleteInviter(String gId){
        InviterDao dao = DaoManager.getInstance().getDaoSession().getInviterDao();
        // Same lookup-then-delete-by-id pattern as deleteNewFriend; nothing happens when no
        // inviter matches.
        Inviter inviter = dao.queryBuilder().where(InviterDao.Properties.GId.eq(gId)).build().unique();
        if(inviter != null){
            dao.deleteByKey(inviter.getId());
        }
    }

    /**查询所有邀请人*/
    public static List<Inviter> queryInviters(){
        InviterDao dao = DaoManager.getInstance().getDaoSession().getInviterDao();
        // No condition and no ordering, so every inviter row comes back in database order.
        QueryBuilder<Inviter> qb =  dao.queryBuilder();

        return qb.list();
    }

    /**保存被邀请人*/
    public static void saveAccepter(Accepter accepter){
        AccepterDao dao = DaoManager.getInstance().getDaoSession().getAccepterDao();
        // Insert or overwrite by primary key.
        dao.insertOrReplace(accepter);
    }

    /**查询被邀请人*/
    public static Accepter queryAccepter(String gId){
        AccepterDao dao = DaoManager.getInstance().getDaoSession().getAccepterDao();
        // Returns null for an unknown GId and throws when two accepters share it.
        return dao.queryBuilder().where(AccepterDao.Properties.GId.eq(gId)).build().unique();
    }

    /**删除被邀请人*/
    public static void deleteAccepter(String gId){
        AccepterDao dao = DaoManager.getInstance().getDaoSession().getAccepterDao();
        // Finds the accepter by GId and deletes it by id, skipping the delete when there is no
        // match.
        Accepter accepter = dao.queryBuilder().where(AccepterDao.Properties.GId.eq(gId)).build().unique();
        if(accepter != null){
            dao.deleteByKey(accepter.getId());
        }
    }
    /**查询所有被邀请人*/
    public static List<Accepter> queryAccepters(){
        AccepterDao dao = DaoManager.getInstance().getDaoSession().getAccepterDao();
        // All accepter rows, unfiltered and unordered.
        QueryBuilder<Accepter> qb = dao.queryBuilder();
        return qb.list();
    }
}
