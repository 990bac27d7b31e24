/*
 * Builds one row of a channel guide and keeps it updated. Each instance inflates the channel_view
 * layout once, sizes its three panels and logo to the screen from SystemParameter ratios, and
 * loads the channel logo and the current-program picture through the shared Universal Image Loader
 * singleton. getChannelView must run before setCurrProgram, because setCurrProgram writes to views
 * that InitAllViews looks up. A tap on the favourite icon flips a local flag and hands the channel
 * id and an add or remove action to the ConnectTv singleton. A tap on the program picture opens
 * DetailActivity, and an inner AsyncTask can fetch program details to choose a new picture URL.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import com.ralsadex.guideon.bean.ChannelBean;
import com.ralsadex.guideon.bean.ProgramBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DetailBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.pad.DetailActivity;

public class Guide_ChannelView {
	private final String Tag = "Gudie_ChannelView";
	/**
	 * Pixel sizes of the three panels, computed once in the constructor and applied in
	 * InitAllViews.
	 */
	private int rel_1_width = 0, rel_1_height = 0, rel_2_width = 0,
			rel_2_height = 0, rel_3_width = 0, rel_3_height = 0;
	private Context context = null;
	private TextView channel_num_tv = null, channel_name_tv = null,
			channel_line_tv = null;
	private ImageView channel_icon_img = null, channel_curr_img = null,
			channel_fav_img = null;
	private RelativeLayout rel_1 = null, rel_2 = null, rel_3 = null;
	private ChannelBean channel = null;
	private MyClickListener listener = null;
	private ImageLoadingListener loadingListener = null;
	private ViewGroup.LayoutParams para = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout relativeLayout = null;
	/**
	 * Mirrors the favourite icon currently shown; every tap on the icon inverts it.
	 */
	private boolean fav_flag = false;
	/**
	 * index is the row's position and totalsize the row count; only the row where index equals
	 * totalsize - 1 gets the bottom background.
	 */
	private int index = 0, totalsize = 0;
	/**
	 * curr_url stays empty until a program image is known, so the first picture request uses an
	 * empty URI, for which the options show no_bg.
	 */
	private String curr_url = "", logo_url = "", channel_num = "";
	private int logoWidth = 0, logoheight = 0;
	private LayoutInflater inflater = null;
	private View view = null;
	private ProgramBean program = null;
	/**
	 * Detail response and request inputs used only by getDetailTask.
	 */
	private DetailBean data = null;
	private String[] contributorIds = null;
	private String requestType = "program";

	/**
	 * Each size is design pixels / base dimension * device pixels / density, truncated to int. For
	 * a design width of 200, BaseWidth 1280, deviceWidth 1920 and density 1.5: 200/1280 = 0.15625,
	 * * 1920 = 300, / 1.5 = 200. The float cast keeps the first division from being integer
	 * division, which would give 0 whenever the design size is below the base.
	 */
	public Guide_ChannelView(Context context, ChannelBean channel, int index,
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
	 * Creates the inflater on first use and caches it; later calls ignore their context argument.
	 */
	public LayoutInflater getLayoutInflater(Context context) {
		if (inflater == null)
			inflater = LayoutInflater.from(context);
		return inflater;
	}

	/**
	 * Inflates only once, so repeated getChannelView calls reuse and refill the same view.
	 */
	public void getViewInflater() {
		if (view == null)
			view = getLayoutInflater(context).inflate(R.layout.channel_view,
					null);
	}

	/**
	 * Built once per instance: images stretch to the view bounds, no_bg stands in while loading,
	 * for an empty URI and on failure, and RGB_565 uses two bytes per pixel with no alpha.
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
	 * Listener and options must exist before InitAllViews, which attaches the listener and starts
	 * image loads with those options.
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
		// The last row replaces the top background set just above.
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
		// The program picture takes the full size of the third panel.
		para = channel_curr_img.getLayoutParams();
		para.height = rel_3_height;
		para.width = rel_3_width;
		channel_curr_img.setLayoutParams(para);
		para = channel_icon_img.getLayoutParams();
		para.height = logoheight;
		para.width = logoWidth;
		channel_icon_img.setLayoutParams(para);
		if (channel.getTvchannel_logo() != null)
			logo_url = channel.getTvchannel_logo();
		// Zero-pads the one-based position: index 4 gives "05", index 9 gives "10".
		if (index + 1 < 10) {
			channel_num = "0" + (index + 1);
		} else
			channel_num = (index + 1) + "";
		channel_num_tv.setText(channel.getTvchannel_num());
		channel_name_tv.setText(channel.getTvchannel_name());
		Debug.log(Tag, "logo_url=" + logo_url);
		imageLoader.displayImage(logo_url, channel_icon_img, options,
				loadingListener);
		imageLoader.displayImage(curr_url, channel_curr_img, options,
				loadingListener);
		// Any value other than "0", including null, counts as a favourite.
		if ("0".equals(channel.getChannel_fav()))
			fav_flag = false;
		else {
			fav_flag = true;
		}
		if (fav_flag)
			channel_fav_img.setBackgroundResource(R.drawable.fav_on);
		else
			channel_fav_img.setBackgroundResource(R.drawable.fav_off);

		channel_curr_img.setOnClickListener(listener);
	}

	/**
	 * Needs getChannelView to have run first, since channel_line_tv and channel_curr_img are set
	 * there. The line is sized by DateFormat.getLineWidth from the program times and the third
	 * panel's width.
	 */
	public void setCurrProgram(ProgramBean program) {
		this.program = program;
		String startTime = program.getStart_time();
		String endTime = program.getEnd_time();
		channel_line_tv.setWidth(DateFormat.getLineWidth(startTime, endTime,
				rel_3_width));
		curr_url = program.getProgram_img();
		Log.d("test", "setCurrProgram    curr_url=" + curr_url + "  id="
				+ program.getProgram_id() + "  name="
				+ program.getProgram_title() + "  channelid="
				+ program.getChannel_id());
		imageLoader.displayImage(curr_url, channel_curr_img, options,
				loadingListener);
	}

	public void setValues() {

	}

	/**
	 * Shared by the favourite icon and the program picture; the view id selects the action.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.channel_view_channelfav:
				if (!fav_flag) {// 现在是不收藏,提示收藏上,此时是需要收藏
					channel_fav_img.setBackgroundResource(R.drawable.fav_on);
					// Both branches pass the channel's ccid before setting the add or remove
					// action type.
					ConnectTv.getInstance().setChannelID(
							channel.getTvchannel_ccid());
					ConnectTv.getInstance().setHandleType(Constant.TYPE_ADDFAVORITE);
				} else {
					ConnectTv.getInstance().setChannelID(
							channel.getTvchannel_ccid());
					channel_fav_img.setBackgroundResource(R.drawable.fav_off);
					ConnectTv.getInstance().setHandleType(Constant.TYPE_RMVFAVORITE);

				}
				// Flipped after the action so the next tap sends the opposite one.
				fav_flag = !fav_flag;

				break;
			case R.id.channel_view_channel_currpic:
				// Ignored until setCurrProgram has stored a program.
				if (program != null) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("programid", program.getProgram_id());
					intent.putExtra("tvchannelid", program.getChannel_id());
					intent.putExtra("category", program.getProgram_category());
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * doInBackground runs getDetail off the UI thread; onPostExecute runs on the UI thread and
	 * shows whatever curr_url getDetail left.
	 */
	class getDetailTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			getDetail();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			imageLoader.displayImage(curr_url, channel_curr_img, options,
					loadingListener);
		}

		/**
		 * An exception is printed and leaves data as it was, so a result from an earlier run can
		 * be reused. Each matching entry overwrites url, so the last SMALL, MEDIUM, LARGE or
		 * XLARGE entry in the vector wins: for [XLARGE a, SMALL b] the result is b. With no
		 * matching entry curr_url becomes empty.
		 */
		public void getDetail() {
			try {
				data = OverSeasEPGAPI.getInstance().getDetailByGnId(context,
						requestType, program.getChannel_id(),
						program.getProgram_id(), contributorIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data != null) {
				String url = "";
				if (data != null) {
					if (data.getProgram().getImgVector() != null) {
						for (Image imgae : data.getProgram().getImgVector()) {
							if ("SMALL".equals(imgae.getType())) {
								url = imgae.getUrl();
							}
							if ("MEDIUM".equals(imgae.getType())) {
								url = imgae.getUrl();

							}
							if ("LARGE".equals(imgae.getType())) {
								url = imgae.getUrl();

							}
							if ("XLARGE".equals(imgae.getType())) {
								url = imgae.getUrl();
							}
						}
					}
				}
				curr_url = url;
			}
		}
	}
}
