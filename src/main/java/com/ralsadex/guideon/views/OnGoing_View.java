/*
 * Builds a grid of up to twelve program tiles from a list of programs and opens a detail screen
 * when a tile's picture is tapped. The constructor scales tile and logo sizes to the device.
 * getOnGoing_View inflates the layout once, prepares image options and listeners, then calls
 * InitAllViews to bind the program at list position i to tile i. Position 0 gets the big size and
 * positions 1 to 11 the small size. The five id arrays are parallel and each holds twelve entries,
 * so the list must hold no more than twelve programs.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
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

/******
 *@desc  用于显示当前正在播的 节目
 * id表
		R.id.ongoing_view_Img_1
		R.id.ongoing_view_Img_2
		R.id.ongoing_view_Img_3
		R.id.ongoing_view_Img_4
		R.id.ongoing_view_Img_5
		R.id.ongoing_view_Img_6
		R.id.ongoing_view_Img_7
		R.id.ongoing_view_Img_8
		R.id.ongoing_view_Img_9
		R.id.ongoing_view_Img_10
		R.id.ongoing_view_Img_11
		R.id.ongoing_view_Img_12
 * 
 ******/
public class OnGoing_View {
	private final String Tag = "OnGoing_View";
	private Context context = null;

	/**
	 * Picture ids in tile order; pic_img_id[i] is looked up for list position i, and
	 * MyClickListener maps each of these ids back to the same i.
	 */
	private int[] pic_img_id = { R.id.ongoing_view_Img_1,
			R.id.ongoing_view_Img_2, R.id.ongoing_view_Img_3,
			R.id.ongoing_view_Img_4, R.id.ongoing_view_Img_5,
			R.id.ongoing_view_Img_6, R.id.ongoing_view_Img_7,
			R.id.ongoing_view_Img_8, R.id.ongoing_view_Img_9,
			R.id.ongoing_view_Img_10, R.id.ongoing_view_Img_11,
			R.id.ongoing_view_Img_12, };

	private int[] logo_img_id = { R.id.ongoing_view_Logo_1,
			R.id.ongoing_view_Logo_2, R.id.ongoing_view_Logo_3,
			R.id.ongoing_view_Logo_4, R.id.ongoing_view_Logo_5,
			R.id.ongoing_view_Logo_6, R.id.ongoing_view_Logo_7,
			R.id.ongoing_view_Logo_8, R.id.ongoing_view_Logo_9,
			R.id.ongoing_view_Logo_10, R.id.ongoing_view_Logo_11,
			R.id.ongoing_view_Logo_12, };

	private int[] title_tv_id = { R.id.ongoing_view_title_1,
			R.id.ongoing_view_title_2, R.id.ongoing_view_title_3,
			R.id.ongoing_view_title_4, R.id.ongoing_view_title_5,
			R.id.ongoing_view_title_6, R.id.ongoing_view_title_7,
			R.id.ongoing_view_title_8, R.id.ongoing_view_title_9,
			R.id.ongoing_view_title_10, R.id.ongoing_view_title_11,
			R.id.ongoing_view_title_12, };

	private int[] line_tv_id = { R.id.ongoing_view_line_1,
			R.id.ongoing_view_line_2, R.id.ongoing_view_line_3,
			R.id.ongoing_view_line_4, R.id.ongoing_view_line_5,
			R.id.ongoing_view_line_6, R.id.ongoing_view_line_7,
			R.id.ongoing_view_line_8, R.id.ongoing_view_line_9,
			R.id.ongoing_view_line_10, R.id.ongoing_view_line_11,
			R.id.ongoing_view_line_12, };
	
	private int[] rel_id = { R.id.ongoing_view_rel_1,
			R.id.ongoing_view_rel_2, R.id.ongoing_view_rel_3,
			R.id.ongoing_view_rel_4, R.id.ongoing_view_rel_5,
			R.id.ongoing_view_rel_6, R.id.ongoing_view_rel_7,
			R.id.ongoing_view_rel_8, R.id.ongoing_view_rel_9,
			R.id.ongoing_view_rel_10, R.id.ongoing_view_rel_11,
			R.id.ongoing_view_rel_12, };

	/**
	 * Sized to list.size() by InitAllViews, so these arrays cover only the tiles actually bound,
	 * not all twelve slots in the layout.
	 */
	private TextView[] titleView = null;
	private TextView[] lineView = null;
	private ImageView[] picView = null;
	private ImageView[] logoView = null;
	private RelativeLayout bigRel = null;
	private RelativeLayout[] reLayouts =null;
	private RelativeLayout smallRel = null;
	/**
	 * Replaced by the constructor argument; InitAllViews and MyClickListener both index it by tile
	 * position.
	 */
	private ArrayList<Program> list = new ArrayList<Program>();

	private MyClickListener listener = null;
	private ImageLoadingListener loadingListener = null;
	
	private int bigWidth = 0;
	private int bigHeight = 0;
	private int smallWidth = 0;
	private int smallHeight = 0;
	private int bigLogoWidth = 0;
	private int bigLogoHeight = 0;
	private int smallLogoWidth = 0;
	private int smallLogoHeight = 0;
	/**
	 * Scratch holder reused for every layout-params change below; it is reassigned from the target
	 * view before each use.
	 */
	private ViewGroup.LayoutParams para = null;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private  DisplayImageOptions options;
	
	/**
	 * Written by MyClickListener on each tap, then used to pick the program whose ids go into the
	 * detail intent.
	 */
	private int click_index =0;
	private  LayoutInflater  inflater = null; 
	private  View view = null;
	
	/*****
	 * @desc 构造方法
	 * @para context [上下文]
	 * @para list  [需要显示的 节目列表]
	 * 
	 * ****/
	public OnGoing_View(Context context, ArrayList<Program> list) {
		super();
		this.context = context;
		this.list = list;

		// 根据机器实际的 分辨率，以及相对分辨率获得 实际图片的宽高
		bigWidth = (int) ((float) SystemParameter.bigViewWidth / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		bigHeight = (int) ((float) SystemParameter.bigViewHeight / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		smallWidth = (int) ((float) SystemParameter.smallViewWidth / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		smallHeight = (int) ((float) SystemParameter.smallViewHeight / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		bigLogoWidth = (int) ((float) SystemParameter.bigViewLogoWidth / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		bigLogoHeight = (int) ((float) SystemParameter.bigViewLogoHeight / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		smallLogoWidth = (int) ((float) SystemParameter.smallViewLogoWidth / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		smallLogoHeight = (int) ((float) SystemParameter.smallViewLogoHeight / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		Debug.log(Tag, "bigWidth=" + bigWidth + "  bigHeight=" + bigHeight
				+ " smallWidth=" + smallWidth + "  smallHeight=" + smallHeight);

		Debug.log(Tag, "list.size()=" + list.size());
	}

	/**
	 * @desc 返回系统布局加载器
	 * 
	 * */
	public LayoutInflater getLayoutInflater(Context context) {
		// Creates the inflater on first use and returns the cached one afterwards.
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
		// Inflates only once, so repeated getOnGoing_View calls rebind the same view instead of
		// creating a new one.
		if(view == null)
		{
			view = getLayoutInflater(context).inflate(R.layout.ongoing_view, null);
		}
		
	}
	/**
	 * @desc  获取显示选项
	 * 
	 * */
	public void  getDisplayImageOptions()
	{
		// Built once and shared by picture and logo loads. no_bg shows while loading, for an empty
		// url and on failure, so a program with no usable image still gets a placeholder. RGB_565
		// stores two bytes per pixel and has no alpha.
		if(options == null)
		{
			options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showStubImage(R.drawable.no_bg) 
			.showImageForEmptyUri(R.drawable.no_bg)
			.showImageOnFail(R.drawable.no_bg)  
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}
	/****
	 * @desc 返回视图
	 * */
	public View getOnGoing_View() {
		
		// 初始化布局文件的 View
		getViewInflater();
		// 初始化图片显示参数
		getDisplayImageOptions();
		// These must exist before InitAllViews runs, since it attaches listener to each picture
		// and passes options and loadingListener to every image load.
		listener = new MyClickListener();
		loadingListener = new ImageLoadingListener();
		//初始化视图中的控件
		this.InitAllViews(view);

		return view;
	}

	/*****
	 * @desc 初始化背景控件 @para view
	 * 
	 * ****/
	public void InitAllViews(View view) {
		// Each array holds exactly one slot per program; a list of more than twelve programs would
		// run past the twelve-entry id arrays in the loop.
		titleView = new TextView[list.size()];
		lineView = new TextView[list.size()];
		picView = new ImageView[list.size()];
		logoView = new ImageView[list.size()];
		reLayouts  = new RelativeLayout[list.size()];
		smallRel = (RelativeLayout) view.findViewById(R.id.ongoing_view_rel_small);
		// The row container gets the small tile height but the big tile width.
		para = smallRel.getLayoutParams();
		para.height = smallHeight;
		para.width = bigWidth;
		smallRel.setLayoutParams(para);
		
		// For each program, the tile at the same position is looked up, shown, sized, titled and
		// given its picture and logo.
		for (int i = 0; i < list.size(); i++) {
			String startTime  = list.get(i).getStartTime();
			String endTime  = list.get(i).getEndTime();
			titleView[i] = (TextView) view.findViewById(title_tv_id[i]);
			lineView[i] = (TextView) view.findViewById(line_tv_id[i]);
			picView[i] = (ImageView) view.findViewById(pic_img_id[i]);
			logoView[i] = (ImageView) view.findViewById(logo_img_id[i]);
			reLayouts[i] = (RelativeLayout) view.findViewById(rel_id[i]);
			// Only slots 0 to list.size()-1 are made visible; the remaining slots keep whatever
			// visibility the layout gives them.
			titleView[i].setVisibility(View.VISIBLE);
			lineView[i].setVisibility(View.VISIBLE);
			picView[i].setVisibility(View.VISIBLE);
			logoView[i].setVisibility(View.VISIBLE);
			reLayouts[i].setVisibility(View.VISIBLE);

			// Only the picture is clickable, so taps on the title, line or logo do nothing.
			picView[i].setOnClickListener(listener);
			// Position 0 is the big tile; every later position up to 11 takes the small sizes.
			switch (i) {
			case 0:

				titleView[i].setWidth(bigWidth);
				lineView[i].setWidth(DateFormat.getLineWidth(startTime, endTime, bigWidth));
				para = picView[i].getLayoutParams();
				para.height = bigHeight;
				para.width = bigWidth;
				picView[i].setLayoutParams(para);
				Log.d("test", "bigHeight="+bigHeight);
				para = logoView[i].getLayoutParams();
				para.height = bigLogoHeight;
				para.width = bigLogoWidth;
				logoView[i].setLayoutParams(para);
				
				para = reLayouts[i].getLayoutParams();
				para.height = bigHeight;
				para.width = bigWidth;
				reLayouts[i].setLayoutParams(para);
				break;
				
				
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				titleView[i].setWidth(smallWidth);
				lineView[i].setWidth(DateFormat.getLineWidth(startTime, endTime, smallWidth));
				para = picView[i].getLayoutParams();
				para.height = smallHeight;
				para.width = smallWidth;
				picView[i].setLayoutParams(para);
				
				para = logoView[i].getLayoutParams();
				para.height = smallLogoHeight;
				para.width = smallLogoWidth;
				logoView[i].setLayoutParams(para);
				
				
				para = reLayouts[i].getLayoutParams();
				para.height = smallHeight;
				para.width = smallWidth;
				reLayouts[i].setLayoutParams(para);
				
				
				break;

			}

			titleView[i].setText(list.get(i).getProgramName());
			String url = "";

			// Each image of type SMALL, MEDIUM, LARGE or XLARGE with a non-empty url overwrites
			// url, so the last such image in the vector wins regardless of size. For example,
			// LARGE then SMALL gives the SMALL url. If none match, url stays empty and the no_bg
			// placeholder shows.
			if (list.get(i) != null && list.get(i).getImgVector() != null) {
				for (Image imgae : list.get(i).getImgVector()) {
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
			Debug.log(Tag, "logo=" + list.get(i).getChannelLogo());
			Debug.log(Tag, "url=" + url);
			String logoUrl = "";
			// Without a channel logo vector, logoUrl stays empty and the logo slot shows no_bg.
			if(list.get(i).getChannelLogo()!=null)
			{
				// The last logo: the second of two, or the only one.
				logoUrl = list.get(i).getChannelLogo().lastElement().getUrl();
			}
			
			// Both loads run asynchronously through the shared ImageLoader, with the memory and
			// disc caching set in options.
			imageLoader.displayImage(url, picView[i], options, loadingListener);
			imageLoader.displayImage(logoUrl, logoView[i], options, loadingListener);

		}

	}
	
	
	/*****
	 * @desc 点击事件的监听器
	 * 
	 * **/
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			

			// Turns the tapped picture's id back into its tile position, for example
			// ongoing_view_Img_7 into 6. Only bound pictures carry this listener, so the index is
			// always below list.size().
			switch (v.getId()) {
			
			case R.id.ongoing_view_Img_1:
				click_index = 0;
				break;
			case R.id.ongoing_view_Img_2:
				click_index = 1;
				break;
			case R.id.ongoing_view_Img_3:
				click_index = 2;
				break;
			case R.id.ongoing_view_Img_4:
				click_index = 3;
				break;
			case R.id.ongoing_view_Img_7:
				click_index = 6;
				break;
			case R.id.ongoing_view_Img_10:
				click_index = 9;
				break;
			case R.id.ongoing_view_Img_5:
				click_index = 4;
				break;
			case R.id.ongoing_view_Img_8:
				click_index = 7;
				break;
			case R.id.ongoing_view_Img_11:
				click_index = 10;
				break;
			case R.id.ongoing_view_Img_6:
				click_index = 5;
				break;
			case R.id.ongoing_view_Img_9:
				click_index = 8;
				break;
			case R.id.ongoing_view_Img_12:
				click_index = 11;
				break;
			
			

			}
			
			// The extras carry the tapped program's program id, channel id, category and ccid
			// under the keys DetailActivity reads.
			Intent i = new Intent(context, DetailActivity.class);
			i.putExtra("programid", list.get(click_index).getProgramId());
			i.putExtra("tvchannelid", list.get(click_index).getChannelId());
			i.putExtra("category", list.get(click_index).getProgramCategory());
			i.putExtra("ccid", list.get(click_index).getCcId());
			context.startActivity(i);

		}

	}

}
