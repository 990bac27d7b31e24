/*
 * Shows a channel guide grid that pages channels from the local database and fills each one with
 * the selected day's programs. The server is asked only for the channel list when its version has
 * changed, and for programs of channels that have none stored yet. On resume with
 * ConstontUtils.ReloadDataFlag set, checkVersionTask runs, then message 6 asks the TV for its
 * favorite list, and favChannelListener's answer posts message 2 to clear the data and start
 * getDataTask. myHandler is the single dispatcher for this flow, for paging, the calendar, search
 * and favorite toasts. The fields list, pageIndex, fav, requestResult, starttime and endtime are
 * shared between the worker thread of the tasks and the UI thread.
 */
package com.ralsadex.guideon.pad;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.ralsadex.guideon.views.MyCalendar_View;
import com.ralsadex.guideon.views.MyView;
import com.ralsadex.guideon.views.RemoteControl_View;
import com.ralsadex.guideon.xml.XmlResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GuideActivity_update extends Activity implements View.OnClickListener {
	// ---------------------Configure Variable----------------------------
	// display
	private int topImg_width = 0;// 头部图片宽
	private int topImg_height = 0;// 头部图片高
	private int top_headerHeight = 0;// 头部区域高
	private int popupWindowWidth = 0;
	private int popupWindowHeight = 0;
	private int channel_lin1_width = 0;

	// View Components
	private MyView channel_detailList;

	private DisplayImageOptions options;
	private ProgressBar progressBar = null;

	TextView date_tv = null;
	ImageView top_imgView = null;
	private EditText search_et = null;
	private ImageButton calendar_imgbt = null, sound_imgbt, tv_imgbt = null;

	private RelativeLayout top_header_rel = null;
	private Dialog calendarDialog = null;

	/**
	 * Filled on the worker thread in getDataTask and read on the UI thread by onPostExecute and
	 * the click listeners. Row indexes from MyView point into it.
	 */
	private List<ChannelBean> list = new ArrayList<ChannelBean>();
	private String[] channelid = null;
	/**
	 * Set by checkVersion when the server reports a different version. channelVersion is cleared
	 * by getChannelData only after the channels are saved.
	 */
	private boolean channelVersion = false, programVersion = false;
	/** The server's channel version, stored once its channels are saved. */
	private String newChannelVersion = null;

	/**
	 * 0 means a load succeeded and -1 means there is nothing to show. Any other value is a failure
	 * or a server error code. It starts at 1 and is never reset before a new task.
	 */
	private int requestResult = 1;
	private String requestErrorMsg = "";

	/**
	 * Chooses the branch in getChannelFromDb: favorites built from the TV's list, or the paged
	 * full list.
	 */
	private boolean fav = false;
	/**
	 * One-based page counter. getChannelFromDb asks the database for page pageIndex - 1.
	 */
	private int pageIndex = 1;
	private boolean requestflag = true;

	private ImageLoadingListener loadingListener = null;
	private ViewGroup.LayoutParams para = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MyCalendar_View myCalendar_View = null;

	private PopupWindow mPopupWindow = null;

	/**
	 * starttime and endtime bound the program request. Each is the selected date plus
	 * req_starttime or req_endtime.
	 */
	private String starttime = "", endtime = "", req_starttime = "",
			req_endtime = "";

	private List<Map<String, String>> request_date_list = new ArrayList<Map<String, String>>();
	private String requestSelectDate = "";
	private TVStateChanageReceiver stateChanageReceiver = null;

	private String searchStr = "";
	private boolean addMoreFlag = true;// 加载更多标示符
	//--------------Resource
	private Resources resources = null;

	// ---------------------Listener------------------------
	View.OnKeyListener onKey = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// key-up events are always consumed
			boolean flag = true;
			int action = event.getAction();
			// Only non-up events can return false, so an unhandled key-down falls through to the
			// default handling.
			if (action != KeyEvent.ACTION_UP) {
				flag = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_BACKSLASH:
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case KeyEvent.KEYCODE_ENTER:
					// searchStr is saved to the field before the box is cleared below, because
					// message 3 reads the field later, not the EditText.
					searchStr = search_et.getText().toString();
					if (searchStr == null || searchStr.equals("")) {
						Toast.makeText(
								GuideActivity_update.this,
								resources.getString(R.string.search_program_notice),
								Toast.LENGTH_SHORT).show();
						// flag is still false here, so the empty Enter press is not consumed.
						return flag;
					}
					Log.d("test", "--------enter");
					// The search activity is started from the handler, with searchStr as its
					// "search" extra.
					myHandler.obtainMessage(3, 0, 0).sendToTarget();
					flag = true;
					search_et.setText("");
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only if the input method reports itself active for
					// this window.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					break;
				default:
					break;
				}
			}
			return flag;
		}
	};

	/**
	 * Message codes: 0 hides the progress bar, 2 refreshes, pages or opens the calendar by arg1,
	 * and 3 opens search. 5 ends paging, 6 reloads the favorite list, 7 is the minute refresh, and
	 * 8 shows the favorite toasts by arg1.
	 */
	Handler myHandler = new Handler() {
		@Override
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
				// A refresh empties list and resets paging before loading, so the grid restarts at
				// page 1.
				case 0:// 刷新
					clearData();
					new getDataTask().execute();

					break;
				case 1:// 加载更多
					// Loading more keeps list, so getDataTask appends the next page to the rows
					// already shown.
					new getDataTask().execute();
					break;
				case 2:// 日期
					ShowCalendarDialog();
					break;

				default:
					break;
				}
				break;
			case 3:
				try {
					Intent intent = new Intent(GuideActivity_update.this,
							SearchResultActivity.class);
					intent.putExtra("search", searchStr);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// Posted from getChannelFromDb when a page comes back empty.
				addMoreFlag = false;
				Toast.makeText(GuideActivity_update.this, resources.getString(R.string.there_are_no_more),
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// Posted by checkVersionTask whether the check succeeded or not. The TV's favorite
				// list answer then triggers message 2.
				pageIndex = 1;
				ConnectTv.getInstance().setGetFavChannelListener(
						favChannelListener);
				ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
				break;
			case 7:// 倒计时
				if (channel_detailList != null) {
					channel_detailList.Refresh();
					// Each run redraws the grid and reposts itself 60000 ms later, until onDestroy
					// removes message 7.
					myHandler.sendEmptyMessageDelayed(7, 60000);
				}
				break;
			// arg1 0 and 1 are the results of removing a favorite, and 2 and 3 of adding one.
			case 8://收藏或取消收藏
				switch (msg.arg1) {
				case 0:
					Toast.makeText(getApplicationContext(), resources.getString(R.string.remove_fav_channel_success),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), resources.getString(R.string.remove_fav_channel_failure),
							Toast.LENGTH_SHORT).show();
					
					break;
				case 2:
					Toast.makeText(getApplicationContext(), resources.getString(R.string.add_fav_channel_success),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), resources.getString(R.string.add_fav_channel_failure),
							Toast.LENGTH_SHORT).show();
					
					break;
				default:
					break;
				}
				
			default:
				break;
			}

		}

	};

	ConnectTv.GetFavChannelListener favChannelListener = new ConnectTv.GetFavChannelListener() {
		public void getSuccess() {
			Log.d("test",
					"favChannelListener getSuccess "
							+ XmlResult.tvChannelBeanList.size());
			// Success and failure both refresh. getChannelFromDb reads XmlResult.tvChannelBeanList
			// directly, so a failed fetch still loads with whatever that list holds.
			myHandler.obtainMessage(2, 0, 0).sendToTarget();

		}

		public void getFailure() {
			myHandler.obtainMessage(2, 0, 0).sendToTarget();
		}
	};

	long lasttime = 0;
	MyCalendar_View.CalenderClicKListener calenderClicKListener = new MyCalendar_View.CalenderClicKListener() {

		@Override
		public void onClick(String date, String month, String day) {
			pageIndex = 1;
			requestSelectDate = date;
			Log.d("test", "requestSelectDate=" + requestSelectDate);
			// For example, a picked date d gives starttime d + " 00:00:00" and endtime d + "
			// 23:59:59".
			starttime = requestSelectDate + req_starttime;
			endtime = requestSelectDate + req_endtime;
			channel_detailList.setDate(month, day);
			if (calendarDialog != null) {
				calendarDialog.dismiss();
			}
			// The chosen date is shared through MyApplication before the refresh message is
			// posted. onResume sets it back to the system date.
			MyApplication.setDateForProgram(requestSelectDate);
			myHandler.obtainMessage(2, 0, 0).sendToTarget();

		}
	};

	MyView.AddMoreListener addMoreListener = new MyView.AddMoreListener() {

		@Override
		public void AddMore() {
			// Once message 5 has cleared addMoreFlag, scrolling stops paging until clearData
			// starts a new list.
			if (addMoreFlag) {
				pageIndex++;
				myHandler.obtainMessage(2, 1, 0).sendToTarget();
			}
		}
	};

	MyView.EventOnClickListener eventOnClickListener = new MyView.EventOnClickListener() {

		@Override
		public void onClick(ProgramBean programBean) {
			// DetailActivity gets the program id, channel id and category, with an empty ccid.
			Intent intent = new Intent(GuideActivity_update.this,
					DetailActivity.class);
			intent.putExtra("programid", programBean.getProgram_id());
			intent.putExtra("tvchannelid", programBean.getChannel_id());
			intent.putExtra("category", programBean.getProgram_category());
			intent.putExtra("ccid", "");
			startActivity(intent);
		}
	};

	MyView.FavOnClickListener favOnClickListener = new MyView.FavOnClickListener() {

		@Override
		public void onClick(boolean fav, int index) {
			// fav is the row's current state, so false means add. The row's flag changes at once,
			// before sendfavChannelListener reports the outcome, which only shows a toast.
			if (!fav) {
				ConnectTv.getInstance().setChannelID(
						list.get(index).getTvchannel_ccid());
				ConnectTv.getInstance().setHandleType(Constant.TYPE_ADDFAVORITE);
				list.get(index).setChannel_fav("1");
			} else {
				ConnectTv.getInstance().setChannelID(
						list.get(index).getTvchannel_ccid());
				ConnectTv.getInstance().setHandleType(Constant.TYPE_RMVFAVORITE);
				list.get(index).setChannel_fav("0");
			}

			// The whole list is handed back to the grid so the changed favorite mark is drawn.
			channel_detailList.setDetail(list);
		}
	};

	MyView.BtOnClickListener btOnClickListener = new MyView.BtOnClickListener() {

		@Override
		public void onClick(int index) {
			// Indexes 0 and 1 pick all or favorite channels, and both go through the TV's favorite
			// list before refreshing. Index 2 opens the calendar.
			switch (index) {
			case 0:
				fav = false;
				ConnectTv.getInstance().setGetFavChannelListener(
						favChannelListener);
				ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
				break;
			case 1:
				fav = true;
				ConnectTv.getInstance().setGetFavChannelListener(
						favChannelListener);
				ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
				break;
			case 2:
				myHandler.obtainMessage(2, 2, 0).sendToTarget();
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * Each TV callback becomes message 8 with its own arg1, so the toast is shown on the UI
	 * thread.
	 */
	ConnectTv.sendFavChannelListener sendfavChannelListener = new ConnectTv.sendFavChannelListener() {
		
		@Override
		public void getRemoveSuccess() {
			myHandler.obtainMessage(8, 0, 0).sendToTarget();
			
		}
		
		@Override
		public void getRemoveFailure() {
			myHandler.obtainMessage(8, 1, 0).sendToTarget();
			
		}
		
		@Override
		public void getFavSuccess() {
			myHandler.obtainMessage(8, 2, 0).sendToTarget();
			
		}
		
		@Override
		public void getFavFailure() {
			myHandler.obtainMessage(8, 3, 0).sendToTarget();
			
		}
	};

	// ------------------------Override Method---------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_guide);
		 resources = getResources();
		// -------------------
		popupWindowWidth = (int) ((float) SystemParameter.remotecontrolPopupWindowWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		// Each size is the design value over the base dimension, times the device dimension, over
		// the density, truncated by the int cast. The float cast stops the first division from
		// being integer division.
		popupWindowHeight = (int) ((float) SystemParameter.remotecontrolPopupWindowHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		topImg_width = (int) ((float) SystemParameter.TopLogoWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		topImg_height = (int) ((float) SystemParameter.TopLogoHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		top_headerHeight = (int) ((float) SystemParameter.MainTopHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		// For example, a base width of 1280, a device width of 2560 and a density of 2 give 745 /
		// 1280 * 2560 / 2 = 745.
		channel_lin1_width = (int) (745f / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		// ----------------
		channel_detailList = (MyView) findViewById(R.id.detail_list);
		progressBar = (ProgressBar) findViewById(R.id.top_progressbar);
		top_header_rel = (RelativeLayout) findViewById(R.id.top_rel);
		date_tv = (TextView) findViewById(R.id.top_time_tv);
		search_et = (EditText) findViewById(R.id.top_search_et);
		top_imgView = (ImageView) findViewById(R.id.top_logo);

		top_header_rel = (RelativeLayout) findViewById(R.id.top_rel);
		sound_imgbt = (ImageButton) findViewById(R.id.top_sound_imgBt);
		tv_imgbt = (ImageButton) findViewById(R.id.top_tv_imgBt);
		calendar_imgbt = (ImageButton) findViewById(R.id.mian_gudie_calendar);

		// The scaled sizes are applied by reusing para, which is the logo's params and then the
		// header's.
		para = top_imgView.getLayoutParams();
		para.height = topImg_height;
		para.width = topImg_width;
		top_imgView.setLayoutParams(para);
		para = top_header_rel.getLayoutParams();
		para.height = top_headerHeight;
		top_header_rel.setLayoutParams(para);
		// The icon starts from the current connection flag. TVStateChanageReceiver keeps it
		// current afterwards.
		if (ConnectTv.getInstance().getTvConnectFlag()) {
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
		} else {
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
		}
		search_et.setOnKeyListener(onKey);

		sound_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);

		// ----------------
		channel_detailList.setAddMoreListener(addMoreListener);
		channel_detailList.setEventOnClickListener(eventOnClickListener);
		channel_detailList.setFavOnClickListener(favOnClickListener);
		channel_detailList.setBtOnClickListener(btOnClickListener);
		//---------
		ConnectTv.getInstance().setsendFavChannelListener(sendfavChannelListener);
		// ----------------

		String[] nowDate = DateFormat.getNowDate();
		// The header date is the first two parts of DateFormat.getNowDate joined with nothing
		// between them.
		date_tv.setText(nowDate[0] + nowDate[1]);
		// -------------
		getDisplayImageOptions();
		// Sets the default day range before onResume can start any load that uses it.
		InitAllData();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after the task starts, so the next resume reloads only if something
		// sets it again.
		if (ConstontUtils.ReloadDataFlag) {
			new checkVersionTask().execute();
			ConstontUtils.ReloadDataFlag = false;
		}
		MyCalendar_View.calendarDate = "";
		this.RegisterTvStateReceiver();
		// The chosen day goes back to the system date on every resume, while starttime and endtime
		// keep the last picked day.
		MyApplication.setDateForProgram(DateUtils.getSystemDate());
	}

	private void checkVersion(DataBean data) {
		if (data == null) {
			return;
		}
		String channelVersion_now = data.getChannelVersion();
		String programVersion_now = data.getProgramVersion();
		// The new channel version is stored once its channels are saved, so a failed fetch is
		// repeated on the next check.
		if (!channelVersion_now.equals(MyApplication.getchannelVersion())) {
			channelVersion = true;
			newChannelVersion = channelVersion_now;
		}
		// Unlike the channel version, the program version is stored at once. A null version from
		// the server throws here, and the task's catch absorbs it.
		if (!programVersion_now.equals(MyApplication.getprogramVersion())) {
			programVersion = true;
			MyApplication.setprogramVersion(programVersion_now);
		}
	}

	public void getDisplayImageOptions() {

		// Built once: stretched, RGB_565 bitmaps, no_bg for stub, empty and failed images, and
		// cached in memory and on disk.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showStubImage(R.drawable.no_bg)
					.showImageForEmptyUri(R.drawable.no_bg)
					.showImageOnFail(R.drawable.no_bg).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

	}

	public void InitAllData() {
		// Today's date string becomes the selected day, and the day range is built from it.
		requestSelectDate = DateFormat.get10TimeStr();
		MyApplication.setDateForProgram(requestSelectDate);

		req_starttime = " 00:00:00";
		req_endtime = " 23:59:59";

		// The times keep their leading space, so concatenation yields a date, a space and a time.
		starttime = requestSelectDate + req_starttime;
		endtime = requestSelectDate + req_endtime;

	}

	/**
	 * Registers only once per activity instance; onDestroy unregisters the receiver.
	 */
	public void RegisterTvStateReceiver() {
		// The null check keeps repeated onResume calls from registering a second receiver.
		if (stateChanageReceiver == null) {
			stateChanageReceiver = new TVStateChanageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.tv.state.change.action");
			this.registerReceiver(stateChanageReceiver, filter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms exits the process. For example, presses at 0 and
			// 1500 ms exit, while a press at 2500 ms only shows the toast again and restarts the
			// window.
			if (System.currentTimeMillis() - lasttime < 2000) {
				System.exit(0);
			} else {
				lasttime = System.currentTimeMillis();
				Toast.makeText(this, resources.getString(R.string.press_a_withdrawal),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// The all and favorite buttons reset paging and ask the TV for its favorite list, and the
		// refresh follows through favChannelListener.
		switch (v.getId()) {
		case R.id.main_gudie_all_bt:
			fav = false;
			requestflag = true;
			pageIndex = 1;
			ConnectTv.getInstance().setGetFavChannelListener(favChannelListener);
			ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
			break;
		case R.id.main_gudie_fav_bt:
			fav = true;
			requestflag = true;
			pageIndex = 1;
			ConnectTv.getInstance().setGetFavChannelListener(favChannelListener);
			ConnectTv.getInstance().setHandleType(Constant.TYPE_GETFAVCHANNELLIST);
			break;
		case R.id.mian_gudie_calendar:
			ShowCalendarDialog();

			break;
		case R.id.top_tv_imgBt:
			// Both popups are anchored to the header layout.
			PopUpWindowManager.instance().showDeviceListPop(top_header_rel);
			break;
		case R.id.top_sound_imgBt:
			PopUpWindowManager.instance().showControlPop(top_header_rel);
			break;
		}

	}

	private void initPopuptWindow(View v) {

		// The remote control popup uses the scaled size. It is placed 5 px from the right and 5 px
		// below the header height.
		mPopupWindow = new PopupWindow(new RemoteControl_View(this)
				.getRemoteControl_View(), popupWindowWidth, popupWindowHeight);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 5,
				top_headerHeight + 5);

	}

	public void ShowCalendarDialog() {
		// A new dialog is made on each call. The calendar view and its listener are created once
		// and reused.
		calendarDialog = new Dialog(GuideActivity_update.this,
				R.style.myDialog);
		calendarDialog.setCancelable(true);
		if (myCalendar_View == null) {
			myCalendar_View = new MyCalendar_View(GuideActivity_update.this);
			myCalendar_View.setOnCalenderClicoListener(calenderClicKListener);
		}

		calendarDialog.setContentView(myCalendar_View.getCalendar_View());
		calendarDialog.show();
	}

	/** Tells the grid, on the UI thread, that no more channels come. */
	private final Runnable noMoreChannel = new Runnable() {
		@Override
		public void run() {
			channel_detailList.setNoMoreChannel();
		}
	};

	/**
	 * Resets paging together with the data so a refresh starts again at page 1, with more pages
	 * to load.
	 */
	public void clearData() {
		list.clear();
		pageIndex = 1;
		addMoreFlag = true;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Any open popup is closed when the screen leaves the foreground.
		PopUpWindowManager.instance().closePop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing message 7 stops the minute refresh chain from touching the grid after destroy.
		myHandler.removeMessages(7);
		// The receiver that onResume registered goes with the screen.
		if (stateChanageReceiver != null) {
			unregisterReceiver(stateChanageReceiver);
			stateChanageReceiver = null;
		}
	}

	class TVStateChanageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the TV connection icon changes, read from ConnectTv's current flag.
			if (intent.getAction().equals("android.tv.state.change.action")) {
				if (ConnectTv.getInstance().getTvConnectFlag()) {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
				} else {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
				}
			}
		}
	}

	/**
	 * 验证版本信息
	 * */
	class checkVersionTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar stays visible until getDataTask's onPostExecute hides it.
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				DataBean data = OverSeasEPGAPI.getInstance().checkServerVersion(
						GuideActivity_update.this);
				// Any exception in the check is printed and dropped, so the flags keep their
				// previous values.
				checkVersion(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs even after a failed check, so the favorite list request and the reload always
			// follow.
			myHandler.obtainMessage(6, 0, 0).sendToTarget();
		}
	}

	// 获取频道列表
	class getDataTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(ProgressBar.VISIBLE);
			// requestflag is set back to true only when getChannelFromDb reaches its end.
			requestflag = false;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// 检测版本
				if (channelVersion) {
					getChannelData();
				}
				// The channels are always read from the database, even after the server fetch, so
				// paging works on stored rows.
				getChannelFromDb();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception here, including a null list inside getChannelProgramByTime,
				// reports a server connection failure.
				requestResult = 1;
				requestErrorMsg = resources.getString(R.string.connect_server_failed);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			Log.d("test", "requestResult=" + requestResult);
			Log.d("test", "list.size()=" + list.size());
			// Removes rows with duplicate channel numbers and keeps the first occurrence in its
			// original order. Rows with a null or empty number are dropped.
			if (list != null && list.size() > 0) {
				List<String> listId = new ArrayList<String>();
				for (ChannelBean bean : list) {
					if (bean.getTvchannel_num() != null
							&& !"".equals(bean.getTvchannel_num()))
						listId.add(bean.getTvchannel_num());
				}

				Set<String> set = new LinkedHashSet<String>();
				set.addAll(listId);
				listId.clear();
				listId.addAll(set);
				List<ChannelBean> newlist = new ArrayList<ChannelBean>();
				// For example, numbers [5, 3, 5, ""] give the ids [5, 3], then newlist [row 3,
				// first row 5], and the reversal below gives [first row 5, row 3].
				for (int i = listId.size() - 1; i >= 0; i--) {
					for (int j = 0; j < list.size(); j++) {
						if (listId.get(i).equals(
								list.get(j).getTvchannel_num())) {
							newlist.add(list.get(j));
							listId.remove(i);
							break;
						}
					}
				}
				list.clear();
				// newlist was built from the last id backwards, so adding it in reverse restores
				// first-occurrence order.
				for (int i = newlist.size() - 1; i >= 0; i--) {
					list.add(newlist.get(i));
				}

			}

			// Only 0 and -1 update the grid. Any other result leaves the old rows shown and only
			// hides the progress bar.
			if (requestResult == 0) {
				channel_detailList.setDetail(list);
				myHandler.sendEmptyMessageDelayed(7, 60000);
			} else if (requestResult == -1) {// no channel list
				channel_detailList.setDetail(list);
				requestErrorMsg = resources.getString(R.string.no_favorite_channel_list);
				Toast.makeText(GuideActivity_update.this.getApplicationContext(),
						requestErrorMsg, Toast.LENGTH_SHORT).show();
			}

		}

		public void getChannelData() {
			Log.d("test", "网络获取频道列表");
			DataBean data = null;
			try {
				// The server's full channel list is requested in one call, with "1" and
				// Integer.MAX_VALUE as string arguments.
				data = OverSeasEPGAPI.getInstance().getLocalChannelList(
						GuideActivity_update.this, "1", "2147483647");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response, whether from an exception or the API, counts as failure with code
			// 1.
			if (data == null) {
				requestResult = 1;
				return;
			}
			// The server error code becomes requestResult. Zero means success, and onPostExecute
			// only refreshes the list for 0 or -1.
			requestResult = data.getError().getCode();
			requestErrorMsg = data.getError().getInfo();
			if (requestResult == 0) {
				Vector<Object> vector = data.getObjectVector();
				// A successful response with no channels becomes -1, and channelVersion stays set,
				// so the fetch is repeated.
				if (vector == null || data.getNum() == 0) {
					requestResult = -1;
					return;
				}
				// Rows already loaded are dropped, so list holds only server channels until they
				// are saved.
				list.clear();
				for (int i = 0; i < vector.size(); i++) {
					Channel channel = (Channel) vector.get(i);
					ChannelBean channelBean = new ChannelBean();
					channelBean.setTvchannel_id(channel.getTvchannel_id());
					channelBean.setTvchannel_name(channel.getChannelName());
					if (channel.getLogo() != null
							&& channel.getLogo().size() != 0) {
						// A single logo uses its only entry and two logos use the second. Any
						// other count leaves the logo unset.
						if (channel.getLogo().size() == 1) {
							channelBean.setTvchannel_logo(channel.getLogo().get(0).getUrl());
						}
						if (channel.getLogo().size() == 2) {
							channelBean.setTvchannel_logo(channel.getLogo().get(1).getUrl());
						}
					}
					// The bean keeps the flags as the strings "1" and "0".
					if (channel.isHaveLogo()) {
						channelBean.setTvchannel_ishadimg("1");
					} else {
						channelBean.setTvchannel_ishadimg("0");
					}
					if (channel.isFav()) {
						channelBean.setChannel_fav("1");
					} else {
						channelBean.setChannel_fav("0");
					}
					channelBean.setTvchannel_ccid(channel.getCcid());
					channelBean.setChannel_type(channel.getType());
					channelBean.setTvchannel_num(channel.getLogicNumber());
					list.add(channelBean);
				}

				// 保存频道
				MyDB.getInstance().saveChannels(list);

				// The list is emptied again after saving, so getChannelFromDb starts from stored
				// rows.
				list.clear();
				// Stored and cleared only after a successful save, so a failed fetch is retried on
				// the next load.
				MyApplication.setchannelVersion(newChannelVersion);
				channelVersion = false;

			}
		}

		public void getChannelFromDb() {
			Log.d("test", "本地加载  pageIndex＝" + pageIndex + "  fav=" + fav);
			List<ChannelBean> nowlist = null;
			if (fav) {// 加载收藏的频道
				// Favorites with an empty TV list report -1, so onPostExecute shows the
				// no-favorite toast.
				if (XmlResult.tvChannelBeanList == null
						|| XmlResult.tvChannelBeanList.size() == 0) {
					requestResult = -1;
					return;
				}
				// For example, ids a and b become 'a','b' for the database query.
				StringBuffer ccid = new StringBuffer();
				for (TvChannelBean bean : XmlResult.tvChannelBeanList) {
					if (ccid.toString().length() == 0) {
						ccid.append("'" + bean.getChannelid() + "'");
					} else {
						ccid.append(",");
						ccid.append("'" + bean.getChannelid() + "'");
					}
				}
				// Favorites replace list instead of adding to it, so no paging happens in this
				// mode.
				list = MyDB.getInstance().getFavChannelList(ccid.toString());
				if (list == null || list.size() == 0) {
					// This runs on the worker thread, so the grid is told through runOnUiThread,
					// and requestResult keeps its old value.
					runOnUiThread(noMoreChannel);
					return;
				}
				getChannelProgramByTime(list);
			} else {
				// The database page is zero-based, so page 1 of pageIndex reads page 0.
				nowlist = MyDB.getInstance()
						.getChannelList(pageIndex - 1);
				if (nowlist == null || nowlist.size() == 0) {
					runOnUiThread(noMoreChannel);
					// Message 5 clears addMoreFlag so scrolling stops asking for more.
					myHandler.sendEmptyMessage(5);
				}
				if (nowlist != null ) {
					for (int i = 0; i < nowlist.size(); i++) {
						list.add(nowlist.get(i));
					}

				}

				// When nowlist is null, the for-each inside getChannelProgramByTime throws. The
				// exception is caught in doInBackground, which sets requestResult to 1.
				getChannelProgramByTime(nowlist);
			}
			/* 解析节目 */
			for (int i = 0; i < list.size(); i++) {
				// Programs are attached from the database for every row, including rows from
				// earlier pages.
				list.get(i).setProgramBeans(
						MyDB.getInstance().getProgramByChannelId(
								list.get(i).getTvchannel_id()));
			}

			// Marks a row as favorite when its ccid matches a TV channel id. With no TV list,
			// every row becomes non-favorite.
			if (XmlResult.tvChannelBeanList != null) {
				for (int i = 0; i < list.size(); i++) {
					for (TvChannelBean bean : XmlResult.tvChannelBeanList) {
						if (bean.getChannelid().equals(
								list.get(i).getTvchannel_ccid())) {
							list.get(i).setChannel_fav("1");
						}
					}
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setChannel_fav("0");
				}
			}

			// Reached only on success. The early returns above leave requestResult at -1 or
			// unchanged.
			requestflag = true;
			requestResult = 0;
		}

		public void getChannelProgramByTime(List<ChannelBean> nowlist) {
			int i;
			DataBean data = null;

			List<ChannelBean> nopbeanlist = new ArrayList<ChannelBean>();
			// Only channels with no stored programs are requested from the server.
			for (ChannelBean bean : nowlist) {
				if (!MyDB.getInstance().CheckChannelIdHasProgram(
						bean.getTvchannel_id())) {
					Log.d("test", "没有节目");
					nopbeanlist.add(bean);
				}
			}
			// The array has one slot per channel without programs, so its indexes match the
			// positions being removed.
			String[] channel = new String[nopbeanlist.size()];

			boolean backflag = true;
			Log.d("test", "size=" + nopbeanlist.size() + "  backflag="
					+ backflag);
			// The inner loop drains nopbeanlist and backflag stays true, so the body runs at most
			// once and sends every channel in one request.
			while (nopbeanlist.size() > 0 && backflag) {
				for (i = nopbeanlist.size() - 1; i > -1; i--) {
					// Filling from the end keeps each id at its original position while items are
					// removed.
					channel[i] = nopbeanlist.remove(i).getTvchannel_id();
				}
				List<ProgramBean> lastlist = new ArrayList<ProgramBean>();
				try {
					data = OverSeasEPGAPI.getInstance()
							.getProgramesByTimeDuring(
									GuideActivity_update.this, channel, starttime,
									endtime);
					backflag = true;
				} catch (Exception e) {
					e.printStackTrace();
					backflag = true;
				}
				// A null response, a nonzero error code or an empty vector ends without saving
				// anything.
				if (data == null) {
					return;
				}
				int requestError = data.getError().getCode();
				String requestErrorMsg = data.getError().getInfo();
				if (requestError != 0) {
					return;
				}
				Vector<Object> channel_vector = data.getObjectVector();
				if (channel_vector == null || data.getNum() == 0) {
					return;
				}
				// Each element of the response vector is one channel's program vector, and null
				// entries are skipped.
				for (i = 0; i < channel_vector.size(); i++) {
					Vector<Program> program_vector = (Vector<Program>) channel_vector
							.get(i);
					if (program_vector == null) {
						continue;
					}
					for (int j = 0; j < program_vector.size(); j++) {
						Program program = program_vector.get(j);
						ProgramBean programBean = new ProgramBean();
						programBean.setTvchannel_id(program.getTvchannel_id());
						programBean.setEnd_time(program.getEndTime());
						programBean.setStart_time(program.getStartTime());
						programBean.setProgram_category(program
								.getProgramCategory());
						String curr_url = "";
						if (program.getImgVector() != null) {
							// Any SMALL, MEDIUM, LARGE or XLARGE image with a non-empty URL
							// overwrites curr_url, so the last such image in vector order wins.
							// For example, [LARGE a, SMALL b] gives b, and no match gives "".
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
				Log.d("test", "保存节目＝" + lastlist.size());
				// All programs from the response are saved in one call, with null as the second
				// argument.
				MyDB.getInstance().savePrograms(lastlist, null);

			}

		}
	}

}
