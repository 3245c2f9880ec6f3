/*
 * Extends greenDAO's AbstractDao so that each insert, update and delete variant overridden here
 * notifies registered java.util.Observer instances after the superclass call returns. UI code can
 * then watch a table and re-query on change. Observers are attached through addObserver or
 * getObservable and are called on whatever thread performed the write. If the superclass throws,
 * the notification is skipped.
 */
package com.calrator.androidclient.dao;

import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Observable;
import java.util.Observer;

public abstract class AbstractObservableDao<T, K> extends AbstractDao<T, K> {

    /**
     * Plain Observable.notifyObservers does nothing unless setChanged was called first. This
     * override sets the flag on every call, so each write notifies. No argument is passed, so
     * observers receive null and must re-read the data themselves.
     */
    private final Observable mObservable = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };

    public AbstractObservableDao(DaoConfig config) {
        super(config);
    }

    public AbstractObservableDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public Observable getObservable() {
        return mObservable;
    }

    public void addObserver(Observer observer) {
        mObservable.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        mObservable.deleteObserver(observer);
    }

    public void deleteObservers() {
        mObservable.deleteObservers();
    }

    @Override
    public long insert(T entity) {
        long result = super.insert(entity);
        mObservable.notifyObservers();
        return result;
    }

    @Override
    public long insertOrReplace(T entity) {
        long result = super.insertOrReplace(entity);
        mObservable.notifyObservers();
        return result;
    }

    @Override
    public long insertWithoutSettingPk(T entity) {
        long result = super.insertWithoutSettingPk(entity);
        mObservable.notifyObservers();
        return result;
    }

    /**
     * Batch operations notify once per call, not once per entity.
     */
    @Override
    public void insertInTx(Iterable<T> entities) {
        super.insertInTx(entities);
        mObservable.notifyObservers();
    }

    @Override
    public void insertInTx(T... entities) {
        super.insertInTx(entities);
        mObservable.notifyObservers();
    }

    @Override
    public void insertInTx(Iterable<T> entities, boolean setPrimaryKey) {
        super.insertInTx(entities, setPrimaryKey);
        mObservable.notifyObservers();
    }

    @Override
    public void insertOrReplaceInTx(Iterable<T> entities) {
        super.insertOrReplaceInTx(entities);
        mObservable.notifyObservers();
    }

    @Override
    public void insertOrReplaceInTx(T... entities) {
        super.insertOrReplaceInTx(entities);
        mObservable.notifyObservers();
    }

    @Override
    public void insertOrReplaceInTx(Iterable<T> entities, boolean setPrimaryKey) {
        super.insertOrReplaceInTx(entities, setPrimaryKey);
        mObservable.notifyObservers();
    }

    /**
     * Overridden alongside update, so a write that passes through both methods can notify more
     * than once. Observers should treat each call as "data may have changed" rather than counting
     * calls.
     */
    @Override
    protected void updateInsideSynchronized(T entity, SQLiteStatement stmt, boolean lock) {
        super.updateInsideSynchronized(entity, stmt, lock);
        mObservable.notifyObservers();
    }

    @Override
    public void update(T entity) {
        super.update(entity);
        mObservable.notifyObservers();
    }

    @Override
    public void updateInTx(Iterable<T> entities) {
        super.updateInTx(entities);
        mObservable.notifyObservers();
    }

    @Override
    public void updateInTx(T... entities) {
        super.updateInTx(entities);
        mObservable.notifyObservers();
    }

    @Override
    public void delete(T entity) {
        super.delete(entity);
        mObservable.notifyObservers();
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
        // Logs at info level on every deleteAll, whatever the debug setting.
        Log.i("MainActivity", "deleteAll, notifying observers");
        mObservable.notifyObservers();
    }

    @Override
    public void deleteByKey(K key) {
        super.deleteByKey(key);
        mObservable.notifyObservers();
    }

    @Override
    public void deleteByKeyInTx(Iterable<K> keys) {
        super.deleteByKeyInTx(keys);
        mObservable.notifyObservers();
    }

    @Override
    public void deleteByKeyInTx(K... keys) {
        super.deleteByKeyInTx(keys);
        mObservable.notifyObservers();
    }

    @Override
    public void deleteInTx(Iterable<T> entities) {
        super.deleteInTx(entities);
        mObservable.notifyObservers();
    }

    @Override
    public void deleteInTx(T... entities) {
        super.deleteInTx(entities);
        mObservable.notifyObservers();
    }
}
