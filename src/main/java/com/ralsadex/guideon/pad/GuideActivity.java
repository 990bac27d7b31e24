/*
 * Shows a scrollable TV guide for one day's window: one row per channel, each a channel cell
 * beside a horizontal strip of programme blocks laid out against an hourly time header. onResume
 * may start checkVersionTask. Its completion, the tab clicks and the calendar pick all post
 * message 6 to myHandler, which asks ConnectTv for the TV's favourite list. The listener's reply,
 * success or failure, posts message 2, which rebuilds the header, clears the rows and runs
 * getDataTask. getDataTask refreshes channels from the server when their version changed, reads a
 * page (or all favourites) from MyDB and fetches missing programmes. ChannelDetailAdapter then
 * builds each row once and fills its strip from MyDB, sharing list, listView, pageIndex, starttime
 * and endtime with these steps.
 */
package com.ralsadex.guideon.pad;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.ChannelBean;
import com.ralsadex.guideon.bean.ProgramBean;
import com.ralsadex.guideon.bean.TvChannelBean;
import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Channel;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.overseas.tools.DateUtils;
import com.ralsadex.guideon.views.Guide_ChannelView;
import com.ralsadex.guideon.views.Guide_DetailView;
import com.ralsadex.guideon.views.Guide_NoProgramView;
import com.ralsadex.guideon.views.Guide_TimeView;
import com.ralsadex.guideon.views.HVListView;
import com.ralsadex.guideon.views.MyCalendar_View;
import com.ralsadex.guideon.views.RemoteControl_View;
import com.ralsadex.guideon.xml.XmlResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GuideActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Width of one hour column in the header and in every row strip; initTimeHeader derives
	 * one_min_width from it.
	 */
	private int one_timeView_width=0;
	private int total_timeView_width=0;
	/**
	 * Pixels per minute used by every Guide_DetailView and Guide_NoProgramView; it stays 0 until
	 * initTimeHeader runs on the first message 2.
	 */
	private double  one_min_width=0;
	private int mian_gudie_tab_lin1_width=0;
	private int mian_gudie_tab_lin2_width=0;
	private int channel_lin1_width=0;
	private int rel_1_width=0;
	private int rel_1_height=0;
	private int rel_2_width=0;
	private int rel_2_height=0;
	private int rel_3_width=0;
	private int rel_3_height=0;
	private int logoWidth=0;
	private int logoheight=0;
	private int topImg_width=0;
	private int topImg_height=0;
	
	private int top_headerHeight=0;
	private int popupWindowWidth=0;
	private int popupWindowHeight=0;
	
	private Button all_bt=null;
	private Button fav_bt=null;
	private ImageView top_imgView=null;
	private TextView date_tv=null;
	private TextView guide_date=null;
	private EditText search_et=null;
	private ImageButton calendar_imgbt=null;
	private ImageButton sound_imgbt=null;
	private TextView notice_info=null;
	private ImageButton tv_imgbt=null;
	private RelativeLayout top_header_rel=null;
	private Dialog calendarDialog=null;
	
	private ChannelDetailAdapter channelDetailAdapter=null;
	private HVListView channel_detailList;
	/**
	 * One entry per header column; its size times one_timeView_width gives the width of the header
	 * and of every row strip.
	 */
	private List<String> hour_list=new ArrayList<String>();
	/**
	 * Channels currently shown, indexed like the adapter rows; getChannelData also uses it as a
	 * scratch buffer and clears it before the page read.
	 */
	private List<ChannelBean> list=new ArrayList<ChannelBean>();
	
	private LinearLayout timeHeader=null;
	private LinearLayout tab_lin=null;
	private LinearLayout.LayoutParams params=null;
	
	private String[] channelid=null;
	/**
	 * Set by checkVersion when the server's channel version differs from the stored one.
	 */
	private boolean channelVersion=false;
	/** The server's channel version, stored once its channels are saved. */
	private String newChannelVersion=null;
	/**
	 * Set on a programme version change; unlike the channel version, the new value is stored at
	 * once, before any programmes are fetched.
	 */
	private boolean programVersion=false;
	
	private ProgressBar progressBar=null;
	private int requestResult=1;//0:  get cahnnel succ   -1:no data  1:request error 
	private String requestErrorMsg="";
	/**
	 * True while the favourites tab is active; getChannelFromDb then loads all favourite channels
	 * at once and ignores pageIndex.
	 */
	private boolean fav=false;
	/**
	 * 1-based page of the all-channels list; getChannelFromDb asks MyDB for page pageIndex-1, and
	 * the tab, calendar and version paths reset it to 1.
	 */
	private int pageIndex=1;
	private boolean requestflag=true;
	private ImageLoadingListener loadingListener=null;
	private ViewGroup.LayoutParams para =null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private MyCalendar_View myCalendar_View=null;
	private PopupWindow mPopupWindow=null;
	private LinearLayout mian_gudie_tab_lin=null;
	private LinearLayout mian_gudie_tab_lin1=null;
	private LinearLayout mian_gudie_tab_lin2=null;
	
	/**
	 * Row views cached by adapter position so each row and its programme strip are built only
	 * once; clearData empties it.
	 */
	private List<View> listView=new ArrayList<View>();
	
	/**
	 * Window shown by the strips, as full date-time strings: the selected day followed by
	 * req_starttime and req_endtime.
	 */
	private String starttime="";
	private String endtime="";
	/**
	 * Time-of-day parts with a leading space, kept so a newly picked day can be prefixed to
	 * rebuild starttime and endtime.
	 */
	private String req_starttime="";
	private String req_endtime="";
	private List<Map<String,String>> request_date_list=new ArrayList<Map<String,String>>();
	private String requestSelectDate="";
	
	private TVStateChanageReceiver stateChanageReceiver=null;
	private String searchStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_guide_new);
		// Each size scales a design value from a BaseWidth by BaseHeight layout to this device as
		// value / base * device size / density; for example 745 on a 1280 base with a
		// 2560-pixel-wide screen at density 2 gives 745 / 1280 * 2560 / 2 = 745.
		popupWindowWidth=(int)((float)SystemParameter.remotecontrolPopupWindowWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		popupWindowHeight=(int)((float)SystemParameter.remotecontrolPopupWindowHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		topImg_width=(int)((float)SystemParameter.TopLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		topImg_height=(int)((float)SystemParameter.TopLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		channel_lin1_width=(int)(745f/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		one_timeView_width=(int)(430f/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		rel_1_width=(int)(745f/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		mian_gudie_tab_lin1_width=(int)(510f/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);  //主tab 左按钮
		mian_gudie_tab_lin2_width=(int)(235f/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		rel_1_height=(int)(205f/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		rel_2_width=(int)(510f/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		rel_2_height=(int)(205f/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		rel_3_width=(int)(235f/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		rel_3_height=(int)(205f/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		logoWidth=(int)((float)SystemParameter.channelViewLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		logoheight=(int)((float)SystemParameter.channelViewLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		top_headerHeight=(int)((float)SystemParameter.MainTopHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
		timeHeader=(LinearLayout)findViewById(R.id.time_header);
		channel_detailList=(HVListView)findViewById(R.id.detail_list);
		progressBar=(ProgressBar)findViewById(R.id.top_progressbar);
		top_header_rel=(RelativeLayout)findViewById(R.id.top_rel);
		
		mian_gudie_tab_lin=(LinearLayout)findViewById(R.id.mian_gudie_tab_lin);
		mian_gudie_tab_lin1=(LinearLayout)findViewById(R.id.mian_gudie_tab_lin1);
		mian_gudie_tab_lin2=(LinearLayout)findViewById(R.id.mian_gudie_tab_lin2);
		all_bt=(Button)findViewById(R.id.main_gudie_all_bt);
		fav_bt=(Button)findViewById(R.id.main_gudie_fav_bt);
		date_tv=(TextView)findViewById(R.id.top_time_tv);
		guide_date=(TextView)findViewById(R.id.mian_guide_date);
		search_et=(EditText)findViewById(R.id.top_search_et);
		search_et.setOnKeyListener(onKey);
        top_imgView=(ImageView)findViewById(R.id.top_logo);
        top_header_rel=(RelativeLayout)findViewById(R.id.top_rel);
        sound_imgbt=(ImageButton)findViewById(R.id.top_sound_imgBt);
		tv_imgbt=(ImageButton)findViewById(R.id.top_tv_imgBt);
		calendar_imgbt=(ImageButton)findViewById(R.id.mian_gudie_calendar);
		
		para =mian_gudie_tab_lin.getLayoutParams();
		para.width = channel_lin1_width;
		mian_gudie_tab_lin.setLayoutParams(para);
		
		para =mian_gudie_tab_lin1.getLayoutParams();
		para.width = mian_gudie_tab_lin1_width;
		mian_gudie_tab_lin1.setLayoutParams(para);
		
		 para =mian_gudie_tab_lin2.getLayoutParams();
		para.width = mian_gudie_tab_lin2_width;
		mian_gudie_tab_lin2.setLayoutParams(para);
		
		 para =top_imgView.getLayoutParams();
		para.height = topImg_height;
		para.width = topImg_width;
		top_imgView.setLayoutParams(para);
		
	    para =top_header_rel.getLayoutParams();
		para.height =top_headerHeight;
		top_header_rel.setLayoutParams(para);
		
		// Initial connection icon; TVStateChanageReceiver updates it on each later state
		// broadcast.
		if(ConnectTv.getInstance().getTvConnectFlag()){
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
		}
		else{
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
		}
		sound_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		all_bt.setOnClickListener(this);
		fav_bt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		calendar_imgbt.setOnClickListener(this);
		
		// The adapter reads list and listView directly, so both must be changed together, as
		// clearData does.
		channelDetailAdapter=new ChannelDetailAdapter(this);
		channel_detailList.setAdapter(channelDetailAdapter);
        
		channel_detailList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 // The next page is loaded only once scrolling stops on
				 // the last row and no load is in flight; requestflag is cleared in
				 // getDataTask.onPreExecute and set again when loading finishes.
				 if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition()==(view.getCount()-1) && requestflag){
					 // Message 2 with arg1 1 runs getDataTask without clearing, so the new page is
					 // appended after the rows already shown.
					 pageIndex++;
					 myHandler.obtainMessage(2, 1, 0).sendToTarget();
				 }
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});	
		
		getDisplayImageOptions();
		
		// Only sets the date window; no data is loaded until myHandler receives message 6 and then
		// message 2.
		InitAllData();

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The version check, and with it the reload chain, runs only when the shared
		// ReloadDataFlag is set; clearing it stops a repeat on later resumes.
		if(ConstontUtils.ReloadDataFlag){
			new checkVersionTask().execute();
			ConstontUtils.ReloadDataFlag=false;
		}
		 // Guarded by a null check, so resuming again does not register a second receiver.
		 RegisterTvStateReceiver();
		// Resets the app's programme date to today on every resume, even after a calendar pick;
		// starttime and endtime are not changed here.
		MyApplication.setDateForProgram(DateUtils.getSystemDate());

	}
	
	/**
	 * Runs on checkVersionTask's background thread; a null dataBean changes nothing, and a null
	 * version string from the server throws, which the task catches and logs.
	 */
	private void checkVersion(DataBean dataBean){
		if(dataBean!=null){
			// A changed version sets the flag. getDataTask then refetches channels only while
			// channelVersion is true, and stores the new version and clears the flag only after the
			// channels are saved.
			if(!dataBean.getChannelVersion().equals(MyApplication.getchannelVersion())){
				channelVersion=true;
				newChannelVersion=dataBean.getChannelVersion();
			}
			if(!dataBean.getProgramVersion().equals(MyApplication.getprogramVersion())){
				programVersion=true;
				MyApplication.setprogramVersion(dataBean.getProgramVersion());
			}
		}
	}
	/**
	 * Shows the progress bar, asks the server for its versions off the main thread, then posts
	 * message 6 whatever the outcome, so a failed check still leads to a reload from the local
	 * database.
	 */
	class checkVersionTask extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try{
				DataBean dataBean=OverSeasEPGAPI.getInstance().checkServerVersion(GuideActivity.this);
				checkVersion(dataBean);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			myHandler.obtainMessage(6, 0, 0).sendToTarget();
		}
	}	
	
	/**
	 * Loads one batch of rows: it clears requestflag, refreshes the channel table if needed, reads
	 * channels and fills missing programmes in the background, then notifies the adapter only when
	 * requestResult is 0.
	 */
	class getDataTask extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			requestflag=false;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try{
				if(channelVersion){
					getChannelData();
				}

				getChannelFromDb();
				
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any exception leaves requestResult at 1, and onPostExecute then skips
				// notifyDataSetChanged.
				requestResult=1;
				requestErrorMsg="连接服务器错误";
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);
			// requestResult is normally set last by getChannelFromDb, so -1 reaches here only from
			// an empty favourites list, and the rows are then not refreshed.
			if(requestResult==0){
				channelDetailAdapter.notifyDataSetChanged();
			}
			else if(requestResult==-1){
				requestErrorMsg="暂无直播节目列表";
			}

		}

		
		/**
		 * Downloads every channel in one request (page 1, size Integer.MAX_VALUE), maps each
		 * Channel into a ChannelBean and saves them to MyDB. The stored version and channelVersion
		 * change only after the save, so a failed or empty reply leaves the flag set and the next
		 * getDataTask tries again. The requestResult set here is overwritten by getChannelFromDb
		 * unless that returns early.
		 */
		public void getChannelData(){
			Log.d("test", "网络获取频道列表");
			DataBean data=null;
			try {
				data= OverSeasEPGAPI.getInstance().getLocalChannelList(GuideActivity.this,"1",Integer.MAX_VALUE+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(data==null){
				requestResult=1;
				return;
			}
			
			requestResult=data.getError().getCode();
			requestErrorMsg=data.getError().getInfo();
			if(requestResult==0){
				Vector<Object> vector=data.getObjectVector();
				if(vector==null || data.getNum()==0){
					requestResult=-1;
					return;
				}
				else{
					// list is cleared before and after the save, so the page read that follows
					// starts from an empty list.
					list.clear();
					for(int i=0;i<vector.size();i++){
						Channel channel=(Channel) vector.get(i);
						ChannelBean channelBean=new ChannelBean();
						channelBean.setTvchannel_id(channel.getTvchannel_id());
						channelBean.setTvchannel_name(channel.getChannelName());
						
						// One logo uses its URL, two logos use the second URL, and any other count
						// leaves the logo unset.
						if(channel.getLogo()!=null && channel.getLogo().size()!=0){
							if(channel.getLogo().size()==1){
								channelBean.setTvchannel_logo(channel.getLogo().get(0).getUrl());
							}
							if(channel.getLogo().size()==2){
								channelBean.setTvchannel_logo(channel.getLogo().get(1).getUrl());
							}
						}
						// The bean keeps these flags as the strings "1" and "0".
						if(channel.isHaveLogo()){
							channelBean.setTvchannel_ishadimg("1");
						}
						else{
							channelBean.setTvchannel_ishadimg("0");
						}
						if(channel.isFav()){
							channelBean.setChannel_fav("1");
						}
						else{
							channelBean.setChannel_fav("0");
						}
						channelBean.setTvchannel_ccid(channel.getCcid());
						channelBean.setChannel_type(channel.getType());
						channelBean.setTvchannel_num(channel.getLogicNumber());
						list.add(channelBean);
					}

					MyDB.getInstance().saveChannels(list);
					list.clear();
					MyApplication.setchannelVersion(newChannelVersion);
					channelVersion=false;
				}
			}
		}

		/**
		 * Reads the rows to show from MyDB and fetches missing programmes for them. It then marks
		 * favourites and sets requestflag back to true and requestResult to 0. The 500 ms sleep
		 * delays every read, first page or later.
		 */
		public void getChannelFromDb(){
			Log.d("test", "本地加载  pageIndex＝"+pageIndex);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// An empty or absent favourites list returns with requestResult -1 before requestflag
			// is set back to true, so scrolling won't page again until a tab click sets it.
			if(fav){
				if(XmlResult.tvChannelBeanList==null ||XmlResult.tvChannelBeanList.size()==0){
					requestResult=-1;
					return;
				}
				else{
					// Builds a comma-separated list of quoted ids for MyDB:
					// DatabaseUtils.sqlEscapeString wraps each id in single quotes and doubles any
					// inner quote, so ids A and B give 'A','B'.
					StringBuffer ccid=new StringBuffer() ;
					for(TvChannelBean bean:XmlResult.tvChannelBeanList){
						if(ccid.toString().length()==0){
							ccid.append(DatabaseUtils.sqlEscapeString(bean.getChannelid()));
						}
						else{
							ccid.append(",");
							ccid.append(DatabaseUtils.sqlEscapeString(bean.getChannelid()));
						}
					}
					// The favourite list replaces list wholesale, so favourites are not paged and
					// a further scroll reloads the same set.
					list=MyDB.getInstance().getFavChannelList(ccid.toString());
					getChannelProgramByTime(list);
				}
			}
			else{
				 // Pages are appended to list, and only the new page's channels are passed on for
				 // a programme fetch.
				 List<ChannelBean> nowlist=MyDB.getInstance().getChannelList(pageIndex-1);
					if(nowlist!=null){
							for(int i=0;i<nowlist.size();i++){
								list.add(nowlist.get(i));
							}
							getChannelProgramByTime(nowlist);
					}
			}

			channelid=new String[list.size()];
			for(int i=0;i<list.size();i++){
				channelid[i]=list.get(i).getTvchannel_id();
			}
			
			// Favourites are matched against each channel's ccid, not its tvchannel_id; a match
			// only sets the flag to "1" and never clears it.
			if(XmlResult.tvChannelBeanList!=null){
				for(TvChannelBean bean:XmlResult.tvChannelBeanList){
					for(int i=0;i<list.size();i++){
						if(bean.getChannelid().equals(list.get(i).getTvchannel_ccid())){
							list.get(i).setChannel_fav("1");
						}
					}
				}
			}
			
			requestflag=true;
			requestResult=0;
		}
		
		/**
		 * Requests programmes between starttime and endtime only for channels that MyDB reports as
		 * having none, converts them to ProgramBean and saves them. A channel with any stored
		 * programmes is skipped, even if none fall in the window. A failed request is logged and
		 * leaves the database unchanged.
		 */
		public void getChannelProgramByTime(List<ChannelBean> nowlist){
			DataBean data=null;
			List<ChannelBean> noProgramDatalist=new ArrayList<ChannelBean>();
			for(ChannelBean bean:nowlist){
				if(!MyDB.getInstance().CheckChannelIdHasProgram(bean.getTvchannel_id())){
					noProgramDatalist.add(bean);
				}
			}
			String[] channel=new String[noProgramDatalist.size()];
			for(int i=0;i<noProgramDatalist.size();i++){
				channel[i]=noProgramDatalist.get(i).getTvchannel_id();
			}
			List<ProgramBean> lastlist=new ArrayList<ProgramBean>();
			
			try {
				Log.d("test", "请求节目＝"+channel.length);
				data = OverSeasEPGAPI.getInstance().getProgramesByTimeDuring(GuideActivity.this,
						channel,starttime,endtime);
				// A null reply makes data.toString() throw inside the try; the catch logs it and
				// the null check below returns.
				Log.d("test", "节目返回＝"+data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(data==null){
				return;
			}
			data.getError().getInfo();
			if(data.getError().getCode()==0){
				// The reply holds one Vector of Program per requested channel; a null inner vector
				// is skipped.
				Vector<Object> channel_vector=data.getObjectVector();
				if(channel_vector==null || data.getNum()==0){
					return;
				}
				else{
					for(int i=0;i<channel_vector.size();i++){
						Vector program_vector=(Vector) channel_vector.get(i);
						if(program_vector==null){
							continue;
						}
						for(int j=0;j<program_vector.size();j++){
							Program program=(Program) program_vector.get(j);
							ProgramBean programBean=new ProgramBean();
							programBean.setTvchannel_id(program.getTvchannel_id());
							programBean.setEnd_time(program.getEndTime());
							programBean.setStart_time(program.getStartTime());
							programBean.setProgram_category(program.getProgramCategory());
			                    
							// curr_url ends as the URL of the last image in the vector's order
							// whose type is one of the four sizes and whose URL is non-empty, so
							// images [LARGE a, SMALL b] give b, not the larger a.
							String curr_url = "";
							if (program.getImgVector() != null) {
								for (Image image : program.getImgVector()) {
									if ("SMALL".equals(image.getType())
											&& image.getUrl() != null
											&& !"".equals(image.getUrl())) {
										curr_url = image.getUrl();
									}
									if ("MEDIUM".equals(image.getType())
											&& image.getUrl() != null
											&& !"".equals(image.getUrl())) {
										curr_url = image.getUrl();
									}
									if ("LARGE".equals(image.getType())
											&& image.getUrl() != null
											&& !"".equals(image.getUrl())) {
										curr_url = image.getUrl();
									}
									if ("XLARGE".equals(image.getType())
											&& image.getUrl() != null
											&& !"".equals(image.getUrl())) {
										curr_url = image.getUrl();
									}
								}
							}
							programBean.setProgram_img(curr_url);
							
							programBean.setProgram_title(program.getProgramName());
							programBean.setProgram_id(program.getProgramId());
							lastlist.add(programBean);
						}		
					}
					Log.d("test", "保存节目＝"+lastlist.size());
					MyDB.getInstance().savePrograms(lastlist,null);
				}
			}
		}
		
	
	}
	
	
	/**
	 * Serves rows from list, builds each row view once and caches it in listView; getItem returns
	 * the position itself rather than the channel.
	 */
	public class ChannelDetailAdapter extends BaseAdapter{
		Context con=null;
		public ChannelDetailAdapter(Context mcon) {
			con=mcon;
		}
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChannelBean channelBean=list.get(position);
			Guide_ChannelView channelView = null;
			LinearLayout detaillinearLayout=null;
			LinearLayout linearLayout=null;
			
			// A row is built when its position is not cached yet; listView.add appends, so a
			// cached index equals its position only when rows are first built in order, as a list
			// scrolled from the top requests them.
			if(listView.size()<=position || listView.get(position)==null){
				detaillinearLayout=new LinearLayout(this.con);
				channelView=new Guide_ChannelView(GuideActivity.this,list.get(position),1,list.size());
				detaillinearLayout.addView(channelView.getChannelView());
				linearLayout=new LinearLayout(con);
					// The strip is one_timeView_width per header hour, the same total width as
					// timeHeader, so block positions line up with the hours.
					linearLayout.setLayoutParams(new LinearLayout.LayoutParams(one_timeView_width*hour_list.size(),ViewGroup.LayoutParams.WRAP_CONTENT));
				
				// Programmes are read from MyDB on a background thread and the blocks are added
				// when it finishes, so a new row first appears with an empty strip.
				getProgramTask programTask = new getProgramTask();
				programTask.setView(linearLayout,channelBean,channelView);
				programTask.execute();
				
					detaillinearLayout.addView(linearLayout);
					listView.add(detaillinearLayout);
			}
			else{
				detaillinearLayout=(LinearLayout)listView.get(position);
			}

			// Child 1 is the programme strip; scrolling it to the header's offset keeps new and
			// cached rows aligned with the time header after a horizontal scroll.
			View child = detaillinearLayout.getChildAt(1); 
			int head = channel_detailList.getHeadScrollX();
			if (child.getScrollX() != head) {
				child.scrollTo(channel_detailList.getHeadScrollX(), 0);
			}
			
			return detaillinearLayout;
		}

		
		/**
		 * Reads one channel's programmes from MyDB off the main thread and lays them out in the
		 * row strip on the main thread; setView must be called before execute.
		 */
		class getProgramTask extends AsyncTask<Object, Object, Object>{
			LinearLayout linearLayout=null;
			ChannelBean channelBean=null;
			Guide_ChannelView channelView = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			public void setView(LinearLayout linearLayout2, ChannelBean channelBean2, Guide_ChannelView channelView2){
				linearLayout=linearLayout2;
				channelBean=channelBean2;
				channelView=channelView2;
			}
			
			@Override
			protected List<ProgramBean> doInBackground(Object... params) {
				List<ProgramBean> lastlist=getProgramListByChId(channelBean.getTvchannel_id());
				return lastlist;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				String lastEndTime="";
				List<ProgramBean> lastlist=(List<ProgramBean>) result;
				
				Log.d("test", "---------lastlist.size()="+lastlist.size());
				// No programmes at all: the whole window becomes one filler block and the loop
				// below does nothing.
				if(lastlist==null||lastlist.size()==0){
					linearLayout.addView(new Guide_NoProgramView(GuideActivity.this,one_min_width,starttime,endtime).getNoProgramView());
				}
				
				// Blocks are appended in list order, so the programmes must be sorted by start
				// time for them to follow each other. As the branches use it, a positive
				// getMinute(a, b) means b is later than a, and lastEndTime tracks where the
				// previous block ended.
				for(int i=0;i<lastlist.size();i++){
					String programStartTime=DateFormat.getDateFromProgramTime(lastlist.get(i).getStart_time());
					String programEndTime=DateFormat.getDateFromProgramTime(lastlist.get(i).getEnd_time());

					long n_s=DateFormat.getMinute(DateFormat.get19TimeStr(), programStartTime);
					long n_e=DateFormat.getMinute(DateFormat.get19TimeStr(), programEndTime);
					// The programme airing now (started at or before now, ending after now) is
					// shown in the channel cell; this check runs for every programme, inside the
					// window or not.
					if(n_s<=0 && n_e>0){
						channelView.setCurrProgram(lastlist.get(i));
					}
					
					//正常节目
					if(( DateFormat.getMinute(starttime, programStartTime)>=0 
							|| DateFormat.getMinute(starttime, programEndTime)>=0)
							&& DateFormat.getMinute(programStartTime, endtime)>=0
							){
	
						// A programme that starts at or before the window start but ends at or
						// after it is cut to begin at starttime and to end at endtime at most;
						// with a window from 06:00, a 05:30-06:30 programme gives a 06:00-06:30
						// block and lastEndTime 06:30.
						if(DateFormat.getMinute(starttime, programStartTime)<=0 && DateFormat.getMinute(starttime, programEndTime)>=0){
							if(DateFormat.getMinute(programEndTime, endtime)<0){
								programEndTime=endtime;
							}
							linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,starttime,programEndTime,lastlist.get(i),"").getDetailView());
							lastEndTime=programEndTime;
						}
						else{
							//开始时间和结束间有空闲位置
							if(DateFormat.getMinute(lastEndTime, programStartTime)>0){
								// With lastEndTime 06:30 and a 07:00-08:00 programme, a
								// 06:30-07:00 filler is added before the 07:00-08:00 block.
								linearLayout.addView(new Guide_NoProgramView(GuideActivity.this,one_min_width,lastEndTime,programStartTime).getNoProgramView());
								// The programme after the gap is drawn too, up to the window's end at most.
								if(DateFormat.getMinute(programEndTime, endtime)<0){
									programEndTime=endtime;
								}
								linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,programStartTime,programEndTime,lastlist.get(i),"").getDetailView());
								lastEndTime=programEndTime;
							}
							else{
								//开始时间<界面结束时间  结束时间》界面结束时间
								if(DateFormat.getMinute(programStartTime, endtime)>0
										&& DateFormat.getMinute(programEndTime, endtime)<=0){
									Log.d("test", programStartTime+"----"+programEndTime);
									programEndTime=endtime;
									linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,programStartTime,programEndTime,lastlist.get(i),"").getDetailView());
								}
								else{
									// Otherwise the programme follows the previous block with no
									// gap and is drawn from its own start, clipped at endtime.
									if(DateFormat.getMinute(programEndTime, endtime)<0){
										programEndTime=endtime;
									}
									linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,programStartTime,programEndTime,lastlist.get(i),"").getDetailView());
									lastEndTime=programEndTime;
								}
							}
							
							// Only the last program can add a trailing filler, from lastEndTime to the
							// window's end.
							if(i==lastlist.size() -1 && DateFormat.getMinute(lastEndTime, endtime)>0){
								linearLayout.addView(new Guide_NoProgramView(GuideActivity.this,one_min_width,lastEndTime,endtime).getNoProgramView());
							}
							
						}
					}
					

					}
				
			}

		}
		
		/**
		 * Same layout as getProgramTask, except that both the MyDB read and the addView calls run
		 * on one new Thread.
		 */
		public void setDetail(final LinearLayout linearLayout,final ChannelBean channelBean,final Guide_ChannelView channelView){
			new Thread(){
				public void run() {
				
					List<ProgramBean> lastlist=getProgramListByChId(channelBean.getTvchannel_id());
					String lastEndTime="";
					Log.d("test", "---------lastlist.size()="+lastlist.size());
					if(lastlist==null||lastlist.size()==0){
						linearLayout.addView(new Guide_NoProgramView(GuideActivity.this,one_min_width,starttime,endtime).getNoProgramView());
					}
					
					for(int i=0;i<lastlist.size();i++){
						String programStartTime=DateFormat.getDateFromProgramTime(lastlist.get(i).getStart_time());
						String programEndTime=DateFormat.getDateFromProgramTime(lastlist.get(i).getEnd_time());

						long n_s=DateFormat.getMinute(DateFormat.get19TimeStr(), programStartTime);
						long n_e=DateFormat.getMinute(DateFormat.get19TimeStr(), programEndTime);
						if(n_s<=0 && n_e>0){
							channelView.setCurrProgram(lastlist.get(i));
						}
						
						//正常节目
						if(( DateFormat.getMinute(starttime, programStartTime)>=0 
								|| DateFormat.getMinute(starttime, programEndTime)>=0)
								&& DateFormat.getMinute(programStartTime, endtime)>=0
								){
		
							if(DateFormat.getMinute(starttime, programStartTime)<=0 && DateFormat.getMinute(starttime, programEndTime)>=0){
								if(DateFormat.getMinute(programEndTime, endtime)<0){
									programEndTime=endtime;
								}
								linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,starttime,programEndTime,lastlist.get(i),"").getDetailView());
								lastEndTime=programEndTime;
							}
							else{
								//开始时间和结束间有空闲位置
								if(DateFormat.getMinute(lastEndTime, programStartTime)>0){
									linearLayout.addView(new Guide_NoProgramView(GuideActivity.this,one_min_width,lastEndTime,programStartTime).getNoProgramView());
									// The programme after the gap is drawn too, up to the window's end at most.
									if(DateFormat.getMinute(programEndTime, endtime)<0){
										programEndTime=endtime;
									}
									linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,programStartTime,programEndTime,lastlist.get(i),"").getDetailView());
									lastEndTime=programEndTime;
								}
								else{
									//开始时间<界面结束时间  结束时间》界面结束时间
									if(DateFormat.getMinute(programStartTime, endtime)>0
											&& DateFormat.getMinute(programEndTime, endtime)<=0){
										Log.d("test", programStartTime+"----"+programEndTime);
										programEndTime=endtime;
										linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,programStartTime,programEndTime,lastlist.get(i),"").getDetailView());
									}
									else{
										if(DateFormat.getMinute(programEndTime, endtime)<0){
											programEndTime=endtime;
										}
										linearLayout.addView(new Guide_DetailView(GuideActivity.this,one_min_width,programStartTime,programEndTime,lastlist.get(i),"").getDetailView());
										lastEndTime=programEndTime;
									}
								}
								
								if(i==lastlist.size() -1 && DateFormat.getMinute(lastEndTime, endtime)>0){
									linearLayout.addView(new Guide_NoProgramView(GuideActivity.this,one_min_width,lastEndTime,endtime).getNoProgramView());
								}
								
							}
						}
						}
				}
			}.start();

			
		}
		
		/**
		 * Shared by getProgramTask and setDetail; the layout code filters whatever this returns
		 * against starttime and endtime.
		 */
		public List<ProgramBean> getProgramListByChId(String channel_id){
			return MyDB.getInstance().getProgramByChannelId(channel_id);
		}

	}
	
	/**
	 * Builds the image options only on the first call. They enable memory and disc caching, use
	 * the no_bg drawable while loading and for empty or failed URIs, and decode to RGB_565 bitmaps
	 * at two bytes per pixel.
	 */
	public void getDisplayImageOptions() {
		if (options == null) {
			options =new DisplayImageOptions.Builder()
		    .cacheInMemory(true)
			.cacheOnDisc(true)
			.showStubImage(R.drawable.no_bg)
			.showImageForEmptyUri(R.drawable.no_bg)
			.showImageOnFail(R.drawable.no_bg)
		    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
		}
	}

	/**
	 * Rebuilds the hour header and gives it and the list the same total width. one_min_width works
	 * out to one_timeView_width / 60, so 360 px per hour gives 6.0 px per minute, and an empty
	 * hour_list makes it 0.0/0, which is NaN. Setting mListHead ties the list's horizontal
	 * scrolling to this header.
	 */
	public void initTimeHeader(){
			timeHeader.removeAllViews();

			for(int i=0;i<hour_list.size();i++){
			timeHeader.addView(new Guide_TimeView(GuideActivity.this, hour_list.get(i)).getTimeView());
		}
		total_timeView_width=one_timeView_width*hour_list.size();
		one_min_width=((double)total_timeView_width/hour_list.size())/60;
		timeHeader.setLayoutParams(new LinearLayout.LayoutParams(one_timeView_width*hour_list.size(),ViewGroup.LayoutParams.WRAP_CONTENT));
		channel_detailList.setLayoutParams(new LinearLayout.LayoutParams(one_timeView_width*hour_list.size(),ViewGroup.LayoutParams.WRAP_CONTENT));
		channel_detailList.mListHead=timeHeader;
	}
	
	/**
	 * Splits the first request entry's "starttime" at the space into a day and a time, and sets
	 * the window to run from that time to 23:59:59 on that day. An entry "D T" gives
	 * requestSelectDate D, starttime "D T" and endtime "D 23:59:59". A value without a space makes
	 * date_time[1] throw.
	 */
	public void InitAllData() {
		hour_list=DateFormat.getPointTimeStr();
		request_date_list=DateFormat.getRequsetTimeStr();
		String[] date_time=request_date_list.get(0).get("starttime").split(" ");
		requestSelectDate=date_time[0];
		req_starttime=" "+date_time[1];
		req_endtime=" 23:59:59";
		starttime=requestSelectDate+req_starttime;
		endtime=requestSelectDate+req_endtime;
		
		Log.d("test", "------req_starttime="+req_starttime);
		Log.d("test", "------req_endtime="+req_endtime);
		Log.d("test", "------requestSelectDate="+requestSelectDate);
		Log.d("test", "------starttime="+starttime);
		Log.d("test", "------endtime="+endtime);
	}
	
	/**
	 * Dispatches on msg.what. 0 with arg1 0 hides the progress bar. 2 with arg1 0 rebuilds the
	 * header, drops all rows and loads page 1, while arg1 1 adds the next page to the rows shown.
	 * 3 opens the search screen with searchStr. 6 resets paging and asks ConnectTv for the
	 * favourites. Created with the activity on the main thread, so these all run there.
	 */
	Handler  myHandler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					progressBar.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (msg.arg1) {
				case 0:
					initTimeHeader();
					clearData();
					new getDataTask().execute();
					break;
				case 1:
						new getDataTask().execute();
						break;

				default:
					break;
				}
				break;
			case 3:
				try {
					Intent intent=new Intent(GuideActivity.this,SearchResultActivity.class);
					intent.putExtra("search", searchStr);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				pageIndex=1;
				ConnectTv.getInstance().setGetFavChannelListener(favChannelListener);
				ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
				break;

			default:
				break;
			}
		};
	};
	
	
    /**
     * Success and failure both post a full reload, so the list still loads when the TV gives no
     * reply.
     */
    ConnectTv.GetFavChannelListener favChannelListener=new ConnectTv.GetFavChannelListener() {
		@Override
		public void getSuccess() {
			Log.d("test", "favChannelListener getSuccess "+XmlResult.tvChannelBeanList.size());
			myHandler.obtainMessage(2, 0, 0).sendToTarget();
			if(XmlResult.tvChannelBeanList!=null && XmlResult.tvChannelBeanList.size()==0){
				
			}
		}
		
		@Override
		public void getFailure() {
			myHandler.obtainMessage(2, 0, 0).sendToTarget();
		}
	};

    
	/**
	 * Creates and registers the receiver only once; onDestroy unregisters that same instance.
	 */
	public void RegisterTvStateReceiver(){
		if(stateChanageReceiver==null){
			stateChanageReceiver=new TVStateChanageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.tv.state.change.action");
			registerReceiver(stateChanageReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver that onResume registered goes with the screen.
		if(stateChanageReceiver!=null){
			unregisterReceiver(stateChanageReceiver);
			stateChanageReceiver=null;
		}
	}
	
	/**
	 * Time of the last Back press that showed the exit hint; 0 until the first one.
	 */
	long lasttime=0;
	
	/**
	 * Back is always consumed. A second press within 2000 ms calls System.exit(0), which ends the
	 * whole process instead of finishing the activity; otherwise the time is stored and a hint is
	 * shown. Presses at t and t+1500 ms exit, but at t and t+2500 ms the second press shows the
	 * hint again and restarts the count.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keepon = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
			if(System.currentTimeMillis()-lasttime<2000){
				System.exit(0);
			}
			else{
				lasttime=System.currentTimeMillis();
				Toast.makeText(GuideActivity.this, "再按一次退出！", Toast.LENGTH_SHORT).show();
			}
			keepon=true;
			break;
		}
		default:{
			keepon = super.onKeyDown(keyCode, event);
			break;
		  }
		}
		return keepon;
	}

	/**
	 * Each tab button swaps the two buttons' backgrounds and text colours, sets fav, resets
	 * pageIndex and requestflag, and asks ConnectTv for the favourites again, which ends in a full
	 * reload through message 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_gudie_all_bt:
			all_bt.setBackgroundResource(R.drawable.gudie_tab_bg_down);
			fav_bt.setBackgroundResource(R.drawable.gudie_tab_bg_up);
			all_bt.setTextColor(Color.parseColor("#3c92db"));
			fav_bt.setTextColor(Color.parseColor("#525357"));
			fav=false;
			requestflag=true;
			pageIndex=1;
			ConnectTv.getInstance().setGetFavChannelListener(favChannelListener);
			ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
			
			break;
		case R.id.main_gudie_fav_bt:
			all_bt.setBackgroundResource(R.drawable.gudie_tab_bg_up);
			fav_bt.setBackgroundResource(R.drawable.gudie_tab_bg_down);
			all_bt.setTextColor(Color.parseColor("#525357"));
			fav_bt.setTextColor(Color.parseColor("#3c92db"));
			fav=true;
			requestflag=true;
			pageIndex=1;
			ConnectTv.getInstance().setGetFavChannelListener(favChannelListener);
			ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
			break;
		case R.id.mian_gudie_calendar:
			ShowCalendarDialog();
			break;
		case R.id.top_tv_imgBt:
			Intent intent = new Intent(GuideActivity.this, TvConnectActivity.class);  
			startActivity(intent);
			break;
		// The sound button toggles the remote-control popup, building a new one each time it
		// opens.
		case R.id.top_sound_imgBt:
			if(mPopupWindow!=null){
				mPopupWindow.dismiss();
				mPopupWindow=null;
			}
			else{
				initPopuptWindow(v);
			}
		
		
			break;

		default:
			break;
		}
	}
	
	/**
	 * Uses the scaled sizes from onCreate and places the popup 5 px from the right edge and 5 px
	 * below the header.
	 */
	private void initPopuptWindow(View v) {
		mPopupWindow = new PopupWindow(new RemoteControl_View(GuideActivity.this).getRemoteControl_View(),
				popupWindowWidth,popupWindowHeight);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(v, Gravity.RIGHT|Gravity.TOP, 5, top_headerHeight+5);
	}
	
	/**
	 * A new Dialog is made on every open, while the MyCalendar_View and its listener are created
	 * once and reused.
	 */
	public void ShowCalendarDialog(){
		calendarDialog=new Dialog(GuideActivity.this, R.style.myDialog);
		calendarDialog.setCancelable(true);
		if(myCalendar_View==null){
			myCalendar_View=new MyCalendar_View(GuideActivity.this);
			myCalendar_View.setOnCalenderClicoListener(calenderClicKListener);
		}
		calendarDialog.setContentView(myCalendar_View.getCalendar_View());
		calendarDialog.show();

		
	}
	
	/**
	 * Both are cleared together because the adapter builds row views from list and caches them in
	 * listView by position.
	 */
	public void clearData(){
		listView.clear();
		list.clear();
	}
	
	/**
	 * Keeps the time-of-day parts and swaps only the day, so the window becomes the picked day
	 * from req_starttime to 23:59:59, then reloads through message 6 like the tabs do.
	 */
	MyCalendar_View.CalenderClicKListener calenderClicKListener=new MyCalendar_View.CalenderClicKListener() {
		
		@Override
		public void onClick(String date, String month, String day) {
			pageIndex=1;

			requestSelectDate=date;
			Log.d("test", "requestSelectDate   ="+requestSelectDate);
			starttime=requestSelectDate+req_starttime;
			endtime=requestSelectDate+req_endtime;

			guide_date.setText(day+" "+month);
			
			if(calendarDialog!=null){
				calendarDialog.dismiss();
			}
			
			MyApplication.setDateForProgram(requestSelectDate);
			
			myHandler.obtainMessage(6, 0, 0).sendToTarget();
		}
	};
	
	/**
	 * Key-up events are consumed without action, so each branch below runs on key-down. Back and
	 * backslash hide the progress bar and pass the key on. Enter with text starts a search and
	 * hides the keyboard; Enter with empty text shows a hint and passes the key on.
	 */
	View.OnKeyListener onKey=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			  int action=event.getAction();
			  if(action==KeyEvent.ACTION_UP)
				  return true;
			  
			  switch(keyCode)
			  {
			   case KeyEvent.KEYCODE_BACK:
			   case KeyEvent.KEYCODE_BACKSLASH:
				   progressBar.setVisibility(View.INVISIBLE);
				   return false;
			   case KeyEvent.KEYCODE_ENTER:
				   // searchStr is read before the field is cleared, and message 3 reads it later
				   // on the main thread.
				   searchStr = search_et.getText().toString();
					if (searchStr != null && !searchStr.equals("")) {
						search_et.setText("");
						myHandler.obtainMessage(3, 0, 0).sendToTarget();
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
					}
					else{
						Toast.makeText(GuideActivity.this, "The search criteria can't be empty", Toast.LENGTH_SHORT).show();
						return false;
					}
				  break;
			   default:
				   return false;
			  } 
			return true;
		}
	};
	
	/**
	 * Sets the connection icon from ConnectTv's flag on each state broadcast; the action check
	 * ignores any other intent delivered here.
	 */
	class TVStateChanageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.tv.state.change.action")){ 
				if(ConnectTv.getInstance().getTvConnectFlag()){
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
				}
				else{
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
				}
			}
		}
	}

}
