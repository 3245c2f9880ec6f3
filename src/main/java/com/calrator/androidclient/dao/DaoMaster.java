/*
 * Wraps an open SQLite database for greenDAO and registers the message DAO, so every session built
 * from it shares that DAO's config. OpenHelper creates the message table on first open and, on any
 * version change, drops and rebuilds it, so stored messages are lost.
 */
package com.calrator.androidclient.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry to the app database (greenDAO): knows the schema and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used by both the master and OpenHelper; a new value makes OpenHelper.onUpgrade wipe the
     * message table.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Fills daoConfigMap; DaoSession looks MessageDao up there and fails without it.
        registerDaoClass(MessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MessageDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MessageDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
