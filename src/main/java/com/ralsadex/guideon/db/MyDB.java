/*
 * Wraps one SQLite database shared across the process, holding a paged channel list, per-day
 * program listings and a tuner channel table. getInstance must run first, because it opens the
 * static handle that every other method uses, and InitDatabase then creates any table named in
 * DbSql.Tables that sqlite_master lacks. The save methods write their rows inside a transaction:
 * channels and tuner channels are wiped and rewritten, while programs are appended after old ones
 * are purged. The query methods map cursor rows into beans and, when a query throws, return
 * whatever was built so far or an empty value. Program rows are stamped with MyApplication's
 * program date, and the per-channel reads filter on that same value.
 */
package com.ralsadex.guideon.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralsadex.guideon.bean.ChannelBean;
import com.ralsadex.guideon.bean.ProgramBean;
import com.ralsadex.guideon.bean.ReportChannelBean;
import com.ralsadex.guideon.bean.TvChannelBean;
import com.ralsadex.guideon.bean.TvScheduleBean;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.pad.MyApplication;
import com.ralsadex.guideon.xml.XmlResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MyDB {
	/**
	 * Every query and save goes through this handle, so getInstance must have run since the last
	 * closeDb.
	 */
	private static SQLiteDatabase mydb = null;
	private static MyDB db = null;
	/**
	 * Cursor slot used by InitDatabase and getChannelNameById; most other methods declare a local
	 * cursor of the same name that shadows it.
	 */
	private Cursor myCursor = null;
	/**
	 * Rows per page for getChannelList; page n starts at row n times this value.
	 */
	private int ChannelPageSize = 12;//个
	/*****打开数据库********/
	public static MyDB getInstance() {
		// The first call creates the directory and opens or creates the file at Constant.DBPath
		// plus Constant.DBNAME. Later calls return the same object without touching the file.
		if (db == null) {
			File f = new File(Constant.DBPath);
			// The directory has to exist before openOrCreateDatabase runs, because SQLite creates
			// the file but not its parent folders.
			if (!f.exists()) {
				f.mkdirs();
			}
			db = new MyDB();
			mydb = SQLiteDatabase.openOrCreateDatabase(Constant.DBPath
					+ Constant.DBNAME, null);
		}
		return db;
	}
	/*****关闭数据库********/
	public void closeDb() {
		// Both statics are cleared, so the next getInstance opens a fresh connection instead of
		// handing back an instance whose handle is closed.
		if (mydb != null) {
			mydb.close();
			mydb = null;
		}
		if (db != null) {
			db = null;
		}
	}
	
	/*****初始化数据库********/
	public void InitDatabase() {
		try {
			// For each name, rows in sqlite_master are counted; a count of zero means the table is
			// missing, and only then is its create statement run. Tables that already exist are
			// left exactly as they are.
			for (int i = 0; i < DbSql.Tables.length; i++) {
				boolean isinit = false;
				String sqlStr = "select count(*) as c from Sqlite_master  where type ='table' and name ='"
						+ DbSql.Tables[i] + "'";
				myCursor = mydb.rawQuery(sqlStr, null);
				if (myCursor.moveToNext()) {
					if (myCursor.getInt(0) <= 0) {
						isinit = true;
					}
				}
				myCursor.close();
				myCursor = null;
				if (isinit) {
					Log.d("test", "MyDB--> InitDatabase() 创建表="+DbSql.Tables[i]);
					if (DbSql.Tables[i].equals("channellist")) {//频道列表
						sqlStr = DbSql.getChannelListSql();
					}else if (DbSql.Tables[i].equals("programes")) {//节目单
						sqlStr = DbSql.getProgramesSql();
					}else if (DbSql.Tables[i].equals("tvchannellist")) {//电视频道列表信息
						sqlStr = DbSql.getTvChannelListSql();
					}
					mydb.execSQL(sqlStr);
					// programes also gets its index from DbSql right after creation, so the index
					// is built only in the pass that creates the table.
					if (DbSql.Tables[i].equals("programes")) {
						sqlStr = DbSql.getProgramesIndexSql();
						mydb.execSQL(sqlStr);
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the loop, so tables later in DbSql.Tables are not checked in that
			// call.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns one channel's programs for the current program date, ordered by start time. The
	 * distinct keyword drops rows that match on all eight selected columns, which repeated saves
	 * of the same list would otherwise return twice.
	 */
	public ArrayList<ProgramBean> getProgramByChannelId(String channelid){
		ArrayList<ProgramBean> program_list=new ArrayList<ProgramBean>();
		try {
			String sqlStr = "select distinct program_id,program_title,channel_id,start_time,end_time, program_img,program_fav,program_category from programes " +
					"where channel_id=? and date=? order by start_time";
			// Only rows whose date column equals the value savePrograms stamped under the same
			// program date come back.
			Cursor myCursor = mydb.rawQuery(sqlStr, new String[]{String.valueOf(channelid), String.valueOf(MyApplication.getDateForProgram())});
			Log.d("test", "sqlStr="+sqlStr);
			Log.d("test", "count="+myCursor.getCount());
			while (myCursor.moveToNext()) {
				ProgramBean programBean=new ProgramBean();
				programBean.setProgram_id(myCursor.getString(myCursor
						.getColumnIndex("program_id")));
				programBean.setProgram_title(myCursor.getString(myCursor
						.getColumnIndex("program_title")));
				programBean.setChannel_id(myCursor.getString(myCursor
						.getColumnIndex("channel_id")));
				programBean.setStart_time(myCursor.getString(myCursor
						.getColumnIndex("start_time")));
				programBean.setEnd_time(myCursor.getString(myCursor
						.getColumnIndex("end_time")));
				programBean.setProgram_img(myCursor.getString(myCursor
						.getColumnIndex("program_img")));
				programBean.setProgram_fav_flag(myCursor.getString(myCursor
						.getColumnIndex("program_fav")));
				programBean.setProgram_category(myCursor.getString(myCursor
						.getColumnIndex("program_category")));
				program_list.add(programBean);
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return program_list;
	}
	/**
	 * True as soon as one row exists for the channel on the current program date; the cursor is
	 * closed on both return paths.
	 */
	public boolean CheckChannelIdHasProgram(String channelid){
		try {
			String sqlStr = "select channel_id from programes " +
					"where channel_id=? and date=?";
			Cursor myCursor = mydb.rawQuery(sqlStr, new String[]{String.valueOf(channelid), String.valueOf(MyApplication.getDateForProgram())});
			Log.d("test", "sqlStr="+sqlStr);
			Log.d("test", "count="+myCursor.getCount());
			if (myCursor.moveToNext()) {
				myCursor.close();
                return true;
		   }
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * offset is a page index, not a row count: with 12 rows per page, offset 2 skips 24 rows and
	 * returns rows 25 through 36. No order by is given, so page contents follow SQLite's scan
	 * order.
	 */
	public ArrayList<ChannelBean> getChannelList(int offset){
		Log.d("test", "getChannelList   ");
		ArrayList<ChannelBean> channel_list=new ArrayList<ChannelBean>();
		try {
			String sqlStr = "select  * from channellist limit '"+ChannelPageSize+"' offset '"
					+ChannelPageSize*offset+"'";
			Cursor myCursor = mydb.rawQuery(sqlStr, null);
			Log.d("test", "getChannelList  count="+myCursor.getCount());
			while (myCursor.moveToNext()) {
				ChannelBean channelBean=new ChannelBean();
				channelBean.setTvchannel_id(myCursor.getString(myCursor
						.getColumnIndex("channel_id")));
				channelBean.setTvchannel_name(myCursor.getString(myCursor
						.getColumnIndex("channel_name")));
				channelBean.setTvchannel_logo(myCursor.getString(myCursor
						.getColumnIndex("channel_logo")));
				channelBean.setTvchannel_ishadimg(myCursor.getString(myCursor
						.getColumnIndex("channel_ishadimg")));
				channelBean.setTvchannel_ccid(myCursor.getString(myCursor
						.getColumnIndex("channel_ccid")));
				channelBean.setTvchannel_num(myCursor.getString(myCursor
						.getColumnIndex("logic_number")));
				channelBean.setChannel_type(myCursor.getString(myCursor
						.getColumnIndex("channel_type")));
				channelBean.setChannel_fav(myCursor.getString(myCursor
						.getColumnIndex("channel_fav")));
				
				channel_list.add(channelBean);
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel_list;
	}
	/**
	 * Returns the empty string when no channel has the id or the query throws.
	 */
	public String getChannelNameById(String channelid){
		String channelName="";
		try {
			String sqlStr = "select  channel_name from channellist where channel_id=?";
			myCursor = mydb.rawQuery(sqlStr, new String[]{String.valueOf(channelid)});
			if (myCursor.moveToNext()) {
				channelName=(myCursor.getString(myCursor
						.getColumnIndex("channel_name")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelName;
	}
	
	/**
	 * Same row-to-bean mapping as getChannelList, but with every row in one list.
	 */
	public ArrayList<ChannelBean> getAllChannelList(){
		Log.d("test", "getAllChannelList   ");
		ArrayList<ChannelBean> channel_list=new ArrayList<ChannelBean>();
		try {
			String sqlStr = "select  * from channellist";
			Cursor myCursor = mydb.rawQuery(sqlStr, null);
			Log.d("test", "getChannelList  count="+myCursor.getCount());
			while (myCursor.moveToNext()) {
				ChannelBean channelBean=new ChannelBean();
				channelBean.setTvchannel_id(myCursor.getString(myCursor
						.getColumnIndex("channel_id")));
				channelBean.setTvchannel_name(myCursor.getString(myCursor
						.getColumnIndex("channel_name")));
				channelBean.setTvchannel_logo(myCursor.getString(myCursor
						.getColumnIndex("channel_logo")));
				channelBean.setTvchannel_ishadimg(myCursor.getString(myCursor
						.getColumnIndex("channel_ishadimg")));
				channelBean.setTvchannel_ccid(myCursor.getString(myCursor
						.getColumnIndex("channel_ccid")));
				channelBean.setTvchannel_num(myCursor.getString(myCursor
						.getColumnIndex("logic_number")));
				channelBean.setChannel_type(myCursor.getString(myCursor
						.getColumnIndex("channel_type")));
				channelBean.setChannel_fav(myCursor.getString(myCursor
						.getColumnIndex("channel_fav")));
				channel_list.add(channelBean);
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel_list;
	}
	/**
	 * ccid goes into the in list as written, so the caller must pass a ready comma-separated list
	 * such as 5,9. Every returned channel is flagged favorite with 1, whatever its stored
	 * channel_fav says.
	 */
	public ArrayList<ChannelBean> getFavChannelList( String ccid){
		ArrayList<ChannelBean> channel_list=new ArrayList<ChannelBean>();
		try {
			String sqlStr = "select * from channellist where channel_ccid in ("+ccid+") order by logic_number";
			Log.d("test", "getFavChannelList  sqlStr="+sqlStr);
			Cursor myCursor = mydb.rawQuery(sqlStr, null);
			Log.d("test", "getFavChannelList  count= "+myCursor.getCount());
			while (myCursor.moveToNext()) {
				ChannelBean channelBean=new ChannelBean();
				channelBean.setTvchannel_id(myCursor.getString(myCursor
						.getColumnIndex("channel_id")));
				channelBean.setTvchannel_name(myCursor.getString(myCursor
						.getColumnIndex("channel_name")));
				channelBean.setTvchannel_logo(myCursor.getString(myCursor
						.getColumnIndex("channel_logo")));
				channelBean.setTvchannel_ishadimg(myCursor.getString(myCursor
						.getColumnIndex("channel_ishadimg")));
				channelBean.setTvchannel_ccid(myCursor.getString(myCursor
						.getColumnIndex("channel_ccid")));
				channelBean.setTvchannel_num(myCursor.getString(myCursor
						.getColumnIndex("logic_number")));
				channelBean.setChannel_type(myCursor.getString(myCursor
						.getColumnIndex("channel_type")));
				channelBean.setChannel_fav("1");
				channel_list.add(channelBean);
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel_list;
	}
	
	
	/**
	 * Resolves the entries in XmlResult.scheduleBeanList into full program rows in three steps:
	 * ccids to channel ids, then the programs whose start time and channel are in the collected
	 * lists, then each program's channel logo.
	 */
	public ArrayList<ProgramBean> getScheduleProgramList(){
		ArrayList<ProgramBean> program_list=new ArrayList<ProgramBean>();
		List<String> ccidArgs=new ArrayList<String>();
		List<String> starttimeArgs=new ArrayList<String>();
		List<String> channelidArgs=new ArrayList<String>();
		//获取预约到的ccid、starttime
		try {
			for (TvScheduleBean tvScheduleBean : XmlResult.scheduleBeanList) {
				ccidArgs.add(String.valueOf(tvScheduleBean.getCcid()));
				starttimeArgs.add(String.valueOf(tvScheduleBean.getStartTime()));
			}
			// placeholders adds one question mark per ccid so the values are bound as arguments;
			// three schedule entries give ?,?,?.
			String sqlStr = "select distinct channel_id from channellist where channel_ccid in ("+placeholders(ccidArgs.size())+")";
			Log.d("test","getScheduleProgramList()   sqlStr="+sqlStr);
			Cursor myCursor = mydb.rawQuery(sqlStr, ccidArgs.toArray(new String[ccidArgs.size()]));
			Log.d("test","getScheduleProgramList()   count="+myCursor.getCount());
			while (myCursor.moveToNext()) {
				channelidArgs.add(String.valueOf(myCursor.getString(myCursor
						.getColumnIndex("channel_id"))));
			}
			myCursor.close();
			
			// The two in lists are checked separately: a row matches if its start time equals any
			// scheduled start and its channel is any matched channel, not necessarily from the
			// same schedule entry. No date filter applies here.
			sqlStr = "select * from programes " +
					"where start_time in ("+placeholders(starttimeArgs.size())+") and channel_id in ("+placeholders(channelidArgs.size())+") order by start_time";
			Log.d("test","getScheduleProgramList()   sqlStr="+sqlStr);
			// Arguments must follow the order of the placeholders, start times first and channel
			// ids second; with two starts and one channel the array is start1, start2, channel1.
			List<String> programArgs=new ArrayList<String>(starttimeArgs);
			programArgs.addAll(channelidArgs);
			myCursor = mydb.rawQuery(sqlStr, programArgs.toArray(new String[programArgs.size()]));
			Log.d("test","getScheduleProgramList()   count="+myCursor.getCount());
			while (myCursor.moveToNext()) {
				ProgramBean programBean=new ProgramBean();
				programBean.setProgram_id(myCursor.getString(myCursor
						.getColumnIndex("program_id")));
				programBean.setProgram_title(myCursor.getString(myCursor
						.getColumnIndex("program_title")));
				programBean.setChannel_id(myCursor.getString(myCursor
						.getColumnIndex("channel_id")));
				programBean.setStart_time(myCursor.getString(myCursor
						.getColumnIndex("start_time")));
				programBean.setEnd_time(myCursor.getString(myCursor
						.getColumnIndex("end_time")));
				programBean.setProgram_img(myCursor.getString(myCursor
						.getColumnIndex("program_img")));    
				// Each returned program is flagged with 1, replacing the stored program_fav value.
				programBean.setProgram_fav_flag("1");
				programBean.setProgram_category(myCursor.getString(myCursor
						.getColumnIndex("program_category")));
				program_list.add(programBean);
			}
			myCursor.close();
			// programes holds no logo, so one lookup per program copies channel_logo from
			// channellist. A program whose channel has no row is left without setChannel_logo
			// being called.
			for (int i = 0; i < program_list.size(); i++) {
				sqlStr = "select channel_logo from channellist where channel_id=?";
				myCursor = mydb.rawQuery(sqlStr, new String[]{String.valueOf(program_list.get(i).getChannel_id())});
				if (myCursor.moveToNext()) {
					program_list.get(i).setChannel_logo(myCursor.getString(myCursor.getColumnIndex("channel_logo")));
				}
				myCursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return program_list;
	}
	
	/**
	 * Joins count question marks with commas: 0 gives an empty string, 1 gives ?, and 3 gives
	 * ?,?,?.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
    /**
     * Reads every tuner channel row into a report bean, mapping majornum to the logical number and
     * svcid to the service id, so the bean names differ from the column names.
     */
    public Vector<ReportChannelBean> getTvChannelList(){
    	Vector<ReportChannelBean> vector=new Vector<ReportChannelBean>();
		try {
			String sqlStr = "select * from tvchannellist";
			Cursor myCursor = mydb.rawQuery(sqlStr, null);
			while (myCursor.moveToNext()) {
				ReportChannelBean reportChannelBean=new ReportChannelBean();
				reportChannelBean.setChannelid(myCursor.getString(myCursor
								.getColumnIndex("channelid")));
				reportChannelBean.setChanneltype(myCursor.getString(myCursor
								.getColumnIndex("type")));
				reportChannelBean.setLogicnumber(myCursor.getString(myCursor
								.getColumnIndex("majornum")));
				reportChannelBean.setName(myCursor.getString(myCursor
								.getColumnIndex("channelname")));
				reportChannelBean.setOnid(myCursor.getString(myCursor
								.getColumnIndex("onid")));
				reportChannelBean.setSid(myCursor.getString(myCursor
								.getColumnIndex("svcid")));
				reportChannelBean.setTsid(myCursor.getString(myCursor
								.getColumnIndex("tsid")));
				vector.add(reportChannelBean);
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vector;
	}
    
    /**
     * Looks up a channel's ccid by its channel id; returns the empty string when no row matches or
     * the query throws.
     */
    public String getTvCCIdChannelid(String channelid){
		String ccid="";
		try {
			String sqlStr = "select channel_ccid from channellist where channel_id=?";
			Log.d("test", "getTvCCIdChannelid   sqlStr="+sqlStr);
			Cursor myCursor = mydb.rawQuery(sqlStr, new String[]{String.valueOf(channelid)});
			Log.d("test", "getTvCCIdChannelid   count="+myCursor.getCount());
			if (myCursor.moveToNext()) {
				ccid =(myCursor.getString(myCursor
						.getColumnIndex("channel_ccid")));
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ccid;
	}
    
	
	
	
	
	
	/**
	 * Programs older than seven days are purged first, outside the transaction, so the purge stays
	 * even if the inserts roll back. Every bean is stored with the current program date, the value
	 * the per-channel reads filter on.
	 */
	public void savePrograms(List<ProgramBean> list,String[] channelid){
		try {
			deleteSevenDayPrograms();
			String date=MyApplication.getDateForProgram();
	  		mydb.beginTransaction();
			for (ProgramBean programBean : list) {
				
				// channel_id is filled from getTvchannel_id, while the reads put that column into
				// the bean's channel_id field.
				String sqlStr = "insert into programes ('program_id','program_title','channel_id','start_time','end_time','program_img','program_fav','program_category','date') values " +
						"(?,?,?,?,?,?,?,?,?) ";
				Log.d("test","savePrograms     sqlStr="+sqlStr);
				
				// String.valueOf turns a null field into the four-letter text null, and that text
				// is what gets stored.
				mydb.execSQL(sqlStr, new Object[]{
						String.valueOf(programBean.getProgram_id()),
						String.valueOf(programBean.getProgram_title()),
						String.valueOf(programBean.getTvchannel_id()),
						String.valueOf(programBean.getStart_time()),
						String.valueOf(programBean.getEnd_time()),
						String.valueOf(programBean.getProgram_img()),
						String.valueOf(programBean.getProgram_fav_flag()),
						String.valueOf(programBean.getProgram_category()),
						String.valueOf(date)});
			} 
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failed insert still ends the transaction, which then rolls back.
			if (mydb.inTransaction()) {
				mydb.endTransaction();
			}
		}	
	}
	
	/**
	 * The delete runs before beginTransaction and commits on its own. If an insert then throws,
	 * the inserts roll back and channellist stays empty.
	 */
	public void saveChannels(List<ChannelBean> list){
		try {
			 //先删除所有的channellist
			String sqlStr = "delete from channellist";
			mydb.execSQL(sqlStr);
			mydb.beginTransaction();
			for (ChannelBean channelBean : list) {
				// Beans with a null or empty id are skipped, so fewer rows than list.size() may be
				// inserted.
				if (channelBean.getTvchannel_id() != null && !"".equals(channelBean.getTvchannel_id())) {
					sqlStr = "insert into channellist ('channel_id','channel_name','channel_logo','channel_ishadimg','channel_ccid','channel_type','logic_number','channel_fav') values " +
							"(?,?,?,?,?,?,?,?) ";
					Log.d("test","saveChannels     sqlStr="+sqlStr);
					mydb.execSQL(sqlStr, new Object[]{
							String.valueOf(channelBean.getTvchannel_id()),
							String.valueOf(channelBean.getTvchannel_name()),
							String.valueOf(channelBean.getTvchannel_logo()),
							String.valueOf(channelBean.getTvchannel_ishadimg()),
							String.valueOf(channelBean.getTvchannel_ccid()),
							String.valueOf(channelBean.getChannel_type()),
							String.valueOf(channelBean.getTvchannel_num()),
							String.valueOf(channelBean.getChannel_fav())});
				}
			}
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failed insert still ends the transaction, which then rolls back.
			if (mydb.inTransaction()) {
				mydb.endTransaction();
			}
		}
	}
	/**
	 * Returns true only when every insert committed. As in saveChannels, the delete commits before
	 * the transaction begins, so a failed insert leaves tvchannellist empty and returns false.
	 */
	public boolean saveTvChannels(List<TvChannelBean> list){
		boolean flag=false;
		try {
			 //先删除所有的tvchannellist
			String sqlStr = "delete from tvchannellist";
			mydb.execSQL(sqlStr);
			mydb.beginTransaction();
			for ( TvChannelBean channelBean : list) {
				sqlStr = "insert into tvchannellist ('channelid','programid','channelname','type','majornum','minornum'," +
						"'hasonid','onid','tsid','svcid','favorite','lock'," +
						"'block','hide','reserve1','reserve2','reserve3','reserve4'," +
						"'reserve5','reserve6','reserve7','reserve8','reserve9') values(" +
						"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
				Log.d("test","saveTvChannels     sqlStr="+sqlStr);
				
				// The last nine values fill reserve1 to reserve9 in order: frequency, channel
				// number, service type, real service type, tuner mode, visible, delete, scramble
				// and skip.
				mydb.execSQL(sqlStr, new Object[]{
						String.valueOf(channelBean.getChannelid()),
						String.valueOf(channelBean.getProgramid()),
						String.valueOf(channelBean.getChannelname()),
						String.valueOf(channelBean.getType()),
						String.valueOf(channelBean.getMajornum()),
						String.valueOf(channelBean.getMinornum()),
						String.valueOf(channelBean.getHasonid()),
						String.valueOf(channelBean.getOnid()),
						String.valueOf(channelBean.getTsid()),
						String.valueOf(channelBean.getSvcid()),
						String.valueOf(channelBean.getFavorite()),
						String.valueOf(channelBean.getLock()),
						String.valueOf(channelBean.getBlock()),
						String.valueOf(channelBean.getHide()),
						String.valueOf(channelBean.getFrequency()),
						String.valueOf(channelBean.getChannelNumber()),
						String.valueOf(channelBean.getSvcType()),
						String.valueOf(channelBean.getRealServiceType()),
						String.valueOf(channelBean.getTunerMode()),
						String.valueOf(channelBean.getVisible()),
						String.valueOf(channelBean.getDelete()),
						String.valueOf(channelBean.getScramble()),
						String.valueOf(channelBean.getSkip())});
			}
			mydb.setTransactionSuccessful();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failed insert still ends the transaction, which then rolls back.
			if (mydb.inTransaction()) {
				mydb.endTransaction();
			}
		}
		return flag;
		
	}
	/**
	 * Deletes programs that start more than seven days before now. The window is 7*24*60*60 =
	 * 604800 seconds, so at a clock of 1,000,000 seconds the cutoff is 395200. start_time is
	 * expected in Unix seconds, the same unit as the cutoff.
	 */
	public void deleteSevenDayPrograms(){ 
		try {
			long t1 = System.currentTimeMillis()/1000;
			long t2 = 7*24*60*60;
			long result=t1-t2;
			String sqlStr = "delete from programes where start_time<'"+result+"'";
			mydb.execSQL(sqlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
}
