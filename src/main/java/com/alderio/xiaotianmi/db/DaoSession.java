/*
 * Holds one instance of each DAO for a single session, all built on the database given by
 * DaoMaster. Each DAO gets its own copy of the registered DaoConfig, with an identity scope of the
 * requested type. Because of that, entities cached by one session are not shared with other
 * sessions. registerDao links each entity class to its DAO, so the base class can find the right
 * DAO for a given entity. clear() empties these per-session caches without touching the database.
 */
package com.alderio.xiaotianmi.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of this schema.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatGroupMessageBeanDaoConfig;
    private final DaoConfig chatMessageBeanDaoConfig;
    private final DaoConfig chatUserBeanDaoConfig;
    private final DaoConfig userRemarkBeanDaoConfig;

    private final ChatGroupMessageBeanDao chatGroupMessageBeanDao;
    private final ChatMessageBeanDao chatMessageBeanDao;
    private final ChatUserBeanDao chatUserBeanDao;
    private final UserRemarkBeanDao userRemarkBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before the identity scope is set up, so the shared template in
        // daoConfigMap stays untouched for other sessions.
        chatGroupMessageBeanDaoConfig = daoConfigMap.get(ChatGroupMessageBeanDao.class).clone();
        chatGroupMessageBeanDaoConfig.initIdentityScope(type);

        chatMessageBeanDaoConfig = daoConfigMap.get(ChatMessageBeanDao.class).clone();
        chatMessageBeanDaoConfig.initIdentityScope(type);

        chatUserBeanDaoConfig = daoConfigMap.get(ChatUserBeanDao.class).clone();
        chatUserBeanDaoConfig.initIdentityScope(type);

        userRemarkBeanDaoConfig = daoConfigMap.get(UserRemarkBeanDao.class).clone();
        userRemarkBeanDaoConfig.initIdentityScope(type);

        // The configs must be set up before the DAOs are built, because each DAO reads its
        // identity scope from its config.
        chatGroupMessageBeanDao = new ChatGroupMessageBeanDao(chatGroupMessageBeanDaoConfig, this);
        chatMessageBeanDao = new ChatMessageBeanDao(chatMessageBeanDaoConfig, this);
        chatUserBeanDao = new ChatUserBeanDao(chatUserBeanDaoConfig, this);
        userRemarkBeanDao = new UserRemarkBeanDao(userRemarkBeanDaoConfig, this);

        // This mapping lets generic entity calls on the session go to the DAO for that entity's
        // class.
        registerDao(ChatGroupMessageBean.class, chatGroupMessageBeanDao);
        registerDao(ChatMessageBean.class, chatMessageBeanDao);
        registerDao(ChatUserBean.class, chatUserBeanDao);
        registerDao(UserRemarkBean.class, userRemarkBeanDao);
    }
    
    public void clear() {
        // Only the cached entity objects are dropped. Stored rows stay, and later reads load them
        // again.
        chatGroupMessageBeanDaoConfig.clearIdentityScope();
        chatMessageBeanDaoConfig.clearIdentityScope();
        chatUserBeanDaoConfig.clearIdentityScope();
        userRemarkBeanDaoConfig.clearIdentityScope();
    }

    public ChatGroupMessageBeanDao getChatGroupMessageBeanDao() {
        return chatGroupMessageBeanDao;
    }

    public ChatMessageBeanDao getChatMessageBeanDao() {
        return chatMessageBeanDao;
    }

    public ChatUserBeanDao getChatUserBeanDao() {
        return chatUserBeanDao;
    }

    public UserRemarkBeanDao getUserRemarkBeanDao() {
        return userRemarkBeanDao;
    }

}
