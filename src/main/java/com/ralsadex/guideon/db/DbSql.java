/*
 * Builds SQL statement text that creates three tables, whose names are listed in Tables, and one
 * index. Each method concatenates a new string and executes nothing itself. Every column is
 * declared text, with no keys or constraints. The statements have no IF NOT EXISTS, so running one
 * a second time against the same database fails because the table or index already exists.
 */
package com.ralsadex.guideon.db;

public class DbSql {
	/**
	 * 数据库表名
	 */

	public static String[] Tables = { "channellist",
		"programes",
		"tvchannellist"
	};

	/**
	 * 创建频道列表数据库
	 */

	public static String getChannelListSql() {

		// The tabs and newlines between column names and types are only whitespace to SQL, so
		// uneven spacing does not change the schema.
		String sqlStr = "";

		sqlStr += "create table channellist" + "(\n";
		sqlStr += "channel_id            text," + "\n";
		sqlStr += "channel_name          text," + "\n";
		sqlStr += "channel_logo\t         text," + "\n";
		sqlStr += "channel_ishadimg\t\ttext," + "\n";
		sqlStr += "channel_ccid\t\t    text," + "\n";
		sqlStr += "channel_type  \t\ttext," + "\n";
		sqlStr += "logic_number  \t\ttext," + "\n";
		sqlStr += "channel_fav  \t\ttext," + "\n";
		sqlStr += "reserve1\t\t        text," + "\n";
		sqlStr += "reserve2\t\t        text," + "\n";
		sqlStr += "reserve3\t\t        text," + "\n";
		sqlStr += "reserve4\t\t        text," + "\n";
		sqlStr += "reserve5\t\t        text," + "\n";
		sqlStr += "reserve6\t\t        text," + "\n";
		sqlStr += "reserve7 \t        text, " + "\n";
		sqlStr += "reserve8 \t        text, " + "\n";
		sqlStr += "reserve9 \t        text, " + "\n";
		// The last column must have no trailing comma, or the closing parenthesis on the next line
		// makes the statement invalid.
		sqlStr += "reserve10 \t        text " + "\n";
		sqlStr += ");" + "\n";
		// The result ends with ");" followed by two newlines.
		return sqlStr + "\n";

	}
	
	
	/**
	 * 创建节目列表数据库
	 */

	public static String getProgramesSql() {

		String sqlStr = "";

		sqlStr += "create table programes" + "(\n";
		sqlStr += "program_id       text," + "\n";
		sqlStr += "program_title   text," + "\n";
		sqlStr += "channel_id\t    text," + "\n";
		sqlStr += "start_time\t\ttext," + "\n";
		sqlStr += "end_time\t\t    text," + "\n";
		sqlStr += "program_img  \ttext," + "\n"; 
		sqlStr += "program_category  \ttext," + "\n"; 
		sqlStr += "program_fav  \ttext," + "\n"; 
		sqlStr += "date         \ttext," + "\n"; 
		sqlStr += "reserve1\t\t    text," + "\n";
		sqlStr += "reserve2\t\t    text," + "\n";
		sqlStr += "reserve3\t        text," + "\n";
		sqlStr += "reserve4\t\t    text," + "\n";
		sqlStr += "reserve5\t\t    text," + "\n";
		sqlStr += "reserve6\t\t    text," + "\n";
		// Adding a column after reserve7 means putting a comma after it first.
		sqlStr += "reserve7\t        text " + "\n";
		sqlStr += ");" + "\n";
		return sqlStr + "\n";

	}
	
	/**
	 * 创建dvb频道列表数据库
	 */

	public static String getTvChannelListSql() {

		String sqlStr = "";

		// This table uses names without underscores, such as channelid, unlike the channellist
		// table.
		sqlStr += "create table tvchannellist" + "(\n";
		sqlStr += "channelid            text," + "\n";
		sqlStr += "programid             text," + "\n";
		sqlStr += "channelname\t         text," + "\n";
		sqlStr += "type     \t         text," + "\n";
		sqlStr += "majornum\t\t        text," + "\n";
		sqlStr += "minornum\t\t        text," + "\n";
		sqlStr += "hasonid      \t\ttext," + "\n";
		sqlStr += "onid          \t\ttext," + "\n";
		sqlStr += "tsid         \t\ttext," + "\n";
		sqlStr += "svcid  \t\t        text," + "\n";
		sqlStr += "favorite  \t\t     text," + "\n";
		sqlStr += "lock  \t\t         text," + "\n";
		sqlStr += "block  \t\t         text," + "\n";
		sqlStr += "hide  \t\t         text," + "\n";
		sqlStr += "reserve1\t\t        text," + "\n";
		sqlStr += "reserve2\t\t        text," + "\n";
		sqlStr += "reserve3\t\t        text," + "\n";
		sqlStr += "reserve4\t\t        text," + "\n";
		sqlStr += "reserve5\t\t        text," + "\n";
		sqlStr += "reserve6\t\t        text," + "\n";
		sqlStr += "reserve7 \t        text, " + "\n";
		sqlStr += "reserve8 \t        text, " + "\n";
		sqlStr += "reserve9 \t        text, " + "\n";
		sqlStr += "reserve10 \t        text " + "\n";
		// Each create statement ends with a semicolon, but the index statement below does not.
		sqlStr += ");" + "\n";
		return sqlStr + "\n";

	}
	
    
	  /**
     * 创建频道列表索引
     */
    public static String getProgramesIndexSql(){
        // Despite the method name, this indexes channel_id in channellist, not programes. Square
        // brackets are identifier quoting, which SQLite accepts.
        return "CREATE INDEX [product_index] ON [channellist] ([channel_id])";
    }
}
