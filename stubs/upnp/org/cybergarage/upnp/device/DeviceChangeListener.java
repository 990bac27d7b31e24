/*
 * Stand-in for CyberLink's UPnP device listener, which no registry serves: told of each device
 * that a ControlPoint's search finds.
 */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

/**
 * Unlike CyberLink's listener, this one has no deviceRemoved; removals are never reported.
 */
public interface DeviceChangeListener {
    void deviceAdded(Device device);
}
