/*
 * Shows a paged list of recommended programs, arranged as horizontal rows, under a header with a
 * search field, the date, and remote-control and TV-device buttons. onResume posts a reload
 * message to myHandler when ConstontUtils.ReloadDataFlag is set. The handler starts
 * getRecommendDataTask, which fetches a page on a background thread, fills viewlist and sets
 * requestFalg. onPostExecute then posts a message back to the handler, which either builds the
 * rows in initView or shows an error toast. requestFlag keeps two fetches from running at once,
 * and a broadcast receiver redraws the TV button when the connection state changes.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.ralsadex.guideon.views.RemoteControl_View;
import com.ralsadex.guideon.views.Second_View;

import java.util.ArrayList;
import java.util.Vector;

public class RecommendActivity extends Activity implements View.OnClickListener {
	private String Tag = "RecommendActivity";

	private RelativeLayout top_header_rel = null;
	private LinearLayout view_lin = null;
	private Second_View second_View = null;
	private EditText search_et = null;
	private TextView date_tv = null;
	private ImageView top_imgView = null;
	private ImageButton sound_imgbt = null;
	private ImageButton tv_imgbt = null;
	private PopupWindow mPopupWindow = null;
	private MyHScrollView horizontalScrollView = null;
	private ProgressBar progressBar = null;

	/**
	 * Rows of at most 15 programs. The background thread fills them, and initView reads them on
	 * the main thread only after onPostExecute has posted its message.
	 */
	private ArrayList<ArrayList<Program>> viewlist = new ArrayList<ArrayList<Program>>();
	/**
	 * The row being filled. It is replaced with a new list each time it is added to viewlist, so
	 * no two rows share one list.
	 */
	private ArrayList<Program> oneviewlist = new ArrayList<Program>();
	private ArrayList<Program> alllist = new ArrayList<Program>();
	/**
	 * Collects every third fetched program and is passed with alllist to
	 * ConstontUtils.getSortProgramList.
	 */
	private ArrayList<Program> fav_list = new ArrayList<Program>();
	private Program programBean = null;
	private ViewGroup.LayoutParams para = null;

	private String searchStr = "";
	private String requestErrorMsg = "";

	/**
	 * Outcome of the last fetch: 0 means success with programs, -1 means success but no programs,
	 * 1 means no response at all, and any other value is the code from the server's error object.
	 */
	private int requestFalg = 1;
	private int textView_width = 0;
	private int topImg_width = 0;
	private int topImg_height = 0;
	private int popupWindowWidth = 0;
	private int popupWindowHeight = 0;
	private int top_headerHeight = 0;
	private String pageSize = "60";
	private int pageIndex = 1;

	/**
	 * True while no fetch is running. The handler clears it before starting a task, and
	 * onPostExecute, onCancelled and onPause set it back.
	 */
	private boolean requestFlag = true;

	private getRecommendDataTask dataTask = null;

	private TVStateChanageReceiver stateChanageReceiver = null;

	private Resources resources = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_recommend);

		resources = getResources();

		// Scales each design size from the base screen to this device, then divides by density.
		// The float cast keeps the ratio from being cut to zero by integer division, and the int
		// cast truncates. For example, with base width 1280, device width 2560 and density 2, the
		// 78 used for textView_width gives 78.
		topImg_width = (int) ((float) (SystemParameter.TopLogoWidth)
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		topImg_height = (int) ((float) (SystemParameter.TopLogoHeight)
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		textView_width = (int) (78f / SystemParameter.BaseWidth * SystemParameter.deviceWidth
				/ SystemParameter.deviceDensity);
		popupWindowWidth = (int) ((float) (SystemParameter.remotecontrolPopupWindowWidth)
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		popupWindowHeight = (int) ((float) (SystemParameter.remotecontrolPopupWindowHeight)
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		top_headerHeight = (int) ((float) (SystemParameter.MainTopHeight)
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		view_lin = (LinearLayout) findViewById(R.id.main_recommend_view_lin);
		search_et = (EditText) findViewById(R.id.top_search_et);
		date_tv = (TextView) findViewById(R.id.top_time_tv);
		sound_imgbt = (ImageButton) findViewById(R.id.top_sound_imgBt);
		tv_imgbt = (ImageButton) findViewById(R.id.top_tv_imgBt);
		top_imgView = (ImageView) findViewById(R.id.top_logo);
		top_header_rel = (RelativeLayout) findViewById(R.id.top_rel);
		progressBar = (ProgressBar) findViewById(R.id.top_progressbar);
		horizontalScrollView = (MyHScrollView) findViewById(R.id.main_remcommend_scroll);

		search_et.setOnKeyListener(onKey);
		sound_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		horizontalScrollView.setOnScrollListener(onScrollListener);

		// The two date parts are joined with no separator.
		String[] nowDate = DateFormat.getNowDate();
		date_tv.setText(nowDate[0] + nowDate[1]);

		// 设置顶部Logo图片大小
		para = top_imgView.getLayoutParams();
		para.height = topImg_height;
		para.width = topImg_width;
		top_imgView.setLayoutParams(para);

		// 设置顶部栏高度
		para = top_header_rel.getLayoutParams();
		para.height = top_headerHeight;
		top_header_rel.setLayoutParams(para);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fetch happens only while ReloadDataFlag is set, and initView clears it after building
		// the rows. The old rows are removed and the page reset to 1 before the message (what 0,
		// arg1 2) starts the task.
		if (ConstontUtils.ReloadDataFlag) {
			view_lin.removeAllViews();
			pageIndex = 1;
			myHandler.obtainMessage(0, 2, 0).sendToTarget();
		}
		// Runs on every resume, but the null check inside keeps a single registration until
		// onDestroy.
		RegisterTvStateReceiver();
	}

	public void initView() {
		// A narrow spacer, 10 high, placed before the first row.
		TextView tView = new TextView(RecommendActivity.this);
		tView.setWidth(textView_width);
		tView.setHeight(10);
		view_lin.addView(tView);
		for (int i = 0; i < viewlist.size(); i++) {
			second_View = new Second_View(RecommendActivity.this, viewlist.get(i));
			view_lin.addView(second_View.getSecond_View());
		}
		progressBar.setVisibility(View.INVISIBLE);
		ConstontUtils.ReloadDataFlag = false;
	}

	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = true;
			int action = event.getAction();
			// Handles ACTION_DOWN and ACTION_MULTIPLE. Key-up events skip this block with flag
			// still true, so every key-up reaching the field is consumed.
			if (action != KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// The text is copied into searchStr before the field is cleared, so handler
					// case 1 still sends it to SearchResultActivity.
					searchStr = search_et.getText().toString();
					Debug.log(Tag, "searchStr=" + searchStr
							+ "   KeyEvent.KEYCODE_ENTER=" + KeyEvent.KEYCODE_ENTER);
					if (searchStr != null && !searchStr.equals("")) {
						search_et.setText("");
						myHandler.obtainMessage(1, 0, 0).sendToTarget();
						InputMethodManager manager = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (manager.isActive()) {
							manager.hideSoftInputFromWindow(v
									.getApplicationWindowToken(), 0);
						}
					} else {
						Toast.makeText(RecommendActivity.this,
								"The search criteria can't be empty",
								Toast.LENGTH_SHORT).show();
						// Returning false lets the field process the key itself.
						flag = false;
					}
				} else {
					flag = false;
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
			Log.d("test", "滑动到最右端");
		}

		@Override
		public void onLeft() {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_sound_imgBt:
			PopUpWindowManager.instance().showControlPop(top_header_rel);
			break;
		case R.id.top_tv_imgBt:
			PopUpWindowManager.instance().showDeviceListPop(top_header_rel);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. what 0 carries fetch states in arg1 (0 error, 1 build views, 2
	 * start fetch), and what 1 opens the search results.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:// Request was unsuccessful
					progressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(RecommendActivity.this, requestErrorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:// Data loaded, build the views
					initView();
					break;
				case 2:// Refresh data
					// Ignores the refresh while a task is already running.
					if (requestFlag) {
						requestFlag = false;
						dataTask = new getRecommendDataTask();
						dataTask.execute();
					}
					break;
				}
				break;
			case 1:// Open the search results
				try {
					Intent intent = new Intent(RecommendActivity.this,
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

	long lasttime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit needs two back presses within 2000 ms. A press at 10000 only records the time;
			// a second at 11500 exits, while one at 12500 records again. Because lasttime starts
			// at 0, the first press never exits.
			if (System.currentTimeMillis() - lasttime < 2000) {
				ConnectTv.getInstance().disConnectTv();
				stopDLNAService();
				// The TV link and DLNA service are closed first, because System.exit ends the
				// process without further lifecycle callbacks.
				System.exit(0);
			} else {
				lasttime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
		if (stateChanageReceiver != null) {
			// Pairs with the single registration in RegisterTvStateReceiver. Clearing the field
			// lets a later registration happen.
			unregisterReceiver(stateChanageReceiver);
			stateChanageReceiver = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dataTask != null) {
			// cancel(false) lets doInBackground run to the end. Because onCancelled runs instead
			// of onPostExecute, the views are not built and the lists may still be filled. The
			// guard is released now, so a resume before that end can load again.
			dataTask.cancel(false);
			dataTask = null;
			requestFlag = true;
		}
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				// The reference is cleared after dismissing, so the checks here and in
				// onTouchEvent find null.
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	class getRecommendDataTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			getRecommendData();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// Only code 0 builds views. Both -1 and every other code show requestErrorMsg, which
			// getRecommendData always sets to the connection-failed string.
			if (requestFalg == 0) {
				myHandler.obtainMessage(0, 1, 0).sendToTarget();
			} else if (requestFalg == -1) {
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			} else {
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}
			requestFlag = true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Allow the next reload after a cancelled request
			requestFlag = true;
		}

		public void getRecommendData() {
			DataBean data = null;
			try {
				// pageIndex is turned into a string by concatenation, and pageSize is sent as
				// given. Any exception leaves data null and is handled below as a failed
				// connection.
				data = OverSeasEPGAPI.getInstance().getRecomment(
						RecommendActivity.this, pageIndex + "", pageSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data == null) {
				requestErrorMsg = resources
						.getString(R.string.connect_server_failed);
				requestFalg = 1;
			} else {
				// The server's error code becomes requestFalg, so a nonzero code skips the list
				// building and ends in the error toast.
				requestFalg = data.getError().getCode();
				requestErrorMsg = resources
						.getString(R.string.connect_server_failed);
				Debug.log(Tag,
						"data.getError().getCode()=" + data.getError().getCode());
				Debug.log(Tag,
						"data.getError().getInfo()=" + data.getError().getInfo());
				Debug.log(Tag, "data.getNum()=" + data.getNum());
				if (requestFalg == 0) {
					Vector<Object> vector = data.getObjectVector();
					// A null vector or a count of 0 both count as an empty result (-1), and the
					// old lists stay as they were.
					if (vector == null || data.getNum() == 0) {
						requestFalg = -1;
					} else {
						// fav_list is not cleared here, unlike the other three lists.
						alllist.clear();
						oneviewlist.clear();
						viewlist.clear();
						for (int i = 0; i < vector.size(); i++) {
							programBean = (Program) vector.get(i);
							// Indices 0, 3, 6 and so on go to fav_list; every program goes to
							// alllist.
							if (i % 3 == 0) {
								fav_list.add(programBean);
							}
							alllist.add(programBean);
						}
						alllist = ConstontUtils.getSortProgramList(fav_list,
								alllist);
						// Split the programs into rows of at most 15
						for (int i = 0; i < alllist.size(); i++) {
							oneviewlist.add(alllist.get(i));
							Debug.log(Tag,
									"oneviewlist.size()=" + oneviewlist.size());
							// The second test adds the last, partly filled row. With 40 programs
							// the rows hold 15, 15 and 10. With 30, index 29 meets both tests at
							// once, but the row is added only once.
							if (oneviewlist.size() == 15
									|| i == alllist.size() - 1) {
								viewlist.add(oneviewlist);
								oneviewlist = new ArrayList<Program>();
							}
						}

					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch the views do not consume closes any open popup before the default handling.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		}
		return super.onTouchEvent(event);
	}

	private void initPopuptWindow(View v) {
		View view = new RemoteControl_View(RecommendActivity.this)
				.getRemoteControl_View();
		mPopupWindow = new PopupWindow(view, popupWindowWidth,
				popupWindowHeight);
		mPopupWindow.setOutsideTouchable(true);
		// Anchored at top-right, 5 px in from the right and 5 px below the header height, so it
		// opens just under the header bar.
		mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 5,
				top_headerHeight + 5);
	}

	private void stopDLNAService() {
		Intent startService = new Intent(getApplicationContext(),
				DLNAService.class);
		stopService(startService);
	}

	public void RegisterTvStateReceiver() {
		// The null check keeps repeated resumes from registering a second receiver.
		if (stateChanageReceiver == null) {
			stateChanageReceiver = new TVStateChanageReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("android.tv.state.change.action");
			registerReceiver(stateChanageReceiver, intentFilter);
		}
	}

	class TVStateChanageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("android.tv.state.change.action")) {
				// Reads the current flag from ConnectTv rather than from the intent, so the button
				// reflects the state at the moment the broadcast arrives.
				if (ConnectTv.getInstance().getTvConnectFlag()) {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
				} else {
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
				}
			}
		}
	}
}
