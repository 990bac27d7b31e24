/*
 * Stand-in for CyberLink's UPnP ControlPoint (org.cybergarage.upnp), which no registry serves.
 * It does a real SSDP search: an M-SEARCH over UDP to the host:port of the system property
 * ssdp.address (default: the SSDP multicast group), then, for each answer's LOCATION, fetches the
 * device description there and reports the device with its friendlyName.
 */
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlPoint {
    private static final Pattern LOCATION = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)\\s*$");
    private static final Pattern FRIENDLY_NAME = Pattern.compile("<friendlyName>([^<]*)</friendlyName>");

    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<DeviceChangeListener>();
    private final Set<String> found = ConcurrentHashMap.newKeySet();
    private DatagramSocket socket;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    /** Opens the search socket, if it is not open yet, and listens for answers until stop(). */
    public synchronized void start() throws SocketException {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        socket = new DatagramSocket();
        final DatagramSocket answers = socket;
        Thread receiver = new Thread("ssdp-answers") {
            public void run() {
                byte[] buffer = new byte[2048];
                while (!answers.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        answers.receive(packet);
                    } catch (IOException e) {
                        return;
                    }
                    Matcher m = LOCATION.matcher(new String(packet.getData(), 0, packet.getLength(),
                            StandardCharsets.UTF_8));
                    if (m.find() && found.add(m.group(1))) {
                        describe(m.group(1));
                    }
                }
            }
        };
        receiver.setDaemon(true);
        receiver.start();
    }

    /** Sends one M-SEARCH for root devices to ssdp.address; each device that answers it is reported. */
    public void search() throws IOException {
        found.clear();
        String[] address = System.getProperty("ssdp.address", "239.255.255.250:1900").split(":");
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\n"
                + "MAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n";
        byte[] data = request.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length,
                new InetSocketAddress(address[0], Integer.parseInt(address[1]))));
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    private void describe(String location) {
        try (InputStream in = new URL(location).openStream()) {
            Matcher m = FRIENDLY_NAME.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Device device = new Device(location, m.find() ? m.group(1) : location);
            for (DeviceChangeListener listener : listeners) {
                listener.deviceAdded(device);
            }
        } catch (IOException e) {
            found.remove(location);
        }
    }
}
