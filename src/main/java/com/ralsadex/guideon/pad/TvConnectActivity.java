/*
 * Lists the DLNA devices found on the network and lets the user pick one as the TV to control.
 * onResume clears DLNAContainer, starts DLNAService and installs a change listener; each device
 * change hops to the UI thread and sends message 6, which reloads mDevices into the adapter and
 * stops the service again. Tapping a device derives the TV's IP address from its location and
 * stores it in MyApplication. A receiver for "android.tv.state.change.action", registered once and
 * removed in onDestroy, keeps both connection icons in step with ConnectTv's connection flag. The
 * header shows the current Wi-Fi SSID, the stored TV name and the date.
 */
package com.ralsadex.guideon.pad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.dlna.DLNAContainer;
import com.ralsadex.guideon.dlna.DLNAService;
import com.ralsadex.guideon.overseas.tools.Tools;

import java.util.List;

import org.cybergarage.upnp.Device;

public class TvConnectActivity extends Activity implements View.OnClickListener {

	private DeviceAdapter mDeviceAdapter;
	/**
	 * The device list taken from DLNAContainer by refresh; the adapter, the item click handler and
	 * getView all read it by position.
	 */
	private List<Device> mDevices;

	private WifiManager mWifi;

	private ImageView top_imgView = null;
	private ImageButton sound_imgbt = null;
	private ImageButton tv_imgbt = null;
	private RelativeLayout top_header_rel = null;
	private int topImg_width = 0;
	private int topImg_height = 0;
	private int top_headerHeight = 0;
	private ViewGroup.LayoutParams para = null;
	private TextView date_tv = null;
	private TextView wifi_tv = null;
	private TextView tvname_tv = null;
	private ImageView tv_connect_state = null;
	private ProgressBar progressBar = null;

	private ListView device_list = null;
	private Button refresh_bt = null;
	private RelativeLayout right_rel = null;
	private TVStateChanageReceiver stateChanageReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tv_connect_main);
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Each size scales a design value by the screen's share of the base size, then divides by
		// density; the float cast keeps the first division from truncating to 0.
		topImg_width = (int) ((float) SystemParameter.TopLogoWidth
				/ SystemParameter.BaseWidth * SystemParameter.deviceWidth / SystemParameter.deviceDensity);
		topImg_height = (int) ((float) SystemParameter.TopLogoHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);
		top_headerHeight = (int) ((float) SystemParameter.MainTopHeight
				/ SystemParameter.BaseHeight * SystemParameter.deviceHeight / SystemParameter.deviceDensity);

		top_header_rel = (RelativeLayout) findViewById(R.id.top_rel);
		top_imgView = (ImageView) findViewById(R.id.top_logo);
		sound_imgbt = (ImageButton) findViewById(R.id.top_sound_imgBt);
		tv_imgbt = (ImageButton) findViewById(R.id.top_tv_imgBt);
		tv_connect_state = (ImageView) findViewById(R.id.tv_main_connect);
		date_tv = (TextView) findViewById(R.id.top_time_tv);
		wifi_tv = (TextView) findViewById(R.id.tv_main_wifiname);
		tvname_tv = (TextView) findViewById(R.id.tv_main_tvname);
		progressBar = (ProgressBar) findViewById(R.id.top_progressbar);

		device_list = (ListView) findViewById(R.id.tv_main_devices_list);
		right_rel = (RelativeLayout) findViewById(R.id.right_rel);
		refresh_bt = (Button) findViewById(R.id.tv_main_refresh);

		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		if (mWifi != null) {
			wifi_tv.setText(wifiInfo.getSSID());
		}
		// Shows the stored TV name; choosing a device below changes only the stored IP address,
		// not this label.
		tvname_tv.setText(MyApplication.getConnectTvName());
		progressBar.setVisibility(View.INVISIBLE);
		sound_imgbt.setOnClickListener(this);
		tv_imgbt.setOnClickListener(this);
		refresh_bt.setOnClickListener(this);
		para = top_imgView.getLayoutParams();
		para.height = topImg_height;
		para.width = topImg_width;
		top_imgView.setLayoutParams(para);
		para = top_header_rel.getLayoutParams();
		para.height = top_headerHeight;
		top_header_rel.setLayoutParams(para);
		String[] nows = DateFormat.getNowDate();
		date_tv.setText(nows[0] + nows[1]);
		mDeviceAdapter = new DeviceAdapter();
		device_list.setAdapter(mDeviceAdapter);
		device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's position indexes mDevices directly, matching the order that
				// getView used to draw the rows.
				Device mDeviceTV = mDevices.get(position);
				String tv_ip = Tools.getTvIp(mDeviceTV.getLocation());
				// Only the address is stored here; the connection icons change later, through the
				// state broadcast.
				MyApplication.setTvIp(tv_ip);
				Log.d("test", "mDevices ip=" + tv_ip);
			}
		});
		// The icons start from the current connection flag; the receiver keeps them updated from
		// then on.
		if (ConnectTv.getInstance().getTvConnectFlag()) {
			tv_connect_state.setBackgroundResource(R.drawable.tv_connected);
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
		} else {
			tv_connect_state.setBackgroundResource(R.drawable.tv_disconnected);
			tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the device list is rebuilt each time the screen
		// comes back to the front.
		startDLNAService();
		RegisterTvStateReceiver();
	}

	private void startDLNAService() {
		// The container is emptied before the service starts, and refresh then shows an empty list
		// until devices are found again.
		DLNAContainer.getInstance().clear();
		refresh();
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		startService(intent);
		DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {

			@Override
			public void onDeviceChange(Device device) {
				// The listener is called from outside the main thread, so the message is sent from
				// a runnable posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 6: device list changed
						myHandler.sendEmptyMessage(6);
					}
				});
			}
		});
	}

	private void refresh() {
		mDevices = DLNAContainer.getInstance().getDevices();
		if (mDeviceAdapter != null) {
			mDeviceAdapter.notifyDataSetChanged();
		}
	}

	private class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as no rows, so the list view can be drawn before refresh has run.
			return mDevices == null ? 0 : mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices != null ? mDevices.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_lv_main, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name view is looked up on every call, even when the holder came from a recycled
			// row.
			holder.tv_name_item = (TextView) convertView.findViewById(R.id.tv_name_item);

			holder.tv_name_item.setText(mDevices.get(position).getFriendlyName());
			// Rows alternate colors by position: rows 0 and 2 get decive_item1, and rows 1 and 3
			// get decive_item2.
			if (position % 2 == 0) {
				holder.tv_name_item.setBackgroundResource(R.color.decive_item1);

			} else {
				holder.tv_name_item.setBackgroundResource(R.color.decive_item2);

			}
			return convertView;
		}
	}

	static class ViewHolder {
		private TextView tv_name_item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both header buttons simply close this screen.
		case R.id.top_tv_imgBt:
			finish();
			break;
		case R.id.top_sound_imgBt:
			finish();
			break;
		case R.id.tv_main_refresh:
			// Clears the list and starts discovery again, the same as when the screen resumes.
			startDLNAService();
			break;
		}

	}

	class TVStateChanageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.tv.state.change.action")) {
				if (ConnectTv.getInstance().getTvConnectFlag()) {
					tv_connect_state.setBackgroundResource(R.drawable.tv_connected);
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_connected);
				} else {
					tv_connect_state.setBackgroundResource(R.drawable.tv_disconnected);
					tv_imgbt.setBackgroundResource(R.drawable.top_tv_disconnected);
				}
			}
		}
	}

	public void RegisterTvStateReceiver() {
		// The null check keeps repeated onResume calls from registering a second receiver; it
		// stays registered while paused and is removed only in onDestroy.
		if (stateChanageReceiver == null) {
			stateChanageReceiver = new TVStateChanageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.tv.state.change.action");
			registerReceiver(stateChanageReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The container outlives this screen, so its listener must not keep it.
		DLNAContainer.getInstance().setDeviceChangeListener(null);
		if (stateChanageReceiver != null) {
			unregisterReceiver(stateChanageReceiver);
			stateChanageReceiver = null;
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6://device list changed
				// The list is reloaded and discovery is stopped on each change; the refresh button
				// or the next onResume starts it again.
				refresh();
				stopDLNAService();
				break;

			default:
				break;
			}
		}
	};

	private void stopDLNAService() {
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		stopService(intent);
	}
}
