package com.ralsadex.guideon.dlna;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * Holds the devices that DLNAService's search has found, and tells one listener of each change.
 * The listener may be called from the search's own thread.
 */
public class DLNAContainer {
	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static final DLNAContainer instance = new DLNAContainer();
	private final List<Device> devices = new ArrayList<Device>();
	private DeviceChangeListener deviceChangeListener;

	public interface DeviceChangeListener {
		void onDeviceChange(Device device);
	}

	public static DLNAContainer getInstance() {
		return instance;
	}

	/** A copy, so that a list bound to an adapter does not change behind it. */
	public synchronized List<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	/**
	 * Duplicates are kept. The listener runs inside the lock on the caller's thread, which is the
	 * search thread, so it must not wait for another thread that calls into this container.
	 */
	public synchronized void addDevice(Device device) {
		devices.add(device);
		if (deviceChangeListener != null) {
			deviceChangeListener.onDeviceChange(device);
		}
	}

	/**
	 * The listener is not told of a clear.
	 */
	public synchronized void clear() {
		devices.clear();
	}

	public synchronized void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
		this.deviceChangeListener = deviceChangeListener;
	}
}
