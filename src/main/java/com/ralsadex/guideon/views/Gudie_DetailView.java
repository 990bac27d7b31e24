/*
 * Builds one program cell whose width is proportional to the minutes of the program that fall
 * between nowStartTime and nowEndTime. The constructor clips the program's duration to that
 * window, turns it into a device-scaled width and scales a fixed row height. getDetailView then
 * inflates the layout, and InitAllViews applies both sizes to the cell container and makes it
 * clickable.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

public class Gudie_DetailView {
	private final String Tag = "Gudie_DetailView";
	private int lin_width = 0,lin_height = 0,line_width = 0,line_height = 0;
	private Context context = null;
	private TextView detail_view_time_tv = null;
	private TextView detail_view_min_tv = null;
	private TextView detail_view_name_tv = null;
	private ImageView detail_view_img = null;
	private LinearLayout lin = null;
	private MyClickListener listener = null;
	private ViewGroup.LayoutParams para = null;
	private RelativeLayout relativeLayout = null;
	private boolean fav_flag = false;
	private double one_min_width = 0;
	private String nowStartTime = "",nowEndTime = "";
	private Program programBean = null;

	public Gudie_DetailView(Context context,double width,String startTime,String endTime,Program bean) {
		this.context = context;
		one_min_width = width;
		nowStartTime = startTime;
		nowEndTime = endTime;
		programBean = bean;
		long minute = 0;
		//如果节目开始时间早于nowStartTime，则用nowStartTime与结束时间求差，否则用节目的开始时间与结束时间求差
		if(DateFormat.getMinute(nowStartTime, programBean.getStartTime())<0) {
			// Example: when getMinute(nowStartTime, start) is -20, minute becomes
			// getMinute(nowStartTime, end) instead of the program's full span.
			minute = DateFormat.getMinute(nowStartTime, programBean.getEndTime()); 
		}
		else {
			minute = DateFormat.getMinute(programBean.getStartTime(), programBean.getEndTime());
		}
		// A program that runs past nowEndTime stops at the visible end.
		if(DateFormat.getMinute(nowEndTime, programBean.getEndTime()) > 0) {
			// Worked case: a span of 90 with getMinute(nowEndTime, end) = 30 leaves minute = 60.
			minute -= DateFormat.getMinute(nowEndTime, programBean.getEndTime());
		}
		// The clipped minutes are multiplied by width and then scaled like a design width. For
		// example, 60 minutes at width 4, with a base of 1200, a device width of 1920 and density
		// 2, gives 240/1200*1920/2 = 192.
		lin_width = (int)((float)minute*width/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		lin_height = (int)((float)SystemParameter.channel_view_rel_1_height/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
	}
	
	public View getDetailView() {
		View view = LayoutInflater.from(this.context).inflate(R.layout.gudie_detail_view, null);
		listener = new MyClickListener();
		InitAllViews(view);
		return view;
	}
	public void InitAllViews(View view) {
		lin = (LinearLayout)view.findViewById(R.id.gudie_detail_view_lin);
		detail_view_time_tv = (TextView)view.findViewById(R.id.gudie_detail_view_time);
		detail_view_min_tv = (TextView)view.findViewById(R.id.gudie_detail_view_min);
		detail_view_name_tv = (TextView)view.findViewById(R.id.gudie_detail_view_name);
		detail_view_img = (ImageView)view.findViewById(R.id.gudie_detail_view_img);
		para = lin.getLayoutParams();
		para.width = lin_width;
		para.height = lin_height;	
		
		lin.setLayoutParams(para);		
		// The handler's switch has no cases, so a click on the cell runs no action of its own.
		lin.setOnClickListener(listener);
	}
	
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			}
		}		
	}
}
