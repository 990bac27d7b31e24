/*
 * Stand-in for CyberLink's UPnP Device (org.cybergarage.upnp), which no registry serves: a device
 * found by ControlPoint's search, with the members that the app calls.
 */
package org.cybergarage.upnp;

public class Device {
    private final String location;
    private final String friendlyName;

    public Device(String location, String friendlyName) {
        this.location = location;
        this.friendlyName = friendlyName;
    }

    /** The URL of the device's description, as its search answer gave it. */
    public String getLocation() {
        return location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
