/*
 * Builds two popup windows and shows them on demand: a list of TV devices found by a UPnP search,
 * and a remote-control key pad. The single instance from instance() first computes scaled sizes
 * into static fields and then inflates both views once, so later shows reuse them. In the list,
 * the refresh button clears DLNAContainer and starts DLNAService. Each device change sends message
 * 6 to myHandler, which reloads the list and stops the service. Picking a row stores that TV's IP,
 * while each key press on the pad becomes a handle type passed to ConnectTv.
 */
package com.ralsadex.guideon.pad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.dlna.DLNAContainer;
import com.ralsadex.guideon.dlna.DLNAService;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.overseas.tools.Tools;

import java.util.List;

import org.cybergarage.upnp.Device;

public class PopUpWindowManager {
	/**
	 * Shared static pixel sizes for the remote-control blocks. The constructor overwrites them
	 * each time it runs, and initControlPopView reads them.
	 */
	public static int topLinWidth  = 0;
	public static int topLinHeight = 0;
	
	public static int middle_rel1Width = 0;
	public static int middle_rel1Height = 0;
	
	public static int middle_rel2Width = 0;
	public static int middle_rel2Height = 0;
	public static int bottom_linWidth = 0;
	public static int bottom_linHeight = 0; 
	public static int bottomBtWidth = 0;
	public static int bottomBtHeight = 0;
	
	static PopUpWindowManager popUpWindowManager = null;
	private LinearLayout top_lin      = null;
	private LinearLayout bottom_lin   = null;
	private RelativeLayout middleLayout1 = null;
	private  RelativeLayout middleLayout2 = null;
	private  RelativeLayout middleLayout3 = null;
	private Button red_bt	         = null;
	private Button green_bt         = null;
	private Button blue_bt         = null;
	private Button yellow_bt        = null;
	
	private MyClickListener listener    = null;
	
	private int smallWidth              = 0;
	private int smallHeight             = 0;
	private LayoutParams para           = null;
	private TextView wifi_tv            = null;
	private TextView tvname_tv          = null;
	private ImageView tv_connect_state  = null;
	private ListView device_list        = null;
	private Button refresh_bt           = null;
	private RelativeLayout right_rel = null;
	private PopupWindow devicePop       = null;
	private View devicePop_view         = null;
	private PopupWindow controlViewPop  = null;
	private View controlView =null;
	private List<Device> mDevices       = null;
	private DeviceAdapter mDeviceAdapter= null;
	private WifiManager mWifi            = null;
	
	public PopUpWindowManager()
	{
		// Each size is the design size over the base size, times the device pixels, over the
		// density. For example, a design width of 400 on a base of 800, a device width of 1600 and
		// a density of 2.0 gives 400/800*1600/2 = 400. The float cast keeps 400/800 from becoming
		// integer 0, and the final int cast truncates.
		topLinWidth = (int)((float)SystemParameter.remotecontrolTopLinWidth/SystemParameter.BaseWidth	*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		topLinHeight = (int)((float)SystemParameter.remotecontrolTopLinHeight/SystemParameter.BaseHeight	*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
	
		middle_rel1Width = (int)((float)SystemParameter.remotecontrol_middle_rel1Width/SystemParameter.BaseWidth	*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		middle_rel1Height = (int)((float)SystemParameter.remotecontrol_middle_rel1Height/SystemParameter.BaseHeight	*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
		middle_rel2Width = (int)((float)SystemParameter.remotecontrol_middle_rel2Width/SystemParameter.BaseWidth	*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		middle_rel2Height = (int)((float)SystemParameter.remotecontrol_middle_rel2Height/SystemParameter.BaseHeight	*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
		bottom_linWidth = (int)((float)SystemParameter.remotecontrol_bottom_linWidth/SystemParameter.BaseWidth	*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		bottom_linHeight = (int)((float)SystemParameter.remotecontrol_bottom_linHeight/SystemParameter.BaseHeight	*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		
		bottomBtWidth = (int)((float)SystemParameter.remotecontrol_bottomBtWidth/SystemParameter.BaseWidth	*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		bottomBtHeight = (int)((float)SystemParameter.remotecontrol_bottomBtHeight/SystemParameter.BaseHeight	*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
	

		// The order matters: initControlPopView applies the sizes computed above, so they must
		// exist before it runs.
		initDevicePopView();
		initControlPopView();
	
	}
	
	
	/**
	 * The first call builds the instance, which inflates both popup views. Every later call
	 * returns that same object, so all callers share the same views and windows.
	 */
	static public PopUpWindowManager instance()
	{
		if(popUpWindowManager == null)
		{
			popUpWindowManager = new PopUpWindowManager();
		}
		
		return popUpWindowManager;
	}

	
	//电视连接列表布局
	public void initDevicePopView(){
		// Inflated only once. Each showDeviceListPop wraps this same view in a new PopupWindow.
		devicePop_view  = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.tv_connect_main, null);
		//初始化获得wifi管理者
		mWifi = (WifiManager) MyApplication.getContext().getSystemService(Context.WIFI_SERVICE);
		
		//初始化获得一些控件
		tv_connect_state = (ImageView) devicePop_view.findViewById(R.id.tv_main_connect);
		wifi_tv          = (TextView) devicePop_view.findViewById(R.id.tv_main_wifiname);
		tvname_tv        = (TextView) devicePop_view.findViewById(R.id.tv_main_tvname);
		device_list      = (ListView) devicePop_view.findViewById(R.id.tv_main_devices_list);
		right_rel        = (RelativeLayout)devicePop_view.findViewById(R.id.right_rel);
		refresh_bt       = (Button) devicePop_view.findViewById(R.id.tv_main_refresh);
		
		//获取wifi当前连接的信息
		
		WifiInfo wifiInfo = mWifi == null ? null : mWifi.getConnectionInfo();
		
		// The SSID is written only here, at construction. Later shows and refreshes do not update
		// it.
		if (mWifi != null) {
			wifi_tv.setText(wifiInfo.getSSID());
		}
		
		// Like the SSID, the TV name is read once, so it reflects the value at the time the
		// instance was built.
		tvname_tv.setText(MyApplication.getConnectTvName());		
		//初始化ListView并且设置适配器和item的点击事件
		mDeviceAdapter = new DeviceAdapter();
		device_list.setAdapter(mDeviceAdapter);

		device_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mDevices, the same list the adapter draws from, so row n
				// maps to device n. The device's location string is reduced to an IP by
				// Tools.getTvIp before it is stored.
				String devicesIp = mDevices.get(position).getLocation();
				devicesIp = Tools.getTvIp(devicesIp);

				MyApplication.setTvIp(devicesIp);
				Log.d("test", "mDevices ip=" + devicesIp);
				// The event thread starts only while eventHandleFlag is false, so choosing another
				// TV does not start a second thread while the flag is set.
				if(!ConnectTv.getInstance().eventHandleFlag)
				{
					//启动事件监听处理线程
					ConnectTv.getInstance().eventHandleThread();
				}
			}
		});
		
		//判断当前连接的电视有没有连接成功
		if (ConnectTv.getInstance().getTvConnectFlag() ) {
			// The connection icon is also chosen only here. It shows the state at construction and
			// not at the time of each show.
			tv_connect_state.setBackgroundResource(R.drawable.tv_connected);
		} else {
			tv_connect_state.setBackgroundResource(R.drawable.tv_disconnected);
		}

		refresh_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDLNAService();
			}
		});
		
	}
	
	public void initControlPopView()
	{//初始化遥控器布局
		
    	//初始化pop弹出框布局
		controlView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.remotecontrolview, null);

		// One listener serves all nine keys and tells them apart by view id in MyClickListener.
		listener = new PopUpWindowManager.MyClickListener();
		
		top_lin = (LinearLayout)controlView.findViewById(R.id.remotecontrol_top_lin);
		bottom_lin = (LinearLayout)controlView.findViewById(R.id.remotecontrol_bottom_lin); 	
		
		middleLayout1 = (RelativeLayout)controlView.findViewById(R.id.remotecontrol_middle_rel1);
		middleLayout2 = (RelativeLayout)controlView.findViewById(R.id.remotecontrol_middle_rel2);
		middleLayout3 = (RelativeLayout)controlView.findViewById(R.id.remotecontrol_middle_rel3);
		
		red_bt = (Button)controlView.findViewById(R.id.remotecontrol_bottom_red_bt);
		green_bt = (Button)controlView.findViewById(R.id.remotecontrol_bottom_green_bt);
		blue_bt = (Button)controlView.findViewById(R.id.remotecontrol_bottom_blue_bt);
		yellow_bt = (Button)controlView.findViewById(R.id.remotecontrol_bottom_yellow_bt);
		
		
		controlView.findViewById(R.id.remotecontrolview_voice_close).setOnClickListener(listener);		
		controlView.findViewById(R.id.remotecontrolview_voice_up).setOnClickListener(listener);
		controlView.findViewById(R.id.remotecontrolview_voice_down).setOnClickListener(listener);
		controlView.findViewById(R.id.remotecontrolview_channel_up).setOnClickListener(listener);		
		controlView.findViewById(R.id.remotecontrolview_channel_down).setOnClickListener(listener);
		red_bt.setOnClickListener(listener);
		green_bt.setOnClickListener(listener);
		yellow_bt.setOnClickListener(listener);
		blue_bt.setOnClickListener(listener);
		
		///////////////////////////////////////////////////////////////////////
		para = top_lin.getLayoutParams();
		// The same para variable is reused for each view. Each view's own LayoutParams object is
		// changed and then set back so the new size takes effect.
		para.height = topLinHeight;
		para.width = topLinWidth;
		top_lin.setLayoutParams(para);
		
		para = middleLayout1.getLayoutParams();
		para.height = middle_rel1Height;
		para.width = middle_rel1Width;
		middleLayout1.setLayoutParams(para);
		
		para = middleLayout2.getLayoutParams();
		para.height = middle_rel2Height;
		para.width = middle_rel2Width;
		middleLayout2.setLayoutParams(para);
		
		para = middleLayout3.getLayoutParams();
		// The third middle block takes the first block's dimensions and has no size of its own.
		para.height = middle_rel1Height;
		para.width = middle_rel1Width;
		middleLayout3.setLayoutParams(para);
		
		para = bottom_lin.getLayoutParams();
		para.height = bottom_linHeight;
		para.width = bottom_linWidth;
		bottom_lin.setLayoutParams(para); 	
		
		para = red_bt.getLayoutParams();
		para.height = bottomBtHeight;
		para.width = bottomBtWidth;
		red_bt.setLayoutParams(para);
		
		para = green_bt.getLayoutParams();
		para.height = bottomBtHeight;
		para.width = bottomBtWidth;
		green_bt.setLayoutParams(para);
		
		para = blue_bt.getLayoutParams();
		para.height = bottomBtHeight;
		para.width = bottomBtWidth;
		blue_bt.setLayoutParams(para);
		
		para = yellow_bt.getLayoutParams();
		para.height = bottomBtHeight;
		para.width = bottomBtWidth;
		yellow_bt.setLayoutParams(para);	
	}
	
	//显示电视列表pop
	public void showDeviceListPop(View mPreview)
	{        				
		//刷新数据
		refresh();
		// Refreshing first makes the list show the container's current devices. A new PopupWindow
		// replaces any previous reference held in devicePop.
		devicePop = new PopupWindow(devicePop_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置动画
		devicePop.setAnimationStyle(R.style.pop_right_anim_style);
		// On Android, a background drawable is needed for an outside touch to dismiss a
		// PopupWindow, so this works together with setOutsideTouchable below.
		devicePop.setBackgroundDrawable(new BitmapDrawable());
		devicePop.setFocusable(true); 
		devicePop.setOutsideTouchable(true);
		devicePop.showAsDropDown(mPreview, 1024, 0);
		devicePop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		
		devicePop.update();
		
	}
	
	//显示遥控器按键pop
	public void showControlPop(View mPreview)
	{    
		// Unlike the device list, the pad shows no refreshed data. It only wraps the already sized
		// controlView in a new window.
		controlViewPop  = new PopupWindow(controlView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		
		//设置动画
		controlViewPop.setAnimationStyle(R.style.pop_up_anim_style);
		controlViewPop.setBackgroundDrawable(new BitmapDrawable());
		controlViewPop.setFocusable(true); 
		controlViewPop.setOutsideTouchable(true);
		controlViewPop.showAsDropDown(mPreview, 1024, 0);
		controlViewPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		controlViewPop.update();
	}
	
	public void closePop()
	{
		// A window is dismissed and its reference cleared only if it is currently showing. A
		// window that exists but is not showing keeps its reference.
		if(devicePop!=null && devicePop.isShowing())
		{
			devicePop.dismiss();
			devicePop = null;
		}
		
		if(controlViewPop!=null && controlViewPop.isShowing())
		{
			controlViewPop.dismiss();
			controlViewPop = null;
		}
		
		

	}
	
	//刷新ListView数据
	private void refresh() {
		//从容器中获取mDevices
		mDevices = DLNAContainer.getInstance().getDevices();
		// 如果已经有adapter了,就刷新
		if (mDeviceAdapter != null) {
			mDeviceAdapter.notifyDataSetChanged();
		} 
	}
	
	/**
	 * 开启UPNP设备搜索服务
	 */
	private void startDLNAService() {
		// 搜索之前先清空容器
		DLNAContainer.getInstance().clear();
		//调用刷新方法,刷新适配器更新讲界面
		refresh();
		//开启搜索服务的意图
		Intent intent = new Intent(MyApplication.getContext(), DLNAService.class);
		//开始服务
		MyApplication.getContext().startService(intent);
		// 为容器设置设备改变的监听
		DLNAContainer.getInstance().setDeviceChangeListener(
				new DLNAContainer.DeviceChangeListener() {
					@Override
					public void onDeviceChange(Device device) {
						// 当获取到设备的时候,发消息
						myHandler.sendEmptyMessage(6);
					}
				});
	}

	/**
	 * 停止UPNP设备搜索服务
	 */
	private void stopDLNAService() {
		Intent intent = new Intent(MyApplication.getContext(), DLNAService.class);
		MyApplication.getContext().stopService(intent);
	}
	
	/**
	 * 设备适配器
	 */
	private class DeviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// When mDevices is null (before the first refresh), the count is 0, so the list is
			// empty rather than failing.
			return mDevices == null ? 0 : mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices == null ? null : mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when there is none to reuse. A reused view already
			// carries its ViewHolder as its tag.
			if (convertView == null) {
				convertView = View.inflate(MyApplication.getContext(), R.layout.item_lv_main,
				null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_name_item = (TextView) convertView.findViewById(R.id.tv_name_item);

			viewHolder.tv_name_item.setText(((Device) mDevices.get(position)).getFriendlyName());
			// Rows alternate colors by index: rows 0, 2 and 4 get decive_item1, and rows 1, 3 and
			// 5 get decive_item2.
			if (position % 2 == 0) {// 偶数行与奇数行设置不同背景
				viewHolder.tv_name_item.setBackgroundResource(R.color.decive_item1);
			} else {
				viewHolder.tv_name_item.setBackgroundResource(R.color.decive_item2);
			}
			return convertView;
		}
	}
	/**
	 * 设备列表的复用内容的缓存类
	 * 
	 */
	static class ViewHolder {
		/** 设备名称的文本框 */
		private TextView tv_name_item;
	}
	
	/**
	 * Message 6 refreshes the list and then stops DLNAService. The first device-change message it
	 * handles therefore ends the search that the refresh button started.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 6:
					refresh();
					stopDLNAService();
					break;
				default:
					break;
			}
		};
	};
	
	class MyClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// While ConnectTv reports no connection, every key only shows a toast and nothing is
			// passed to ConnectTv.
			if (!ConnectTv.getInstance().getTvConnectFlag()) {
				Toast.makeText(MyApplication.getContext(), "The TV has Disconnected", Toast.LENGTH_SHORT).show();
			} 
			else
			{
				// Each known key id maps to exactly one Constant handle type passed to
				// ConnectTv.setHandleType. Any other id falls through the switch and does nothing.
				switch(v.getId())
				{
				
					case R.id.remotecontrolview_voice_close:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_SETMUTE);
					}
					break;
					
					case R.id.remotecontrolview_voice_up:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_VOLUMEUP);
					}
					break;
					
					case R.id.remotecontrolview_voice_down:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_VOLUMEDOWN);
					}
					break;
					
					case R.id.remotecontrolview_channel_up:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_CHANNELUP);
					}
					break;
					
					case R.id.remotecontrolview_channel_down:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_CHANNELDOWN);
					}
					break;
					
					case R.id.remotecontrol_bottom_red_bt:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_REDBT);
					}
					break;
					
					case R.id.remotecontrol_bottom_green_bt:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_GREENBT);
					}
					break;
					
					case R.id.remotecontrol_bottom_yellow_bt:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_YELLOWBT);
					}
					break;
					
					case  R.id.remotecontrol_bottom_blue_bt:
					{
						ConnectTv.getInstance().setHandleType(Constant.TYPE_BLUEBT);
					}
					break;
	
				}
			}
		}
	}
	
	
}
