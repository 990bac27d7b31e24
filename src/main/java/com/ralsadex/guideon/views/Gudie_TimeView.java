/*
 * Builds one hour marker: a container of device-scaled size that holds the hour label and a thin
 * line. The constructor scales the design sizes to the device. getTimeView then inflates the
 * layout, and InitAllViews sizes the container and the line and sets the label text to hour.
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

public class Gudie_TimeView {
	private final String Tag = "Gudie_TimeView";
	private int lin_width = 0,lin_height = 0,line_width = 0,line_height = 0;
	private Context context = null;
	private TextView time_view_time_tv = null;
	private TextView time_view_line_tv = null;
	private LinearLayout lin = null;
	private MyClickListener listener = null;
	private ViewGroup.LayoutParams para = null;
	private RelativeLayout relativeLayout = null;
	private boolean fav_flag = false;
	private String hour = "";
	public Gudie_TimeView(Context context,String hour) {
		this.context = context;
		this.hour = hour;
		// Widths scale by deviceWidth over BaseWidth and heights by deviceHeight over BaseHeight,
		// each divided by density and truncated to int.
		lin_width = (int)((float)SystemParameter.time_view_lin_width/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);	
		lin_height = (int)((float)SystemParameter.time_view_lin_height/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		line_width = (int)((float)SystemParameter.time_view_line_width/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
	}
	public View getTimeView() {
		View view = LayoutInflater.from(this.context).inflate(R.layout.time_view, null);
		listener = new MyClickListener();
		InitAllViews(view);
		return view;
	}
	public void InitAllViews(View view) {
		lin = (LinearLayout)view.findViewById(R.id.time_view_lin);
		time_view_time_tv = (TextView)view.findViewById(R.id.time_view_time_tv);
		time_view_line_tv = (TextView)view.findViewById(R.id.time_view_time_line);
		para = lin.getLayoutParams();
		para.height = lin_height;
		para.width = lin_width;
		lin.setLayoutParams(para);
		para = time_view_line_tv.getLayoutParams();
		// The line's TextView is held at one pixel tall, so it draws as a line line_width wide.
		para.height = 1;
		para.width = line_width;
		time_view_line_tv.setLayoutParams(para);
		time_view_time_tv.setText(hour);
	}
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				
			}
		}		
	}
}
