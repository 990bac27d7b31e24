/*
 * Lets the user pick a TV found on the local network, then carries the connection through to the
 * main screen. A DLNA search service fills DLNAContainer. Its change listener and a 15-second
 * Timer post codes to myHandler, which either refreshes the list or ends the search. A tap stores
 * the TV's IP and name, and codes 3 and 4 drive ConnectTv to connect and fetch the device id.
 * After that, connectListener and the two channel listeners compare the stored channel version,
 * save the TV's channel list in MyDB and upload it in sendTvChannelListTask.
 */
package com.ralsadex.guideon.pad;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.guideon.R;
import com.ralsadex.guideon.bean.ReportChannelBean;
import com.ralsadex.guideon.connect_tv.ConnectTv;
import com.ralsadex.guideon.db.MyDB;
import com.ralsadex.guideon.dlna.DLNAContainer;
import com.ralsadex.guideon.dlna.DLNAService;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.OverSeasEPGAPI;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.tools.Constant;
import com.ralsadex.guideon.overseas.tools.DateUtils;
import com.ralsadex.guideon.overseas.tools.Tools;
import com.ralsadex.guideon.views.Dialogs;
import com.ralsadex.guideon.xml.XmlResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.cybergarage.upnp.Device;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class FindDevicesActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	// refresh() replaces this with DLNAContainer's list. It is null until the first refresh, and
	// the adapter counts null as zero rows.
	private List<Device> mDevices;
	private DeviceAdapter mDeviceAdapter;
	private Button refresh_bt;
	private ListView lv_main;
	protected static final String TAG = "MainActivity";
	private Device device = null;
	private Dialog devicesDialog = null;
	private View popView = null;
	private Resources resources = null;
	// Both are set by startDLNAService and are cancelled and nulled by code 2 or 7, so a null
	// timer means no timeout is pending.
	private Timer timer = null;
	private Task task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_devices);

		// Registered before any connect, so connSuccess and getDeviceIdSuccess reach this
		// activity's connectListener.
		ConnectTv.getInstance().setConnectListener(connectListener);
		resources = getResources();

		refresh_bt = (Button) findViewById(R.id.refresh_devices);
		refresh_bt.setOnClickListener(this);
		lv_main = (ListView) findViewById(R.id.lv_main);
		mDeviceAdapter = new DeviceAdapter();
		lv_main.setAdapter(mDeviceAdapter);

		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tools.getTvIp takes the address from the device's location. The IP and friendly
				// name are stored in MyApplication before code 3 starts the connection.
				String devicesIp = Tools.getTvIp(mDevices.get(position)
						.getLocation());
				MyApplication.setTvIp(devicesIp);
				Log.d("test", "mDevices ip=" + devicesIp);

				MyApplication.setConnectTvName(mDevices.get(position)
						.getFriendlyName());
				myHandler.sendEmptyMessage(3);
			}
		});

		// The database is initialised before any channel save in channelListener.
		MyDB.getInstance().InitDatabase(); // 初始化数据库
		searchDevices();
		// The device string is Build.DEVICE followed by DateUtils.getDate12().
		MyApplication.setDevice(Build.DEVICE+ DateUtils.getDate12());

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopDLNAService();

	}

	// 开始搜索设备
	public void searchDevices() {
		// Stopping first means a refresh tap restarts both the service and the 15-second timeout
		// from zero.
		stopDLNAService();
		startDLNAService();
		// Code 0 shows the string resource carried in arg1 in the loading dialog.
		myHandler.obtainMessage(0,
				R.string.search_device, 0).sendToTarget();
	}

	// Created with the activity, so messages run on the main thread. Codes: 0 shows loading text,
	// 1 closes it, 2 means a device changed, 3 connects, 4 gets the device id, 5 opens
	// MainActivity, 6 refreshes only, 7 is the search timeout and 8 is the connection-problem
	// toast.
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(FindDevicesActivity.this, msg.arg1);
				break;
			case 1:
				Dialogs.closeLoadingDialog();
				break;
			case 2: // 设备改变

				// A device appeared, so the search dialog closes and the timeout is dropped. A
				// later change only refreshes, since timer and task are already null.
				myHandler.sendEmptyMessage(1);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (task != null) {
					task.cancel();
					task = null;
				}
				refresh();
				break;
			case 3: // 弹出连接电视对话框

				myHandler.obtainMessage(0,
						R.string.connect_device, 0).sendToTarget();

				// The toast callback is set again on each tap and posts code 8, so the toast is
				// shown from the handler.
				ConnectTv.getInstance().setMyToast(new ConnectTv.MyToast() {

					@Override
					public void toastShow(ConnectTv conn) {

						Message message = myHandler.obtainMessage();
						message.what = 8;
						myHandler.sendMessage(message);

					}
				});
				// The result comes back through connectListener: connSuccess chains to code 4,
				// while connFailure only closes the dialog.
				ConnectTv.getInstance().connectTV();

				break;

			case 4: // 获取device

				myHandler.obtainMessage(0,
						R.string.get_deviceid, 0).sendToTarget();
				// Answered by getDeviceIdSuccess or getDeviceIdFailure in connectListener.
				ConnectTv.getInstance().getDeviceId(); // 获取device

				break;

			// Terminal step of every path through connect and channel sync; finish() keeps back
			// from returning to the picker. The channel sync goes on after the first 5, and its own
			// 5 finds the picker finishing, so MainActivity opens once.
			case 5:
				if (isFinishing()) {
					break;
				}

				myHandler.sendEmptyMessage(1);
				Intent intent = new Intent(FindDevicesActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 6:
				refresh();
				break;
			// Timeout from Task: the search is over, so the current list is shown, the service
			// stops and the timer is cancelled. A duration of 0 equals Toast.LENGTH_SHORT.
			case 7:
				Dialogs.closeLoadingDialog();
				refresh();
				stopDLNAService();
				Toast.makeText(getApplicationContext(), "Search equipment !!!",
						0).show();

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (task != null) {
					task.cancel();
					task = null;
				}
				mDeviceAdapter.notifyDataSetChanged();
				break;
			case 8:
				Toast.makeText(
						getApplicationContext(),
						"Equipment does not meet, please check your connection equipment.",
						Toast.LENGTH_LONG).show();
				break;

			}
		}

	};

	// Kept in each row view's tag, so a recycled row reuses its holder.
	static class ViewHolder {
		private TextView tv_name_item;
	}

	// Reads mDevices directly, so a new list appears only after refresh() swaps the field and
	// notifies.
	private class DeviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_lv_main, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name_item = (TextView) convertView
					.findViewById(R.id.tv_name_item);
			holder.tv_name_item
					.setText(mDevices.get(position).getFriendlyName());
			// Alternates row colours by parity. For example, position 0 gets decive_item1 and
			// position 3 gets decive_item2.
			if (position % 2 == 0) {
				holder.tv_name_item
						.setBackgroundResource(R.color.decive_item1);
			} else {
				holder.tv_name_item
						.setBackgroundResource(R.color.decive_item2);
			}
			return convertView;
		}

	}

	//a refresh device
	private void refresh() {
		// Called on the main thread from codes 2, 6 and 7.
		mDevices = DLNAContainer.getInstance().getDevices();
		Log.d("test", "-----mDevices=" + mDevices);
		// The adapter shows mDevices, so every new list, empty or not, is notified.
		if (mDeviceAdapter == null)
			return;
		mDeviceAdapter.notifyDataSetChanged();
	}

	//a start dlna
	private void startDLNAService() {
		// The timeout task first fires after 15000 ms and would repeat every 15000 ms, but code 7
		// cancels the timer on the first run, and so does stopping the search.
		timer = new Timer();
		task = new Task();
		timer.schedule(task, 15000, 15000);

		DLNAContainer.getInstance().clear();
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		startService(intent);

		// The listener is replaced on each search. runOnUiThread plus code 2 moves the change onto
		// the main thread before the list is touched.
		DLNAContainer.getInstance().setDeviceChangeListener(
				new DLNAContainer.DeviceChangeListener() {
					@Override
					public void onDeviceChange(Device device) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myHandler.sendEmptyMessage(2);
							}

						});
					}
				});
	}

	//a stop dlna
	private void stopDLNAService() {
		// The search's timeout ends with it, so a refresh or a destroy leaves no timer running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		stopService(intent);
	}

	//a show device pop 
	public void initDevicesPop() {
		// Repoints lv_main and mDeviceAdapter at a list inside a separate layout, replacing the
		// ones bound in onCreate. This must run before the first ShowDevicesDialog, which uses
		// popView as the dialog content.
		popView = LayoutInflater.from(this).inflate(R.layout.deviceslist, null);
		lv_main = (ListView) popView.findViewById(R.id.lv_main);
		mDeviceAdapter = new DeviceAdapter();
		lv_main.setAdapter(mDeviceAdapter);
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String devicesIp = Tools.getTvIp(mDevices.get(position)
						.getLocation());
				MyApplication.setTvIp(devicesIp);
				Log.d("test", "mDevices ip=" + devicesIp);

				MyApplication.setConnectTvName(mDevices.get(position)
						.getFriendlyName());
				myHandler.sendEmptyMessage(3);
			}
		});
	}
	//a show devices dialog
	public void ShowDevicesDialog() {
		// The dialog is built only once. Later calls just show it again, so popView changes made
		// after the first call do not reach it.
		if (devicesDialog == null) {
			devicesDialog = new Dialog(this, R.style.myDialog);
			devicesDialog.setCancelable(false);
			devicesDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = false;

					// Every key except back and escape is consumed, so the dialog cannot be
					// dismissed. Back or escape ends the whole process through System.exit(0).
					if (keyCode != KeyEvent.KEYCODE_BACK
							&& keyCode != KeyEvent.KEYCODE_ESCAPE) {
						consumed = true;
					} else {
						Log.d("test", "---------");
						System.exit(0); // finish all activities
					}
					return consumed;
				}
			});
			devicesDialog.setContentView(popView);
		}
		devicesDialog.show();
	}

	//a timer task of 15's
	class Task extends TimerTask {
		@Override
		public void run() {
			// 刷新
			Message msg = myHandler.obtainMessage();
			msg.what = 7;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back ends the process instead of returning to any earlier activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			System.exit(0); // 结束进程中所有activity
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.refresh_devices:
			searchDevices();
			break;

		}
	}

	public void wed() {
	}

	// Shows the init dialog, registers channelVersionListener, then sets ConnectTv's handle type
	// to request the channel version. The reply arrives in channelVersionListener.
	public void getCheclTvChannelVersion() {
		myHandler.obtainMessage(0, R.string.initdata, 0)
				.sendToTarget();
		ConnectTv.getInstance().setGetTvChannelVersionListener(
				channelVersionListener);
		ConnectTv.getInstance().setHandleType(Constant.TYPE_GETCHANNELVERSION);
	}

	ConnectTv.GetTvChannelVersionListener channelVersionListener = new ConnectTv.GetTvChannelVersionListener() {
		@Override
		public void getSuccess(String version) {
			ConnectTv.getInstance().setGetTvChannelListener(channelListener);
			// A null or changed version is stored and triggers a channel list request, which
			// channelListener answers. An equal version skips the list and goes to code 5. For
			// example, stored "3" with the TV reporting "4" requests the list.
			if (version == null || !version.equals(MyApplication.getTvchannelVersion())) {
				MyApplication.setTvchannelVersion(version);
				ConnectTv.getInstance().setHandleType(Constant.TYPE_GETCHANNELLIST);
			} else {
				myHandler.sendEmptyMessage(5);
			}
		}

		@Override
		public void getFailure() {
			// Without a version, the flow still moves on to the main screen through code 5.
			Toast.makeText(FindDevicesActivity.this,
					resources.getString(R.string.failed_to_get_channel_version_number)
					, Toast.LENGTH_SHORT).show();
			myHandler.sendEmptyMessage(1);
			myHandler.sendEmptyMessage(5);
		}
	};

	ConnectTv.GetTvChannelListener channelListener = new ConnectTv.GetTvChannelListener() {

		@Override
		public void getSuccess() {

			// A null or empty list resets the channel version to "0" and moves on. A non-empty
			// list is saved to MyDB first and uploaded only when the save succeeds.
			if (XmlResult.tvChannelBeanList == null
					|| XmlResult.tvChannelBeanList.size() == 0) {
				MyApplication.setchannelVersion("0"); // 设置版本号为0
				myHandler.sendEmptyMessage(1);
				myHandler.sendEmptyMessage(5);

			} else {
				boolean falg = MyDB.getInstance().saveTvChannels(
						XmlResult.tvChannelBeanList);
				if (!falg) {
					Toast.makeText(FindDevicesActivity.this,
							resources.getString(R.string.save_channel_list_failed),
							Toast.LENGTH_SHORT).show();
					myHandler.sendEmptyMessage(5);
				} else {
					new sendTvChannelListTask().execute();
				}
			}
		}

		@Override
		public void getFailure() {
			// Failure leaves the user on the picker, because no code 5 is sent here.
			MyApplication.setchannelVersion("0"); // 设置版本号为0
			myHandler.sendEmptyMessage(1);
			Toast.makeText(FindDevicesActivity.this, resources.getString(R.string.get_channel_list_failed),
					Toast.LENGTH_SHORT).show();

		}
	};

	ConnectTv.ConnectListener connectListener = new ConnectTv.ConnectListener() {

		@Override
		public void connSuccess() {
			myHandler.sendEmptyMessage(1);
			myHandler.sendEmptyMessage(4);
		}

		@Override
		public void connFailure() {
			myHandler.sendEmptyMessage(1);
		}

		@Override
		public void getDeviceIdSuccess(String deviceid) {
			Log.d("test", "getDeviceIdSuccess   deviceid=" + deviceid);
			if (deviceid != null) {
				"".equals(deviceid);
			}
			// The id is stored even when null. After the channel version request, this call waits
			// 2000 ms on its thread before switching the handle type to TV country and posting
			// code 5.
			MyApplication.setDeviceId(deviceid);
			myHandler.sendEmptyMessage(1);

			ConnectTv.getInstance().eventHandleThread();
			getCheclTvChannelVersion();

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ConnectTv.getInstance().setHandleType(Constant.TYPE_GETTVCOUNTRY);

			myHandler.sendEmptyMessage(5);

		}

		@Override
		public void getDeviceIdFailure() {
			Toast.makeText(FindDevicesActivity.this, resources.getString(R.string.get_the_device_id_failed),
					Toast.LENGTH_SHORT).show();
			myHandler.sendEmptyMessage(1);
		}
	};

	
	/**
	 * send channel list
	 */
	class sendTvChannelListTask extends
			AsyncTask<Object, Object, Object> {
		
		/**
		 * Set by getTvChannelData on the background thread when the final server reply has error
		 * code 0, then read in onPostExecute.
		 */
		boolean flag = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				getTvChannelData();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// Either outcome posts code 5, so the upload result does not stop the move to
			// MainActivity.
			if (flag) {
				myHandler.sendEmptyMessage(5);
			} else {
				myHandler.sendEmptyMessage(5);
			}
		}
		
		/**
		 * Reads the saved channels and asks the EPG server about the stored channel version. It
		 * uploads the list only when that check returns a non-zero error code. A null list or null
		 * reply stops early with flag still false.
		 */
		public void getTvChannelData() {
			DataBean data = null;
			try {
				Vector<ReportChannelBean> vector = MyDB.getInstance()
						.getTvChannelList();
				if (vector == null) {
					return;
				}
				data = OverSeasEPGAPI.getInstance().checkChannelVersion(
						FindDevicesActivity.this, MyApplication.getTvchannelVersion());
				if (data == null){
					return;
				}
				if (data.getError().getCode() != 0) {
					Log.d("test", "channel list send");
					data = OverSeasEPGAPI.getInstance().sendChannelList(
							FindDevicesActivity.this, vector);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// data holds the upload reply if an upload ran, otherwise the version-check reply.
			// Error code 0 in either case sets flag.
			if (data != null) {
				if (data.getError().getCode() == 0) {
					flag = true;
				}
				data.getError().getInfo();
				Debug.log("test", "data=" + data.toString());
			}
		}
	}
}
