/*
 * Builds a channel's horizontal row of program cells for the window from nowStartTime to
 * nowEndTime. getDetail_HorizontalView inflates the row, sets its height and starts a worker
 * thread that loads the channel's programs from MyDB and, if none are stored, from the EPG server,
 * saving server results back to the database. The worker then posts message 1 to myHandler, which
 * calls AddChildViews. AddChildViews either fills the whole window with one empty-slot view or
 * starts a second thread that posts each program as message 0, 50 ms apart. addChild lays those
 * programs out left to right, filling gaps with Guide_NoProgramView and tracking the right edge
 * drawn so far in lastEndTime. It also reports the program airing now to channelView.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.ProgramBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 频道下所有节目的水平布局
 */
public class Guide_Detail_HorizontalView {
	//Log调式TAG
	private final String Tag = "Gudie_Detail_HorizontalView";
	//布局的宽与高
	private int lin_width = 0;
	private int lin_height = 0;
	private int line_width = 0;
	private int line_height = 0;
	private Context context = null;
	
	private LinearLayout lin = null;
	private MyClickListener listener = null;
	private ViewGroup.LayoutParams para = null;
	private RelativeLayout relativeLayout = null;
	//是否喜欢的flag:默认为false
	private boolean fav_flag = false;
	//该频道的节目列表
	private List<ProgramBean> lastlist = new ArrayList<ProgramBean>();
	
	private Guide_DetailView gudie_DetailView = null;
	private Guide_NoProgramView gudie_NoProgramView = null;
	//每分钟代表的宽度
	private double one_min_width = 0;
	//前一个节目结束时间
	private String lastStartTime = "";
	//前一个节目结束时间或者后一个节目的开始时间
	private String lastEndTime = "";
	//节目当前开始时间
	private String programStartTime = "";
	//节目当前结束时间
	private String programEndTime = "";
	//当前显示的节目的开始时间和结束时间
	private String nowStartTime = "";
	private String nowEndTime = "";
	
	private LayoutInflater inflater = null;
	private View view = null;
	private int index = 0;
	
	private ProgramBean program = null;
	
	private String ccid = "";
	private String channelid = "";
	private String[] channelIds = new String[1];
	private boolean programVersion = false;
	
	private Guide_ChannelView channelView = null;
	
	public Guide_Detail_HorizontalView(Context context,double one_width,String ccid,String channelid,String startTime,String endTime,boolean version,Guide_ChannelView channelView){
		this.context = context;
		this.one_min_width = one_width;
		this.ccid = ccid;
		this.nowStartTime = startTime;
		this.nowEndTime = endTime;
		this.channelid = channelid;
		// A single-element array, because the server query and the database save both take an
		// array of channel ids.
		this.channelIds[0] = channelid;
		this.programVersion = version;
		this.channelView = channelView;
		
		// Width scaled from the base design width to the device, divided by density, the same way
		// the height is below.
		lin_width = (int) (((float) SystemParameter.channel_view_rel_1_width/SystemParameter.BaseWidth)*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		lin_height = (int) (((float) SystemParameter.channel_view_rel_1_height/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
	}
	
	/**
	 * 填充布局-->LayoutInflater
	 * @param context
	 */
	public LayoutInflater getLayoutInflater(Context context){
		if(inflater == null){
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}
	
	/**
	 * 填充布局-->View
	 */
	public void getViewInflater(){
		if(view == null){
			view = getLayoutInflater(context).inflate(R.layout.gudie_detail_horizontal_view,null);
		}
	}
	
	public View getDetail_HorizontalView(){
		getViewInflater();
		lin = (LinearLayout) view.findViewById(R.id.horizontal_view_lin);
		//设置LinearLayout高度
		para = lin.getLayoutParams();
		para.height = lin_height;
		lin.setLayoutParams(para);
		//初始化监听器
		listener = new MyClickListener();
		
		// The program list is loaded off the calling thread, so the view is returned empty and
		// filled later through myHandler.
		new Thread(runnable).start();
		return view;
	}
	
	public void AddChildViews(){
		// With no programs at all, one empty-slot view spans the whole visible window.
		if(lastlist == null || lastlist.size() == 0){
			//没有节目单
			gudie_NoProgramView = new Guide_NoProgramView(context,one_min_width,nowStartTime,nowEndTime);
			lin.addView(gudie_NoProgramView.getNoProgramView());
		}else{
			try {
				lastStartTime = nowStartTime;
				// The right edge starts at nowStartTime, so a gap before the first program is
				// filled with an empty slot.
				lastEndTime = nowStartTime;
				
				// Each program is posted to the handler separately, so the row is built
				// incrementally rather than in one pass.
				new Thread(addChildRunnable).start();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object. That
	 * thread must be the UI thread, because addChild and AddChildViews modify views.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 carries the list index so addChild can tell when it reached the last
				// program.
				addChild((ProgramBean)msg.obj, msg.arg1);
				break;
			case 1 :
				//获取节目信息完成后，进行界面填充
				AddChildViews();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 子线程获取节目列表
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			getProgramListByChId();
			// An empty database result triggers the server fetch for the visible window.
			if(lastlist.size() == 0){
				getChannelProgramByTime();
			}	
			// Message 1 is sent even when both sources returned nothing, so AddChildViews then
			// shows the empty-slot view.
			myHandler.obtainMessage(1, 0, 0).sendToTarget();
		}
	};
	
	/**
	 * 子线程逐个添加节目视图
	 */
	Runnable addChildRunnable = new Runnable() {
		
		@Override
		public void run() {
			for(int i=0; i<lastlist.size(); i++){
				// Programs are posted in list order. The layout in addChild assumes they are
				// sorted by start time, since it only compares each one with lastEndTime.
				myHandler.obtainMessage(0, i, 0,lastlist.get(i)).sendToTarget();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Same load sequence as the runnable, database first and then server, but run as an AsyncTask
	 * whose completion posts message 1.
	 */
	class getProgramTask extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			//先去数据库中查询
			getProgramListByChId();
			if(lastlist.size() == 0){
				//数据库中没有，去服务器获取
				getChannelProgramByTime();
			}	
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			myHandler.obtainMessage(1, 0, 0).sendToTarget();
		}
		
	}
	
	/**
	 * Does no background work and only posts message 1, so AddChildViews runs on whatever lastlist
	 * currently holds.
	 */
	class getProgramTask1 extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			myHandler.obtainMessage(1, 0, 0).sendToTarget();
		}
		
	}
	
	/**
	 * 按时间添加一个节目视图，必要时补充无节目视图
	 */
	private void addChild(ProgramBean p,int index){
		programStartTime = DateFormat.getDateFromProgramTime(p.getStart_time());
		programEndTime = DateFormat.getDateFromProgramTime(p.getEnd_time());
		long n_s = DateFormat.getMinute(DateFormat.get19TimeStr(), programStartTime);
		long n_e = DateFormat.getMinute(DateFormat.get19TimeStr(), programEndTime);
		//设置当前节目
		if(n_s <= 0 && n_e > 0){
			channelView.setCurrProgram(p);
		}
		//去掉已结束的节目
		if(DateFormat.getMinute(nowStartTime, programStartTime) < 0 && DateFormat.getMinute(nowStartTime, programEndTime) < 0){
			// Not drawn; a last program still gets the trailing empty slot below.
		}else if(DateFormat.getMinute(programStartTime,nowEndTime) < 0 ){
			//节目开始时间晚于显示的结束时间
		}else{
			// The program straddles nowStartTime, so its cell is drawn from nowStartTime up to its
			// end, cut at nowEndTime.
			if(DateFormat.getMinute(nowStartTime, programStartTime) <= 0 && DateFormat.getMinute(nowStartTime, programEndTime) >= 0){
				if(DateFormat.getMinute(programEndTime,nowEndTime) < 0){
					programEndTime = nowEndTime;
				}
				gudie_DetailView = new Guide_DetailView(context,one_min_width,nowStartTime,programEndTime,p,ccid);
				lin.addView(gudie_DetailView.getDetailView());
				lastStartTime = programEndTime;
				lastEndTime = programEndTime;
			}else{
				// A gap after the previous program adds an empty-slot view, then the program,
				// cut at nowEndTime.
				if((long)DateFormat.getMinute(lastEndTime,programStartTime) > 0){
					gudie_NoProgramView = new Guide_NoProgramView(context,one_min_width,lastEndTime,programStartTime);
					lin.addView(gudie_NoProgramView.getNoProgramView());
					if(DateFormat.getMinute(programEndTime, nowEndTime) < 0){
						programEndTime = nowEndTime;
					}
					gudie_DetailView = new Guide_DetailView(context,one_min_width,programStartTime,programEndTime,p,ccid);
					lin.addView(gudie_DetailView.getDetailView());
					lastStartTime = programEndTime;
					lastEndTime = programEndTime;
				}else{
					// No gap before the program, and it runs up to or past nowEndTime, so it is
					// cut there and the edge becomes nowEndTime.
					if((long)DateFormat.getMinute(programStartTime, nowEndTime) > 0 && (long)DateFormat.getMinute(programEndTime, nowEndTime) <= 0){
						//最后一个节目未播完，则设置节目结束时间为显示的结束时间
						programEndTime = nowEndTime;
						gudie_DetailView = new Guide_DetailView(context,one_min_width,programStartTime,programEndTime,p,ccid);
						lin.addView(gudie_DetailView.getDetailView());
						lastStartTime = nowEndTime;
						lastEndTime = nowEndTime;
					}else{
						// A program inside the window that follows directly on the previous one is
						// drawn at its own start and end, with the end capped at nowEndTime.
						if(DateFormat.getMinute(programEndTime, nowEndTime) < 0){
							programEndTime = nowEndTime;
						}
						gudie_DetailView = new Guide_DetailView(context,one_min_width,programStartTime,programEndTime,p,ccid);
						lin.addView(gudie_DetailView.getDetailView());
						lastStartTime = programEndTime;
						lastEndTime = programEndTime;
					}
				}
			}
		}
		//最后一个节目结束后还有空余时间，则添加无节目视图
		if(index == lastlist.size() - 1){
			if(DateFormat.getMinute(lastEndTime, nowEndTime) > 0){
				gudie_NoProgramView = new Guide_NoProgramView(context,one_min_width,lastEndTime,nowEndTime);
				lin.addView(gudie_NoProgramView.getNoProgramView());
			}
		}
		
	}
	
	/**
	 * 按时间段从服务器获取频道的节目列表
	 */
	public void getChannelProgramByTime(){
		DataBean response = null;
		try {
			// Requests only this channel's programs between the visible start and end times. Any
			// exception leaves response null, so nothing is added.
			response = OverSeasEPGAPI.getInstance().getProgramesByTimeDuring(context,
					channelIds, nowStartTime, nowEndTime);
			Log.d("test", "按时间段获取节目列表   data="+response.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(response != null){
			// A code of 0 is the only case treated as success; any other code leaves lastlist
			// unchanged.
			if(response.getError().getCode() == 0){
				Vector Channel_vector = response.getObjectVector();
				if(Channel_vector != null && response.getNum() != 0){
					Debug.log(Tag,"Channel_vector.size()="+Channel_vector.size());
					// Only the first element is read, matching the single channel id that was
					// requested.
					Vector program_vector = (Vector) Channel_vector.get(0);
					List<Program> programs = new ArrayList<Program>();
					Debug.log(Tag,"program_vector.size()="+program_vector.size());
					if(program_vector != null){
						for(int j=0; j<program_vector.size(); j++)
						{
							Program p = (Program) program_vector.get(j);
							programs.add(p);
						}
						for(Program p : programs){
							ProgramBean programBean = new ProgramBean();
							programBean.setChannel_id(p.getChannelId());
							programBean.setEnd_time(p.getEndTime());
							programBean.setStart_time(p.getStartTime());
							programBean.setProgram_category(p.getProgramCategory());
							String curr_url = "";
							if(p.getImgVector() != null){
								// Images are scanned in list order. The last SMALL, MEDIUM, LARGE
								// or XLARGE image with a non-empty URL wins, and if none qualifies
								// the URL stays empty.
								for(Image image : p.getImgVector()){
									if("SMALL".equals(image.getType())){
										if(image.getUrl() != null && !"".equals(image.getUrl())) curr_url = image.getUrl();
									}
									if("MEDIUM".equals(image.getType())){
										if(image.getUrl() != null && !"".equals(image.getUrl())) curr_url = image.getUrl();
									}
									if("LARGE".equals(image.getType())){
										if(image.getUrl() != null && !"".equals(image.getUrl())) curr_url = image.getUrl();
									}
									if("XLARGE".equals(image.getType())){
										if(image.getUrl() != null && !"".equals(image.getUrl())) curr_url = image.getUrl();
									}
								}
							}
							programBean.setProgram_img(curr_url);
							programBean.setProgram_title(p.getProgramName());
							programBean.setProgram_id(p.getProgramId());
							lastlist.add(programBean);
						}
						//数据添加到数据库
						MyDB.getInstance().savePrograms(lastlist, channelIds);
					}
				}
			}
		}
	}
	
	/**
	 * 按频道id获取频道的所有节目列表
	 */
	public List<ProgramBean> getProgramListByChId(){
		lastlist.clear();
		// lastlist is replaced by the database result for this channel id, not merged into the
		// existing list.
		lastlist = MyDB.getInstance().getProgramByChannelId(channelid);
		return lastlist;
	}
	
	/**
	 * Holds the callback registered through OnSetProgramForChannel.
	 */
	private OnSetProgramForChannel programForChannel;
	
	public interface OnSetProgramForChannel{
		public void SetProgram(ProgramBean p,int count);
	}
	
	public void OnSetProgramForChannel(OnSetProgramForChannel ps){
		this.programForChannel = ps;
	}
	
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// There are no cases, so any click handled by this listener does nothing.
			switch (v.getId()) {
			default:
				break;
			}
		}
		
	}
}
