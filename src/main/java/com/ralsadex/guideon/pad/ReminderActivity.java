/*
 * Shows the reminders scheduled on the connected TV as a horizontal strip, where the user can open
 * a programme's details or delete a reminder, and also offers a search box and TV controls.
 * Whenever onResume finds the reload flag set, it clears reminderList and posts a message that
 * registers getScheduleListener with ConnectTv and sets the schedule-list request type. On success
 * that listener starts getAssignChannelProgramTask. The task matches each schedule to the channel
 * list loaded in onCreate by ccid, looks up the programme for that time window, and replaces
 * reminderList, which is shared with the adapter, the item click listener and the delete listener.
 * A broadcast receiver, registered on resume and removed in onDestroy, keeps the TV connection
 * icon current.
 */
package com.ralsadex.guideon.pad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.AssignChannelProgram;
import com.ralsadex.guideon.bean.AssignProgram;
import com.ralsadex.guideon.bean.ChannelBean;
import com.ralsadex.guideon.bean.ProgramBean;
import com.ralsadex.guideon.bean.TvScheduleBean;
import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.dlna.DLNAService;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.dao.base.AssignProgramImpl;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.views.HorizontalListAdapter;
import com.ralsadex.guideon.views.HorizontalListView;
import com.ralsadex.guideon.views.Reminder_View;
import com.ralsadex.guideon.xml.XmlResult;

import java.util.ArrayList;
import java.util.List;

public class ReminderActivity extends Activity implements View.OnClickListener {

	private final String Tag = "ReminderActivity";
	private LinearLayout info_lin = null;
	private RelativeLayout top_header_rel = null; // 标题控件
	private Reminder_View reminder_View = null;
	private EditText search_et = null;
	private TextView date_tv = null;
	private TextView notice_tv = null;
	private ImageButton sound_imgbt = null;
	private ImageView top_imgView = null;
	private ProgressBar progressBar = null;
	private HorizontalListView horizontalListView;

	private ArrayList<ProgramBean> alllist = new ArrayList<ProgramBean>(); // 返回的多个节目数据
	private ArrayList<AssignProgram> reminderList = new ArrayList<AssignProgram>(); // 已经设置提醒的节目
	private ArrayList<Reminder_View> viewist = new ArrayList<Reminder_View>(); // 装放View的List

	private ProgramBean programBean = null;
	private ViewGroup.LayoutParams para = null;
	private Intent intent = null;
	private String searchStr = ""; // 搜索框输入的字符
	private String requestErrorMsg = "";
	private int requestFalg = 1;
	private int textViewWidth = 0; // 记录xml的宽度
	private int topImg_width = 0; // 更改顶端背景图片为当前Activity下正确的大小
	private int topImg_height = 0;
	private int popupWindowWidth = 0;
	private int popupWindowHeight = 0;
	private int top_headerHeight = 0;// 指定top_header的高度

	private String pageSize = "10";
	private int pageIndex = 1;
	/**
	 * Cancelled in onPause; no code here starts it.
	 */
	private getDataTask dataTask = null;
	/**
	 * Holds the channel number from the last what=0, arg1=5 message, which is also passed to
	 * ConnectTv as the channel ID.
	 */
	private int ccidIndex = 0;
	private TVStateChanageReceiver stateChanageReceiver = null;
	private ImageButton tv_imgbt = null;
	private getAssignChannelProgramTask assignChannelProgramTask = null;
	private MyDB myDB = null;
	/**
	 * Loaded once in onCreate and read on the background thread by getAssignChannelProgramTask;
	 * when it is null, that task reports no data.
	 */
	ArrayList<ChannelBean> channel_list = null;

	private HorizontalListAdapter horizontalListAdapter = null ;
	private  Resources resources = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_reminder);
		resources = this.getResources();
		// 遵循拉伸的原则，将UI给的图标按照当前的分辨率来设置宽和高
		topImg_width = (int) ((float) SystemParameter.TopLogoWidth
				/ SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		topImg_height = (int) ((float) SystemParameter.TopLogoHeight
				/ SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		textViewWidth = (int) ((float) SystemParameter.ReminderActivityTextViewWidth
				/ SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		popupWindowWidth = (int) ((float) SystemParameter.remotecontrolPopupWindowWidth
				/ SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		popupWindowHeight = (int) ((float) SystemParameter.remotecontrolPopupWindowHeight
				/ SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		top_headerHeight = (int) ((float) SystemParameter.MainTopHeight
				/ SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		notice_tv = (TextView) findViewById(R.id.reminder_info);
		top_header_rel = (RelativeLayout) findViewById(R.id.top_rel);
		horizontalListView = (HorizontalListView) findViewById(R.id.reminder_program_list);
		date_tv = (TextView) findViewById(R.id.top_time_tv);
		sound_imgbt = (ImageButton) findViewById(R.id.top_sound_imgBt);
		search_et = (EditText) findViewById(R.id.top_search_et);
		top_imgView = (ImageView) findViewById(R.id.top_logo);
		progressBar = (ProgressBar) findViewById(R.id.top_progressbar);
		tv_imgbt = (ImageButton) findViewById(R.id.top_tv_imgBt);
    
		search_et.setOnKeyListener(onKey);
		sound_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		// setAdapter
		horizontalListAdapter = new HorizontalListAdapter(this, reminderList) ;
		// The delete callback removes entries from the same reminderList the adapter was given, so
		// notifyDataSetChanged is enough to refresh the strip.
		horizontalListAdapter.setdeleteReminderListener(reminderListener);
		horizontalListView.setAdapter(horizontalListAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicks on an empty list are ignored. Position indexes reminderList directly,
						// so the list and the adapter must stay in step.
						if (reminderList.size() != 0) {
							// 跳转到Detail界面
							Intent intent = new Intent(ReminderActivity.this,
									DetailActivity.class);
							intent.putExtra("programid", reminderList.get(position)
									.getProgram_id());
							intent.putExtra("tvchannelid", reminderList
									.get(position).getTvchannel_id());
							intent.putExtra("ccid", reminderList.get(position).getCcid());
							ReminderActivity.this.startActivity(intent);
						}
					}
				});
		// 更新UI
		String[] nowDate = DateFormat.getNowDate();
		date_tv.setText(nowDate[0] + nowDate[1]);
		// 更改顶端背景图片为当前Activity下正确的大小
		para = top_imgView.getLayoutParams();
		para.height = topImg_height;
		para.width = topImg_width;
		top_imgView.setLayoutParams(para);
		para = top_header_rel.getLayoutParams();
		para.height = top_headerHeight;
		top_header_rel.setLayoutParams(para);
		
		// 添加预约节目接口回调函数
		ConnectTv.getInstance().setRemindListener(getRemindListener);
		
		//更新连接状态
		if (ConnectTv.getInstance().getTvConnectFlag()){
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
		}else{
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
		}

		myDB = new MyDB();
		// The channel list must exist before any schedule lookup, because the task joins schedules
		// to channels by ccid.
		channel_list = myDB.getAllChannelList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the flag is set, so returning from another screen does not refetch
		// unless the flag was raised.
		if (ConstontUtils.ReloadDataFlag) {
			// 清空原来的数据
			reminderList.clear();
			horizontalListAdapter.notifyDataSetChanged();

			// Clearing the list first means the strip shows nothing while the request runs;
			// what=0, arg1=2 puts the progress bar on and sends the request.
			myHandler.obtainMessage(0, 2, 0).sendToTarget();
		} 
		// 注册TV连接状态改变广播接收者
		RegisterTvStateReceiver();
	}

	/**
	 * 初始化界面信息
	 */
	public void initView() {
		//获取预约节目后，更新UI
		notice_tv.setVisibility(View.INVISIBLE);
		// 根据返回的数据更新UI
		TextView textView = new TextView(this);
		textView.setWidth(textViewWidth);
		info_lin.removeAllViews();
		for (int i = 0; i < reminderList.size(); i++) {
			reminder_View = new Reminder_View(ReminderActivity.this,
					reminderList.get(i), myHandler);
			// 将控件实例添加到布局中
			info_lin.addView(reminder_View.getReminder_View());
			viewist.add(reminder_View);
		}
		// Positions are assigned in a second pass, after all views have been added, so each view
		// gets its index in viewist.
		for (int i = 0; i < viewist.size(); i++) {
			viewist.get(i).updateIndex(i);
		}
		progressBar.setVisibility(View.INVISIBLE);
		// 将重新加载数据标志位置为初始状态
		ConstontUtils.ReloadDataFlag = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_tv_imgBt:
			// Both pop-ups are anchored to the header bar and are closed again in onPause.
			PopUpWindowManager.instance().showDeviceListPop(top_header_rel);
			break;

		case R.id.top_sound_imgBt:
			PopUpWindowManager.instance().showControlPop(top_header_rel);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// 两秒内连按两次返回键退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press records the time and shows a toast. A second press within 2000 ms
			// disconnects the TV and ends the process. For example, presses at 10000 and 11500 ms
			// are 1500 apart and exit, while a second press at 12500 ms is 2500 apart and only
			// restarts the window.
			if (System.currentTimeMillis() - lasttime < 2000) {
				ConnectTv.getInstance().disConnectTv() ;
				System.exit(0); 
				stopDLNAService() ;
			} else {
				lasttime = System.currentTimeMillis();
				Toast.makeText(this, resources.getString(R.string.press_a_withdrawal), Toast.LENGTH_SHORT).show();
			}
			// The back key is always consumed, so the default finish never happens from here.
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Starts at 0, so the first back press is always far more than 2000 ms after it and never
	 * exits.
	 */
	long lasttime = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除缓存
		ImageLoader.getInstance().clearMemoryCache();
		// 注销TV连接广播
		if(stateChanageReceiver!=null){
			unregisterReceiver(stateChanageReceiver); // 注销广播
			// Setting the field to null lets RegisterTvStateReceiver register again if it is
			// called later.
			stateChanageReceiver = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 异步任务
		if (dataTask != null) {
			// cancel(false) does not interrupt doInBackground, and a cancelled AsyncTask gets
			// onCancelled instead of onPostExecute, so its result is not shown.
			dataTask.cancel(false);
		    dataTask = null;
		}

		// 关闭PopupWindow
		PopUpWindowManager.instance().closePop();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// 注册TV状态更新广播接收者
	public void RegisterTvStateReceiver() {
		if (stateChanageReceiver == null) {
			stateChanageReceiver = new TVStateChanageReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.tv.state.change.action");
			// Listens only for this custom action, which TVStateChanageReceiver checks again
			// before it updates the icon.
			registerReceiver(stateChanageReceiver, intentFilter);
		}
	}

	// 通知界面更新
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what=0 selects a UI state through arg1: 0 shows the no-data notice, 1 builds the
			// views, 2 starts the schedule request, and 5 sends a removal for the channel in arg2.
			// what=1 opens the search screen.
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					notice_tv.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 1:
					initView();
					break;
				case 2:
					progressBar.setVisibility(View.VISIBLE);
					// 请求预约节目请求数据
					ConnectTv.getInstance().setGetScheduleListener(
							getScheduleListener);
					// 设置请求类型
					ConnectTv.getInstance().setHandleType(Constant.TYPE_GETSCHEDULELIST);
					break;
				case 5:
					ccidIndex = msg.arg2;
					// 设置当前对应频道ID
					ConnectTv.getInstance().setChannelID(
							String.valueOf(ccidIndex));
					// 设置请求类型
					ConnectTv.getInstance().setHandleType(Constant.TYPE_REMOVESCHEDULE);
					break;

				}
				break;

			case 1:
				// 开启搜索结果界面
				try {
					intent = new Intent(ReminderActivity.this,
							SearchResultActivity.class);
					// searchStr was captured before the key listener cleared the box, so the text
					// is passed on even though search_et is now empty.
					intent.putExtra("search", searchStr);
					ReminderActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 搜索框添加键盘按键监听器
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			int action = event.getAction();
			// Key-up events are consumed and do nothing, so each Enter press runs the search only
			// once, on key down.
			if (action == KeyEvent.ACTION_UP) {
				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 获取字符串
				searchStr = search_et.getText().toString();
				Debug.log(Tag, "searchStr=" + searchStr
						+ "   KeyEvent.KEYCODE_ENTER="
						+ KeyEvent.KEYCODE_ENTER);
				if (searchStr == null || searchStr.equals("")) {
					Toast.makeText(ReminderActivity.this, resources.getString(R.string.search_program_notice),Toast.LENGTH_SHORT).show();;
					// Returning false for empty text lets the EditText handle the Enter key
					// itself.
					return false;
				} else {
					search_et.setText("");
					// 开启搜索结果界面
					myHandler.obtainMessage(1, 0, 0).sendToTarget();
					// 收回软件盘
					InputMethodManager inputMethodManager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
				}
				flag = true;
			}
			// Keys other than Enter return false, so normal typing reaches the EditText.
			return flag;
		}
	};

	/**
	 * 
	 * 预约节目设置回调
	 */
	ConnectTv.GetRemindListener getRemindListener = new ConnectTv.GetRemindListener() {

		@Override
		public void getSuccess(int flag) {
		}

		@Override
		public void getFailure(int flag) {
		}
	};
	/**
	 * 获取预约节目回调
	 */
	ConnectTv.GetScheduleListener getScheduleListener = new ConnectTv.GetScheduleListener() {
		@Override
		public void getSuccess() {
			// 无数据将UI更改为无数据状态
			if (XmlResult.scheduleBeanList == null
					|| XmlResult.scheduleBeanList.size() == 0) {
				myHandler.obtainMessage(0, 0, 0).sendToTarget();

			} else {
				// Any earlier lookup task is cancelled before a new one starts. Cancel(false) lets
				// a running doInBackground finish, but its programmes never reach reminderList.
				if (assignChannelProgramTask != null) {
					assignChannelProgramTask.cancel(false);
					assignChannelProgramTask = null;
				}
				assignChannelProgramTask = new getAssignChannelProgramTask();
				assignChannelProgramTask.execute();
			}
		}

		@Override
		public void getFailure() {
			// 无预约节目
			myHandler.obtainMessage(0, 0, 0).sendToTarget();
		}
	};
	
	/**
	 * 从本地数据库加载预约节目列表
	 */
	class getDataTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// alllist is replaced from the background thread and read in onPostExecute, which runs
			// after doInBackground finishes.
			alllist = MyDB.getInstance().getScheduleProgramList();

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);
			// 根据结果更新界面
			if (alllist.size() == 0) {
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			} else {
				myHandler.obtainMessage(0, 1, 0).sendToTarget();
			}

		}

	}

	
	/**
	 * 根据本地XML解析出的预约信息查询对应的节目详情
	 */
	class getAssignChannelProgramTask extends
			AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("test", "\u5f00\u59cb\u8bf7\u6c42\u9884\u7ea6\u8282\u76ee");

		}

		@Override
		protected ArrayList<AssignProgram> doInBackground(Object... params) {

			// XmlResult.scheduleBeanList is read here on the background thread, so a reload that
			// replaces it while this runs changes what is matched.
			if (channel_list != null) {
				List<ChannelProgramBean> schedules = new ArrayList<ChannelProgramBean>();
				// Every channel is compared with every schedule, so results follow channel-list
				// order. A ccid shared by two channels gives two entries, and a schedule whose
				// ccid matches no channel is dropped.
				for (ChannelBean channelBean : channel_list) {
					for (TvScheduleBean scheduleBean : XmlResult.scheduleBeanList) {
						if ((channelBean.getTvchannel_ccid()).equals(scheduleBean
								.getCcid())) {
							long begin = Long.parseLong(scheduleBean
									.getStartTime());
							// End time is start plus duration, as parsed longs; a start of "1000"
							// and a duration of "1800" give an end of "2800".
							long end = begin
									+ Long.parseLong(scheduleBean.getDuration());
							ChannelProgramBean channelProgram = new ChannelProgramBean();
							channelProgram.setChannellogo(channelBean
									.getTvchannel_logo());
							channelProgram.setChannelid(channelBean
									.getTvchannel_id());
							channelProgram.setStarttime(String.valueOf(begin));
							channelProgram.setEndtime(String.valueOf(end));
							channelProgram.setCcid(scheduleBean.getCcid());
							channelProgram.setRepeatday(scheduleBean.getRepeatday());
							channelProgram.setScheduleID(scheduleBean.getScheduleid());
							Log.d("test", "channelProgramBean="
									+ channelProgram.toString());
							schedules.add(channelProgram);
						}
					}
				}
				Log.d("test", "       schedules.size()=" + schedules.size());
				// Returning null here leads onPostExecute to show the no-data notice, the same as
				// when there is no channel list.
				if (schedules.size() == 0){
					return null;
				}
				AssignProgramImpl impl = new AssignProgramImpl(
						MyApplication.getContext());
				ArrayList<AssignProgram> found = new ArrayList<AssignProgram>();
				for (ChannelProgramBean bean : schedules) {
					try {
						Log.d("test", "-----------------");
						AssignChannelProgram assignChannelProgram = impl
								.getAssignChannelProgram(bean.getChannelid(),
										bean.getStarttime(), bean.getEndtime());
						Log.d("test", "-----------------assignChannelProgram="
								+ assignChannelProgram.toString());
						// The schedule ID, repeat day, ccid and channel logo are copied onto the
						// looked-up programme, so the delete listener can later send the right
						// schedule ID.
						if (assignChannelProgram.getResults() != null) {
							assignChannelProgram.getResults().setTvchannel_logo(
									bean.getChannellogo());
							assignChannelProgram.getResults().setScheduleID(
									bean.getScheduleID());
							assignChannelProgram.getResults().setRepeatday(
									bean.getRepeatday());
							assignChannelProgram.getResults().setCcid(
									bean.getCcid());
						}
						// A schedule whose programme the EPG does not know is left out.
						if (assignChannelProgram.getResults() != null) {
							found.add(assignChannelProgram.getResults());
						}
					} catch (Exception e) {
						e.printStackTrace();
						// One failed lookup abandons the whole task, and the UI is switched to the
						// no-data state.
						return null;
					}
				}
				// May be an empty, non-null list if every lookup returned no result; onPostExecute
				// then hides the notice and leaves the strip empty.
				return found;
			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);
			// doInBackground returns either null or the programmes it found, which replace the
			// adapter's list here on the UI thread.
			ArrayList<AssignProgram> found = (ArrayList<AssignProgram>) result;
			if (found == null) {
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			} else {
				// The list is replaced in one step with addAll, so the adapter is notified once,
				// not once for each programme.
				notice_tv.setVisibility(View.INVISIBLE);
				reminderList.clear();
				reminderList.addAll(found);
				horizontalListAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Carries one matched schedule between the two loops of doInBackground; start and end are
	 * epoch values kept as decimal strings.
	 */
	class ChannelProgramBean {
		String channelid;
		String ccid;
		String starttime;
		String endtime;
		String repeatday;
		String channellogo;
		String scheduleID;

		public String getCcid() {
			return ccid;
		}

		public void setCcid(String ccid) {
			this.ccid = ccid;
		}

		public String getScheduleID() {
			return scheduleID;
		}

		public void setScheduleID(String scheduleID) {
			this.scheduleID = scheduleID;
		}

		public String getRepeatday() {
			return repeatday;
		}

		public void setRepeatday(String repeatday) {
			this.repeatday = repeatday;
		}

		public String getChannellogo() {
			return channellogo;
		}

		public void setChannellogo(String channellogo) {
			this.channellogo = channellogo;
		}

		@Override
		public String toString() {
			return "ChannelProgramBean [channelid=" + channelid
					+ ", starttime=" + starttime + ", endtime=" + endtime + "]";
		}

		public String getChannelid() {
			return channelid;
		}

		public void setChannelid(String channelid) {
			this.channelid = channelid;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

	}

	// 删除预约节目回调
	HorizontalListAdapter.deleteReminderListener reminderListener = new HorizontalListAdapter.deleteReminderListener() {

		@Override
		public void onClick(int position) {
			// The guard ignores callbacks on an empty list; position must still be valid for
			// reminderList.
			if (reminderList.size() != 0) {
				/**
				 * 设置当前预约节目ID ScheduleID
				 */
				ConnectTv.getInstance().setScheduleId(
						reminderList.remove(position).getScheduleID());

				// 设置请求类型
				ConnectTv.getInstance().setHandleType(Constant.TYPE_REMOVESCHEDULE);

				horizontalListAdapter.notifyDataSetChanged();
				// Deleting the last reminder brings back the no-data notice without another
				// request.
				if (reminderList.size() ==0){
					notice_tv.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	class TVStateChanageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.tv.state.change.action")) {
				// The icon follows ConnectTv's current flag rather than any extra in the
				// broadcast.
				if (ConnectTv.getInstance().getTvConnectFlag()) {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
				} else {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
				}
			}
		}
	}
	
	/**
	 * 停止DLNA Service
	 */
	private void stopDLNAService() {

		// Stops DLNAService by class, using the application context.
		Intent intentDlnaService = new Intent(getApplicationContext(),
				DLNAService.class);
		stopService(intentDlnaService);
	}
}
