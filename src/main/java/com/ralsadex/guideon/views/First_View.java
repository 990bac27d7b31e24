/*
 * Builds a three-slot panel, one big slot and two small ones, that shows up to three programs,
 * each with a title, a time line, a picture and a channel logo, and opens DetailActivity for the
 * picture tapped. The constructor turns design sizes into device sizes. getFirst_View inflates the
 * layout and builds the image options once each, then calls InitAllViews, which sizes each slot,
 * fills it from the list entry with the same index and starts the image loads. The click listener
 * maps the tapped image back to that index, so list order must match slot order: big, left small,
 * right small.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.pad.DetailActivity;

import java.util.ArrayList;

public class First_View {
	private final String Tag = "First_View";
	private Context context = null;
	/**
	 * These are parallel id tables indexed by slot: 0 is the big slot, 1 the left small slot and 2
	 * the right small slot. InitAllViews indexes them by list position, so the list may hold at
	 * most three programs.
	 */
	private int title_tv_id[] = {R.id.first_view_bigtitle_tv,R.id.first_view_l_smalltitle_tv,R.id.first_view_r_smalltitle_tv};
	private int line_tv_id[] = {R.id.first_view_bigline_tv,R.id.first_view_l_smallline_tv,R.id.first_view_r_smallline_tv};
	private int pic_img_id[] = {R.id.first_view_bigImg,R.id.first_view_l_smallImg,R.id.first_view_r_smallImg};
	private int logo_img_id[] = {R.id.first_view_bigLogo,R.id.first_view_l_smallLogo,R.id.first_view_r_smallLogo};
	private TextView titleView[] = null;
	private TextView lineView[] = null;
	private ImageView picView[] = null;
	private ImageView logoView[] = null;
	private RelativeLayout bigRel = null;
	private RelativeLayout small_l_Rel = null;
	private RelativeLayout small_r_Rel = null;
	private ArrayList<Program> list = new ArrayList<Program>();
	private MyClickListener listener = null;
	private ImageLoadingListener loadingListener = null;
	private int bigWidth = 0,bigHeight = 0,smallWidth = 0,smallHeight = 0;
	private int bigLogoWidth = 0,bigLogoHeight = 0,smallLogoWidth = 0,smallLogoHeight = 0;
	/**
	 * This is a scratch holder. Each use fetches a view's own LayoutParams, edits width and height
	 * in place and passes it back through setLayoutParams, so the view is laid out again with the
	 * new size.
	 */
	private ViewGroup.LayoutParams para = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	/**
	 * The listener writes this before it reads the list. A tapped id that matches none of the
	 * three images keeps the previous value, which starts at 0.
	 */
	private int click_index = 0;
	private LayoutInflater inflater = null;
	private View view = null;

	public First_View(Context context, ArrayList<Program> list) {
		this.context = context;
		this.list = list;
		// Each size scales a design value by device over base dimension, then divides by density.
		// The float cast makes the chain floating point, and the int cast truncates the result.
		// For example, 600 on a base of 1200, a device width of 1920 and density 2.0 gives
		// 600/1200*1920/2 = 480.
		bigWidth = (int)((float)SystemParameter.bigViewWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
        // Heights use BaseHeight and deviceHeight, so width and height scale independently of each
        // other.
        bigHeight = (int)((float)SystemParameter.bigViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
        smallWidth = (int)((float)SystemParameter.smallViewWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
        smallHeight = (int)((float)SystemParameter.smallViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
        bigLogoWidth = (int)((float)SystemParameter.bigViewLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
        bigLogoHeight = (int)((float)SystemParameter.bigViewLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
        smallLogoWidth = (int)((float)SystemParameter.smallViewLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
        smallLogoHeight = (int)((float)SystemParameter.smallViewLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
        Debug.log(Tag, "bigWidth="+bigWidth+"  bigHeight="+bigHeight+" smallWidth="+smallWidth+"  smallHeight="+smallHeight);
        Debug.log(Tag, "list.size()="+list.size());
	}
	public LayoutInflater getLayoutInflater(Context context)    //系统服务LAYOUT_INFLATER_SERVICE   
	{
		if(inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		return inflater;   
	}
	/**
	 * The layout is inflated only on the first call; later calls keep the same tree, and
	 * getFirst_View refills it.
	 */
	public void getViewInflater() {
		if(view == null) {
			view = getLayoutInflater(this.context).inflate(R.layout.first_view, null);
		}
	}
	/**
	 * The options are built once and shared by every load. Images are stretched to the view's
	 * exact size, cached in memory and on disk and decoded as RGB_565, and no_bg is shown while
	 * loading, for an empty URI and on failure.
	 */
	public void getDisplayImageOptions() {
		if(options == null) {
			options = new DisplayImageOptions.Builder()
		    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showStubImage(R.drawable.no_bg).showImageForEmptyUri(R.drawable.no_bg)
			.showImageOnFail(R.drawable.no_bg).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
	}
	/**
	 * The view and the options must exist before InitAllViews, which searches view for child views
	 * and passes options to each load. Every call makes new listeners and fills the same cached
	 * View again.
	 */
	public View getFirst_View() {
		getViewInflater();
		getDisplayImageOptions();
		listener = new MyClickListener();
		loadingListener = new ImageLoadingListener();
		InitAllViews(view);
		return view;
	}
	/**
	 * The rows are sized before the slots. The bottom row takes the big slot's width and the small
	 * slot's height, so it spans the same width as the top row.
	 */
	public void InitAllViews(View view) {
		titleView = new TextView[list.size()];
		lineView = new TextView[list.size()];
		picView = new ImageView[list.size()];
		logoView = new ImageView[list.size()];
		bigRel = (RelativeLayout)view.findViewById(R.id.first_view_top_rel);
		small_l_Rel = (RelativeLayout)view.findViewById(R.id.first_view_bottom_rel);
		para = bigRel.getLayoutParams();
		para.height = bigHeight;
		para.width = bigWidth;
		bigRel.setLayoutParams(para);
		para = small_l_Rel.getLayoutParams();
		para.height = smallHeight;
		para.width = bigWidth;
		small_l_Rel.setLayoutParams(para);
		// Slot i takes list entry i. Only slots that have a program are made visible and given the
		// click listener, so with two programs the right small slot keeps the layout's own
		// settings.
		for(int i=0;i<list.size();i++) {
			String startTime = list.get(i).getStartTime();
			String endTime = list.get(i).getEndTime();
			titleView[i] = (TextView)view.findViewById(title_tv_id[i]);
			lineView[i] = (TextView)view.findViewById(line_tv_id[i]);
			picView[i] = (ImageView)view.findViewById(pic_img_id[i]);
			logoView[i] = (ImageView)view.findViewById(logo_img_id[i]);
			titleView[i].setVisibility(View.VISIBLE);
			lineView[i].setVisibility(View.VISIBLE);
			picView[i].setVisibility(View.VISIBLE);
			logoView[i].setVisibility(View.VISIBLE);
			picView[i].setOnClickListener(listener);
			// Slot 0 gets the big picture and logo sizes, and slots 1 and 2 the small ones. The
			// time line's width comes from DateFormat.getLineWidth, given the program's start and
			// end times and the slot's width.
			switch(i) {
				case 0:
					titleView[0].setWidth(bigWidth);
					lineView[0].setWidth(DateFormat.getLineWidth(startTime, endTime, bigWidth));
					para = picView[0].getLayoutParams();
					para.height = bigHeight;
					para.width = bigWidth;
					picView[0].setLayoutParams(para);
					para = logoView[i].getLayoutParams();
					para.height = bigLogoHeight;
					para.width = bigLogoWidth;
					logoView[i].setLayoutParams(para);
					break;
				case 1:
					titleView[1].setWidth(smallWidth);
					lineView[1].setWidth(DateFormat.getLineWidth(startTime, endTime, smallWidth));
					para = picView[1].getLayoutParams();
					para.height = smallHeight;
					para.width = smallWidth;
					picView[1].setLayoutParams(para);
					para = logoView[i].getLayoutParams();
					para.height = smallLogoHeight;
					para.width = smallLogoWidth;
					logoView[i].setLayoutParams(para);
					break;
				case 2:
					titleView[2].setWidth(smallWidth);
					lineView[2].setWidth(DateFormat.getLineWidth(startTime, endTime, smallWidth));
					para = picView[2].getLayoutParams();
					para.height = smallHeight;
					para.width = smallWidth;
					picView[2].setLayoutParams(para);
					para = logoView[i].getLayoutParams();
					para.height = smallLogoHeight;
					para.width = smallLogoWidth;
					logoView[i].setLayoutParams(para);
					break;
			}		
			titleView[i].setText(list.get(i).getProgramName());
			String url = "";
			// Each image whose type is SMALL, MEDIUM, LARGE or XLARGE and whose URL is not empty
			// overwrites url. The last such entry in vector order wins, not the largest, so [LARGE
			// a, SMALL b] yields b. With no match, url stays empty and the options show no_bg.
			if(null!=list.get(i)&&null!=list.get(i).getImgVector()) {
				for(Image  imgae : list.get(i).getImgVector()) {
					if("SMALL".equals(imgae.getType()) && (null != imgae.getUrl()) && !"".equals(imgae.getUrl()))
						url = imgae.getUrl();
					if("MEDIUM".equals(imgae.getType()) && (null != imgae.getUrl()) && !"".equals(imgae.getUrl())) 
						url = imgae.getUrl();
					if("LARGE".equals(imgae.getType()) && (null != imgae.getUrl()) && !"".equals(imgae.getUrl())) 
						url = imgae.getUrl();
					if("XLARGE".equals(imgae.getType()) && (null != imgae.getUrl()) && !"".equals(imgae.getUrl())) 
						url = imgae.getUrl();			
				}
			}	
			Debug.log(Tag,"logo="+list.get(i).getChannelLogo());
			Debug.log(Tag,"url="+url);
			String logoUrl = "";
			if(null!=list.get(i).getChannelLogo()) {
				// The last logo: the second of two, or the only one.
				logoUrl = list.get(i).getChannelLogo().lastElement().getUrl();
			}
			// Both loads run asynchronously through the shared ImageLoader and report to
			// loadingListener, so the returned panel may show the stub image until they finish.
			imageLoader.displayImage(url, picView[i], options, loadingListener);
			imageLoader.displayImage(logoUrl, logoView[i], options, loadingListener);
		}
	}
	
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tapped picture's id gives its slot index, which is also the program's index in
			// the list.
			switch(v.getId()) {
				case R.id.first_view_bigImg:
					click_index = 0;
					break;
				case R.id.first_view_l_smallImg:
					click_index = 1;
					break;
				case R.id.first_view_r_smallImg:
					click_index = 2;
					break;
			}
			// The chosen program's ids and category are passed under the keys programid,
			// tvchannelid, category and ccid, and the activity is started from the stored context.
			Intent intent = new Intent(context,DetailActivity.class);
			intent.putExtra("programid", list.get(click_index).getProgramId());
			intent.putExtra("tvchannelid", list.get(click_index).getChannelId());
			intent.putExtra("category", list.get(click_index).getProgramCategory());
			intent.putExtra("ccid", list.get(click_index).getCcId());
			context.startActivity(intent);
		}		
	}
}
