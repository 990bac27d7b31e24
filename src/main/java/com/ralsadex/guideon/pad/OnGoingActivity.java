/*
 * Shows the programs now on air for a chosen category, page by page, and loads each page in a
 * background AsyncTask from OverSeasEPGAPI. A category change, a reload in onResume, or scrolling
 * to the right end sends myHandler the message what 0, arg1 2. That message cancels the running
 * getDataTask and starts a new one. getData splits the response into viewlist pages of 12.
 * onPostExecute then posts arg1 1, where initView appends those pages, or arg1 0, which shows the
 * error notice. The paging fields (pageIndex, TotalCount, hasNext), the request flags and the
 * program lists are shared between the background thread and the UI thread. A search term is
 * handed to SearchResultActivity through message what 1, a broadcast receiver keeps the TV icon
 * current, and two back presses close the app.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.dlna.DLNAService;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.views.MyHScrollView;
import com.ralsadex.guideon.views.OnGoing_View;
import com.ralsadex.guideon.views.Second_View;
import com.ralsadex.guideon.views.Third_View;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 主模块onGoing页面
 */
public class OnGoingActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private final String Tag = "OnGoingActivity";
	/**分类单选按钮ID数组**/
	private int[] radiobt_up_id = { R.id.mian_ongoing_all_rbt_up,
			R.id.mian_ongoing_entertainment_rbt_up,
			R.id.mian_ongoing_kids_rbt_up, R.id.mian_ongoing_movie_rbt_up,
			R.id.mian_ongoing_music_rbt_up, R.id.mian_ongoing_news_rbt_up,
			R.id.mian_ongoing_sports_rbt_up,
			R.id.mian_ongoing_topics_rbt_up,
			R.id.mian_ongoing_tvseries_rbt_up};
	/**
	 * Pages of up to 12 programs built by getData for the latest response; initView turns each
	 * page into one OnGoing_View.
	 */
	private ArrayList<ArrayList<Program>> viewlist = new ArrayList<ArrayList<Program>>();
	/**
	 * The page being filled; it is replaced by a new list after each add to viewlist, so the
	 * stored pages never share a list.
	 */
	private ArrayList<Program> oneviewlist = new ArrayList<Program>();
	private ArrayList<Program> alllist = new ArrayList<Program>();
	/**
	 * Holds the programs at index 0, 3, 6 and so on of each response; getData only appends to it,
	 * and it is passed to getSortProgramList together with alllist.
	 */
	private ArrayList<Program> fav_list = new ArrayList<Program>();
	private Program programBean = null;
	private OnGoing_View first_View = null;
	private Second_View second_View = null;
	private Third_View third_View = null;
	private RelativeLayout top_header_rel = null;
	private LinearLayout info_lin = null;
	private EditText search_et = null;
	private TextView date_tv = null, flow_tv = null,notice_tv=null;
	private ImageButton sound_imgbt = null;
	private RadioButton[] radioButton_up = null;
	private RadioGroup radioGroup = null;
	private ImageView top_imgView = null;
	private MyHScrollView horizontalScrollView = null;
	private ProgressBar progressBar = null;
	private ViewGroup.LayoutParams para = null;
	private Intent intent = null;
	private String searchStr = "", nowDate = "",requestErrorMsg="";
	//当前分类与一次请求的节目条目数
	private String category = "all",pageSize = "48";
	/**
	 * pageIndex starts at 1. TotalCount adds up the num of every page loaded since the last reset
	 * and is compared with the server total to clear hasNext.
	 */
	private int pageIndex = 1,TotalCount = 0;
	private boolean hasNext = true;
	/**
	 * Result of the last request: the server error code (0 is success), 1 when no response came
	 * back, and -1 when the call succeeded but returned no programs.
	 */
	private int requestFalg = 1;
	private int textView_width = 0;
	private int topImg_width = 0, topImg_height = 0, popupWindowWidth = 0,
			popupWindowHeight = 0, top_headerHeight = 0;
	private int all_width = 0, all_height = 0, enter_width = 0,
			enter_height = 0, kids_width = 0, kids_height = 0,
			movie_width = 0, movie_height = 0, music_width = 0,
			music_height = 0, news_width = 0, news_height = 0,
			sports_width = 0, sports_height = 0, topics_width = 0,
			topics_height = 0, tv_width = 0, tv_height = 0;
	/**
	 * False while a getDataTask is in flight. onRight pages only when it is true, and onResume
	 * resends the request when it is false.
	 */
	private boolean requestFlag = true;
	private getDataTask dataTask = null;
	private int totalNum = 0;
	private TVStateChanageReceiver stateChanageReceiver = null;
	private ImageButton tv_imgbt = null;
	private Resources resources = null;
	public static Context context = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ongoing);
		resources = getResources();
		
		context = this;

		// Each size is scaled as value / base * device / density. The 1f keeps the division
		// floating point. For example, 200 / 1280 * 1920 = 300, and 300 / 1.5 = 200.
		topImg_width = (int) (1f * SystemParameter.TopLogoWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth
				/ SystemParameter.deviceDensity);
		topImg_height = (int) (1f * SystemParameter.TopLogoHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight
				/ SystemParameter.deviceDensity);
		// Width of the spacer TextView that initView puts before each batch of pages, taken from
		// 78 base units.
		textView_width = (int) (78f / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		popupWindowWidth = (int) (1f
				* SystemParameter.remotecontrolPopupWindowWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth
				/ SystemParameter.deviceDensity);
		popupWindowHeight = (int) (1f
				* SystemParameter.remotecontrolPopupWindowHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight
				/ SystemParameter.deviceDensity);

		top_headerHeight = (int) (1f * SystemParameter.MainTopHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight
				/ SystemParameter.deviceDensity);

		// Of the per-category label sizes, ShowAnimation reads only all_, enter_ and tv_, and
		// these are the ones computed here.
		all_width = (int) (1f * SystemParameter.all_width
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth
				/ SystemParameter.deviceDensity);
		all_height = (int) (1f * SystemParameter.all_height
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight
				/ SystemParameter.deviceDensity);
		enter_width = (int) (1f * SystemParameter.enter_width
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth
				/ SystemParameter.deviceDensity);
		enter_height = (int) (1f * SystemParameter.enter_height
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight
				/ SystemParameter.deviceDensity);

		tv_width = (int) (1f * SystemParameter.tv_width
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth
				/ SystemParameter.deviceDensity);
		tv_height = (int) (1f * SystemParameter.tv_height
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight
				/ SystemParameter.deviceDensity);

		info_lin = (LinearLayout) findViewById(R.id.main_ongoing_view_lin);
		top_header_rel = (RelativeLayout) findViewById(R.id.top_rel);
		top_imgView = (ImageView) findViewById(R.id.top_logo);
		date_tv = (TextView) findViewById(R.id.top_time_tv);
		sound_imgbt = (ImageButton) findViewById(R.id.top_sound_imgBt);
		search_et = (EditText) findViewById(R.id.top_search_et);
		horizontalScrollView = (MyHScrollView) findViewById(R.id.main_ongoing_scroll);
		progressBar = (ProgressBar) findViewById(R.id.top_progressbar);
		notice_tv=(TextView)findViewById(R.id.ongoing_info);
		tv_imgbt = (ImageButton) findViewById(R.id.top_tv_imgBt);


		search_et.setOnKeyListener(onKey);

		// getNowDate returns an array; its first two entries are joined for the header date.
		String[] nowDate = DateFormat.getNowDate();
		date_tv.setText(nowDate[0] + nowDate[1]);

		initRadinButton();

		horizontalScrollView.setOnScrollListener(onScrollListener);
		sound_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);

		// para is reused: first it sizes the logo, then it sets the header height.
		para = top_imgView.getLayoutParams();
		para.height = topImg_height;
		para.width = topImg_width;
		top_imgView.setLayoutParams(para);

		para = top_header_rel.getLayoutParams();
		para.height = top_headerHeight;
		top_header_rel.setLayoutParams(para);
		
		

		ImageLoader.getInstance().getDiscCache().get("key");

		// Sets the starting icon state. After onResume registers it, TVStateChanageReceiver keeps
		// the icon in step with later changes.
		if (ConnectTv.getInstance().getTvConnectFlag()) {
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
		} else {
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// When the reload flag is set, the paging state and shown views are cleared and page 1 is
		// requested. initView resets the flag after a successful load.
		if(ConstontUtils.ReloadDataFlag){
			hasNext = true;
			pageIndex =1 ;
			TotalCount = 0;
			info_lin.removeAllViews();
			// Message what 0, arg1 2 means "start a page request" in myHandler.
			myHandler.obtainMessage(0, 2, 0).sendToTarget();
		} else if (!requestFlag) {
			// A page request that onPause cancelled is sent again.
			myHandler.obtainMessage(0, 2, 0).sendToTarget();
		}
		
		// Registration happens only once; the receiver stays registered until onDestroy.
		RegisterTvStateReceiver();
	}
	// 初始化Radio子按钮
	public void initRadinButton() {
		// The button array is only sized here; the checked id reaches onCheckedChanged through the
		// group listener.
		radioGroup = (RadioGroup) findViewById(R.id.mian_ongoing_radiogroup);
		radioButton_up = new RadioButton[radiobt_up_id.length];
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_tv_imgBt:
			// Both popups are anchored to the header layout, and onPause closes them.
			PopUpWindowManager.instance().showDeviceListPop(top_header_rel);
			break;
		case R.id.top_sound_imgBt:
			PopUpWindowManager.instance().showControlPop(top_header_rel);
			break;
		// A clicked view with id 0 runs the same empty-text check and search hand-off as the Enter
		// key in onKey.
		case 0:
			searchStr = search_et.getText().toString();
			if (searchStr == null || searchStr.equals("")) {
				Toast.makeText(this,
						resources.getString(R.string.search_program_notice), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Message what 1 opens SearchResultActivity with searchStr.
				myHandler.obtainMessage(1, 0, 0).sendToTarget();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button to the category string sent to the API and to nowindex. An
		// unknown id keeps the previous category but still reloads.
		switch (checkedId) {
		case R.id.mian_ongoing_all_rbt_up: // All
			category = "all";
			nowindex = 0;
			break;
		case R.id.mian_ongoing_entertainment_rbt_up:
			category = "Entertainment";
			nowindex = 1;
			break;
		case R.id.mian_ongoing_kids_rbt_up:
			category = "Kids";
			nowindex = 2;
			break;
		case R.id.mian_ongoing_movie_rbt_up:
			category = "Movie";
			nowindex = 3;
			break;
		case R.id.mian_ongoing_music_rbt_up:
			category = "Music";
			nowindex = 4;
			break;
		case R.id.mian_ongoing_news_rbt_up:
			category = "News";
			nowindex = 5;
			break;
		case R.id.mian_ongoing_sports_rbt_up:
			category = "Sports";
			nowindex = 6;
			break;
		case R.id.mian_ongoing_topics_rbt_up:
			category = "Topics/Documentary";
			nowindex = 7;
			break;
		case R.id.mian_ongoing_tvseries_rbt_up:
			category = "Tv series";
			nowindex = 8;
			break;

		default:
			break;
		}
		notice_tv.setVisibility(View.INVISIBLE);
		
		// Paging restarts at page 1 of the new category, and the old category's views are removed
		// before the request.
		pageIndex = 1;
		hasNext = true;
		TotalCount = 0;
		info_lin.removeAllViews();
		myHandler.obtainMessage(0, 2, 0).sendToTarget();
	}

	/**
	 * 按分类设置标题栏的宽度与文字
	 * **/
	int lastindex = 0;
	int nowindex = 0;
	/**
	 * Sets flow_tv's height and its width and text from a category index. Kids through Topics
	 * reuse all_width; the label ends up invisible, and lastindex records the index.
	 */
	public void ShowAnimation(int index) {
		String channelInfo = "";
		int newWidth = 0;
		
		para = flow_tv.getLayoutParams();
		para.height = all_height;
		
		switch (index) {
		case 0:// all
			newWidth = all_width;
			channelInfo = "All";
			break;
		case 1:// Entertainment
			newWidth = enter_width;
			channelInfo = "Entertainment";
			break;
		case 2:// Kids
			newWidth = all_width;
			channelInfo = "Kids";
			break;
		case 3:// Movie
			newWidth = all_width;
			channelInfo = "Movie";
			break;
		case 4:// Music
			newWidth = all_width;
			channelInfo = "Music";
			break;
		case 5:// News
			newWidth = all_width;
			channelInfo = "News";
			break;
		case 6:// Sports
			newWidth = all_width;
			channelInfo = "Sports";
			break;
		case 7:// Topics
			newWidth = all_width;
			channelInfo = "Topics";
			break;
		case 8:// Tvseries
			newWidth = tv_width;
			channelInfo = "TV Series";
			break;

		default:
			// An index outside 0 to 8 keeps the current width and sets empty text.
			newWidth = para.width;
			break;
		}
		
		para.width = newWidth;
		flow_tv.setLayoutParams(para);

		flow_tv.setText(channelInfo);
		
		flow_tv.setVisibility(View.INVISIBLE);
		lastindex = index;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms disconnect the TV, stop DLNAService and end the
			// process. Presses at 10000 and 11500 ms exit, since 1500 < 2000. A second press at
			// 12500 ms only restarts the timer and shows the hint.
			if (System.currentTimeMillis() - lasttime < 2000) {
				ConnectTv.getInstance().disConnectTv();
				stopDLNAService();
				System.exit(0);
			} else {
				lasttime = System.currentTimeMillis();
				Toast.makeText(this, resources.getString(R.string.press_a_withdrawal), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Keys other than back get the default Activity handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void stopDLNAService() {
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		stopService(intent);
	}

	/**
	 * Starts at 0, so the first back press is always far more than 2000 ms after it and never
	 * exits.
	 */
	long lasttime = 0;
	/**
	 * 顶部输入框的键盘响应
	 * **/
	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// Only non-UP events are handled; key-up events return false.
			int event_code = event.getAction();

			if (event_code == KeyEvent.ACTION_UP) {

			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					// Enter is consumed only when there is text to search. With empty text, flag
					// is false and the default handling goes on.
					flag = true;
					searchStr = search_et.getText().toString();
					Debug.log(Tag, "searchStr=" + searchStr + "   "
							+ "KeyEvent.KEYCODE_ENTER=" + KeyEvent.KEYCODE_ENTER);
					if (searchStr == null || searchStr.equals("")) {
						Toast.makeText(OnGoingActivity.this,
								resources.getString(R.string.search_program_notice), Toast.LENGTH_SHORT)
								.show();
						flag = false;
					} else {
						// searchStr has already been copied, so clearing the field does not affect
						// the search message.
						search_et.setText("");
						myHandler.obtainMessage(1, 0, 0).sendToTarget();
						// Hides the soft keyboard once the search has been sent.
						InputMethodManager inputMethodManager = (InputMethodManager) v
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						if (inputMethodManager.isActive()) {
							inputMethodManager.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
					}
					break;
				default:
					break;
				}
			}
			return flag;
		}

	};

	
	MyHScrollView.OnScrollListener onScrollListener = new MyHScrollView.OnScrollListener() {

		@Override
		public void onScroll() {

		}

		@Override
		public void onRight() {
			// Both checks stop pageIndex from rising twice while one request runs and stop
			// requests past the last page.
			if (requestFlag && hasNext) {
				pageIndex += 1;
				myHandler.obtainMessage(0, 2, 0).sendToTarget();
			}
		}

		@Override
		public void onLeft() {

		}
	};

	/**
	 * Message codes: what 0 with arg1 0 is the error notice, arg1 1 builds views, and arg1 2
	 * starts a request; what 1 opens the search results.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					notice_tv.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(OnGoingActivity.this, 
							requestErrorMsg, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					initView();
					break;
				case 2:
					// cancel(false) lets the old background work finish, but an AsyncTask that has
					// been cancelled does not reach onPostExecute, and getData checks isCancelled
					// before touching state.
					if (dataTask != null) {
						dataTask.cancel(false);
						dataTask = null;
					}
					// Only onPostExecute sets this back to true. A task cancelled in onPause
					// therefore leaves it false, which is what onResume checks.
					requestFlag = false;
					dataTask = new getDataTask();
					dataTask.execute();
					break;
				default:
					break;
				}

				break;
			case 1:
				// A failure to start the search activity is caught and printed, so it does not
				// crash the handler.
				try {
					intent = new Intent(OnGoingActivity.this,
							SearchResultActivity.class);
					intent.putExtra("search", searchStr);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Appends a 10 px high spacer, then one OnGoing_View per page of viewlist, without removing
	 * earlier views. Pages loaded by scrolling therefore follow the earlier ones, and callers that
	 * reload clear info_lin first.
	 */
	public void initView(){ 
		
		notice_tv.setVisibility(View.INVISIBLE);
		
		TextView txt_flag = new TextView(this);
		txt_flag.setWidth(textView_width);
		txt_flag.setHeight(10);
		info_lin.addView(txt_flag);
		
		for (int i = 0; i < viewlist.size(); i++) {
			first_View = new OnGoing_View(this, viewlist.get(i));
			info_lin.addView(first_View.getOnGoing_View());
		}
		
		progressBar.setVisibility(View.INVISIBLE);
		ConstontUtils.ReloadDataFlag = false;
	}
	
	
	/**
	 * doInBackground runs getData off the UI thread; onPreExecute and onPostExecute run on the UI
	 * thread and drive the progress bar and the handler.
	 */
	class getDataTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			getData();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// Only code 0 builds views; -1, 1 and any other server code all show the notice and
			// the error toast.
			if(requestFalg == 0){
				myHandler.obtainMessage(0, 1, 0).sendToTarget();
			}else if(requestFalg==-1){
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}else{
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}
			requestFlag = true;
		}

		public void getData() {
			DataBean data = null;
			
			Debug.log("OnGoingActivity", "category="+category);
			// An empty category falls back to "all" before the request.
			if("".equals(category))
				category = "all";
			
			try {
				// pageIndex is sent as a string; the API call's exceptions are caught, which
				// leaves data null.
				data = OverSeasEPGAPI.getInstance().getOnGoingPrograms(OnGoingActivity.this, category, pageIndex+"", pageSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response sets requestFalg to 1 and the connection-failed message, and leaves
			// the paging state unchanged.
			if (data == null) {
				requestErrorMsg = resources.getString(R.string.connect_server_failed);
				requestFalg = 1;
			}else if (!isCancelled()) {
				// A cancelled request leaves the paging state and the lists to the request that
				// replaced it.
				requestFalg = data.getError().getCode();
				requestErrorMsg =  resources.getString(R.string.connect_server_failed);
				
				// Example with a server total of 100 and pages of 48: TotalCount goes 48, then 96,
				// then 100; at 100 >= 100, hasNext becomes false and onRight stops paging.
				int allprogram_num = data.getTotal();
				TotalCount += data.getNum();
				if(TotalCount>=allprogram_num){
					hasNext = false;
				}
				
				Debug.log("OnGoingActivity", "data.toString="+data.toString());
				Debug.log("OnGoingActivity", "data.getError().getCode()="+data.getError().getCode());
				Debug.log("OnGoingActivity", "data.getError().getInfo()="+data.getError().getInfo());
				Debug.log("OnGoingActivity", "data.getNum()="+data.getNum());
				
				if(requestFalg==0){
					Vector<Object> data_vec = data.getObjectVector();
					if (data_vec!=null&&data.getNum() != 0) {
						// The lists are cleared so viewlist holds only this response's pages;
						// initView appends them after the views already shown.
						alllist.clear();viewlist.clear();oneviewlist.clear();
						for (int i = 0; i < data_vec.size(); i++) {
							programBean = (Program) data_vec.get(i);
							if(i%3==0)
								fav_list.add(programBean);
							alllist.add(programBean);
						}
						
						// The list is replaced by the order that getSortProgramList returns for
						// fav_list and alllist.
						alllist = ConstontUtils.getSortProgramList(fav_list, alllist);
						
						// 每12个节目分为一页视图
						for(int j=0;j<alllist.size();j++){
							oneviewlist.add(alllist.get(j));
							// A page closes at 12 programs or at the last program. For example, 30
							// programs give pages of 12, 12 and 6, and 48 give four pages of 12.
							if(oneviewlist.size()==12||j==alllist.size()-1){
								viewlist.add(oneviewlist);
								oneviewlist = new ArrayList<Program>();
							}	
						}
					}else{
						// A success code with a null vector or zero programs becomes -1, so
						// onPostExecute shows the notice instead of building views.
						requestFalg = -1;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Releases the image loader's in-memory cache when the activity is destroyed.
		ImageLoader.getInstance().clearMemoryCache();

		// Matches the single registration in RegisterTvStateReceiver; setting the field to null
		// lets a new instance register again.
		if (stateChanageReceiver != null) {
			unregisterReceiver(stateChanageReceiver);
			stateChanageReceiver = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here stops the result of a request still running in the background from
		// reaching views while the activity is paused; onResume sends the request again.
		if (dataTask != null) {
			dataTask.cancel(false);
			dataTask = null;
		}
		
		// Any open device-list or control popup is closed when the activity leaves the foreground.
		PopUpWindowManager.instance().closePop();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	public void RegisterTvStateReceiver() {

		// The null check keeps repeated onResume calls from registering a second receiver.
		if (stateChanageReceiver == null) {
			stateChanageReceiver = new TVStateChanageReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.tv.state.change.action");
			registerReceiver(stateChanageReceiver, intentFilter);
		}

	}

	class TVStateChanageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The icon is read from ConnectTv's current flag, not from the intent's data.
			if (action.equals("android.tv.state.change.action")) {
				if (ConnectTv.getInstance().getTvConnectFlag()) {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
				} else {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
				}
			}

		}
	}

}
