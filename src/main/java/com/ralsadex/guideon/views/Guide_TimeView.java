/*
 * Builds a single time-label row for the guide. The constructor scales design dimensions from
 * SystemParameter to the device. getTimeView inflates the time_view layout once and caches it.
 * InitAllViews then sizes the row's LinearLayout to the scaled width, draws the divider as a
 * 1-pixel-high TextView and shows the hour text. Repeated getTimeView calls reuse the same
 * inflated View and re-run the lookups and layout setup on it.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.SystemParameter;

public class Guide_TimeView {

	private final String Tag = "Gudie_TimeView";
	private int lin_width = 0;
	private int lin_height = 0;
	private int line_width = 0;
	private int line_height = 0;
	private Context context=null;
	private TextView time_view_time_tv = null;
	private TextView time_view_line_tv = null;
	private LinearLayout lin = null;
	private MyClickListener listener=null;
	private ViewGroup.LayoutParams para = null;
	private RelativeLayout relativeLayout=null;
	private boolean fav_flag = false;
	private String hour="";
	private LayoutInflater inflater=null;
	private View view=null;

	/**
	 * Each dimension is design size divided by base screen size, times device size, divided by
	 * density. The float cast keeps the first division from truncating: 100 / 1280 * 1920 / 1.5
	 * gives 100, where integer division would give 0.
	 */
	public Guide_TimeView(Context context, String hour) {
		this.context = context;
		this.hour = hour;
		lin_width = (int) ((float) SystemParameter.time_view_lin_width / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		lin_height = (int) ((float) SystemParameter.time_view_lin_height / SystemParameter.BaseHeight
				* SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		line_width = (int) ((float) SystemParameter.time_view_line_width / SystemParameter.BaseWidth
				* SystemParameter.deviceWidth / SystemParameter.deviceDensity);
	}
	
	/**
	 * Creates the inflater on first use and returns the cached one afterwards, so the context
	 * argument is ignored once it is set.
	 */
	public LayoutInflater getLayoutInflater(Context context){
		if (inflater==null) {
			inflater=LayoutInflater.from(context);
		}
		return inflater;
	}
	
	public void getViewInflater(){
		if (view==null) {
			view=getLayoutInflater(context).inflate(R.layout.time_view, null);
		}
	}
	
	public View getTimeView(){
		getViewInflater();
		listener = new MyClickListener();
		InitAllViews(view);
		return view;
	}

	public void InitAllViews(View view) {
		lin = (LinearLayout) view.findViewById(R.id.time_view_lin);
		time_view_time_tv = (TextView) view
				.findViewById(R.id.time_view_time_tv);
		time_view_line_tv = (TextView) view
				.findViewById(R.id.time_view_time_line);
		para = lin.getLayoutParams();
		para.width = lin_width;
		lin.setLayoutParams(para);

		para = time_view_line_tv.getLayoutParams();
		// Layout params take pixels, so the divider stays 1 pixel high whatever the screen
		// density.
		para.height = 1;
		time_view_line_tv.setLayoutParams(para);
		time_view_time_tv.setText(hour);

	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}

	}
}
