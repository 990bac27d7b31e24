/*
 * Creates the local SQLite database epgoverseas.db at version 1 with three tables for
 * reservations, favourite channels and programmes, using the column names EPGDBAPI works with. One
 * helper instance is shared through getInstance, and onCreate runs when the database file is first
 * created. onUpgrade is empty, so raising DB_VERSION alone leaves existing tables as they are.
 */
package com.ralsadex.guideon.overseas.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 创建数据库表
 * 
 */
public class EPGDBHelper extends SQLiteOpenHelper {

    /**
     * 定义表名
     * 
     */
    public interface TABLE {
        /**
         * Table names used by the CREATE statements below.
         */
        String ORDER = "order_t";
        String CHANNEL = "channel_t";
        String PROGRAM = "program_t";
    }

    /**
     * 数据库版本
     */
    private static final int DB_VERSION = 1;

    /**
     * 数据库名
     */
    private final static String DB_NAME = "epgoverseas.db";

    /**
     * Both strings expect a table name to be appended; the sequence reset needs it quoted as an
     * SQL string literal.
     */
    public final String DELETE_TABLE = "DELETE FROM ";
    public final String SQLITE_SEQUENCE_TO_ZERO = "UPDATE sqlite_sequence SET seq = 0 WHERE NAME = ";

    public static final String TAG = EPGDBHelper.class.getSimpleName();

    private static EPGDBHelper mInstance;

    /**
     * Package-private and synchronized; later calls return the first instance and ignore their
     * context argument.
     */
    static synchronized EPGDBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EPGDBHelper(context);
        }
        return mInstance;

    }

    private EPGDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * 预约
     */
    private static final String CREATE_ORDER_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE.ORDER
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,wiki_id TEXT,wiki_cover TEXT,channel_code TEXT,"
            + "channel_name TEXT,program_name TEXT,start_time DATETIME DEFAULT CURRENT_TIMESTAMP,"
            + "end_time DATETIME DEFAULT CURRENT_TIMESTAMP)";
    /**
     * is_have_logo is TEXT, so the 1 or 0 that EPGDBAPI writes is stored as text.
     */
    private static final String CREATE_CHANNEL_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE.CHANNEL
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_id TEXT,channel_name TEXT,"
            + "tv_channel_id TEXT,is_have_logo TEXT,channel_logo_110 TEXT,channel_logo_220 TEXT)";
    /**
     * Unlike the other two tables, _id has no AUTOINCREMENT, so SQLite may reuse the ids of
     * deleted rows and keeps no sqlite_sequence entry for this table.
     */
    private static final String CREATE_PROGRAM_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE.PROGRAM
            + "(_id INTEGER PRIMARY KEY,program_id TEXT,program_name TEXT,channel_id TEXT,"
            + "image_xlarge TEXT,image_large TEXT,image_medium TEXT,image_small TEXT,"
            + "image_thumbnail TEXT,start_time DATETIME DEFAULT TIMESTAMP,"
            + "end_time DATETIME DEFAULT CURRENT_TIMESTAMP)";

    /**
     * Creates the order, channel and program tables. Each CREATE is wrapped separately so one
     * failure does not skip the others, and errors are logged rather than rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(CREATE_ORDER_TABLE_SQL);
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        }
        try {
            db.execSQL(CREATE_CHANNEL_TABLE_SQL);
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        }
        try {
            // The program statement is logged before it runs and again if it fails.
            Log.e(TAG, "program :" + CREATE_PROGRAM_TABLE_SQL);
            db.execSQL(CREATE_PROGRAM_TABLE_SQL);
        } catch (SQLException sqe) {
            sqe.printStackTrace();
            Log.e(TAG, "program :" + CREATE_PROGRAM_TABLE_SQL);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
