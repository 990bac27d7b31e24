/*
 * Runs UPnP discovery: onCreate prepares the control point, publishes it through MyApplication and
 * routes each added device to DLNAContainer; onStartCommand starts the search on a worker thread;
 * onDestroy stops it.
 */
package com.ralsadex.guideon.dlna;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.ralsadex.guideon.pad.MyApplication;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Searches the network for UPnP devices with a ControlPoint, which it hands to MyApplication, and
 * puts each device found into DLNAContainer. The search runs until the service is stopped.
 */
public class DLNAService extends Service {
	private static final String TAG = "DLNAService";
	private ControlPoint controlPoint;
	private WifiManager.MulticastLock multicastLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// SSDP discovery uses multicast, which the Android Wi-Fi stack filters out unless a
		// multicast lock is held; the lock is released in onDestroy.
		multicastLock = wifi.createMulticastLock(TAG);
		multicastLock.acquire();
		controlPoint = new ControlPoint();
		MyApplication.getInstance().setControlPoint(controlPoint);
		controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
			@Override
			public void deviceAdded(Device device) {
				DLNAContainer.getInstance().addDevice(device);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Starting and searching do network work, so they run off the main thread.
		new Thread() {
			public void run() {
				try {
					controlPoint.start();
					controlPoint.search();
				} catch (Exception e) {
					Log.e(TAG, "search failed", e);
				}
			}
		}.start();
		// The service is not recreated if the system kills it, so discovery waits until the app
		// starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		controlPoint.stop();
		multicastLock.release();
		super.onDestroy();
	}
}
