/*
 * Builds one reminder card for a scheduled program. getReminder_View inflates the layout once and
 * sets up the click listener and image options. InitAllViews then sizes each child from
 * screen-scaled dimensions and fills in the title, date, time, channel logo and program image.
 * Tapping the image opens DetailActivity for the program, and tapping delete posts a message
 * carrying the card's current index to the owner's Handler. An inner AsyncTask can fetch program
 * detail and swap in another image.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.AssignProgram;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DetailBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.pad.DetailActivity;

public class Reminder_View {
	private final String Tag="Second_View";
	private Context context=null;
	private TextView titleView=null,typeView=null,dateView=null,timeView=null;
	private ImageView picView=null,logoView=null,bgView=null;
	private ImageButton deleteView=null;
	private AssignProgram programBean=null;
	private MyClickListener listener=null;
	private int reminderWidth=0,reminderHeight=0,reminderBgHeight=0,reminderDeleteWidth=0,reminderDeleteHeight=0,
				reminderLogoWidth=0,reminderLogoHeight=0;
	private ViewGroup.LayoutParams para=null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout top_Layout=null,middleLayout=null;
	private Handler myHandler=null;
	/**
	 * Position of this card as its owner sees it. It is sent as arg2 of the delete message, so the
	 * owner must keep it current through updateIndex whenever cards move.
	 */
	private int index=0;
	private DisplayImageOptions options;
	private ImageLoadingListener loadingListener=null;
	private LayoutInflater inflater=null;
	private View view=null;
	
	private DetailBean data=null;
	private String[] contributorIds=null;
	/**
	 * requestType and contributorIds are passed unchanged to getDetailByGnId; nothing in this
	 * class assigns contributorIds, so it stays null.
	 */
	private String requestType="program";
	/**
	 * Image URL chosen by getDetail on the worker thread and read by onPostExecute on the UI
	 * thread; it starts empty.
	 */
	String curr_url="";
	public Reminder_View(Context context,AssignProgram programBean,Handler myHandler){
		this.context=context;
		this.programBean=programBean;
		this.myHandler=myHandler;
		
		// Each size scales a design value from the base screen to this device, then divides by
		// density; e.g. 300/1280*1920/2 gives 225. The float cast makes the first division
		// fractional, so a design value smaller than the base does not truncate to 0.
		reminderWidth=(int)((float)SystemParameter.reminderViewWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		reminderHeight=(int)((float)SystemParameter.reminderViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		reminderBgHeight=(int)((float)SystemParameter.reminderBgViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		reminderDeleteWidth=(int)((float)SystemParameter.reminderDeleteWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		reminderDeleteHeight=(int)((float)SystemParameter.reminderDeleteHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		reminderLogoWidth=(int)((float)SystemParameter.reminderViewLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		reminderLogoHeight=(int)((float)SystemParameter.reminderViewLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
	}
	public void updateIndex(int index){
		this.index=index;
	}
	public int getIndex() {
		return index;
	}
	
	/**
	 * Creates the inflater on the first call and returns that same one afterwards, ignoring the
	 * context argument once it is cached.
	 */
	public LayoutInflater getLayoutInflater(Context context){
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		return inflater;
		
	}
	/**
	 * Inflates the card layout only once, so repeated calls to getReminder_View rebind the same
	 * View instead of making a new one.
	 */
	public void getViewInflater(){
		if(view==null){
			view=getLayoutInflater(context).inflate(R.layout.reminder_view, null);
		}
	}
	
	/**
	 * listener and options must be set before InitAllViews, which attaches the listener and passes
	 * options to each image load; each call replaces both with new objects.
	 */
	public View getReminder_View(){
		getViewInflater();
		listener=new MyClickListener();
		// The no_bg drawable is shown while loading, for an empty URI and on failure; RGB_565 uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showStubImage(R.drawable.no_bg).showImageForEmptyUri(R.drawable.no_bg)
		.showImageOnFail(R.drawable.no_bg).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		loadingListener = new ImageLoadingListener();
		InitAllViews(view);
		return view;
	}
	/**
	 * Looks up the child views, applies the precomputed sizes, then binds programBean's data and
	 * starts the two image loads.
	 */
	public void InitAllViews(View view){

		top_Layout=(RelativeLayout)view.findViewById(R.id.reminder_rel);
		middleLayout=(RelativeLayout)view.findViewById(R.id.reminder_bottom_rel);
		
		titleView=(TextView)view.findViewById(R.id.reminder_view_title_tv);
		typeView=(TextView)view.findViewById(R.id.reminder_view_type_tv);
		dateView=(TextView)view.findViewById(R.id.reminder_view_date_tv);
		timeView=(TextView)view.findViewById(R.id.reminder_view_time_tv);
		
		picView=(ImageView)view.findViewById(R.id.reminder_view_Img);
		logoView=(ImageView)view.findViewById(R.id.reminder_view_Logo);
		bgView=(ImageView)view.findViewById(R.id.reminder_view_bg_Img);
		deleteView=(ImageButton)view.findViewById(R.id.reminder_view_delete_imgbt);
		
		
		
		picView.setOnClickListener(listener);
		
		
		// The same para field is reused for each view: read it, overwrite width and height, then
		// set it back so the layout sees the change.
		para=top_Layout.getLayoutParams();
		para.height=reminderHeight;
		para.width=reminderWidth;
		top_Layout.setLayoutParams(para);
		
		para=middleLayout.getLayoutParams();
		para.height=reminderBgHeight;
		para.width=reminderWidth;
		middleLayout.setLayoutParams(para);
		
		para=picView.getLayoutParams();
		para.height=reminderHeight;
		para.width=reminderWidth;
		picView.setLayoutParams(para);
		
		para=bgView.getLayoutParams();
		para.height=reminderBgHeight;
		para.width=reminderWidth;
		bgView.setLayoutParams(para);
		
		// The delete button and the logo use their own scaled sizes rather than the card size.
		para=deleteView.getLayoutParams();
		para.height=reminderDeleteHeight;
		para.width=reminderDeleteWidth;
		deleteView.setLayoutParams(para);
		
		para=logoView.getLayoutParams();
		para.height=reminderLogoHeight;
		para.width=reminderLogoWidth;
		logoView.setLayoutParams(para);
		
		
		titleView.setText(programBean.getTitle());
		
		String url=programBean.getImg().getLARGE();
		// Uses element 0 as the time text and element 1 as the date text, so the returned array
		// needs at least two entries.
		String [] date=DateFormat.getProgramShowDate(programBean.getStart_time(),programBean.getEnd_time());
		String logoUrl="";
		// A missing channel logo becomes an empty URL, which the options above map to the no_bg
		// drawable.
		if(programBean.getTvchannel_logo()!=null){
			logoUrl=programBean.getTvchannel_logo();
		}
		
		
		dateView.setText(date[1]);
		timeView.setText(date[0]);
		imageLoader.displayImage(logoUrl, logoView, options, loadingListener);
		
		imageLoader.displayImage(url, picView, options, loadingListener);
		deleteView.setOnClickListener(listener);
		top_Layout.setOnClickListener(listener);
	}
	
	/**
	 * Runs getDetail off the UI thread, then shows curr_url in picView on the UI thread. It needs
	 * getReminder_View to have run first so that picView, options and loadingListener exist.
	 */
	class getDetailTask extends AsyncTask<Object, Object, Object>{
		 
		  @Override
		  protected void onPreExecute() {
		   super.onPreExecute();
		  }
		 
		  @Override
		  protected Object doInBackground(Object... params) {
		   getDetail();
		   return null;
		  }
		 
		  @Override
		  protected void onPostExecute(Object result) {
		   super.onPostExecute(result);
		   // If the lookup found nothing, curr_url keeps its previous value, which starts out
		   // empty.
		   imageLoader.displayImage(curr_url, picView, options, loadingListener);
		   
		  }
		 
		  /**
		   * An exception from the API call is printed and skips the assignment, so a failed call
		   * after a successful one keeps the older detail.
		   */
		  public void getDetail(){
		   try {
			   data=OverSeasEPGAPI.getInstance().getDetailByGnId(context, requestType,programBean.getTvchannel_id(), programBean.getProgram_id(), contributorIds);
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
			
		   if(data != null){
			   String url = "";
			    // Types outside the four names are skipped. For example, SMALL then OTHER then
			    // MEDIUM yields the MEDIUM URL, and a vector with no known types yields an empty
			    // URL.
			    if(data!=null && data.getProgram().getImgVector()!=null){
			     // the last image of a known size type wins
			     for(Image imgae : data.getProgram().getImgVector()){
			      if("SMALL".equals(imgae.getType())){
			       url = imgae.getUrl();
			      }
			      if("MEDIUM".equals(imgae.getType())){
			       url = imgae.getUrl();
			      }
			      if("LARGE".equals(imgae.getType())){
			       url = imgae.getUrl();
			      }
			      if("XLARGE".equals(imgae.getType())){
			       url = imgae.getUrl();
			      }
			     }
			    }
			    // An empty url here replaces any earlier curr_url.
			    curr_url = url;
		   }
		  }
		 }
	/**
	 * Dispatches by view id; any id other than the two cases below does nothing.
	 */
	class MyClickListener implements View.OnClickListener{
		
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.reminder_view_Img:
				// Passes the program and channel ids as extras under the keys programid and
				// tvchannelid.
				Intent  intent=new Intent(context, DetailActivity.class);
				intent.putExtra("programid",programBean.getProgram_id() );
				intent.putExtra("tvchannelid",programBean.getTvchannel_id());
				context.startActivity(intent);
				break;
			case R.id.reminder_view_delete_imgbt:
				// Sends a message with what 0, arg1 5 and arg2 the current index; obtainMessage
				// takes it from the pool and sendToTarget posts it to myHandler.
				myHandler.obtainMessage(0, 5, index).sendToTarget();
				break;
			}
		}
		
	}

	
}
