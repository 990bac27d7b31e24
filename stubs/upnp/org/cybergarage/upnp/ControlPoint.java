/*
 * Stand-in for CyberLink's UPnP ControlPoint (org.cybergarage.upnp), which no registry serves.
 * It holds only the members that the app calls.
 */
package org.cybergarage.upnp;

public class ControlPoint {
}
