/*
 * Holds one MessageDao whose identity scope type is chosen per session; DaoMaster.newSession
 * supplies the shared config map.
 */
package com.calrator.androidclient.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the app database (greenDAO): one DAO per entity, sharing one identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final MessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The shared config is cloned so the identity scope set on the next line belongs to this
        // session alone, not to every session built from the same map.
        DaoConfig messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageDaoConfig, this);
        registerDao(Message.class, messageDao);
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
