/*
 * Builds an empty-slot cell covering a stretch of time between start_time and end_time that has no
 * program. Its width is the gap's minutes times one_min_width, and its height matches the program
 * cells. The constructor computes both sizes, and getNoProgramView inflates the layout once and
 * applies them.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.log.Debug;

/**
 * 无节目时段视图
 */
public class Guide_NoProgramView {
	//调试用TAG
	private final String Tag = "Gudie_NoProgramView";
	//LinearLayout布局的宽与高
	private int lin_width = 0;
	private int lin_height = 0;
	private Context context = null;
	private LinearLayout lin = null;
	private ViewGroup.LayoutParams para = null;
	//每分钟代表的宽度
	private double one_min_width = 0;
	
	private LayoutInflater inflater = null;
	private View view = null;
	private TextView tView = null;
	
	public Guide_NoProgramView(Context context,double one_width,String start_time,String end_time){
		//获取无节目时段时长
		long minutes = DateFormat.getMinute(start_time, end_time);
		this.context = context;
		this.one_min_width = one_width;
		lin_width = (int) ((float)minutes * one_min_width);
		Debug.log(Tag, "starttime="+start_time+"  endtime="+end_time);
		// Same height formula as the program cells, so empty slots line up with them in a row.
		lin_height = (int) (((float) SystemParameter.channel_view_rel_1_height/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		Debug.log(Tag, "one_min_width=" + one_min_width + "  lin_width=" + lin_width + "   minute="+minutes);
	}
	
	/**
	 * 填充布局-->LayoutInflater
	 * @param context
	 */
	public LayoutInflater getLayoutInflater(Context context){
		if(inflater == null){
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}
	
	/**
	 * 填充布局-->View
	 */
	public void getViewInflater(){
		if(view == null){
			// Inflates only once, so repeated calls to getNoProgramView resize the same view.
			view = getLayoutInflater(context).inflate(R.layout.noprogram_view,null);
		}
	}
	
	public View getNoProgramView(){
		getViewInflater();
		
		//初始化控件
		InitAllViews(view);
		
		return view;
	}
	
	/**
	 * 初始化控件
	 */
	public void InitAllViews(View v){
		lin = (LinearLayout) v.findViewById(R.id.noprogram_view_lin);
		tView = (TextView) v.findViewById(R.id.noprogram_view_tv);
		//设置LinearLayout长度
		para = lin.getLayoutParams();
		para.height = lin_height;
		para.width = lin_width;
		lin.setLayoutParams(para);
		// The label gets the same width as the slot, so its text spans the whole empty stretch.
		tView.setWidth(lin_width);
		Log.d("test", "NoProgramView=" + lin_width);
	}
}
