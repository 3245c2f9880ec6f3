/*
 * Stores connection log events in a single SQLite table and reads them back as LogEvent objects.
 * One shared instance, created by getInstance, opens the database file named by
 * MyApplication.LOG_DATABASE_NAME. addNewRecord first trims the table to about a hundred rows,
 * then inserts one row built from the event, retrying on SQLite errors. getLastEvents returns rows
 * newest first by start date. Table creation and the stepwise column additions in onUpgrade are
 * driven by DATABASE_VERSION through SQLiteOpenHelper.
 */
package com.core.androidclient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.core.androidclient.MyApplication;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.log.LogEvent;
import com.core.androidclient.util.state_machine.IStateMachine;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    public static final String LOG_TAG = DBHelper.class.getSimpleName();
    public static final String TABLE_NAME_CONNECTION_LOG = "connection_log";
    public static final String COLUMN_LOG_ID = "_id";
    public static final String COLUMN_LOG_USER = "user";
    public static final String COLUMN_LOG_EVENT = "event";
    public static final String COLUMN_LOG_DATE_START = "date_start";
    public static final String COLUMN_LOG_DATE_END = "date_end";
    public static final String COLUMN_LOG_APP_VERSION = "app_version";
    public static final String COLUMN_LOG_COUNTRY = "country";
    public static final String COLUMN_LOG_REASON = "reason";
    public static final String COLUMN_LOG_SERVER = "server";
    public static final String COLUMN_LOG_CONNECTION_NAME = "connection_name";
    public static final String COLUMN_LOG_NETWORK_TYPE = "network_type";
    public static final String COLUMN_LOG_MESSAGE = "log_message";
    public static final String COLUMN_LOG_VPN_TYPE = "vpn_type";

    private static final String LOG_TABLE_CREATE = "CREATE TABLE " + TABLE_NAME_CONNECTION_LOG + " ("
            + COLUMN_LOG_ID + " integer primary key autoincrement, "
            + COLUMN_LOG_USER + " TEXT , "
            + COLUMN_LOG_EVENT + " TEXT , "
            + COLUMN_LOG_DATE_START + " INTEGER , "
            + COLUMN_LOG_DATE_END + " INTEGER , "
            + COLUMN_LOG_APP_VERSION + " TEXT , "
            + COLUMN_LOG_REASON + " TEXT , "
            + COLUMN_LOG_COUNTRY + " TEXT , "
            + COLUMN_LOG_SERVER + " TEXT , "
            + COLUMN_LOG_CONNECTION_NAME + " TEXT , "
            + COLUMN_LOG_NETWORK_TYPE + " TEXT , "
            + COLUMN_LOG_VPN_TYPE + " TEXT , "
            + COLUMN_LOG_MESSAGE + " TEXT"
            + " );";

    //change DATABASE_VERSION when altering table structure
    private static final int DATABASE_VERSION = 4;

    /**
     * Lazily created shared instance; it keeps the context passed on its first creation for as
     * long as the class stays loaded.
     */
    private static DBHelper mInstance = null;

    /**
     * Counts consecutive failed inserts across calls and is reset to zero only after a successful
     * insert.
     */
    private int mDbWriteAttempts = 0;

    /**
     * With the check mDbWriteAttempts <= 3, a fresh counter allows four retries after the first
     * failure (five inserts in all) before -1 is returned.
     */
    private final int MAX_DB_WRITE_ATTEMPTS = 3;

    /**
     * Later calls ignore ctx and return the instance built on the first call.
     */
    public static DBHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBHelper(ctx);
        }
        return mInstance;
    }

    Context mContext = null;

    private DBHelper(Context context) {
        // The file name is read from a static field that the MyApplication constructor sets, so
        // the application object must exist before the first getInstance call.
        super(context, MyApplication.LOG_DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public long addNewRecord(LogEvent event) {
        // Opening happens outside the try block, so an SQLiteException thrown while opening
        // reaches the caller without a retry.
        SQLiteDatabase db = getWritableDatabase();
        long result; 
        try {
            if (Constants.DEBUG) Log.d(LOG_TAG, "Saving log message");
            if (Constants.DEBUG) Log.d(LOG_TAG, "Log lines: " + event.getLogMessage());


            //delete previous records (if reached max limit)

            int overheadItemsCount = getEventCount(db, null) - 100;
            // Trimming runs only when the table holds more than 110 rows. For example, 111 rows
            // gives 11, so the 11 oldest are deleted to leave 100 and the insert makes 101; at 110
            // rows nothing is deleted and the table grows to 111.
            if (overheadItemsCount > 10) {
                deleteOldRecords(db, null, overheadItemsCount);
            }

            ContentValues cv = new ContentValues();
            cv.put(COLUMN_LOG_APP_VERSION, event.getAppVersion());
            cv.put(COLUMN_LOG_CONNECTION_NAME, event.getConnectionName());
            cv.put(COLUMN_LOG_COUNTRY, event.getCountry());
            cv.put(COLUMN_LOG_DATE_START, event.getDateStart());
            cv.put(COLUMN_LOG_DATE_END, event.getDateEnd());
            cv.put(COLUMN_LOG_EVENT, event.getEventType());
            cv.put(COLUMN_LOG_REASON, event.getReason());
            cv.put(COLUMN_LOG_SERVER, event.getServer());
            cv.put(COLUMN_LOG_USER, event.getUserLogin());
            cv.put(COLUMN_LOG_NETWORK_TYPE, event.getNetworkType());
            cv.put(COLUMN_LOG_MESSAGE, event.getLogMessage());
            // The protocol is stored by its enum constant name, which getLastEvents turns back
            // with valueOf; getVpnType must not return null here.
            cv.put(COLUMN_LOG_VPN_TYPE, event.getVpnType().name());
            result  = db.insert(TABLE_NAME_CONNECTION_LOG, null, cv);
            // The database is closed after the insert on this path; the next getWritableDatabase
            // call reopens it.
            db.close();
            // insert reports failure by returning -1 rather than throwing. In that case nothing is
            // cleared, the attempt counter is left unchanged and -1 is returned without a retry.
            if (result != -1) {
                ConfigHelper.deleteCurrentLogLines(mContext);
                mDbWriteAttempts = 0;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Each retry is a recursive call that reopens the database and redoes both trimming
            // and insertion. Because the counter is reset only on success, once it has passed the
            // limit a later failing call returns -1 at once.
            if(mDbWriteAttempts <= MAX_DB_WRITE_ATTEMPTS) {
                mDbWriteAttempts++;
                result = addNewRecord(event);
            } else {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets every column here, so onUpgrade only runs for files created at an
        // older version.
        db.execSQL(LOG_TABLE_CREATE);
    }

    // adds the columns introduced after each older schema version
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative: a version-1 file runs all three ALTERs in order, and a
        // version-3 file runs only the last. Rows that existed before a column was added hold NULL
        // in it.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE_NAME_CONNECTION_LOG + " ADD COLUMN " + COLUMN_LOG_NETWORK_TYPE + " TEXT;");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_NAME_CONNECTION_LOG + " ADD COLUMN " + COLUMN_LOG_MESSAGE + " TEXT;");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE " + TABLE_NAME_CONNECTION_LOG + " ADD COLUMN " + COLUMN_LOG_VPN_TYPE + " TEXT;");
        }
    }

    /**
     * Returns every row, newest start date first, with no limit or filter.
     */
    public List<LogEvent> getLastEvents() {
        return getLastEvents(0, null, null);
    }

    // deletes the oldest maxCount records matching whereClause
    private void deleteOldRecords(SQLiteDatabase db, String whereClause, int maxCount) {
        try {
            // whereClause is inserted as raw SQL, and null means all rows. Ascending _id picks the
            // earliest inserted rows, since autoincrement ids only grow. Errors are logged and
            // swallowed so the caller's insert still runs.
            String where = whereClause != null ? " WHERE " + whereClause : "";
            String deleteTransaction = "DELETE FROM " + TABLE_NAME_CONNECTION_LOG + " WHERE " + COLUMN_LOG_ID + " IN " +
                    "( SELECT " + COLUMN_LOG_ID + " FROM " + TABLE_NAME_CONNECTION_LOG +
                    where + " ORDER BY " + COLUMN_LOG_ID + " ASC" +
                    " LIMIT " + maxCount + ")";

            db.execSQL(deleteTransaction);
        } catch (Exception e) {
            Log.e(LOG_TAG, "failed to delete old records: " + e.getMessage());
        }
    }

    /*
    SELECT COUNT(*) FROM table WHERE field=value
     */
    private int getEventCount(SQLiteDatabase db, String whereClause) {
        // COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) need no emptiness
        // check; a null whereClause counts the whole table.
        String COUNT_QUERRY = "SELECT COUNT(*) FROM " + TABLE_NAME_CONNECTION_LOG;
        if (whereClause != null) {
            COUNT_QUERRY += " WHERE " + whereClause;
        }
        Cursor countCursor = db.rawQuery(COUNT_QUERRY, null);
        countCursor.moveToFirst();
        int count = countCursor.getInt(0);
        countCursor.close();
        return count;
    }

    private ArrayList<LogEvent> getLastEvents(int maxCount, String where, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        String limit = null;
        // A maxCount of zero or less leaves limit null, which means no LIMIT clause.
        if (maxCount > 0) {
            limit = String.valueOf(maxCount);
        }
        ArrayList<LogEvent> result = new ArrayList<LogEvent>(maxCount);
        // Rows are ordered by date_start, not by _id, so this order can differ from the insertion
        // order that trimming relies on.
        Cursor eventsCursor = db.query(TABLE_NAME_CONNECTION_LOG, null, where, whereArgs, null, null, COLUMN_LOG_DATE_START + " DESC", limit);
        try {
            if (eventsCursor.moveToFirst()) {
                int cLogUser = eventsCursor.getColumnIndex(COLUMN_LOG_USER);
                int cLogAppVersion = eventsCursor.getColumnIndex(COLUMN_LOG_APP_VERSION);
                int cLogConectionName = eventsCursor.getColumnIndex(COLUMN_LOG_CONNECTION_NAME);
                int cLogCountry = eventsCursor.getColumnIndex(COLUMN_LOG_COUNTRY);
                int cLogEnd = eventsCursor.getColumnIndex(COLUMN_LOG_DATE_END);
                int cLogStart = eventsCursor.getColumnIndex(COLUMN_LOG_DATE_START);
                int cLogEvent = eventsCursor.getColumnIndex(COLUMN_LOG_EVENT);
                int cLogReason = eventsCursor.getColumnIndex(COLUMN_LOG_REASON);
                int cLogServer = eventsCursor.getColumnIndex(COLUMN_LOG_SERVER);
                int cLogNetworkType = eventsCursor.getColumnIndex(COLUMN_LOG_NETWORK_TYPE);
                int cLogMessage = eventsCursor.getColumnIndex(COLUMN_LOG_MESSAGE);
                int cLogVpnType = eventsCursor.getColumnIndex(COLUMN_LOG_VPN_TYPE);

                do {
                    LogEvent tmpEvent = new LogEvent();

                    tmpEvent.setAppVersion(eventsCursor.getString(cLogAppVersion));
                    tmpEvent.setConnectionName(eventsCursor.getString(cLogConectionName));
                    tmpEvent.setDateStart(eventsCursor.getLong(cLogStart));
                    tmpEvent.setDateEnd(eventsCursor.getLong(cLogEnd));
                    tmpEvent.setCountry(eventsCursor.getString(cLogCountry));
                    tmpEvent.setEventType(eventsCursor.getString(cLogEvent));
                    tmpEvent.setReason(eventsCursor.getString(cLogReason));
                    tmpEvent.setServer(eventsCursor.getString(cLogServer));
                    tmpEvent.setUserLogin(eventsCursor.getString(cLogUser));
                    tmpEvent.setNetworkType(eventsCursor.getString(cLogNetworkType));
                    tmpEvent.setLogMessage(eventsCursor.getString(cLogMessage));
                    final String vpnProtocolName = eventsCursor.getString(cLogVpnType);
                    // A NULL or empty vpn_type, as in rows stored before that column was added,
                    // maps to AUTO. Any other value must match a VpnProtocol constant name, or
                    // valueOf throws IllegalArgumentException.
                    final  IStateMachine.VpnProtocol vpnProtocol = TextUtils.isEmpty(vpnProtocolName) ? IStateMachine.VpnProtocol.AUTO : IStateMachine.VpnProtocol.valueOf(vpnProtocolName);
                    tmpEvent.setVpnType(vpnProtocol);

                    result.add(tmpEvent);

                } while (eventsCursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if building an event throws; the database itself is left
            // open.
            eventsCursor.close();
        }
        return result;
    }

}
