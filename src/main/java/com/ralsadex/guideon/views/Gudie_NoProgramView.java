/*
 * Builds an empty filler cell for a gap with no program, sized from the gap's length in minutes
 * and a width per minute. The constructor works out both sizes, and getNoProgramView inflates the
 * layout and applies them through InitAllViews.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.log.Debug;

public class Gudie_NoProgramView {
	private final String Tag = "Gudie_NoProgramView";
	private int lin_width = 0;
	private int lin_height = 0;
	private Context context = null;
	private LinearLayout lin = null;
	private ViewGroup.LayoutParams para = null;
	private double one_min_width = 0;

	public Gudie_NoProgramView(Context context,double width,String startTime,String endTime) {
		long minute = DateFormat.getMinute(startTime, endTime);
		this.context = context;
		one_min_width = width;
		// The width per minute is used as given, with no device scaling. For example, 45 minutes
		// at 3.5 gives 157.5, truncated to 157.
		lin_width = (int)(((float)minute*width));
		
 		Debug.log(Tag,"starttime="+startTime+"  endtime="+endTime);
		// Only the height is scaled from a design value, by deviceHeight over BaseHeight and then
		// by density.
		lin_height = (int)((float)SystemParameter.channel_view_rel_1_height/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		Debug.log(Tag,"one_min_width="+one_min_width+"  lin_width="+lin_width+"   minute="+minute);
	}
	public View getNoProgramView() {		
		View view = LayoutInflater.from(this.context).inflate(R.layout.noprogram_view, null);
		InitAllViews(view);
		return view;
	}
	public void InitAllViews(View view) {
		lin = (LinearLayout)view.findViewById(R.id.noprogram_view_lin);
		para = lin.getLayoutParams();
		para.height = lin_height;
		para.width = lin_width;
		lin.setLayoutParams(para);
	}	
}
