/*
 * Builds the remote-control panel. The constructor scales every panel size from SystemParameter
 * into public static fields, and getRemoteControl_View inflates a fresh layout. InitAllViews then
 * attaches one shared click listener to the volume, channel and four color buttons and resizes the
 * containers and color buttons. Each click first checks the TV connection held by ConnectTv. When
 * disconnected it shows a toast and sends nothing; otherwise it maps the pressed view's id to a
 * Constant command type passed to setHandleType.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.overseas.tools.Constant;

public class RemoteControl_View {
	private final String Tag="RemoteControl_View";
	private Context context=null;
	/**
	 * These are static, so each construction overwrites the values for all instances, and other
	 * classes read the sizes from the latest one; they stay 0 until the first constructor call.
	 */
	public static int topLinWidth=0,topLinHeight=0,middle_rel1Width=0,middle_rel1Height=0,
			          middle_rel2Width=0,middle_rel2Height=0,bottom_linWidth=0,bottom_linHeight=0,
			          bottomBtWidth=0,bottomBtHeight=0;
	private TextView titleView=null;
	private ImageView logoView=null;
	private LinearLayout top_lin=null,bottom_lin=null;
	private RelativeLayout middleLayout1=null,middleLayout2=null,middleLayout3=null;
	private Button red_bt=null,green_bt=null,blue_bt=null,yellow_bt=null;
	private MyClickListener listener=null;
	private int smallWidth=0,smallHeight=0;
	/**
	 * Scratch holder reused for each child's layout params in InitAllViews.
	 */
	private ViewGroup.LayoutParams para=null;
	
	public RemoteControl_View(Context context){
		this.context=context;
		// Width terms divide by BaseWidth and multiply by deviceWidth, height terms use BaseHeight
		// and deviceHeight, and both then divide by density; e.g. 200/1280*1920/2 = 150. The float
		// cast keeps the ratio from truncating to 0.
		topLinWidth=(int)((float)SystemParameter.remotecontrolTopLinWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		topLinHeight=(int)((float)SystemParameter.remotecontrolTopLinHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		middle_rel1Width=(int)((float)SystemParameter.remotecontrol_middle_rel1Width/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		middle_rel1Height=(int)((float)SystemParameter.remotecontrol_middle_rel1Height/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		middle_rel2Width=(int)((float)SystemParameter.remotecontrol_middle_rel2Width/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		middle_rel2Height=(int)((float)SystemParameter.remotecontrol_middle_rel2Height/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		bottom_linWidth=(int)((float)SystemParameter.remotecontrol_bottom_linWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		bottom_linHeight=(int)((float)SystemParameter.remotecontrol_bottom_linHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		bottomBtWidth=(int)((float)SystemParameter.remotecontrol_bottomBtWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		bottomBtHeight=(int)((float)SystemParameter.remotecontrol_bottomBtHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
	}
	
	/**
	 * Inflates a new layout on every call. The listener is created first because InitAllViews
	 * attaches it to every button.
	 */
	public View getRemoteControl_View(){
		View view=LayoutInflater.from(context).inflate(R.layout.remotecontrolview, null);
		listener=new MyClickListener();
		InitAllViews(view);
		return view;
	}
	
	/**
	 * Call this only after listener is set; otherwise the buttons are given a null listener and
	 * respond to nothing.
	 */
	public void InitAllViews(View view){
		
		top_lin=(LinearLayout)view.findViewById(R.id.remotecontrol_top_lin);
		bottom_lin=(LinearLayout)view.findViewById(R.id.remotecontrol_bottom_lin);
		
		middleLayout1=(RelativeLayout)view.findViewById(R.id.remotecontrol_middle_rel1);
		middleLayout2=(RelativeLayout)view.findViewById(R.id.remotecontrol_middle_rel2);
		middleLayout3=(RelativeLayout)view.findViewById(R.id.remotecontrol_middle_rel3);
		
		red_bt=(Button)view.findViewById(R.id.remotecontrol_bottom_red_bt);
		green_bt=(Button)view.findViewById(R.id.remotecontrol_bottom_green_bt);
		blue_bt=(Button)view.findViewById(R.id.remotecontrol_bottom_blue_bt);
		yellow_bt=(Button)view.findViewById(R.id.remotecontrol_bottom_yellow_bt);
		
		
		
		// These five controls are looked up only to attach the listener, so they keep their sizes
		// from the layout file.
		view.findViewById(R.id.remotecontrolview_voice_close).setOnClickListener(listener);
		view.findViewById(R.id.remotecontrolview_voice_up).setOnClickListener(listener);
		view.findViewById(R.id.remotecontrolview_voice_down).setOnClickListener(listener);
		view.findViewById(R.id.remotecontrolview_channel_up).setOnClickListener(listener);
		view.findViewById(R.id.remotecontrolview_channel_down).setOnClickListener(listener);
		
		red_bt.setOnClickListener(listener);
		green_bt.setOnClickListener(listener);
		yellow_bt.setOnClickListener(listener);
		blue_bt.setOnClickListener(listener);

		// Each block reads the view's params, writes the scaled height and width, and sets them
		// back so the change takes effect.
		para=top_lin.getLayoutParams();
		para.height=topLinHeight;
		para.width=topLinWidth;
		top_lin.setLayoutParams(para);
	
		para=middleLayout1.getLayoutParams();
		para.height=middle_rel1Height;
		para.width=middle_rel1Width;
		middleLayout1.setLayoutParams(para);
		
		para=middleLayout2.getLayoutParams();
		para.height=middle_rel2Height;
		para.width=middle_rel2Width;
		middleLayout2.setLayoutParams(para);
		
		// The third middle block reuses the first block's size, so the two always match.
		para=middleLayout3.getLayoutParams();
		para.height=middle_rel1Height;
		para.width=middle_rel1Width;
		middleLayout3.setLayoutParams(para);
		
		para=bottom_lin.getLayoutParams();
		para.height=bottom_linHeight;
		para.width=bottom_linWidth;
		bottom_lin.setLayoutParams(para);
		
		// All four color buttons share bottomBtWidth and bottomBtHeight.
		para=red_bt.getLayoutParams();
		para.height=bottomBtHeight;
		para.width=bottomBtWidth;
		red_bt.setLayoutParams(para);
		
		para=green_bt.getLayoutParams();
		para.height=bottomBtHeight;
		para.width=bottomBtWidth;
		green_bt.setLayoutParams(para);
		
		para=blue_bt.getLayoutParams();
		para.height=bottomBtHeight;
		para.width=bottomBtWidth;
		blue_bt.setLayoutParams(para);
		
		para=yellow_bt.getLayoutParams();
		para.height=bottomBtHeight;
		para.width=bottomBtWidth;
		yellow_bt.setLayoutParams(para);
	
	}
	
	/**
	 * One instance serves every button, and the view id decides the command.
	 */
	class MyClickListener implements View.OnClickListener{
		
		public void onClick(View v) {
			// The flag is checked on every click, so while the TV is disconnected every button
			// only shows the toast.
			if(!ConnectTv.getInstance().getTvConnectFlag()){
				Toast.makeText(context, "The TV has Disconnected", Toast.LENGTH_SHORT).show();
				
			}else{
				// An id with no case sends nothing.
				switch(v.getId()){
				case R.id.remotecontrolview_voice_close:
					// Each case passes one Constant type to ConnectTv; what reaches the TV depends
					// on setHandleType.
					ConnectTv.getInstance().setHandleType(Constant.TYPE_SETMUTE);
					break;
				case R.id.remotecontrolview_voice_up:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_VOLUMEUP);
					break;
				case R.id.remotecontrolview_voice_down:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_VOLUMEDOWN);
					break;
				case R.id.remotecontrolview_channel_up:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_CHANNELUP);
					break;
				case R.id.remotecontrolview_channel_down:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_CHANNELDOWN);
					break;
				case R.id.remotecontrol_bottom_red_bt:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_REDBT);
					break;
					
				case R.id.remotecontrol_bottom_green_bt:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_GREENBT);
					break;
					
				case R.id.remotecontrol_bottom_yellow_bt:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_YELLOWBT);
					break;
					
				case R.id.remotecontrol_bottom_blue_bt:
					ConnectTv.getInstance().setHandleType(Constant.TYPE_BLUEBT);
					break;
					
							
				}
			}
		}
		
	}

}
