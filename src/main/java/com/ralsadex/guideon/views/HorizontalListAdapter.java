/*
 * Adapter that turns a list of AssignProgram reminders into scaled reminder cards for a horizontal
 * list. The constructor converts the design sizes in SystemParameter to device sizes and builds
 * one shared set of image-loading options. getView inflates reminder_view, applies those sizes
 * once per new row and caches the child views in an HListView tag. On every bind it fills the
 * title, date, time, repeat type and two images. Tapping a card's delete button forwards the row
 * position to the deleteReminderListener registered through setdeleteReminderListener.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.AssignProgram;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.overseas.tools.Constant;

import java.util.ArrayList;

public class HorizontalListAdapter extends BaseAdapter {
	public static final String TAG = HorizontalListAdapter.class
			.getSimpleName();
	private Context context;
	private ArrayList<AssignProgram> alllist = null;
	private DisplayImageOptions options;

	private ImageLoadingListener loadingListener = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private int reminderWidth = 0;
	private int reminderHeight = 0;
	private int reminderBgHeight = 0;
	private int reminderDeleteWidth = 0;
	private int reminderDeleteHeight = 0;
	private int reminderLogoWidth = 0;
	private int reminderLogoHeight = 0;

	private ViewGroup.LayoutParams para = null;
	deleteReminderListener reminderListener = null;

	public HorizontalListAdapter(Context context,ArrayList<AssignProgram> alllist) {
		this.context = context;
		this.alllist = alllist;
		// Design size is divided by base width or height, multiplied by device size and divided by
		// density. The float cast lets the first division keep its fraction.
		this.reminderWidth = (int) ((float) SystemParameter.reminderViewWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		this.reminderHeight = (int) ((float) SystemParameter.reminderViewHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		this.reminderBgHeight = (int) ((float) SystemParameter.reminderBgViewHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		this.reminderDeleteWidth = (int) ((float) SystemParameter.reminderDeleteWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		this.reminderDeleteHeight = (int) ((float) SystemParameter.reminderDeleteHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		this.reminderLogoWidth = (int) ((float) SystemParameter.reminderViewLogoWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		this.reminderLogoHeight = (int) ((float) SystemParameter.reminderViewLogoHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		getDisplayImageOptions();

	}

	/**
	 * Options are built only once: images are stretched exactly to the view, cached in memory and
	 * on disc in RGB_565, and the blue drawable is shown while loading, for an empty URI and on
	 * failure. The loading listener is replaced on every call.
	 */
	public void getDisplayImageOptions() {
		this.loadingListener = new ImageLoadingListener();
		if (this.options == null) {
			this.options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showStubImage(R.drawable.blue)
					.showImageForEmptyUri(R.drawable.blue)
					.showImageOnFail(R.drawable.blue).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
	}

	@Override
	public int getCount() {
		// A null list is reported as empty, so the list shows no rows instead of throwing on
		// size().
		int count=0;
		if (alllist==null) {
			count = 0;
		}else {
			count = alllist.size();
		}
		return count;
	}

	/**
	 * Returns the position itself rather than the AssignProgram, so callers must index alllist to
	 * reach the data.
	 */
	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		HListView holder = null;
		// Sizing happens only when a row is first inflated. A recycled view keeps the sizes and
		// holder from its first use, and only the content is rebound below.
		if (convertView == null) {
			holder = new HListView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.reminder_view, null);
			
			holder.top_Layout = (RelativeLayout) convertView.findViewById(R.id.reminder_rel);
			holder.middleLayout=(RelativeLayout) convertView.findViewById(R.id.reminder_bottom_rel);
			holder.titleView = (TextView) convertView.findViewById(R.id.reminder_view_title_tv);
			holder.typeView=(TextView) convertView.findViewById(R.id.reminder_view_type_tv);
			holder.dateView = (TextView) convertView.findViewById(R.id.reminder_view_date_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.reminder_view_time_tv);
			holder.picView = (ImageView) convertView.findViewById(R.id.reminder_view_Img);
			holder.logoView = (ImageView) convertView.findViewById(R.id.reminder_view_Logo);
			holder.bgView=(ImageView) convertView.findViewById(R.id.reminder_view_bg_Img);
			holder.deleteView=(ImageButton) convertView.findViewById(R.id.reminder_view_delete_imgbt);
			
			holder.picView.setOnClickListener(null);
			
			this.para = holder.top_Layout.getLayoutParams();
			this.para.height = this.reminderHeight;
			this.para.width = this.reminderWidth;
			holder.top_Layout.setLayoutParams(para);
			
			this.para = holder.middleLayout.getLayoutParams();
			this.para.height = this.reminderBgHeight;
			this.para.width = this.reminderWidth;
			holder.middleLayout.setLayoutParams(para);
			
			this.para = holder.picView.getLayoutParams();
			this.para.height = this.reminderHeight;
			this.para.width = this.reminderWidth;
			holder.picView.setLayoutParams(para);
			
			this.para = holder.bgView.getLayoutParams();
			this.para.height = this.reminderBgHeight;
			this.para.width = this.reminderWidth;
			holder.bgView.setLayoutParams(para);
			
			this.para = holder.deleteView.getLayoutParams();
			this.para.height = this.reminderDeleteHeight;
			this.para.width = this.reminderDeleteWidth;
			holder.deleteView.setLayoutParams(para);
			
			this.para = holder.logoView.getLayoutParams();
			this.para.height = this.reminderLogoHeight;
			this.para.width = this.reminderLogoWidth;
			holder.logoView.setLayoutParams(para);
			
			convertView.setTag(holder);
		} else {
			holder = (HListView) convertView.getTag();
		}
		
		// A null title clears the recycled row's previous title.
		if (alllist.get(position).getTitle()!=null) {
			holder.titleView.setText(alllist.get(position).getTitle());
		} else {
			holder.titleView.setText("");
		}
		// getImg must be non-null for every program, since its large image URL is read without a
		// check.
		String url = alllist.get(position).getImg().getLARGE();
		// getProgramShowDate must return at least two strings: index 0 is shown as the time and
		// index 1 as the date.
		String[] date = DateFormat.getProgramShowDate(alllist.get(position).getStart_time(),
				alllist.get(position).getEnd_time());
		// A missing channel logo is passed to the loader as an empty string rather than null.
		String logoUrl="";
		if (alllist.get(position).getTvchannel_logo()!=null) {
			logoUrl = alllist.get(position).getTvchannel_logo();
		}
		holder.dateView.setText(date[1]);
		holder.timeView.setText(date[0]);

		// Both images load asynchronously with the shared options, so a recycled row shows the
		// stub image until its new picture arrives.
		imageLoader.displayImage(logoUrl, holder.logoView, this.options,
				this.loadingListener);
		imageLoader.displayImage(url, holder.picView, this.options,
				this.loadingListener);
		
		// repeatday must be a decimal integer string; null or other text makes parseInt throw
		// NumberFormatException.
		int repeatday=Integer.parseInt(alllist.get(position).getRepeatday());
		// The daily code depends on the protocol: under version 667 a value of 1 means daily,
		// otherwise 127 does. 0 always shows once and any other value shows weekly, so 1 under the
		// other protocol reads as weekly.
		if (Constant.protocolVersion==667) {
			if (repeatday==0) {
				holder.typeView.setText("once");
			}else if (repeatday ==1) {
				holder.typeView.setText("daily");				
			}else{
				holder.typeView.setText("weekly");		
				
			}
		}else {
			if (repeatday==0) {
				holder.typeView.setText("once");
			}else if (repeatday ==127) {
				holder.typeView.setText("daily");				
			}else{
				holder.typeView.setText("weekly");		
				
			}
		}
		
		
		// A new listener is set on each bind so it captures this bind's index. Keeping the first
		// listener would report the position the recycled row held before.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reminderListener != null) {
					reminderListener.onClick(index);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Until a listener is set, delete taps are ignored.
	 */
	public void setdeleteReminderListener(deleteReminderListener reminderListener){
		this.reminderListener=reminderListener;
	}
	
	/**
	 * Caches a row's child views in the row tag so rebinding skips findViewById.
	 */
	static class HListView {
		RelativeLayout top_Layout;
		RelativeLayout middleLayout;
		TextView titleView;
		TextView typeView;
		TextView dateView;
		TextView timeView;
		ImageView logoView;
		ImageView picView;		
		ImageButton deleteView;
		ImageView bgView;
	}
	public interface deleteReminderListener{
		void onClick(int position);
	}

	
}
