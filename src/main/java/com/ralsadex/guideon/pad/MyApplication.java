/*
 * Application subclass that, on start-up, stores itself and its context in static fields,
 * configures the shared image loader, installs a crash handler and creates a list of activities.
 * The static helpers read and write string values in the default shared preferences through the
 * stored context, so they work only after onCreate has run.
 */
package com.ralsadex.guideon.pad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralsadex.guideon.exception.ExceptionHandler;
import com.ralsadex.guideon.overseas.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.ControlPoint;

public class MyApplication extends Application {

	/**
	 * Activities in the order they were added; addActivity keeps each one at most once.
	 */
	private List<Activity> activities;
	private static MyApplication mDmcApplication;

	/**
	 * Set in onCreate; every static preference helper reads it, and it is null before then.
	 */
	private static Context ctx;
	public ControlPoint mControlPoint;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;

		if(activities!=null){
		    activities = null;
		}

		activities = new ArrayList<Activity>();

		mDmcApplication = this;
		// Five loader threads at below-normal priority, one cached size per image in memory,
		// MD5-named disk cache files, and the newest queued request served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
			.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// The ImageLoader singleton must be initialised before any display call uses it.
		ImageLoader.getInstance().init(config);
		System.out.println("enter Application****************");
		// Any exception from the crash handler set-up is caught and discarded, so start-up
		// continues.
		try {
	    	ExceptionHandler crashHandler = ExceptionHandler.getInstance();
	    	crashHandler.init(this); 
		}catch(Exception e){
			
		}
	}


    /**
     * Does nothing when the activity is absent.
     */
    public void removeActivity(Activity act)
    {
    	if(activities!=null){
    		 if (this.activities.contains(act)) {
    		        this.activities.remove(act);
    		    }
    	}
       
    }

    /**
     * Removing before adding moves an existing entry to the end, e.g. [A, B] plus A gives [B, A],
     * so the last entry is the most recently added.
     */
    public void addActivity(Activity act)
    {
    	if (activities!=null) {
			if (this.activities.contains(act)) {
		        this.activities.remove(act);
		    }
		    this.activities.add(act);
		}
    }
	
	public static Context getContext(){
		return ctx;
	}

	public void setControlPoint(ControlPoint point) {
		this.mControlPoint = point;
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance(){
		return mDmcApplication;
	}
	
	
	
	/**
	 * All the getters and setters below share this default preferences file.
	 */
	public static SharedPreferences getSharedPreferences(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getTvIp(){
		return getSharedPreferences(ctx).getString("TVIP", "");
	}
	public static void setTvIp(String tvip){
		// commit writes synchronously, and its success result is ignored.
		getSharedPreferences(ctx).edit().putString("TVIP", tvip).commit();
	}

	public static String getDeviceId_2(){
		return getSharedPreferences(ctx).getString("deviceid", "");
	}
	public static void setDeviceId(String deviceid){
		getSharedPreferences(ctx).edit().putString("deviceid", deviceid).commit();
	}

	/**
	 * Version and most other values read as "0" until set; the TV address and device id default to
	 * an empty string.
	 */
	public static String getchannelVersion(){
		return getSharedPreferences(ctx).getString("channelVersion", "0");
	}
	public static void setchannelVersion(String channelVersion){
		getSharedPreferences(ctx).edit().putString("channelVersion", channelVersion).commit();
	}
	
	public static String getprogramVersion(){
		return getSharedPreferences(ctx).getString("programVersion", "0");
	}
	public static void setprogramVersion(String programVersion){
		getSharedPreferences(ctx).edit().putString("programVersion", programVersion).commit();
	}
	
	public static String getTvchannelVersion(){
		return getSharedPreferences(ctx).getString("tvchannelVersion", "0");
	}
	public static void setTvchannelVersion(String channelVersion){
		getSharedPreferences(ctx).edit().putString("tvchannelVersion", channelVersion).commit();
	}
	
	public static String getTvCountry(){
		return getSharedPreferences(ctx).getString("tvcountry", "0");
	}
	public static void setTvCountry(String country){
		getSharedPreferences(ctx).edit().putString("tvcountry", country).commit();
	}
	
	public static String getDevice(){
		return getSharedPreferences(ctx).getString("device", "0");
	}
	public static void setDevice(String device){
		getSharedPreferences(ctx).edit().putString("device", device).commit();
	}
	public static String getConnectTvName() {
		return getSharedPreferences(ctx).getString("tvname", "0");
	}
	
	public static void setConnectTvName(String tvname) {
		getSharedPreferences(ctx).edit().putString("tvname", tvname).commit();
	}
	/**
	 * When no date is stored, today's system date is returned on each call without being saved.
	 */
	public static String getDateForProgram() {
		return getSharedPreferences(ctx).getString("selectdate", DateUtils.getSystemDate());
	}
	
	public static void setDateForProgram(String selectdate) {
		getSharedPreferences(ctx).edit().putString("selectdate", selectdate).commit();
	}
	
}
