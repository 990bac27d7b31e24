/*
 * Builds and fills one channel-guide row from response Channel and Program objects. The
 * constructor scales panel and logo sizes to the screen; getChannelView inflates the layout once,
 * sets up the image options and listener, then InitAllViews finds the child views, applies sizes,
 * text, logo and favourite icon. setCurrProgram, which needs getChannelView to have run first,
 * stores the program, sizes its time line and loads its picture chosen from the image vector. Taps
 * on the favourite icon only switch the icon and flag; taps on the picture open DetailActivity.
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
import com.ralsadex.guideon.overseas.dao.live.impl.response.Channel;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.pad.DetailActivity;

public class Guide_ChannelView_old {
	private final String Tag = "Gudie_ChannelView";
	private int rel_1_width = 0, rel_1_height = 0, rel_2_width = 0,
			rel_2_height = 0, rel_3_width = 0, rel_3_height = 0;
	private Context context = null;
	private TextView channel_num_tv = null, channel_name_tv = null,
			channel_line_tv = null;
	private ImageView channel_icon_img = null, channel_curr_img = null,
			channel_fav_img = null;
	private RelativeLayout rel_1 = null, rel_2 = null, rel_3 = null;
	private Channel channel = null;
	private MyClickListener listener = null;
	private ImageLoadingListener loadingListener = null;
	private ViewGroup.LayoutParams para = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout relativeLayout = null;
	/**
	 * Mirrors the favourite icon shown; set from channel.isFav() and inverted on each tap.
	 */
	private boolean fav_flag = false;
	private int index = 0, totalsize = 0;
	/**
	 * curr_url keeps the last chosen picture URL and is empty until setCurrProgram finds one.
	 */
	private String curr_url = "", logo_url = "", channel_num = "";
	private int logoWidth = 0, logoheight = 0;
	private LayoutInflater inflater = null;
	private View view = null;
	private Program program = null;

	/**
	 * Sizes follow design / base * device / density, truncated: a design height of 100 with
	 * BaseHeight 720, deviceHeight 1080 and density 2 gives 100/720 * 1080 = 150, / 2 = 75.
	 */
	public Guide_ChannelView_old(Context context, Channel channel, int index,
			int totalsize) {
		this.context = context;
		this.index = index;
		this.totalsize = totalsize;
		this.channel = channel;
		rel_1_width = (int) ((float) SystemParameter.channel_view_rel_1_width / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		rel_1_height = (int) ((float) SystemParameter.channel_view_rel_1_height / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		rel_2_width = (int) ((float) SystemParameter.channel_view_rel_2_width / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		rel_2_height = (int) ((float) SystemParameter.channel_view_rel_2_height / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		rel_3_width = (int) ((float) SystemParameter.channel_view_rel_3_width / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		rel_3_height = (int) ((float) SystemParameter.channel_view_rel_3_height / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		logoWidth = (int) (((float) SystemParameter.channelViewLogoWidth
				/ SystemParameter.BaseWidth)
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		logoheight = (int) (((float) SystemParameter.channelViewLogoHeight
				/ SystemParameter.BaseHeight)
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);

	}

	/**
	 * Caches the inflater on first use; the argument matters only on that first call.
	 */
	public LayoutInflater getLayoutInflater(Context context) {
		if (inflater == null)
			inflater = LayoutInflater.from(context);
		return inflater;
	}

	/**
	 * Inflates once; later calls keep the same view.
	 */
	public void getViewInflater() {
		if (view == null)
			view = getLayoutInflater(context).inflate(R.layout.channel_view,
					null);
	}

	/**
	 * Options are built once: stretched scaling, no_bg for loading, empty URI and failure, memory
	 * and disc caching, RGB_565 bitmaps.
	 */
	public void getDisplayImageOptions() {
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

	/**
	 * The listener and options are created before InitAllViews, which uses both.
	 */
	public View getChannelView() {
		getViewInflater();
		listener = new MyClickListener();
		getDisplayImageOptions();
		loadingListener = new ImageLoadingListener();
		InitAllViews(view);
		return view;
	}

	public void InitAllViews(View view) {
		rel_1 = (RelativeLayout) view.findViewById(R.id.channel_view_rel_1);
		rel_2 = (RelativeLayout) view.findViewById(R.id.channel_view_rel_2);
		rel_3 = (RelativeLayout) view.findViewById(R.id.channel_view_rel_3);
		channel_num_tv = (TextView) view
				.findViewById(R.id.channel_view_channelnum);
		channel_name_tv = (TextView) view
				.findViewById(R.id.channel_view_channelname);
		channel_line_tv = (TextView) view
				.findViewById(R.id.channel_view_channelline);
		channel_icon_img = (ImageView) view
				.findViewById(R.id.channel_view_channellogo);
		channel_fav_img = (ImageView) view
				.findViewById(R.id.channel_view_channelfav);
		channel_curr_img = (ImageView) view
				.findViewById(R.id.channel_view_channel_currpic);
		channel_fav_img.setOnClickListener(listener);
		rel_2.setBackgroundResource(R.drawable.channel_view_bg_top);
		// Only the last row swaps in the bottom background.
		if (index == totalsize - 1)
			rel_2.setBackgroundResource(R.drawable.channel_view_bg_bottom);
		para = rel_1.getLayoutParams();
		para.height = rel_1_height;
		para.width = rel_1_width;
		rel_1.setLayoutParams(para);
		para = rel_2.getLayoutParams();
		para.height = rel_2_height;
		para.width = rel_2_width;
		rel_2.setLayoutParams(para);
		para = rel_3.getLayoutParams();
		para.height = rel_3_height;
		para.width = rel_3_width;
		rel_3.setLayoutParams(para);
		para = channel_curr_img.getLayoutParams();
		para.height = rel_3_height;
		para.width = rel_3_width;
		channel_curr_img.setLayoutParams(para);
		para = channel_icon_img.getLayoutParams();
		para.height = logoheight;
		para.width = logoWidth;
		channel_icon_img.setLayoutParams(para);
		// Takes the URL of the list's second entry (index 1), so a non-null logo list needs at
		// least two elements.
		if (channel.getLogo() != null)
			logo_url = ((Image) channel.getLogo().get(1)).getUrl();
		// Zero-pads the one-based position: index 0 gives "01", index 12 gives "13".
		if (index + 1 < 10) {
			channel_num = "0" + (index + 1);
		} else
			channel_num = (index + 1) + "";
		channel_num_tv.setText(channel.getLogicNumber());
		channel_name_tv.setText(channel.getChannelName());
		Debug.log(Tag, "logo_url=" + logo_url);
		imageLoader.displayImage(logo_url, channel_icon_img, options,
				loadingListener);
		imageLoader.displayImage(curr_url, channel_curr_img, options,
				loadingListener);
		fav_flag = channel.isFav();
		if (fav_flag)
			channel_fav_img.setBackgroundResource(R.drawable.fav_on);
		else
			channel_fav_img.setBackgroundResource(R.drawable.fav_off);

		channel_curr_img.setOnClickListener(listener);
	}

	/**
	 * Requires getChannelView first, since it uses channel_line_tv and channel_curr_img. Entries
	 * with a null or empty URL are skipped and each later qualifying entry overwrites curr_url, so
	 * for [LARGE a, SMALL ""] the result is a. If none qualify, curr_url keeps its earlier value.
	 */
	public void setCurrProgram(Program program) {
		this.program = program;
		String startTime = program.getStartTime();
		String endTime = program.getEndTime();
		channel_line_tv.setWidth(DateFormat.getLineWidth(startTime, endTime,
				rel_3_width));
		if (program.getImgVector() != null) {
			for (Image imgae : program.getImgVector()) {
				if ("SMALL".equals(imgae.getType())
						&& imgae.getUrl() != null && !"".equals(imgae.getUrl())) {
					curr_url = imgae.getUrl();
				}
				if ("MEDIUM".equals(imgae.getType())
						&& imgae.getUrl() != null && !"".equals(imgae.getUrl())) {
					curr_url = imgae.getUrl();

				}
				if ("LARGE".equals(imgae.getType()) && imgae.getUrl() != null
						&& !"".equals(imgae.getUrl())) {
					curr_url = imgae.getUrl();

				}
				if ("XLARGE".equals(imgae.getType()) && imgae.getUrl() != null
						&& !"".equals(imgae.getUrl())) {
					curr_url = imgae.getUrl();
				}
			}
		}
		imageLoader.displayImage(curr_url, channel_curr_img, options,
				loadingListener);
	}

	/**
	 * Dispatches on the tapped view's id; the same listener serves the favourite icon and the
	 * program picture.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.channel_view_channelfav:

				// Only the icon and the local flag change here; nothing else is told about the new
				// state.
				if (!fav_flag)
					channel_fav_img.setBackgroundResource(R.drawable.fav_on);
				else
					channel_fav_img.setBackgroundResource(R.drawable.fav_off);
				fav_flag = !fav_flag;

				break;
			case R.id.channel_view_channel_currpic:
				// Does nothing until setCurrProgram has stored a program; the extras carry its
				// program id, channel id and category.
				if (program != null) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("programid", program.getProgramId());
					intent.putExtra("tvchannelid", program.getChannelId());
					intent.putExtra("category", program.getProgramCategory());
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	}

}
