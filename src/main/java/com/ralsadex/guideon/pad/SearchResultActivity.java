/*
 * Shows the results of a program search as horizontally scrolled pages of up to 15 programs each.
 * onCreate reads the search text from the starting intent, sizes the header views by scaling
 * design sizes to the device, and starts a getSearchTask. Pressing Enter in the search box sends
 * message 1 to myHandler, which cancels any running task and starts a new one. The task clears the
 * shared lists and calls getSearchTask() off the UI thread to fill alllist and viewlist and to set
 * requestFalg. onPostExecute turns that flag into a message 0 whose arg1 chooses between initView
 * and an error toast, and the header buttons open popups through PopUpWindowManager, which onPause
 * closes.
 */
package com.ralsadex.guideon.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.views.MyHScrollView;
import com.ralsadex.guideon.views.Second_View;

import java.util.ArrayList;
import java.util.Vector;

public class SearchResultActivity extends Activity implements View.OnClickListener {
	private String Tag = "SearchResultActivity";
	private LinearLayout view_lin = null;
	private RelativeLayout top_header_rel = null;
	private MyHScrollView horizontalScrollView = null;
	private Second_View second_View = null;
	private ProgressBar progressBar = null;
	private EditText search_et = null;
	private TextView resultcount_tv = null;
	private TextView date_tv = null;
	private ImageButton sound_imgbt = null;
	private ImageButton tv_imgbt = null;
	private Button back_bt = null;

	/**
	 * Pages of results; initView builds one Second_View for each inner list, in order.
	 */
	private ArrayList<ArrayList<Program>> viewlist= new ArrayList<ArrayList<Program>>();
	/**
	 * The page being filled while results are grouped; it is replaced by a new list once it is
	 * added to viewlist.
	 */
	private ArrayList<Program> oneviewlist= new ArrayList<Program>();
	/**
	 * Every program returned by the last search, in the order given by
	 * ConstontUtils.getSortProgramList; its size is the count shown in resultcount_tv.
	 */
	private ArrayList<Program> alllist = new ArrayList<Program>();
	private ArrayList<Program> fav_list = new ArrayList<Program>();
	private getSearchTask searchTask = null;
	private Program programBean = null;
	
	private String searchStr = "";
	private String requestErrorMsg = "";
	/* 0: success
	 * -1: no data
	 * other: error */
	private int requestFalg = 1;
	private int view_lin_marginTop = 0;
	private int textView_width = 0;
	private int popupWindowWidth = 0;
	private int popupWindowHeight = 0;
	
	private int top_headerHeight = 0;
	private int topBackWidth = 0;
	private int topBackheight = 0;
	private ViewGroup.LayoutParams para = null;
	private ViewGroup.MarginLayoutParams marLayout = null;
	
	/**
	 * Sent to the search as the page size, together with page "1", both as strings.
	 */
	private String pageSize = "50";
	private Resources resources = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);
		resources = this.getResources();
		// The cast makes the first division a float, so a design size smaller than the base is not
		// truncated to 0; e.g. a design width of 100 on a 1280 base, on a 1920 px wide screen with
		// density 2, gives 100/1280*1920/2 = 75.
		topBackWidth = (int)((float)SystemParameter.TopBackWidth/SystemParameter.BaseWidth*
				SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		topBackheight = (int)((float)SystemParameter.TopBackHeight/SystemParameter.BaseHeight*
				SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
		// Both design-size values are scaled by width, the same way as the sizes above.
		view_lin_marginTop = (int)((float)SystemParameter.searchResultActivity_View_lin_MarginTop/SystemParameter.BaseWidth*
				SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		textView_width = (int)((float)SystemParameter.searchResultActivity_TextView_width/SystemParameter.BaseWidth*
				SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		popupWindowWidth = (int)((float)SystemParameter.remotecontrolPopupWindowWidth/SystemParameter.BaseWidth*
				SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		popupWindowHeight = (int)((float)SystemParameter.remotecontrolPopupWindowHeight/SystemParameter.BaseHeight*
				SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
		top_headerHeight = (int)((float)SystemParameter.MainTopHeight/SystemParameter.BaseHeight*
				SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		resultcount_tv = (TextView)findViewById(R.id.searchresult_backcount);
		view_lin = (LinearLayout) findViewById(R.id.searchresult_view_lin);
		
		search_et = (EditText)findViewById(R.id.top_back_search_et);
		date_tv = (TextView)findViewById(R.id.top_back_time_tv);
		sound_imgbt = (ImageButton)findViewById(R.id.top_back_sound_imgBt);
		tv_imgbt = (ImageButton)findViewById(R.id.top_tv_imgBt);
		back_bt = (Button)findViewById(R.id.top_back_imgbt);
		
		top_header_rel = (RelativeLayout)findViewById(R.id.top_back_rel);
		horizontalScrollView = (MyHScrollView)findViewById(R.id.main_search_scroll);
		progressBar = (ProgressBar)findViewById(R.id.top_back_progressbar);
		
		view_lin.removeAllViews();
		/* Enter key on the search box starts a new search */
		search_et.setOnKeyListener(onKey);
		back_bt.setOnClickListener(this);
		sound_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		String[] nows = DateFormat.getNowDate();
		date_tv.setText(nows[0]+nows[1]);
		
		// The text the calling screen searched for; this first search runs before the user types
		// anything here.
		searchStr = getIntent().getStringExtra("search");
		// The task is started before the layout parameters are changed below. onPreExecute runs on
		// this thread and shows the progress bar; the lists are cleared in the background.
		searchTask = new getSearchTask();
		searchTask.execute();
		
		marLayout = (ViewGroup.MarginLayoutParams) view_lin.getLayoutParams();
		marLayout.topMargin = view_lin_marginTop;
		view_lin.setLayoutParams(marLayout);
		
		para = top_header_rel.getLayoutParams();
		para.height = top_headerHeight;
		top_header_rel.setLayoutParams(para);
		
		para = back_bt.getLayoutParams();
		para.height = topBackheight;
		para.width = topBackWidth;
		back_bt.setLayoutParams(para);
		/** Drag listener */
		horizontalScrollView.setOnScrollListener(onScrollListener);
	}

	View.OnKeyListener onKey = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The key-up half of every key is consumed without action, so Enter is handled once,
			// on key-down.
			int action = event.getAction();
			if (action == KeyEvent.ACTION_UP) {
				return true;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:///Selects/Comfirms the currently highlighted item.
				searchStr = search_et.getText().toString();
				Debug.log(Tag, "searchStr="+searchStr+"   KeyEvent.KEYCODE_ENTER=66");
				// An empty box returns false without searching, so the key event goes on to the
				// default handling.
				if (searchStr==null || searchStr.equals("")) {
					Toast.makeText(SearchResultActivity.this, "The search criteria can't be empty", Toast.LENGTH_SHORT)
					.show();
					return false;
				}
				// searchStr already holds the text, so clearing the box does not change what the
				// new search looks for.
				search_et.setText("");
				// 1: start a new search
				myHandler.obtainMessage(1, 0, 0).sendToTarget();
				// The soft keyboard is hidden after a search is started, so the result pages are
				// not covered.
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Runs on the UI thread after a successful search and rebuilds the result area from scratch:
	 * removeAllViews drops the previous pages, so repeated searches do not stack up.
	 */
	public void initView() {
		view_lin.removeAllViews();
		resultcount_tv.setText(alllist.size()+" related results");
		
		// A spacer 10 px high and textView_width wide is placed before the first page.
		TextView tView = new TextView(this);
		tView.setWidth(textView_width);
		tView.setHeight(10);
		view_lin.addView(tView);
		
		for (int i = 0; i < viewlist.size(); i++) {
			second_View = new Second_View(this,viewlist.get(i));
			view_lin.addView(second_View.getSecond_View());
		}
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Runs on the task's background thread, called from doInBackground, and leaves its outcome in
	 * requestFalg: 1 when no response came back, the response's error code when that code is not
	 * 0, -1 when the response has no programs, and 0 with alllist and viewlist filled otherwise.
	 */
	public void getSearchTask() {
		DataBean data = null;
		try {
			data = OverSeasEPGAPI.getInstance().search(this,searchStr,"1",pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A thrown exception and a null response both end here with flag 1 and the
		// connection-failed message.
		if (data == null) {
			requestFalg = 1;
			requestErrorMsg = resources.getString(R.string.connect_server_failed);
		} else {
			requestFalg = data.getError().getCode();
			requestErrorMsg = resources.getString(R.string.connect_server_failed);
			Debug.log(Tag, "data="+data.toString());
			Debug.log(Tag, "data.getError().getCode()="+data.getError().getCode());
			Debug.log(Tag, "data.getError().getInfo()="+data.getError().getInfo());
			Debug.log(Tag, "data.getNum()="+data.getNum());
			if (requestFalg != 0) {
				return;
			}
			Vector<Object> vector = data.getObjectVector();
			// A missing vector or a count of 0 both count as "no data", which onPostExecute turns
			// into the search-failed notice.
			if (vector == null || data.getNum()==0) {
				requestFalg = -1;
				return;
			}
			for (int i = 0; i < vector.size(); i++) {
				// Each element of the vector is cast to Program; the loop relies on the vector
				// holding only programs.
				programBean = (Program) vector.get(i);
				alllist.add(programBean);
			}
			// This replaces alllist with the sorted list. fav_list is cleared in doInBackground and
			// is never filled here.
			alllist=ConstontUtils.getSortProgramList(fav_list, alllist);
			for (int i = 0; i < alllist.size(); i++) {
				Debug.log(Tag, "sort="+alllist.get(i).getSort());
			}
			// group the results into pages of 15
			for (int i = 0; i < alllist.size(); i++) {
				oneviewlist.add(alllist.get(i));
				Debug.log(Tag, "oneviewlist.size()="+oneviewlist.size());
				// A page is closed when it reaches 15 items or when the last result has been
				// added; e.g. 32 results give pages of 15, 15 and 2, and 15 results give one full
				// page without an empty one after it.
				if (oneviewlist.size()== 15||i==(alllist.size()-1)) {
					viewlist.add(oneviewlist);
					oneviewlist = new ArrayList<Program>();
				}
			}
		}
	}

	/**
	 * Bound to the main thread's looper because it is created with the activity, so every case
	 * here may touch views; what 1 starts a search and what 0 reports a finished one.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://get data
				// A search still running is cancelled, so only the latest one reaches the screen.
				if (searchTask != null) {
					searchTask.cancel(false);
				}
				searchTask = new getSearchTask();
				searchTask.execute();
				break;
			case 0://init view
				// arg1 0 means the search failed or found nothing, and requestErrorMsg holds the
				// text to show; arg1 1 means viewlist is ready to draw.
				switch (msg.arg1) {
				case 0://canl
					progressBar.setVisibility(View.INVISIBLE);
					resultcount_tv.setText("0 related results");
					Toast.makeText(SearchResultActivity.this, requestErrorMsg,
							Toast.LENGTH_SHORT).show();
					break;
				case 1://success
					initView();
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * Inside this class, the call getSearchTask() resolves to the activity's method of that name,
	 * not to this class's constructor.
	 */
	class getSearchTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress bar is visible while
			// the request is out; initView or the failure branch hides it again.
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Every list is cleared so that a repeated search does not add to the previous
			// results. Searches run one at a time in the background, so an earlier one is done
			// with the lists by now.
			alllist.clear();
			viewlist.clear();
			fav_list.clear();
			oneviewlist.clear();
			getSearchTask();
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread; the result is posted as a message rather than drawn here, so
			// drawing happens on a later pass of the message loop.
			if (requestFalg == 0) {
				myHandler.obtainMessage(0, 1,0).sendToTarget();
			} else if (requestFalg == -1) {
				// No data replaces the connection-failed text with the search-failed notice before
				// the failure message is shown.
				requestErrorMsg = resources.getString(R.string.search_faile_notice);
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			} else {
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}
		}
	}
	
	MyHScrollView.OnScrollListener onScrollListener = new MyHScrollView.OnScrollListener() {
		@Override
		public void onScroll() {//滑动中
			
		}

		@Override
		public void onRight() {

		}

		@Override
		public void onLeft() {

		}
	};

	@Override
	public void onClick(View v) {
		// Both popups are anchored to the header bar.
		switch(v.getId()){
		case R.id.top_back_imgbt:
			finish();
			break;
		case R.id.top_back_sound_imgBt:
			PopUpWindowManager.instance().showControlPop(top_header_rel);
			break;
		case R.id.top_tv_imgBt:
			PopUpWindowManager.instance().showDeviceListPop(top_header_rel);
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly instead of passing the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The image loader is a shared singleton, so this clears cached images for every screen,
		// not just this one.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Any open control or device popup is closed so that none stays attached to a screen that
		// is no longer in front.
		PopUpWindowManager.instance().closePop();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
