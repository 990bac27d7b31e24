/*
 * Defines the content URIs and column names through which clients reach the provider's three
 * tables, with one set each for orders, programs and channels. Each URI is the content scheme,
 * then AUTHORITY, then a path that the provider's UriMatcher registers. The column interfaces name
 * the ContentValues keys and projection columns used with those URIs.
 */
package com.ralsadex.guideon.overseas.db;

import android.net.Uri;

public class EPGDBS {
	/**
	 * Used as the host of every URI here and in the provider's UriMatcher, so the two stay
	 * consistent as long as both read this constant.
	 */
	public static final String AUTHORITY = "tv.huan.epg.overseas.providers.epgdbprovider";

	/**
	 * List URI: a query on it returns matching rows, and a delete on it empties order_t and resets
	 * its id counter.
	 */
	public static final Uri CONTENT_ORDERS_URI = Uri.parse("content://"
			+ AUTHORITY + "/orders");
	/**
	 * Has no id segment, while the matcher expects order/ followed by a number; a row id must be
	 * appended with ContentUris before use, e.g. order/7.
	 */
	public static final Uri CONTENT_ORDER_URI = Uri.parse("content://"
			+ AUTHORITY + "/order");
	/**
	 * Insert target; the provider returns this URI with the new row id appended, or null if the
	 * insert fails.
	 */
	public static final Uri CONTENT_ORDER_INSERT_URI = Uri.parse("content://"
			+ AUTHORITY + "/order_insert");
	public static final Uri CONTENT_ORDER_DELETE_URI = Uri.parse("content://"
			+ AUTHORITY + "/order_delete");
	public static final Uri CONTENT_ORDER_UPDATE_URI = Uri.parse("content://"
			+ AUTHORITY + "/order_update");
	
	public static final Uri CONTENT_PROGRAMS_URI = Uri.parse("content://" + AUTHORITY + "/programs");
	public static final Uri CONTENT_PROGRAM_URI = Uri.parse("content://" + AUTHORITY + "/program");
	public static final Uri CONTENT_PROGRAM_INSERT_URI = Uri.parse("content://" + AUTHORITY + "/program_insert");
	public static final Uri CONTENT_PROGRAM_DELETE_URI = Uri.parse("content://" + AUTHORITY + "/program_delete");
	public static final Uri CONTENT_PROGRAM_UPDATE_URI = Uri.parse("content://" + AUTHORITY + "/program_update");
	
	public static final Uri CONTENT_CHANNELS_URI = Uri.parse("content://" + AUTHORITY + "/channels");
	public static final Uri CONTENT_CHANNEL_URI = Uri.parse("content://" + AUTHORITY + "/channel");
	public static final Uri CONTENT_CHANNEL_INSERT_URI = Uri.parse("content://" + AUTHORITY + "/channel_insert");
	public static final Uri CONTENT_CHANNEL_DELETE_URI = Uri.parse("content://" + AUTHORITY + "/channel_delete");
	public static final Uri CONTENT_CHANNEL_UPDATE_URI = Uri.parse("content://" + AUTHORITY + "/channel_update");
	
	
	 /**
	  * Column names of channel_t; ContentValues sent to CHANNEL_INSERT_URI use these keys.
	  */
	 public interface  ChannelColumns {
		 public static final String _ID = "_id";
		 public static final String CHANNEL_NAME = "channel_name";
		 public static final String CHANNEL_ID = "channel_id";
		 public static final String TV_CHANNEL_ID = "tv_channel_id";
		 public static final String CHANNEL_LOGO_110 = "channel_logo_110";
		 public static final String CHANNEL_LOGO_220 = "channel_logo_220";
		 public static final String HAVE_LOGO = "is_have_logo";
	 }
	 
	 /**
	  * Column names of program_t; ContentValues sent to PROGRAM_INSERT_URI use these keys, and
	  * queries on PROGRAMS_URI can project them.
	  */
	 public interface  ProgramColumns {
		 public static final String _ID = "_id";
		 public static final String CHANNEL_ID = "channel_id";
		 public static final String PROGRAM_NAME = "program_name";
		 public static final String PROGRAM_ID = "program_id";
		 public static final String START_TIME = "start_time";
		 public static final String END_TIME = "end_time";
		 public static final String IMAGE_SMALL = "image_small";
		 public static final String IMAGE_MEDIUM = "image_medium";
		 public static final String IMAGE_LARGE = "image_large";
		 public static final String IMAGE_XLARGE = "image_xlarge";
		 public static final String IMAGE_THUMBNAIL = "image_thumbnail";
	 }
	 
	 /**
	  * Column names of order_t; delOrderForTimeout reads START_TIME as text in the yyyy-MM-dd
	  * HH:mm:ss pattern and keeps rows it cannot parse, so stored order times should follow that
	  * pattern.
	  */
	 public interface  OrderColumns {
		 public static final String _ID = "_id";
		 public static final String PROGRAM_NAME = "program_name";
		 public static final String START_TIME = "start_time";
		 public static final String END_TIME = "end_time";
		 public static final String CHANNEL_CODE = "channel_code";
		 public static final String WIKI_ID = "wiki_id"; 
		 public static final String WIKI_COVER = "wiki_cover";
		 public static final String CHANNEL_NAME = "channel_name";
	 }
}
