/*
 * Builds one greenDAO session over a database, holding a DAO for each of eight entity types. The
 * constructor takes each DAO's template config from the supplied map, clones it, and gives the
 * clone an identity scope of the requested type. It then builds the DAO on that clone with this
 * session as owner and registers the DAO against its entity class. clear() empties the cached
 * entities in every one of those scopes, and the getters hand out the DAOs built here.
 */
package com.sysavik.xmpp.greendao.gen;

import com.sysavik.xmpp.greendao.entity.Accepter;
import com.sysavik.xmpp.greendao.entity.ChatMessageBean;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.Inviter;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.greendao.entity.MessageBean;
import com.sysavik.xmpp.greendao.entity.NewFriend;
import com.sysavik.xmpp.greendao.entity.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the template configs, each carrying this session's identity scope, so
     * clearing them leaves the configs in the supplied map untouched.
     */
    private final DaoConfig accepterDaoConfig;
    private final DaoConfig chatMessageBeanDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig inviterDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig newFriendDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned as is by the getters, so
     * every caller of the same session shares these instances.
     */
    private final AccepterDao accepterDao;
    private final ChatMessageBeanDao chatMessageBeanDao;
    private final ConversationDao conversationDao;
    private final InviterDao inviterDao;
    private final MessageDao messageDao;
    private final MessageBeanDao messageBeanDao;
    private final NewFriendDao newFriendDao;
    private final UserDao userDao;

    /**
     * The map must hold a config for each of the eight DAO classes. A missing entry makes get
     * return null, and the clone call then throws a NullPointerException. The type argument
     * decides what the scopes cache; for example, IdentityScopeType.None leaves loads uncached,
     * while Session keeps loaded entities by key.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope on this session's copy. Scoping the
        // map's instance directly would share one cache across every session built from the same
        // map.
        accepterDaoConfig = daoConfigMap.get(AccepterDao.class).clone();
        accepterDaoConfig.initIdentityScope(type);

        chatMessageBeanDaoConfig = daoConfigMap.get(ChatMessageBeanDao.class).clone();
        chatMessageBeanDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        inviterDaoConfig = daoConfigMap.get(InviterDao.class).clone();
        inviterDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        newFriendDaoConfig = daoConfigMap.get(NewFriendDao.class).clone();
        newFriendDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped, because each DAO takes its identity
        // scope from the config when it is constructed.
        accepterDao = new AccepterDao(accepterDaoConfig, this);
        chatMessageBeanDao = new ChatMessageBeanDao(chatMessageBeanDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        inviterDao = new InviterDao(inviterDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        newFriendDao = new NewFriendDao(newFriendDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration maps each entity class to its DAO, so the generic insert, update, delete
        // and load calls of AbstractDaoSession can find the right DAO from an entity's class.
        registerDao(Accepter.class, accepterDao);
        registerDao(ChatMessageBean.class, chatMessageBeanDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Inviter.class, inviterDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(NewFriend.class, newFriendDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties the identity scopes so that later loads and queries build fresh objects from the
     * rows instead of returning cached ones. The database rows themselves are not changed.
     */
    public void clear() {
        accepterDaoConfig.clearIdentityScope();
        chatMessageBeanDaoConfig.clearIdentityScope();
        conversationDaoConfig.clearIdentityScope();
        inviterDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        newFriendDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public AccepterDao getAccepterDao() {
        return accepterDao;
    }

    public ChatMessageBeanDao getChatMessageBeanDao() {
        return chatMessageBeanDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public InviterDao getInviterDao() {
        return inviterDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public NewFriendDao getNewFriendDao() {
        return newFriendDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
