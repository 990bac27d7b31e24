/*
 * Exposes three SQLite tables (order_t, channel_t, program_t) through a content provider, and a
 * static UriMatcher maps each incoming URI to a table and an operation. Queries, inserts and
 * deletes all go through the single EPGDBHelper obtained in onCreate. Inserts and deletes notify
 * the content resolver so that observers can refresh. Each table has separate URIs for listing,
 * inserting and deleting, and a delete on a list URI empties the whole table and resets its id
 * counter. delOrderForTimeout is a public helper outside the provider callbacks that removes
 * orders whose start time has passed.
 */
package com.ralsadex.guideon.overseas.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class EPGDBProvider extends ContentProvider{
	public static final String TAG = EPGDBProvider.class.getSimpleName();
	
	/**
	 * Match codes returned by uriMatcher, in a block of five per table; the switches in query,
	 * getType, insert and delete dispatch on them.
	 */
	public static final int ORDERS = 1;
	public static final int ORDER = 2;
	public static final int ORDER_INSERT = 3;
	public static final int ORDER_DELETE = 4;
	public static final int ORDER_UPDATE = 5;
	
	public static final int PROGRAMS = 6;
	public static final int PROGRAM = 7;
	public static final int PROGRAM_INSERT = 8;
	public static final int PROGRAM_DELETE = 9;
	public static final int PROGRAM_UPDATE = 10;
	
	public static final int CHANNELS = 11;
	public static final int CHANNEL = 12;
	public static final int CHANNEL_INSERT = 13;
	public static final int CHANNEL_DELETE = 14;
	public static final int CHANNEL_UPDATE = 15;
	


	/**
	 * Filled once in the static block and shared by every instance; an unmatched URI yields
	 * NO_MATCH, which query, getType and delete reject with IllegalArgumentException and insert
	 * answers with null.
	 */
	public static UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "orders", ORDERS);
		// The # matches a numeric last segment, so order/12 maps to ORDER; these item codes are
		// handled only by getType.
		uriMatcher.addURI(EPGDBS.AUTHORITY, "order/#", ORDER);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "order_insert", ORDER_INSERT);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "order_delete", ORDER_DELETE);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "order_update", ORDER_UPDATE);
		
		uriMatcher.addURI(EPGDBS.AUTHORITY, "channels", CHANNELS);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "channel/#", CHANNEL);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "channel_insert", CHANNEL_INSERT);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "channel_delete", CHANNEL_DELETE);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "channel_update", CHANNEL_UPDATE);
		
		uriMatcher.addURI(EPGDBS.AUTHORITY, "programs", PROGRAMS);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "program/#", PROGRAM);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "program_insert", PROGRAM_INSERT);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "program_delete", PROGRAM_DELETE);
		uriMatcher.addURI(EPGDBS.AUTHORITY, "program_update", PROGRAM_UPDATE);
		
		
	}
	/**
	 * Set in onCreate, and every database method here depends on it, so none of them can run
	 * before the provider is created.
	 */
	EPGDBHelper epgDBHelper;

	@Override
	public boolean onCreate() {
		epgDBHelper = EPGDBHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// Only the three list URIs can be queried; an item URI such as order/12 falls through to
		// the exception, so filtering by id has to go through selection.
		SQLiteDatabase db = epgDBHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
		case ORDERS:
			Log.e(TAG, "ORDERS selection:" + selection + " selectargs :" + Arrays.toString(selectionArgs));
			cursor = db.query("order_t", projection, selection, selectionArgs, null, null, sortOrder);
			break;

		case CHANNELS:
			Log.e(TAG, "CHANNELS selection:" + selection + " selectargs :" + Arrays.toString(selectionArgs));
			cursor = db.query("channel_t", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case PROGRAMS:
			Log.e(TAG, "PROGRAMS selection:" + selection + " selectargs :" + Arrays.toString(selectionArgs));
			cursor = db.query("program_t", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// List URIs report the directory MIME type and item URIs the single-row type; action URIs
		// such as order_insert have no type and throw.
		String strType = "";
		Log.e(TAG, "EPGDBPrider getType uri :" + uri);
		switch (uriMatcher.match(uri)) {
		case ORDERS:
		case CHANNELS:
		case PROGRAMS:
			strType = "vnd.android.cursor.dir/tv.huan.epg";
			break;
		case ORDER:
		case CHANNEL:
		case PROGRAM:
			strType = "vnd.android.cursor.item/tv.huan.epg";
			break;
		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}
		return strType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The action URI picks the table; any other URI, including the list URIs, returns null
		// without touching the database.
		Uri insertedUri = null;
		switch (uriMatcher.match(uri)) {
		case ORDER_INSERT:
			insertedUri =  insertValuesByTable(uri, "order_t", EPGDBS.OrderColumns._ID, values);
			break;

		case CHANNEL_INSERT:
			insertedUri =  insertValuesByTable(uri, "channel_t", EPGDBS.ChannelColumns._ID, values);
			break;
		case PROGRAM_INSERT:
			Log.e(TAG, "--program insert------------" + values.size());
			insertedUri =  insertValuesByTable(uri, "program_t", EPGDBS.ProgramColumns._ID, values);
			break;
		}
		return insertedUri;
	}

	/**
	 * Inserts one row and builds the result by appending the new row id to the action URI, e.g. id
	 * 5 on .../order_insert gives .../order_insert/5; observers are notified on that URI.
	 */
	private Uri insertValuesByTable(Uri uri, String tableName, String nullColumnHack,
			ContentValues values) {
		Uri insertedUri = null;
		SQLiteDatabase db = epgDBHelper.getReadableDatabase();
		long insertId = db.insert(tableName, null, values);
		Log.e(TAG, tableName + " insertId =" + insertId);
		// SQLiteDatabase.insert returns -1 when the row cannot be written, so in that case no
		// notification is sent and the caller receives null.
		if (insertId > 0) {
			insertedUri = ContentUris.withAppendedId(uri, insertId);
			getContext().getContentResolver().notifyChange(insertedUri, null);
		}
		return insertedUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.e(TAG, "DELETE uri =" + uri + " selection =" + selection + Arrays.toString(selectionArgs));
		
		// Stays -1 for the list URIs because clearDataByTableName does not count rows; only the
		// selection-based URIs return a real count.
		int deletedNum = -1;
		switch (uriMatcher.match(uri)) {
		case ORDER_DELETE:
			deletedNum = deleteDataBySelection("order_t", selection, selectionArgs);
			break;

		case CHANNEL_DELETE:
			deletedNum = deleteDataBySelection("channel_t", selection, selectionArgs);
			break;
		case PROGRAM_DELETE:
			deletedNum = deleteDataBySelection("program_t", selection, selectionArgs);
			break;
		// The list URIs remove every row of their table; selection and selectionArgs are not used
		// on this path.
		case PROGRAMS:
			clearDataByTableName("program_t");
			break;
		case ORDERS:
			clearDataByTableName("order_t");
			break;
		case CHANNELS: {
			clearDataByTableName("channel_t");
		}
			break;
		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}
		
		//删除数据后通知观察者数据已变化。
        getContext().getContentResolver().notifyChange(uri, null);
        
		return  deletedNum;
	}

	/**
	 * Passes selection and its arguments straight to SQLiteDatabase.delete; a null selection
	 * removes all rows and returns how many there were.
	 */
	private int deleteDataBySelection(String tableName, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = epgDBHelper.getReadableDatabase();
		int  deletedNum = db.delete(tableName, selection, selectionArgs);
		Log.e(TAG, "delete insertId =" + deletedNum);
		return deletedNum;
	}

	/**
	 * Empties the table with raw SQL and then sets its sqlite_sequence entry to 0, so
	 * AUTOINCREMENT ids start again at 1; an exception in either step is ignored, and the method
	 * returns -1 in every case.
	 */
	private int clearDataByTableName(String tableName) {
		Log.e(TAG, "clearDataByTableName insertId =" + tableName);
		SQLiteDatabase db = epgDBHelper.getReadableDatabase();
		int deletedNum = -1;
		try {
			String command = "DELETE FROM " + "'" + tableName + "'";
			db.execSQL(command);
		} catch (Exception e) {
		}
		// This statement only changes anything if the table was created with AUTOINCREMENT, since
		// sqlite_sequence holds rows only for such tables.
		try {
			String command = "UPDATE sqlite_sequence SET seq = 0 WHERE NAME = "
					+ "'" + tableName + "'";
			db.execSQL(command);
		} catch (Exception e) {
		}
		
		return deletedNum;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return  0;
	}

	/**
	 * Walks order_t in ascending _id order and deletes each row whose start_time, parsed with the
	 * pattern yyyy-MM-dd HH:mm:ss, lies before the moment the scan began. A row whose start_time
	 * does not parse is logged and kept. Rows are deleted one by one while the cursor is still
	 * open, and both the cursor and the database are closed at the end.
	 */
	public void delOrderForTimeout() {
		SQLiteDatabase db = epgDBHelper.getWritableDatabase();
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String id;
		Date nowDate = null;
		String orderTime;
		Date ndate = null;

		Log.e(TAG, "alex delTimeoutOrder ");
		Cursor cursor = db.query("order_t", null, null, null,
				null, null, "_id asc");
		int idIndex = cursor.getColumnIndex("_id");
		int startTimeIndex = cursor.getColumnIndex("start_time");
		// Taken once before the loop, so every row is compared against the same instant.
		nowDate = new Date();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			id = cursor.getString(idIndex);
			orderTime = cursor.getString(startTimeIndex);
			try {
				// The time is parsed in the device's default time zone, and a start_time equal to
				// nowDate is not before it, so that row stays.
				ndate = sFormat.parse(orderTime);
				boolean before = ndate.before(nowDate);
				Log.e("------ ", "  ndate=" + ndate);
				Log.e("------ ", "nowDate=" + nowDate);
				Log.e("------ ", "  before=" + before);
				if (before) {
					String sql = "DELETE FROM order_t WHERE _id=?";
					db.execSQL(sql, new Object[] { id });
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			cursor.moveToNext();

		}
		cursor.close();
		db.close();

	}
}
