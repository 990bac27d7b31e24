/*
 * Shows the detail of one TV programme with a strip of related programmes, and lets the user tune
 * the connected TV to it or set and cancel reminders on the TV. onCreate sizes the views, reads
 * the channel and programme ids from the intent and starts getDetailTask. Its result goes through
 * myHandler to setValues, which fills the fields and starts getRelatedTask, and that task's list
 * is turned into Related_View rows by initView. Commands go to the shared ConnectTv instance as a
 * handle type, and its reminder and schedule replies are posted to myHandler before they change
 * the screen. Both tasks write the shared fields data, requestResult, requestErrorMsg, alllist and
 * ccid, so the message posted depends on which task wrote requestResult last.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.ConstontUtils;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DetailBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.views.Related_View;
import com.ralsadex.guideon.xml.XmlResult;

import java.util.ArrayList;
import java.util.Vector;

public class DetailActivity extends Activity implements View.OnClickListener{

	/**
	 * Image options used by every displayImage call: a stub, empty-URI and failure image, memory
	 * and disc caching, and RGB_565 decoding, which uses two bytes per pixel.
	 */
	private DisplayImageOptions options;
	private String Tag = "DetailActivity";
	/**
	 * para and marLayout are scratch holders reused for each view being resized; each use reads
	 * that view's own params, changes them and sets them back.
	 */
	private ViewGroup.LayoutParams para = null;
	private ViewGroup.MarginLayoutParams marLayout = null;
	/**
	 * Container of the related-programme strip; each tab click empties it before its request, and
	 * initView clears and refills it.
	 */
	private LinearLayout view_lin = null;
	
	private LinearLayout top_linLayout = null;
	private LinearLayout middle_linLayout1 = null;
	private LinearLayout middle_linLayout2 = null;
	private LinearLayout bottom_linLayout = null;
	private RelativeLayout detail_middle_rel1 = null;
	
	private RelativeLayout top_header_rel = null;
	private HorizontalScrollView bottom_linLayout1 = null;
	
	
	private Related_View detail_View = null;
	
	
	private EditText search_et = null;
	private TextView date_tv = null;
	
	private TextView programName_tv = null;
	private TextView programChannel_tv = null;
	private TextView programGenre_tv = null;
	private TextView programActor_tv = null;
	private EditText programDrama_tv = null;
	private TextView programTime_tv = null;
	private TextView watch_tv = null;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	private CheckBox cb5;
	private CheckBox cb6;
	private CheckBox cb7;
	private TextView similar_bt = null;
	private TextView episode_bt = null;
	private TextView repeat_bt = null;
	private TextView castcrew_bt = null;
	private ImageView detail_pic_img = null;
	private Dialog remind_dialog = null;
	private Dialog weekly_dialog = null;
	/**
	 * One flag per weekday box of the weekly dialog, indexed like cb1 to cb7; ShowWeeklyDialog
	 * resets all seven each time it opens, so earlier choices do not carry into a new reminder.
	 */
	boolean[] checked = new boolean[7];
	
	private ProgressBar progressBar = null;
	private ImageButton sound_imgbt = null;
	private Button back_bt = null;
	
	//相关
	private ArrayList<Program> alllist = new ArrayList<Program>();
	/**
	 * alllist holds the programmes drawn in the strip. The handler's case 2 indexes it with the
	 * position each Related_View was built with, so an index is valid only while alllist still
	 * matches what initView drew.
	 */
	private ArrayList<Program> fav_list = new ArrayList<Program>();
	private Program programBean = null;
	/**
	 * Detail of the programme on screen; getDetailTask's getDetail sets it to null before each
	 * request, and setValues, GetProgramStatus and the reminder dialogs read its program.
	 */
	private DetailBean data = null;
	/**
	 * Image URI handed to the loader when the programme has no usable image url.
	 */
	private String defaultUrl = "drawable://2130837540";
	private String searchStr = "";
	private String requestErrorMsg = "";
	
	private String requestType = "program";
	/**
	 * tvchannelid and programid come from the intent and are replaced when a related programme is
	 * tapped; ccid is looked up again from tvchannelid by every getDetailTask.
	 */
	private String tvchannelid = "";
	private String programid = "";
	private String ccid = "";
	private String category = "";
	/**
	 * Selects the related list: "similar", "episode", "repeat" or "contributor". It keeps its
	 * value, so the reload after tapping a related programme requests the same kind again.
	 */
	private String type = "similar";
	private String programName = "";
	private String seriesId = "";
	/**
	 * Outcome of the last request from either task: 0 success, -1 a non-zero server code (or an
	 * empty related list), 1 no response at all.
	 */
	private int requestResult = 1;
	
	
	/**
	 * Pixel sizes, all computed once in onCreate by scaling design values from SystemParameter to
	 * this device.
	 */
	private int topBackWidth = 0;
	private int topBackheight = 0;
	private int detailCurrBgWidth = 0;
	private int detailCurrBgheight = 0;
	private int detailWatchBgWidth = 0;
	private int detailWatchBgheight = 0;
	private int detailLinMarginTop = 0;
	private int detailLinMarginLeft  = 0;
	private int detailLinMarginRight = 0;
	private int detailMiddleLinWidth = 0;
	private int detailMiddleLinHeight = 0;
	private int detailBottomLinWidth = 0;
	private int detailBottomLinHeight = 0;
	private int detailBottomLin1Width = 0;
	private int detailBottomLin1Height = 0;
	private int detailTextViewWidth = 0;
	private int detailDialogInfoWidth = 0;
	private int detailDialogInfoHeight = 0;
	private int detailDialogTxtWidth = 0;
	private int detailDialogTxtHeight = 0;
	private int detailDialogItemWidth = 0;
	private int detailDialogItemHeight = 0;
	private int popupWindowWidth = 0;
	private int popupWindowHeight = 0;
	private int top_headerHeight = 0;
	
	private ImageLoader imageLoader = ImageLoader.getInstance(); // Получить вспомогательный класс экземпляр
	private ImageLoadingListener loadingListener = null; // Получить объект слушателя изображения
	private String[] contributorIds = null;
	
	/**
	 * Schedule id of the TV reminder matching this programme; setValues fills it and the Cancel
	 * branch of onClick sends it to ConnectTv for removal.
	 */
	private String ScheduleId = "";
	private TVStateChanageReceiver stateChanageReceiver = null;
	
	private ImageButton tv_imgbt = null;
	private Resources resources = null;
	/**
	 * Used by setValues for the channel name; getDetailTask uses MyDB.getInstance() instead.
	 */
	MyDB myDB = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		resources = getResources();
		myDB = new MyDB();
		// Each size is the design value times device/base dimension, divided by density. Example:
		// 100 units, BaseWidth 1280, deviceWidth 2560, density 2.0 gives 100/1280*2560/2 = 100.
		// The float cast keeps the first division from truncating in integer arithmetic.
		topBackWidth = (int)((float)SystemParameter.TopBackWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		topBackheight = (int)((float)SystemParameter.TopBackHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailCurrBgWidth = (int)((float)SystemParameter.detailCurrBgWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailCurrBgheight = (int)((float)SystemParameter.detailCurrBgHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailWatchBgWidth = (int)((float)SystemParameter.detailWatchBgWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailWatchBgheight = (int)((float)SystemParameter.detailWatchBgHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailMiddleLinWidth = (int)((float)SystemParameter.detailMiddleLinWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailMiddleLinHeight = (int)((float)SystemParameter.detailMiddleLinHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailBottomLinWidth = (int)((float)SystemParameter.detailBottomLinWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailBottomLinHeight = (int)((float)SystemParameter.detailBottomLinHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailBottomLin1Width = (int)((float)SystemParameter.detailBottomLin1Width/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailBottomLin1Height = (int)((float)SystemParameter.detailBottomLin1Height/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailLinMarginTop = (int)((float)SystemParameter.detailMiddleMarginTop/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		// The left and right margins are scaled with BaseHeight and deviceHeight, so they follow
		// the screen height rather than its width.
		detailLinMarginLeft  = (int)((float)SystemParameter.detailMiddleMarginLeft/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailLinMarginRight = (int)((float)SystemParameter.detailMiddleMarginRight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailTextViewWidth = (int)((float)SystemParameter.detailActivity_TextView_width/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailDialogInfoWidth = (int)((float)SystemParameter.detailRemindDialogInfoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailDialogInfoHeight = (int)((float)SystemParameter.detailRemindDialogInfoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailDialogTxtWidth = (int)((float)SystemParameter.detailRemindDialogTxtWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailDialogTxtHeight = (int)((float)SystemParameter.detailRemindDialogTxtHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		detailDialogItemWidth = (int)((float)SystemParameter.detailRemindDialogItemWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		detailDialogItemHeight = (int)((float)SystemParameter.detailRemindDialogItemHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		popupWindowWidth = (int)((float)SystemParameter.remotecontrolPopupWindowWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		popupWindowHeight = (int)((float)SystemParameter.remotecontrolPopupWindowHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		top_headerHeight = (int)(((float)SystemParameter.MainTopHeight/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
		Debug.log(Tag, "detailLinMarginTop=" + detailLinMarginTop + " detailLinMarginLeft="+detailLinMarginLeft+" detailLinMarginRight="+detailLinMarginRight);
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showStubImage(R.drawable.no_bg) // Показать картинку во время загрузки
		.showImageForEmptyUri(R.drawable.no_bg)  // Показать изображение на пустом URI
		.showImageOnFail(R.drawable.no_bg) // Отображать изображения при сбое
		.cacheInMemory() // Кэшировать картинки в памяти
		.cacheOnDisc() // Кэшировать картинки на диске
		.bitmapConfig(Bitmap.Config.RGB_565) // Установить растровые тип изображения декодирования
		.build();
		loadingListener = new ImageLoadingListener();
		
		view_lin = (LinearLayout)findViewById(R.id.detail_view_lin);
		
		top_linLayout = (LinearLayout)findViewById(R.id.detail_top_lin);
		bottom_linLayout = (LinearLayout)findViewById(R.id.detail_bottom_lin);
		middle_linLayout1 = (LinearLayout)findViewById(R.id.detail_middle_lin1);
		middle_linLayout2 = (LinearLayout)findViewById(R.id.detail_middle_lin2);
		detail_middle_rel1 = (RelativeLayout)findViewById(R.id.detail_middle_rel1);
		bottom_linLayout1 = (HorizontalScrollView)findViewById(R.id.detail_bottom_lin1);
		
		search_et = (EditText)findViewById(R.id.top_back_search_et);
		date_tv = (TextView)findViewById(R.id.top_back_time_tv);
		sound_imgbt = (ImageButton)findViewById(R.id.top_back_sound_imgBt);
		back_bt = (Button)findViewById(R.id.top_back_imgbt);
		
		programName_tv = (TextView)findViewById(R.id.detail_name_tv);
		programChannel_tv = (TextView)findViewById(R.id.detail_channel_tv);
		programGenre_tv = (TextView)findViewById(R.id.detail_genre_tv);
		programActor_tv = (TextView)findViewById(R.id.detail_actor_tv);
		programDrama_tv = (EditText)findViewById(R.id.detail_drama_tv);
		programTime_tv = (TextView)findViewById(R.id.detail_showtime_tv);
		detail_pic_img = (ImageView)findViewById(R.id.detail_pic_img);
		tv_imgbt = (ImageButton)findViewById(R.id.top_tv_imgBt);
		watch_tv = (TextView)findViewById(R.id.detail_status_tv);
		
		similar_bt = (Button)findViewById(R.id.detail_similar);
		episode_bt = (Button)findViewById(R.id.detail_episode);
		repeat_bt = (Button)findViewById(R.id.detail_repeat);
		castcrew_bt = (Button)findViewById(R.id.detail_castcrew);
		top_header_rel = (RelativeLayout)findViewById(R.id.top_back_rel);
		progressBar = (ProgressBar)findViewById(R.id.top_back_progressbar);
		
		similar_bt.setOnClickListener(this);
		episode_bt.setOnClickListener(this);
		repeat_bt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		castcrew_bt.setOnClickListener(this);
        watch_tv.setOnClickListener(this);
        search_et.setOnKeyListener(onKey);
        
        view_lin.removeAllViews();
        back_bt.setOnClickListener(this);
        sound_imgbt.setOnClickListener(this);
        
        // Shows the first two parts returned by DateFormat.getNowDate joined with no separator.
        String[] nowDate = DateFormat.getNowDate();
        date_tv.setText(nowDate[0]+nowDate[1]);
        
        // Each block copies precomputed sizes into the view's own layout params; calling
        // setLayoutParams again is what makes the view lay itself out with the new values.
        para = back_bt.getLayoutParams();
        para.height = topBackheight;
        para.width = topBackWidth;
        back_bt.setLayoutParams(para);
        
    	para = detail_pic_img.getLayoutParams();
		para.height = detailCurrBgheight;
		para.width = detailCurrBgWidth;
		detail_pic_img.setLayoutParams(para);
		
		para = watch_tv.getLayoutParams();
		para.height = detailWatchBgheight;
		para.width = detailWatchBgWidth;
		watch_tv.setLayoutParams(para);
		
		para = top_linLayout.getLayoutParams();
		para.height = detailMiddleLinHeight;
		para.width = detailMiddleLinWidth;
		top_linLayout.setLayoutParams(para);
		
		// The middle columns keep their sizes and only get margins; the cast to MarginLayoutParams
		// needs a parent layout whose params carry margins.
		marLayout = (ViewGroup.MarginLayoutParams)middle_linLayout1.getLayoutParams();
		marLayout.setMargins(detailLinMarginLeft, detailLinMarginTop, 0, 0);
		middle_linLayout1.setLayoutParams(marLayout);
		
		marLayout = (ViewGroup.MarginLayoutParams)middle_linLayout2.getLayoutParams();
		marLayout.setMargins(0, detailLinMarginTop, detailLinMarginRight, 0);
		middle_linLayout2.setLayoutParams(marLayout);
		
		para = bottom_linLayout.getLayoutParams();
		para.height = detailBottomLinHeight;
		para.width = detailBottomLinWidth;
		bottom_linLayout.setLayoutParams(para);
		
		para = bottom_linLayout1.getLayoutParams();
		para.height = detailBottomLin1Height;
		para.width = detailBottomLin1Width;
		bottom_linLayout1.setLayoutParams(para);
		
		para = top_header_rel.getLayoutParams();
		para.height = top_headerHeight;
		top_header_rel.setLayoutParams(para);
		
		// Any of these extras is null if the caller left it out. The ccid read here lasts only
		// until getDetailTask replaces it with a database lookup.
		Intent intent = getIntent();
		tvchannelid = intent.getStringExtra("tvchannelid");
		programid = intent.getStringExtra("programid");
		category = intent.getStringExtra("category");
		ccid = intent.getStringExtra("ccid");
		
		// indexOf > 0 holds only when "Series" appears after the first character. Example: "TV
		// Series" gives 3 and shows the episode tab; "Series" gives 0 and leaves it as the layout
		// set it.
		if(category!=null&&category.indexOf("Series")>0){
			episode_bt.setVisibility(View.VISIBLE);
		}
		
		// The programme block stays hidden until setValues has a programme to show.
		top_linLayout.setVisibility(View.INVISIBLE);
		
		// Makes this screen the receiver of reminder and schedule replies from the shared
		// ConnectTv instance.
		ConnectTv.getInstance().setRemindListener(getRemindListener);
		ConnectTv.getInstance().setGetScheduleListener(getScheduleListener);
		// 17 reads the TV's schedule list; it is set again after every reminder reply.
		ConnectTv.getInstance().setHandleType(Constant.TYPE_GETSCHEDULELIST);
		
		// The icon below shows the connection state at creation; the receiver registered here
		// keeps it current afterwards.
		new getDetailTask().execute();
		RegisterTvStateReceiver();
		if(ConnectTv.getInstance().getTvConnectFlag()){
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
		}else{
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
		}
	}
    
    
    /**
     * Fills the programme block from data and chooses the action button. myHandler calls it after
     * a successful detail request and again whenever a schedule list arrives; it does nothing when
     * data has no program.
     */
    public void setValues(){
    	if(data.getProgram() != null){
    		top_linLayout.setVisibility(View.VISIBLE);
    		// GetProgramStatus picks the label: -1 disables the button without changing its text,
    		// 0 shows Watch, 1 shows Remind.
    		if(GetProgramStatus()==-1){
    			watch_tv.setEnabled(false);
    		}else if(GetProgramStatus()==0){
    			watch_tv.setEnabled(true);
    			watch_tv.setText("Watch");
    		}else if(GetProgramStatus()==1){
    			watch_tv.setEnabled(true);
    			watch_tv.setText("Remind");
    		}
    		
    		// A reminder already on the TV overrides that label: an entry with the same ccid and
    		// start time turns the button into Cancel and saves its schedule id. If several
    		// entries match, the last one's id is kept.
    		if(XmlResult.scheduleBeanList != null){
				for(int i=0;i<XmlResult.scheduleBeanList.size();i++){
					Log.e("test", "ccid="+ccid+"  "+XmlResult.scheduleBeanList.get(i).getCcid()+"  "+data.getProgram().getStartTime()+"  "+XmlResult.scheduleBeanList.get(i).getStartTime());
					if(ccid.equals(XmlResult.scheduleBeanList.get(i).getCcid()) && 
							data.getProgram().getStartTime().equals(XmlResult.scheduleBeanList.get(i).getStartTime())){
						watch_tv.setEnabled(true);
	        			watch_tv.setText("Cancel");
	        			ScheduleId = XmlResult.scheduleBeanList.get(i).getScheduleid();
					}
				}
			}
    		
    		// The channel name comes from the local database by channel id; both branches below
    		// show it, whatever channel name the response carries.
    		String ChannelName = myDB.getChannelNameById(data.getProgram().getChannelId());
    		
    		if(data.getProgram().getProgramName()==null){
    			programName_tv.setText("");
    		}else{
    			// programName and category are kept in fields because getRelated sends them in the
    			// related-list request.
    			programName = data.getProgram().getProgramName();
    			programName_tv.setText(programName);
    		}
    		
     		if(data.getProgram().getChannelName()==null){
     			programChannel_tv.setText(ChannelName);
    		}else{
    			programChannel_tv.setText(ChannelName);
    		}
     		
     		if(data.getProgram().getProgramCategory()==null){
     			programGenre_tv.setText("");
    		}else{
    			category = data.getProgram().getProgramCategory();
    			programGenre_tv.setText(category);
    		}
     		
     		// Only the first actor is shown.
     		if(data.getProgram().getActor()==null || data.getProgram().getActor().isEmpty() || (data.getProgram().getActor().get(0)).getName()==null){
     			programActor_tv.setText("");
    		}else{
    			programActor_tv.setText(data.getProgram().getActor().get(0).getName());
    		}
     		
     		// The literal string "null" counts as a missing description.
     		if(data.getProgram().getDescription()==null || "null".equals(data.getProgram().getDescription())){
     			programDrama_tv.setText("No description");
    		}else{
    			programDrama_tv.setText(data.getProgram().getDescription());
    		}
     		
     		// seriesId is replaced only when the response carries a real one; otherwise the
     		// previous programme's series id stays and goes into the next related request.
     		if(data.getProgram().getSeriesId()!=null && !"null".equals(data.getProgram().getSeriesId())){
     			seriesId = data.getProgram().getSeriesId();
     		}
     		
     		
     		if(data.getProgram().getStartTime()==null || data.getProgram().getEndTime()==null){
     			programTime_tv.setText("");
    		}else{
    			// getProgramShowDate returns two parts, shown here separated by a space.
    			String[] date = DateFormat.getProgramShowDate(data.getProgram().getStartTime(), data.getProgram().getEndTime());
    			programTime_tv.setText(date[0]+" "+date[1]);
    		}
     		
     		
     		String url = "";
     		// url ends as the last image in vector order whose type is one of the four sizes, not
     		// the largest. Example: LARGE then SMALL yields the SMALL url. Other types are
     		// skipped.
     		if(data!=null&&data.getProgram().getImgVector() != null){
     			
     			for(Image imgae:data.getProgram().getImgVector()){
         			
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
     		
     		
     		// The cast tab appears only when the programme has contributor ids; the ids are saved
     		// for the contributor request.
     		if(data.getProgram().getContributorIds()==null || data.getProgram().getContributorIds().length==0){
     			castcrew_bt.setVisibility(View.GONE);
    		}else{
    			castcrew_bt.setVisibility(View.VISIBLE);
    		}
     		
     		contributorIds = data.getProgram().getContributorIds();
     		
     		// A null or empty url falls back to defaultUrl, so the loader is always given a value.
     		if(url==null || "".equals(url)){
     			url = defaultUrl ;
     		}
     		imageLoader.displayImage(url, detail_pic_img, options, loadingListener);
     		
     		// Same rule as in onCreate, now with the category from the response; here the tab is
     		// also hidden when the test fails.
     		if(category!=null && category.indexOf("Series")>0){
     			episode_bt.setVisibility(View.VISIBLE);
     		}else{
     			episode_bt.setVisibility(View.GONE);
     		}
     		
    	}
    }
    
	/**
	 * Rebuilds the strip from alllist: a blank TextView of detailTextViewWidth first, then one
	 * Related_View per programme, each given myHandler and its index, which case 2 of the handler
	 * reads back as arg1. Hides the progress bar last.
	 */
	public void initView(){
    	
    	view_lin.removeAllViews();
    	TextView tView = new TextView(this);
    	tView .setWidth(detailTextViewWidth);
    	view_lin.addView(tView);
    	for(int i=0; i <alllist.size(); i++){
    		detail_View = new Related_View(this, alllist.get(i),myHandler, i);
    		view_lin.addView(detail_View.getRelated_View());
    	}
    	
    	progressBar.setVisibility(View.INVISIBLE);
    }
    

    
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			
			case R.id.detail_status_tv://watch or remind or cancel
				
				// The button text picks the action: Remind opens the reminder dialog, Watch tunes
				// the TV to ccid when connected, and any other text, such as Cancel, removes the
				// schedule saved in ScheduleId.
				if("Remind".equals(watch_tv.getText())){
					
					ShowRemindDialog();
					
				}else if("Watch".equals(watch_tv.getText())){
					if(ConnectTv.getInstance().getTvConnectFlag()){
						
						// The channel is handed to ConnectTv first, then the handle type names the
						// action to perform with it.
						ConnectTv.getInstance().setCCID(ccid);
						// Handle types sent to ConnectTv here: 6 tunes to a channel, 11 adds a
						// schedule, 12 cancels one, 17 reads the schedule list again after each
						// reminder reply.
						ConnectTv.getInstance().setHandleType(Constant.TYPE_CHANGECHANNEL);
						
					}else{
						Toast.makeText(this, resources.getString(R.string.tvdisconnected), Toast.LENGTH_SHORT).show();
					}
					
				}else{
					
					ConnectTv.getInstance().setScheduleId(ScheduleId);
					ConnectTv.getInstance().setHandleType(Constant.TYPE_REMOVESCHEDULE);
				}
				
				break;
				
			// Each tab resets all four with clearBg, highlights itself, empties the strip and
			// starts getRelatedTask with its own type; the handler redraws the strip once the task
			// posts back.
			case R.id.detail_similar:
				clearBg();
				view_lin.removeAllViews();
				similar_bt.setBackgroundResource(R.drawable.gudie_tab_bg_down);
				similar_bt.setTextColor(Color.parseColor("#3c92db"));
				type = "similar";
				new getRelatedTask().execute();
				
				break;
				
			case R.id.detail_episode:
				clearBg();
				view_lin.removeAllViews();
				episode_bt.setBackgroundResource(R.drawable.gudie_tab_bg_down);
				episode_bt.setTextColor(Color.parseColor("#3c92db"));
				type = "episode";
				new getRelatedTask().execute();
				
				break;
				
			case R.id.detail_repeat:
				clearBg();
				view_lin.removeAllViews();
				repeat_bt.setBackgroundResource(R.drawable.gudie_tab_bg_down);
				repeat_bt.setTextColor(Color.parseColor("#3c92db"));
				type = "repeat";
				new getRelatedTask().execute();
				
				break;
				
			case R.id.detail_castcrew:
				clearBg();
				view_lin.removeAllViews();
				castcrew_bt.setBackgroundResource(R.drawable.gudie_tab_bg_down);
				castcrew_bt.setTextColor(Color.parseColor("#3c92db"));
				// "contributor" makes getRelatedTask send a detail request with contributorIds
				// instead of a related-list request.
				type = "contributor";
				new getRelatedTask().execute();
				
				break;

			case R.id.top_tv_imgBt:
				// Both popups anchor to the top header; onPause closes whichever is open.
				PopUpWindowManager.instance().showDeviceListPop(top_header_rel);
				break;
				
			case R.id.top_back_imgbt:
				
				finish();
				break;
				
			case R.id.top_back_sound_imgBt:
				
				PopUpWindowManager.instance().showControlPop(top_header_rel);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Opens the reminder dialog sized from the precomputed dialog sizes. Choosing Once or Daily
	 * sends the reminder at once, and Weekly opens the day picker. The dialog is dismissed only
	 * when getRemindListener reports success.
	 */
	public void ShowRemindDialog(){
		remind_dialog = new Dialog(this, R.style.myDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.remind_dialog, null);
		
		remind_dialog.setCancelable(true);
		ImageView info_img = (ImageView)view.findViewById(R.id.remind_dialog_info);
		TextView txt_tv = (TextView)view.findViewById(R.id.remind_dialog_txt);
		RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.personal_setting_radioGroup1);
		RadioButton rButton_once = (RadioButton)view.findViewById(R.id.remind_dialog_once_rbt);
		RadioButton rButton_daily = (RadioButton)view.findViewById(R.id.remind_dialog_daily_rbt);
		RadioButton rButton_weekly = (RadioButton)view.findViewById(R.id.remind_dialog_weekly_rbt);
		
		para = info_img.getLayoutParams();
		para.height = detailDialogInfoHeight;
		para.width = detailDialogInfoWidth;
		info_img.setLayoutParams(para);
		
		para = txt_tv.getLayoutParams();
		para.height = detailDialogTxtHeight;
		para.width = detailDialogTxtWidth;
		txt_tv.setLayoutParams(para);
		
		para = rButton_once.getLayoutParams();
		para.height = detailDialogItemHeight;
		para.width = detailDialogItemWidth;
		rButton_once.setLayoutParams(para);
		
		para = rButton_daily.getLayoutParams();
		para.height = detailDialogItemHeight;
		para.width = detailDialogItemWidth;
		rButton_daily.setLayoutParams(para);
		
		para = rButton_weekly.getLayoutParams();
		para.height = detailDialogItemHeight;
		para.width = detailDialogItemWidth;
		rButton_weekly.setLayoutParams(para);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		     public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	 // duration stays 0 when either time is null or empty; otherwise both strings must
		    	 // parse as int or parseInt throws. Example: start "1000", end "1130" gives 130.
		    	 String starttime = data.getProgram().getStartTime();
		    	 String endtime = data.getProgram().getEndTime();
		    	 int duration = 0;
		    	 if(starttime != null && endtime != null && !"".equals(endtime) && !"".equals(starttime)){
		    		 duration = Integer.parseInt(endtime) - Integer.parseInt(starttime);
		    	 }
		    	 int repeatDay;//Возможные значения 0-127 (1 + 2 + 4 + 8 + 16 + 32 + 64)
		         switch (checkedId) {
		             case R.id.remind_dialog_once_rbt: // Однократный
		            	 repeatDay = 0;
		            	 
		            	 // Protocol version 667 uses the six-argument setSchedule, whose fifth
		            	 // argument is "0" here, "1" for daily and "2" from the weekly dialog;
		            	 // other versions pass repeatDay as the day mask.
		            	 if(Constant.protocolVersion == 667){
		            		 ConnectTv.getInstance().setSchedule(starttime, "1", duration+"", "1", "0", ccid);
		            	 }else{
		            		 ConnectTv.getInstance().setSchedule(starttime, duration+"", repeatDay+"", ccid);
		            	 }
		            	 
		            	 ConnectTv.getInstance().setHandleType(Constant.TYPE_ADDSCHEDULE);
		                break;
		            case R.id.remind_dialog_daily_rbt://Ежедневно
		            	 // 127 sets all seven low bits, one per box of the weekly dialog.
		            	 repeatDay = 127;
		            	 if(Constant.protocolVersion == 667){
		            		 ConnectTv.getInstance().setSchedule(starttime, "1", duration+"", "1", "1", ccid);
		            	 }else{
		            		 ConnectTv.getInstance().setSchedule(starttime, duration+"", repeatDay+"", ccid);
		            	 }
		            	 
		            	 ConnectTv.getInstance().setHandleType(Constant.TYPE_ADDSCHEDULE);
		                break;
		            case R.id.remind_dialog_weekly_rbt://Еженедельные
		               ShowWeeklyDialog();
		                break;
		            default:
		                break;
		         }
		     }
		 });
		
		remind_dialog.setContentView(view);
		remind_dialog.show();
	}
	
	
	/**
	 * Opens the day picker. OK needs at least one box checked and otherwise shows a notice; the
	 * reminder is sent only when both times are non-empty, and the dialog stays open until success
	 * is reported.
	 */
	public void ShowWeeklyDialog(){
		weekly_dialog = new Dialog(this, R.style.myDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.weekly_dialog, null);
		
		weekly_dialog.setCancelable(true);
		
		cb1 = (CheckBox)view.findViewById(R.id.cb_1);
		cb2 = (CheckBox)view.findViewById(R.id.cb_2);
		cb3 = (CheckBox)view.findViewById(R.id.cb_3);
		cb4 = (CheckBox)view.findViewById(R.id.cb_4);
		cb5 = (CheckBox)view.findViewById(R.id.cb_5);
		cb6 = (CheckBox)view.findViewById(R.id.cb_6);
		cb7 = (CheckBox)view.findViewById(R.id.cb_7);
		Button ok_bt = (Button)view.findViewById(R.id.remindok);
		for(int i=0; i<checked.length; i++ ){
			checked[i] = false;
		}
		
		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( cb1.isChecked() || cb7.isChecked() ||
					cb2.isChecked() || cb3.isChecked() || cb4.isChecked() ||
					cb5.isChecked() || cb6.isChecked() ){
					
					
					String starttime = data.getProgram().getStartTime();
					String endtime = data.getProgram().getEndTime();
					int repeatDay = 0;//Возможные значения 0-127 (1 + 2 + 4 + 8 + 16 + 32 + 64)
					String[] weekly = {"0","0","0","0","0","0","0"};
					// weekly gets "1" for each checked box in cb1 to cb7 order, and checked
					// mirrors it; both feed the two mask formats below.
					if(cb1.isChecked()){//понедельник
						checked[0] = true;
						weekly[0] = "1";
					}
					
					if(cb2.isChecked()){//вторник
						weekly[1] = "1";
						checked[1] = true;
					}
					
					if(cb3.isChecked()){//Среда
						weekly[2] = "1";
						checked[2] = true;
					}
					
					if(cb4.isChecked()){//четверг
						weekly[3] = "1";
						checked[3] = true;
					}
					
					if(cb5.isChecked()){//пятница
						weekly[4] = "1";
						checked[4] = true;
					}
					
					if(cb6.isChecked()){//суббота
						weekly[5] = "1";
						checked[5] = true;
					}
					
					if(cb7.isChecked()){//воскресенье
						weekly[6] = "1";
						checked[6] = true;
					}
					
					// The older mask puts cb1 to cb6 in bits 1 to 6 and cb7 in bit 0. Example: cb1
					// and cb7 checked give 2 | 1 = 3.
					for(int i=0; i<checked.length; i++ ){
						if(checked[i]){
							Log.d("test", "checked[i]   i="+i);
							switch(i){
								case 0:
									repeatDay |= 1<<1;
									break;
								case 1:
									repeatDay |= 1<<2;
									break;
								case 2:
									repeatDay |= 1<<3;
									break;
								case 3:
									repeatDay |= 1<<4;
									break;
								case 4:
									repeatDay |= 1<<5;
									break;
								case 5:
									repeatDay |= 1<<6;
									break;
								case 6:
									repeatDay |= 1<<0;
									break;
							}
						}
					}
					if(starttime != null && endtime != null && !"".equals(endtime) && !"".equals(starttime)){
						int duration = Integer.parseInt(endtime) - Integer.parseInt(starttime);
						
						if(Constant.protocolVersion == 667){
							// The 667 format builds an eight-digit binary string: a leading 0,
							// then cb7, then cb1 to cb6, so cb7 lands in bit 6 and cb6 in bit 0.
							// Example: cb1 and cb7 give "01100000", parsed base 2 as 96.
							String week = "0"+weekly[6]+weekly[0]+weekly[1]+weekly[2]+weekly[3]+weekly[4]+weekly[5];
			           		 int d = Integer.parseInt(week, 2);//Разобрать двоичную строку в число
			           		 
			           		ConnectTv.getInstance().setSchedule(starttime, d+"", duration+"", "1", "2", ccid);
			           	 }else{
			           		ConnectTv.getInstance().setSchedule(starttime, duration+"", repeatDay+"", ccid);
			           	 }
						ConnectTv.getInstance().setHandleType(Constant.TYPE_ADDSCHEDULE);
					}
				}else{
					Toast.makeText(DetailActivity.this, resources.getString(R.string.add_reminder_notice), Toast.LENGTH_SHORT).show();
				}
			}
		});
		weekly_dialog.setContentView(view);
		weekly_dialog.show();
	}
	
	
	// Вернуть слушателю
    ConnectTv.GetRemindListener getRemindListener = new ConnectTv.GetRemindListener() {
		// Code 1 posts the reminder-added message and closes any open dialog; code 0 posts the
		// message that sets the label back to Remind. Any code then asks the TV for its schedule
		// list again, which ends in setValues refreshing ScheduleId.
		@Override
		public void getSuccess(int c) {
			if(c == 1){
				myHandler.obtainMessage(0, 3, 0).sendToTarget();
				if(remind_dialog != null){
					remind_dialog.dismiss();
				}
				if(weekly_dialog != null){
					weekly_dialog.dismiss();
				}
				
			}
			if(c == 0){
				myHandler.obtainMessage(0, 4, 0).sendToTarget();
			}
			
			ConnectTv.getInstance().setHandleType(Constant.TYPE_GETSCHEDULELIST);
			
		}
		
		// The failure code becomes arg1 of what 3: 0 conflict, 1 list full, 2 to 5 general
		// failure; other codes leave the toast text empty.
		@Override
		public void getFailure(int c) {
			myHandler.obtainMessage(3, c, 0).sendToTarget();
			
		}
	};
	
	ConnectTv.GetScheduleListener getScheduleListener = new ConnectTv.GetScheduleListener() {
		
		// A fresh schedule list posts message 5 so setValues can reflect reminders on the TV; a
		// failure posts the request-error message, which shows requestErrorMsg only if one is set.
		@Override
		public void getSuccess() {
			if(XmlResult.scheduleBeanList != null && XmlResult.scheduleBeanList.size() == 0){
			}
			myHandler.obtainMessage(0, 5, 0).sendToTarget();
		}
		
		@Override
		public void getFailure() {
			myHandler.obtainMessage(0, 0, 0).sendToTarget();

		}
	};
	
    /**
     * Puts all four tabs back to the unselected drawable and grey text before the clicked tab
     * marks itself.
     */
    public void clearBg(){
	    	similar_bt.setBackgroundResource(R.drawable.gudie_tab_bg_up);
	    	episode_bt.setBackgroundResource(R.drawable.gudie_tab_bg_up);
	    	repeat_bt.setBackgroundResource(R.drawable.gudie_tab_bg_up);
	    	castcrew_bt.setBackgroundResource(R.drawable.gudie_tab_bg_up);
	    	
	    	
	    	similar_bt.setTextColor(Color.parseColor("#525357"));
	    	episode_bt.setTextColor(Color.parseColor("#525357"));
	    	repeat_bt.setTextColor(Color.parseColor("#525357"));
	    	castcrew_bt.setTextColor(Color.parseColor("#525357"));
    }
    
	
	/**
	 * Returns 1 when DateFormat.getMinute from start to now is zero or less, 0 when it is positive
	 * and the count from now to end is also positive, and -1 when that second count is zero or
	 * less or data is null.
	 */
	public int GetProgramStatus(){
		
		int flag = -1;
		if(data != null){
			String startTime = DateFormat.getDateFromProgramTime(data.getProgram().getStartTime());
			String endTime = DateFormat.getDateFromProgramTime(data.getProgram().getEndTime());
			String nowTime = DateFormat.get19TimeStr();
			int lineWidth = (int)DateFormat.getMinute(startTime, nowTime);
			
			if(lineWidth<=0){
				flag = 1;
			}else{
				flag = 0;
				if((int)DateFormat.getMinute(nowTime, endTime) <= 0){
					flag = -1;
				}
			}
		}
		
		return flag;
	}
	
    
    /**
     * Animation Show
     */
    public void ShowAnimation(int c){
    	switch (c) {
			default:
				break;
		}
    	
    }
    
    /**
     * мониторинг кнопок
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean falg = false;
    	// Back finishes the screen and consumes the key; other keys get the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK ) {
    		finish();
	    	falg = true;
		}else {
			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}
    
    
    /**
     * Clears the memory cache of the singleton image loader, then unregisters the receiver;
     * nulling it keeps a later call from unregistering it twice.
     */
    public void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache(); 
		if(stateChanageReceiver != null){
			unregisterReceiver(stateChanageReceiver);
			stateChanageReceiver = null;
		}
	};
	
	public void onPause() {
		super.onPause();
		// Closes any popup opened from the header so it does not outlive the visible screen.
		PopUpWindowManager.instance().closePop();
	}
	
	public void onStop() {
		super.onStop();
		
	}
	
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Отпускание клавиши поглощается, поиск запускается по нажатию
			boolean falg = false;
			if (event.getAction() == KeyEvent.ACTION_UP) {
				return true;
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:// 66
					// searchStr is saved before the field is cleared, and case 1 of the handler
					// reads that saved value when opening SearchResultActivity. An empty field
					// shows a notice and leaves the key unconsumed.
					searchStr = search_et.getText().toString();
					Debug.log(Tag, "searchStr="+searchStr+"   KeyEvent.KEYCODE_ENTER=" + KeyEvent.KEYCODE_ENTER);
					if(searchStr!=null && !searchStr.equals("")){
						falg = true;
						search_et.setText("");
						myHandler.obtainMessage(1, 0, 0).sendToTarget();
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE );
						if(imm.isActive()){
							imm.hideSoftInputFromWindow( v.getApplicationWindowToken() , 0); 
						}
						
					}else{
						Toast.makeText(DetailActivity.this, resources.getString(R.string.search_program_notice), Toast.LENGTH_SHORT).show();
					}
					break;
			}
			return falg;
		}
	};
	
	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the activity.
	 * what 0 carries a sub-code in arg1, what 1 opens search, what 2 reloads a tapped related
	 * programme, what 3 shows a reminder failure.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					
					switch (msg.arg1){
						case 0://Ошибка запроса
							// requestErrorMsg starts empty, so no toast appears until some request
							// has set a message.
							progressBar.setVisibility(View.INVISIBLE);
							if(!"".equals(requestErrorMsg)){
								Toast.makeText(DetailActivity.this, requestErrorMsg, Toast.LENGTH_SHORT).show();
							}
							break;
						case 1://Если данные получают правильно
							progressBar.setVisibility(View.INVISIBLE);
							// setValues runs before the related task because it stores
							// programName, category and seriesId, which getRelated sends.
							setValues();
							new getRelatedTask().execute();
							//Дополнительные запросы
							break;
						case 2:
							initView();
							break;
						
						case 3://Напомнить, добавить успех
							watch_tv.setText("Cancel");
							Toast.makeText(getApplicationContext(), resources.getString(R.string.add_reminder_ok), Toast.LENGTH_SHORT).show();
							break;
							
						case 4://Отменить напоминание
							watch_tv.setText("Remind");
							break;
							
						case 5://the schedule list has arrived; the detail may still be loading
							if(data != null) setValues();
							break;
						default:
							break;
					}
				break;
				
				case 1:
					try{
						Intent intent_search = new Intent(DetailActivity.this, SearchResultActivity.class);
						intent_search.putExtra("search", searchStr);
						startActivity(intent_search);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					
					break;
					
				case 2://Щелчок по связанной программе
					// arg1 is the tapped row's index in alllist. The new detail request keeps the
					// current type, so once it succeeds the strip reloads with the same kind, and
					// the task refreshes ccid from the new tvchannelid.
					tvchannelid = alllist.get(msg.arg1).getChannelId();
					programid = alllist.get(msg.arg1).getProgramId();
					category = alllist.get(msg.arg1).getProgramCategory();
					
					new getDetailTask().execute();
					break;
					
				case 3:
					String tipString = "";
					switch(msg.arg1){
						case 0://Конфликт напоминаний
							tipString = resources.getString(R.string.add_reminder_conflict);
							break;
						case 1://Список напоминаний заполнен
							tipString = resources.getString(R.string.add_reminder_full);
							break;
						case 2://Прочие ошибки добавления напоминания
						case 3:
						case 4:
						case 5:
							tipString = resources.getString(R.string.add_reminder_failed);
							break;
						default:
							break;
					}
					Toast.makeText(getApplicationContext(), tipString, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		};
	};
	
	/**
	 * Loads the programme detail off the main thread with the progress bar shown, then posts
	 * success or failure to myHandler.
	 */
	class getDetailTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);	
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// ccid is looked up from tvchannelid before the detail request, replacing any intent
			// value before setValues compares it with the TV's schedules.
			ccid = MyDB.getInstance().getTvCCIdChannelid(tvchannelid);
			Log.d("test", "-------ccid="+ccid);
			getDetail();
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// requestResult is 0 only when the server reports error code 0; both -1 (server error)
			// and 1 (no response) end in the same error message.
			if(requestResult == 0){
				myHandler.obtainMessage(0, 1, 0).sendToTarget();
			}else if(requestResult == -1){
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}else{
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}
		}
		
		/**
		 * requestResult starts at 1 and is only set to 0 here on a successful code, so the error
		 * branch wins whenever the call throws before data is assigned.
		 */
		public void getDetail() {
			
			// A failed request must not leave the previous programme's detail in place.
			data = null;
			try{
				Debug.log(Tag, "tvchannelid="+tvchannelid+" programid="+programid);
				data = OverSeasEPGAPI.getInstance().getDetailByGnId(DetailActivity.this, requestType, tvchannelid, programid, contributorIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(data == null){
				requestErrorMsg = resources.getString(R.string.connect_server_failed);
				requestResult = 1;
			}else{
				requestResult = data.getError().getCode();
				requestErrorMsg = resources.getString(R.string.connect_server_failed);
				Debug.log(Tag, "明细返回 data="+data.toString());
				Debug.log(Tag, "data.getError().getCode()="+data.getError().getCode());
				Debug.log(Tag, "data.getError().getInfo()="+data.getError().getInfo());
				// Any non-zero server code is folded into -1.
				if(requestResult != 0){
					requestResult = -1;
				}
			}
		}

	}
	
	/**
	 * Loads the strip's content for the current type off the main thread and posts a redraw or an
	 * error to myHandler.
	 */
	class getRelatedTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);	
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// The contributor tab runs this task's own getDetail; every other type asks for a
			// related list.
			if("contributor".equals(type)){//дополнительная заявка
				getDetail();
			}else{
				getRelated();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Success redraws the strip from alllist; -1 swaps in the no-relevant-program text; 1
			// keeps whatever requestErrorMsg last held.
			if(requestResult == 0){
				myHandler.obtainMessage(0, 2, 0).sendToTarget();
			}else if(requestResult == -1){
				requestErrorMsg = resources.getString(R.string.no_relevant_program);
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}else{
				myHandler.obtainMessage(0, 0, 0).sendToTarget();
			}
		}
		
		/**
		 * Fills alllist for the strip, asking for page "1" with up to "40" items; requestResult
		 * becomes -1 when the response count is zero, which onPostExecute turns into the
		 * no-relevant-program toast.
		 */
		public void getRelated() {
			
			// The local data hides the activity's field, so this request leaves the programme
			// detail untouched.
			DataBean data = null;
			Debug.log(Tag, "type="+type+" category="+category+" seriesId="+seriesId+" programName="+programName);
			try{
		    	data = OverSeasEPGAPI.getInstance().getRelated(DetailActivity.this, type,category,seriesId,programName,"1","40");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(data == null){
				// No response sets 1 without touching requestErrorMsg.
				requestResult = 1;
			}else{
				requestResult = data.getError().getCode();
				requestErrorMsg = resources.getString(R.string.connect_server_failed);
				Debug.log(Tag, "data.getError().getCode()="+data.getError().getCode());
				Debug.log(Tag, "data.getError().getInfo()="+data.getError().getInfo());
				Debug.log(Tag, "data.toString="+data.toString());
				if(requestResult == 0){
					Vector<Object> vector = data.getObjectVector();
					// A zero count leaves alllist as it was.
					if(data.getNum() == 0){
						requestResult = -1;
					}else{
						// alllist is cleared only once a non-empty answer arrives, then refilled
						// in response order.
						alllist.clear();
						for (int i = 0; i < vector.size(); i++) {
							programBean = (Program)vector.get(i);
							alllist.add(programBean);
			    		}
						// Список сортировка
						alllist = ConstontUtils.getSortProgramList(fav_list, alllist);
						for(int index=0; index<alllist.size();index++){
							Debug.log(Tag, "sort="+alllist.get(index).getSort());
						}
					}
				}
			}
			
		}
		
		/**
		 * Keeps its answer to itself, so the programme's detail stays as it is; requestResult ends
		 * as 0 for success, -1 for a server error code and 1 when no response came back.
		 */
		public void getDetail() {
			DetailBean data = null;
			try{
				// Channel and programme ids are sent empty, so the request rests on the
				// contributorIds saved by setValues.
				data = OverSeasEPGAPI.getInstance().getDetailByGnId(DetailActivity.this, requestType, "", "", contributorIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(data == null){
				requestErrorMsg = resources.getString(R.string.connect_server_failed);
				requestResult = 1;
			}else{
				requestResult = data.getError().getCode();
				requestErrorMsg = resources.getString(R.string.connect_server_failed);
				Debug.log(Tag, "明细返回 data="+data.toString());
				Debug.log(Tag, "data.getError().getCode()="+data.getError().getCode());
				Debug.log(Tag, "data.getError().getInfo()="+data.getError().getInfo());
				if(requestResult != 0){

					requestResult = -1;
				}
			}
			
		}

	}
	
	
	
	/**
	 * The null check keeps a second call from adding another registration; onDestroy undoes the
	 * one made here.
	 */
	public void RegisterTvStateReceiver(){
		if(stateChanageReceiver == null){
			stateChanageReceiver = new TVStateChanageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.tv.state.change.action");
			registerReceiver(stateChanageReceiver, filter);
		}
	}
	
	
	/**
     * Изменение состояния телевизора приемник
     * */
    class TVStateChanageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the TV state action is handled; the icon is set from ConnectTv's connect flag
			// as the broadcast arrives, just as onCreate does at start.
			if(intent.getAction().equals("android.tv.state.change.action")){
				if(ConnectTv.getInstance().getTvConnectFlag()){
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
				}else{
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
				}
			}
		}
    	
    }
	
	
}
