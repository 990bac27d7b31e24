/*
 * Builds one small program tile for the related-programs area at the bottom of the detail screen.
 * The constructor scales the small tile and logo sizes to the device. getRelated_View inflates
 * detail_view once, builds the image options and listeners, then calls InitAllViews to bind the
 * program. A tap on the picture starts nothing itself. It sends a message to the supplied handler
 * and leaves the reaction to the handler's owner.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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

/******
 *@desc  用于演艺详情界面 底部显示的 推荐节目
 *
 * 
 ******/
public class Related_View {
	private final String Tag = "Related_View";
	private Context context = null;

	private TextView titleView = null;
	private TextView lineView = null;
	private ImageView picView = null;
	private ImageView logoView = null;
	private Program programBean = null;
	private MyClickListener listener = null;
	private ImageLoadingListener loadingListener = null;

	private int smallWidth = 0;
	private int smallHeight = 0;
	private ViewGroup.LayoutParams para = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private  DisplayImageOptions options;
	private RelativeLayout  relativeLayout = null; 
	/**
	 * Receives the click message, which carries index so the receiver can tell which related tile
	 * was tapped.
	 */
	private Handler myHandler = null;
	private int  index = 0;
	private  LayoutInflater  inflater = null; 
	private  View view = null;
	private int smallLogoWidth = 0;
	private int smallLogoHeight = 0;
	/*****
	 * @desc 构造方法
	 * @para context [上下文]
	 * @para programBean [需要显示的 节目]
	 * 
	 * ****/
	public Related_View(Context context, Program programBean,Handler myHandler,int index) {
		super();
		this.context = context;
		this.programBean = programBean;
		this.myHandler = myHandler;
		this.index = index;
		// Uses the same scaling as OnGoing_View: the reference size divided by BaseWidth or
		// BaseHeight, times the device size, divided by density, truncated to int.
		smallWidth = (int) ((float) SystemParameter.smallViewWidth / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		smallHeight = (int) ((float) SystemParameter.smallViewHeight / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		
		smallLogoWidth = (int) ((float) SystemParameter.smallViewLogoWidth / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		smallLogoHeight = (int) ((float) SystemParameter.smallViewLogoHeight / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

	}
	/**
	 * @desc 返回系统布局加载器
	 * 
	 * */
	public LayoutInflater getLayoutInflater(Context context) {
		if(inflater==null)
		{
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}
	
	/**
	 * @desc  获取布局文件的View
	 * 
	 * */
	public void  getViewInflater()
	{
		// Inflates only once, so calling getRelated_View again rebinds the same view.
		if(view == null)
		{
			view = getLayoutInflater(context).inflate(R.layout.detail_view, null);
		}
		
	}

	/****
	 * @desc 返回视图
	 * */
	public View getRelated_View() {

		// 初始化布局文件的 View
		getViewInflater();
		listener = new MyClickListener();
		
		// Unlike in OnGoing_View, the options are rebuilt on every getRelated_View call. They
		// still show no_bg while loading, for an empty url and on failure.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.no_bg)
				.showImageForEmptyUri(R.drawable.no_bg)
				.showImageOnFail(R.drawable.no_bg).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		loadingListener = new ImageLoadingListener();
		// 初始化控件
		this.InitAllViews(view);

		return view;
	}

	/*****
	 * @desc 初始化背景控件 @para view
	 * 
	 * ****/
	public void InitAllViews(View view) {

		// programBean must be non-null here, since its times and fields are read before any check.
		String startTime =  programBean.getStartTime();
		String endTime = programBean.getEndTime();
		relativeLayout = (RelativeLayout) view.findViewById(R.id.detail_rel);
		titleView = (TextView) view.findViewById(R.id.detail_view_smalltitle_tv);
		lineView = (TextView) view.findViewById(R.id.detail_view_smallline_tv);
		picView = (ImageView) view.findViewById(R.id.detail_view_smallImg);
		logoView= (ImageView) view.findViewById(R.id.detail_view_smallLogo);
		titleView.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
		picView.setVisibility(View.VISIBLE);
		logoView.setVisibility(View.VISIBLE);
		picView.setOnClickListener(listener);
		
		// The container, picture and title all take the small tile width, so this tile matches the
		// small tiles in OnGoing_View.
		para = relativeLayout.getLayoutParams();
		para.height = smallHeight;
		para.width = smallWidth;
		relativeLayout.setLayoutParams(para);
		
		titleView.setWidth(smallWidth);
		lineView.setWidth(DateFormat.getLineWidth(startTime, endTime, smallWidth));
		
		para = picView.getLayoutParams();
		para.height = smallHeight;
		para.width = smallWidth;
		picView.setLayoutParams(para);
		para = logoView.getLayoutParams();
		para.height = smallLogoHeight;
		para.width = smallLogoWidth;
		logoView.setLayoutParams(para);
		
		
		String url = "";

		// The same rule as OnGoing_View applies: the last image of type SMALL, MEDIUM, LARGE or
		// XLARGE with a non-empty url wins, and none leaves url empty for the no_bg placeholder.
		if ( programBean != null && programBean.getImgVector() != null) {
			for (Image imgae :  programBean.getImgVector()) {
				if ("SMALL".equals(imgae.getType()) && 
						imgae.getUrl()!= null &&
						!"".equals(imgae.getUrl())) {

					url = imgae.getUrl();

				}
				if ("MEDIUM".equals(imgae.getType())&& 
						imgae.getUrl()!= null &&
						!"".equals(imgae.getUrl())) {
					url = imgae.getUrl();

				}
				if ("LARGE".equals(imgae.getType())&& 
						imgae.getUrl()!= null &&
						!"".equals(imgae.getUrl())) {

					url = imgae.getUrl();

				}

				if ("XLARGE".equals(imgae.getType())&& 
						imgae.getUrl()!= null &&
						!"".equals(imgae.getUrl())) {

					url = imgae.getUrl();

				}

			}
		}
		String logoUrl = "";
		// With no logo vector, logoUrl stays empty and the logo shows no_bg.
		if(programBean.getChannelLogo()!=null)
		{
			// The last logo: the second of two, or the only one.
			logoUrl = programBean.getChannelLogo().lastElement().getUrl();
		}
		Debug.log(Tag, "url=" + url);
		titleView.setText(programBean.getProgramName());
		imageLoader.displayImage(url, picView, options, loadingListener);
		imageLoader.displayImage(logoUrl, logoView, options, loadingListener);

	}

	
	/*****
	 * @desc 点击事件的监听器
	 * 
	 * **/
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.detail_view_smallImg:
				
				// Sends a message with what 2, this tile's index as arg1 and 0 as arg2 to
				// myHandler's target. Ids other than the picture do nothing.
				myHandler.obtainMessage(2, index, 0).sendToTarget();

				break;

		}
	
		

		}

	}

}
