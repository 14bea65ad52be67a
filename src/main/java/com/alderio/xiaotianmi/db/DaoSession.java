package com.alderio.xiaotianmi.db;

import java.util.Map;

import org.a.a.c.d;
import org.a.a.c_2;
import org.a.a.d.a_2;

/**
 * Holds the DAOs of this schema.
 * 
 * @see org.a.a.c_2
 */
public class DaoSession extends c_2 {

    private final a_2 chatGroupMessageBeanDaoConfig;
    private final a_2 chatMessageBeanDaoConfig;
    private final a_2 chatUserBeanDaoConfig;
    private final a_2 userRemarkBeanDaoConfig;

    private final ChatGroupMessageBeanDao chatGroupMessageBeanDao;
    private final ChatMessageBeanDao chatMessageBeanDao;
    private final ChatUserBeanDao chatUserBeanDao;
    private final UserRemarkBeanDao userRemarkBeanDao;

    /**
     * Expects a config for all four DAO classes in daoConfigMap; a missing one makes get return
     * null and the constructor throw.
     */
    public DaoSession(org.a.a.b.a_2 db, d type, Map<Class<? extends org.a.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // Each session works on its own copy of the config, so the identity scope set by type is
        // not shared between sessions.
        chatGroupMessageBeanDaoConfig = daoConfigMap.get(ChatGroupMessageBeanDao.class).a();
        chatGroupMessageBeanDaoConfig.a(type);

        chatMessageBeanDaoConfig = daoConfigMap.get(ChatMessageBeanDao.class).a();
        chatMessageBeanDaoConfig.a(type);

        chatUserBeanDaoConfig = daoConfigMap.get(ChatUserBeanDao.class).a();
        chatUserBeanDaoConfig.a(type);

        userRemarkBeanDaoConfig = daoConfigMap.get(UserRemarkBeanDao.class).a();
        userRemarkBeanDaoConfig.a(type);

        chatGroupMessageBeanDao = new ChatGroupMessageBeanDao(chatGroupMessageBeanDaoConfig, this);
        chatMessageBeanDao = new ChatMessageBeanDao(chatMessageBeanDaoConfig, this);
        chatUserBeanDao = new ChatUserBeanDao(chatUserBeanDaoConfig, this);
        userRemarkBeanDao = new UserRemarkBeanDao(userRemarkBeanDaoConfig, this);

        // Registers each DAO under its entity class so the base session can route generic entity
        // calls to it.
        registerDao(ChatGroupMessageBean.class, chatGroupMessageBeanDao);
        registerDao(ChatMessageBean.class, chatMessageBeanDao);
        registerDao(ChatUserBean.class, chatUserBeanDao);
        registerDao(UserRemarkBean.class, userRemarkBeanDao);
    }
    
    /**
     * Clears the identity scope caches only; no rows in the database change.
     */
    public void clear() {
        chatGroupMessageBeanDaoConfig.c();
        chatMessageBeanDaoConfig.c();
        chatUserBeanDaoConfig.c();
        userRemarkBeanDaoConfig.c();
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
