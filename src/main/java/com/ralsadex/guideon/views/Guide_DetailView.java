/*
 * Builds one program cell for a channel row in the guide, clipped to the visible window from
 * nowStartTime to nowEndTime. The constructor measures how many minutes of the program fall inside
 * that window and turns them into a pixel width through one_min_width. getDetailView then inflates
 * the layout once, sizes the cell, fills in title and duration, and highlights the program that is
 * airing now. A click on the cell opens DetailActivity with the program's ids, its category and
 * ccid. Construct the object first, then call getDetailView.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.ProgramBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.pad.DetailActivity;

/**
 * 单个节目视图
 */
public class Guide_DetailView {
	//调试用TAG
	private final String Tag = "Gudie_DetailView";
	//LinearLayout布局的宽与高
	private int lin_width = 0;
	private int lin_height = 0;
	private int line_width = 0;
	private int line_height = 0;
	private Context context = null;
	//节目视图下的控件
	private TextView detail_view_time_tv = null;
	private TextView detail_view_min_tv = null;
	private TextView detail_view_name_tv = null;
	private ImageView detail_view_img = null;
	
	private LinearLayout lin = null;
	private MyClickListener listener = null;
	private ViewGroup.LayoutParams para = null;
	private RelativeLayout relativeLayout = null;
	//是否喜欢的flag:默认为false
	private boolean fav_flag = false;
	//每分钟代表的宽度
	private double one_min_width = 0;
	
	//当前显示的节目的开始时间和结束时间
	private String nowStartTime = "";
	private String nowEndTime = "";
	
	private ProgramBean programBean = null;
	
	private LayoutInflater inflater = null;
	private View view = null;
	private String ccid = "";
	
	/**
	 * Reading getMinute(a, b) as minutes from a to b, as the checks below use it. Example: with a
	 * window of 20:00–22:00, a program at 19:30–20:45 and one_min_width 3, start_s is negative, so
	 * minutes is 20:00→20:45 = 45 and lin_width is 135.
	 */
	public Guide_DetailView(Context context,double one_width,String startTime,String endTime,ProgramBean p,String ccid){
		this.context = context;
		this.one_min_width = one_width;
		this.nowStartTime = startTime;
		this.nowEndTime = endTime;
		this.programBean = p;
		this.ccid = ccid;
		long minutes = 0;
		Log.d("test", "Guide_DetailView -------------one_min_width=" + one_min_width);
		//判断开始时间
		long start_s = DateFormat.getMinute(nowStartTime, DateFormat.getDateFromProgramTime(programBean.getStart_time()));
		//判断结束时间
		if(start_s < 0){
			minutes = DateFormat.getMinute(nowStartTime, DateFormat.getDateFromProgramTime(programBean.getEnd_time()));
			// A program that also runs past nowEndTime stops at the visible end.
			if(DateFormat.getMinute(nowEndTime, DateFormat.getDateFromProgramTime(programBean.getEnd_time())) > 0){
				minutes = DateFormat.getMinute(nowStartTime, nowEndTime);
			}
		}else{
			// The program starts inside the window. If it ends after nowEndTime, it is measured
			// only up to nowEndTime.
			long end_e = DateFormat.getMinute(nowEndTime, DateFormat.getDateFromProgramTime(programBean.getEnd_time()));
			if(end_e > 0){
				minutes = DateFormat.getMinute(DateFormat.getDateFromProgramTime(programBean.getStart_time()), nowEndTime);
			}else{
				minutes = DateFormat.getMinute(DateFormat.getDateFromProgramTime(programBean.getStart_time()), DateFormat.getDateFromProgramTime(programBean.getEnd_time()));
				}
			
			}
		
		//根据当前节目的时间长度来设置节目视图的长度
		lin_width = (int) ((float)minutes * one_min_width);
		// This scales the base design height to the device and divides by density, the same
		// formula the row and the empty-slot views use, so all cells in a row share one height.
		lin_height = (int) (((float) SystemParameter.channel_view_rel_1_height/SystemParameter.BaseHeight)*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
	}
	
	/**
	 * 填充布局-->LayoutInflater
	 * @param context
	 */
	public LayoutInflater getLayoutInflater(Context context){
		// Caches the inflater so repeated calls reuse it.
		if(inflater == null){
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}
	
	/**
	 * 填充布局-->View
	 */
	public void getViewInflater(){
		// Inflates only once, so later calls to getDetailView rework the same view instead of
		// creating a new one.
		if(view == null){
			view = getLayoutInflater(context).inflate(R.layout.gudie_detail_view,null);
		}
	}
	
	public View getDetailView(){
		getViewInflater();
		//初始化监听器
		listener = new MyClickListener();
		//初始化控件
		InitAllViews(view);
		return view;
	}
	
	/**
	 * 初始化控件
	 */
	public void InitAllViews(View v){
		//时长
		long minutes = DateFormat.getMinutes(DateFormat.getDateFromProgramTime(programBean.getStart_time()), DateFormat.getDateFromProgramTime(programBean.getEnd_time()));
		String programStartTime = DateFormat.getDateFromProgramTime(programBean.getStart_time());
		String programEndTime = DateFormat.getDateFromProgramTime(programBean.getEnd_time());
		
		// n_s and n_e are measured from the current time. The start at or before now (n_s <= 0)
		// and the end after now (n_e > 0) mean the program is airing, which drives the highlight
		// below.
		long n_s = DateFormat.getMinute(DateFormat.get19TimeStr(), programStartTime);
		long n_e = DateFormat.getMinute(DateFormat.get19TimeStr(), programEndTime);
		
		lin = (LinearLayout) v.findViewById(R.id.gudie_detail_view_lin);
		detail_view_time_tv = (TextView) v.findViewById(R.id.gudie_detail_view_time);
		detail_view_min_tv = (TextView) v.findViewById(R.id.gudie_detail_view_min);
		
		detail_view_name_tv = (TextView) v.findViewById(R.id.gudie_detail_view_name);
		detail_view_img = (ImageView) v.findViewById(R.id.gudie_detail_view_img);
		// The minutes label and the image are always hidden in this cell.
		detail_view_min_tv.setVisibility(View.INVISIBLE);
		detail_view_img.setVisibility(View.INVISIBLE);
		
		//设置LinearLayout长度
		para = lin.getLayoutParams();
		para.width = lin_width;
		para.height = lin_height;
		lin.setLayoutParams(para);
		
		lin.setOnClickListener(listener);
		Debug.log("Gudie_DetailView","lin_width="+lin_width+"  lin_height="+lin_height);
		
		//填充内容
		detail_view_name_tv.setText(programBean.getProgram_title());
		detail_view_time_tv.setText(minutes +"'");
		if(n_s <= 0 && n_e > 0){
			//当前节目背景高亮显示
			lin.setBackgroundColor(Color.parseColor("#4e9098"));
		}
	}
	
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the cell's own LinearLayout id is handled; any other view id does nothing.
			switch (v.getId()) {
			case R.id.gudie_detail_view_lin:
				// Passes the program id, channel id, category and ccid to the detail screen.
				Intent it = new Intent(context,DetailActivity.class);
				it.putExtra("programid", programBean.getProgram_id());
				it.putExtra("tvchannelid", programBean.getChannel_id());
				it.putExtra("category", programBean.getProgram_category());
				it.putExtra("ccid", ccid);
				context.startActivity(it);
				break;
			}
		}
		
	}
}
