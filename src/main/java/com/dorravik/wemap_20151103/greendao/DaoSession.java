/*
 * Session that owns one DAO each for ChatEntity and User, built from a shared config map. The
 * constructor clones each entity's config so this session gets its own identity scope, initialises
 * that scope with the given type, builds the DAO on it and registers the entity class with the
 * base session. clear() empties both identity scopes.
 */
package com.dorravik.wemap_20151103.greendao;

import com.dorravik.wemap_20151103.bean.ChatEntity;
import com.dorravik.wemap_20151103.bean.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatEntityDaoConfig;
    private final DaoConfig userDaoConfig;

    private final ChatEntityDao chatEntityDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session instead of sharing it through the map's
        // config.
        chatEntityDaoConfig = daoConfigMap.get(ChatEntityDao.class).clone();
        chatEntityDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        chatEntityDao = new ChatEntityDao(chatEntityDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration lets the base session's generic entity methods find the matching DAO by
        // entity class.
        registerDao(ChatEntity.class, chatEntityDao);
        registerDao(User.class, userDao);
    }
    
    public void clear() {
        chatEntityDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public ChatEntityDao getChatEntityDao() {
        return chatEntityDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
