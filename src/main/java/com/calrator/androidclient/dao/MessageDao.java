/*
 * Maps Message to the SQLite MESSAGE table for greenDAO, using message_id as a string primary key.
 * Each Property's ordinal fixes the column's position in CREATE TABLE, its bind index in
 * bindValues (ordinal + 1) and its cursor column in readEntity (offset + ordinal). Dates are
 * stored as epoch milliseconds and booleans as 1 or 0, and null fields are left unbound so the
 * column becomes NULL. Change notifications come from AbstractObservableDao.
 */
package com.calrator.androidclient.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractObservableDao<Message, String> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which must match the column order in
         * createTable and the offsets in readEntity. Only Message_id is flagged true, marking it
         * as the primary key.
         */
        public final static Property Message_text = new Property(0, String.class, "message_text", false, "MESSAGE_TEXT");
        public final static Property Message_title = new Property(1, String.class, "message_title", false, "MESSAGE_TITLE");
        public final static Property Message_id = new Property(2, String.class, "message_id", true, "MESSAGE_ID");
        public final static Property Message_link = new Property(3, String.class, "message_link", false, "MESSAGE_LINK");
        public final static Property Message_type = new Property(4, String.class, "message_type", false, "MESSAGE_TYPE");
        public final static Property Message_date = new Property(5, Date.class, "message_date", false, "MESSAGE_DATE");
        public final static Property Message_is_read = new Property(6, Boolean.class, "message_is_read", false, "MESSAGE_IS_READ");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the index statement, so calling with true on an existing
        // schema fails on neither statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" +
                "'MESSAGE_TEXT' TEXT," + // 0: message_text
                "'MESSAGE_TITLE' TEXT," + // 1: message_title
                "'MESSAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 2: message_id
                "'MESSAGE_LINK' TEXT," + // 3: message_link
                "'MESSAGE_TYPE' TEXT," + // 4: message_type
                "'MESSAGE_DATE' INTEGER," + // 5: message_date
                "'MESSAGE_IS_READ' INTEGER);"); // 6: message_is_read
        // Indexes MESSAGE_DATE so that queries which sort or filter by date can use it.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MESSAGE_DATE_DESC ON MESSAGE (MESSAGE_DATE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();
 
        String message_text = entity.getMessage_text();
        if (message_text != null) {
            stmt.bindString(1, message_text);
        }
 
        String message_title = entity.getMessage_title();
        if (message_title != null) {
            stmt.bindString(2, message_title);
        }
 
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindString(3, message_id);
        }
 
        String message_link = entity.getMessage_link();
        if (message_link != null) {
            stmt.bindString(4, message_link);
        }
 
        String message_type = entity.getMessage_type();
        if (message_type != null) {
            stmt.bindString(5, message_type);
        }
 
        Date message_date = entity.getMessage_date();
        if (message_date != null) {
            // Stored as getTime milliseconds and rebuilt with new Date(long) in readEntity.
            stmt.bindLong(6, message_date.getTime());
        }
 
        Boolean message_is_read = entity.getMessage_is_read();
        if (message_is_read != null) {
            // true becomes 1 and false 0; on reading, any non-zero short is taken as true.
            stmt.bindLong(7, message_is_read ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // message_text
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message_title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message_link
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message_type
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // message_date
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // message_is_read
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setMessage_text(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessage_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage_link(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage_date(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setMessage_is_read(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected String updateKeyAfterInsert(Message entity, long rowId) {
        return entity.getMessage_id();
    }
    
    @Override
    public String getKey(Message entity) {
        if(entity != null) {
            return entity.getMessage_id();
        } else {
            return null;
        }
    }

    /**
     * Returning true allows readEntity to refresh existing entity instances in place.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
