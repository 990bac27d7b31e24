/*
 * Stand-in for the TV (a device, not rebuilt): answers SSDP searches on 127.0.0.1 with the
 * LOCATION of its description, serves that description, and speaks the app's TV protocol on
 * 127.0.0.1:4124 (commands arrive without line ends; replies are lines). It keeps the state the
 * commands change: its channels from stubs/guide.json (a channel's id is its EPG ccid),
 * favourites, schedules, the current channel, volume, mute and the last colour key. Protocol 51
 * or 667 is chosen when it is made, each with its own formats. Started by the tests and the start.
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TvServer {
    public static final int PORT = 4124;
    private static final List<String> KEYWORDS = Arrays.asList("CONNECTTOTV:", "DISCONNECTTV:",
            "GETDEVICEID", "GETPROTOCOLVERSION", "nop", "SETMUTE", "VOLUMECHANGE:", "CHANNELCHANGE:",
            "SETCHANNEL:", "REDBUTTON", "GREENBUTTON", "YELLOWBUTTON", "BLUEBUTTON", "ADDSCHEDULE:",
            "REMOVESCHEDULE:", "ADDFAVORITE:", "RMVFAVORITE:", "GETCHLISTVER", "GETCHLIST", "GETFAVLIST",
            "GETSCHEDULELIST", "GETCOUNTRYID");
    private static final DateTimeFormatter SCHEDULE_DATE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** One reminder: start and duration in seconds; repeat is 51's repeat value or 667's times. */
    public static class Schedule {
        public final String id;
        public final long start;
        public final long duration;
        public final String ccid;
        public final String repeat;

        public Schedule(String id, long start, long duration, String ccid, String repeat) {
            this.id = id;
            this.start = start;
            this.duration = duration;
            this.ccid = ccid;
            this.repeat = repeat;
        }
    }

    public final String name;
    public final int protocol;
    public final String deviceId = "TV0001";
    public final String country = "GBR";
    /** When false, CONNECTTOTV is refused. */
    public volatile boolean acceptConnect = true;
    public final Set<String> favourites = ConcurrentHashMap.newKeySet();
    public final List<Schedule> schedules = new CopyOnWriteArrayList<Schedule>();
    public final List<String> commands = new CopyOnWriteArrayList<String>();
    public final AtomicInteger searches = new AtomicInteger();
    public volatile String channel;
    public volatile int volume = 20;
    public volatile boolean muted;
    public volatile String lastKey;

    private final GuideData data;
    private final ServerSocket tcp;
    private final DatagramSocket ssdp;
    private final HttpServer http;
    private int nextScheduleId = 1;

    public TvServer(GuideData data, String name, int protocol) throws IOException {
        this.data = data;
        this.name = name;
        this.protocol = protocol;
        channel = data.channels.get(0).get("ccid").getAsString();
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress("127.0.0.1", PORT));
        ssdp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/description.xml", exchange -> {
            // This description has only deviceType, friendlyName and UDN; the UPnP device
            // description also requires specVersion, manufacturer and modelName.
            byte[] body = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>"
                    + name + "</friendlyName><UDN>uuid:" + deviceId + "</UDN></device></root>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        http.start();
        daemon(this::answerSearches);
        daemon(this::acceptConnections);
    }

    /** The host:port its SSDP search answers come from: the setting ssdp.address. */
    public String ssdpAddress() {
        return "127.0.0.1:" + ssdp.getLocalPort();
    }

    public void stop() throws IOException {
        tcp.close();
        ssdp.close();
        http.stop(0);
    }

    private static void daemon(Runnable body) {
        Thread t = new Thread(body, "tv-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                // Any datagram starting with M-SEARCH is answered at once, whatever its ST and MX
                // headers say; UPnP devices answer only searches whose target matches them, after
                // a random delay of up to MX seconds.
                if (new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH")) {
                    searches.incrementAndGet();
                    // The reply leaves out the EXT and SERVER headers that UPnP search responses
                    // carry.
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\n"
                            + "USN: uuid:" + deviceId + "::upnp:rootdevice\r\nLOCATION: http://127.0.0.1:"
                            + http.getAddress().getPort() + "/description.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void acceptConnections() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            StringBuilder buffer = new StringBuilder();
            char[] chunk = new char[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.append(chunk, 0, n);
                String command;
                while ((command = next(buffer)) != null) {
                    commands.add(command);
                    String reply = reply(command);
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    /** Takes the next whole command off the buffer, or null until one has arrived. */
    static String next(StringBuilder buffer) {
        while (buffer.length() > 0 && Character.isWhitespace(buffer.charAt(0))) {
            buffer.deleteCharAt(0);
        }
        for (String keyword : KEYWORDS) {
            if (buffer.indexOf(keyword) == 0) {
                int end = keyword.length();
                if (keyword.startsWith("CONNECTTOTV") || keyword.startsWith("DISCONNECTTV")) {
                    end = buffer.length();
                    for (String other : KEYWORDS) {
                        int at = buffer.indexOf(other, keyword.length());
                        end = at > 0 ? Math.min(end, at) : end;
                    }
                } else if (keyword.endsWith(":")) {
                    end = buffer.indexOf("\r\n");
                    if (end < 0) {
                        return null;
                    }
                }
                String command = buffer.substring(0, end);
                buffer.delete(0, end);
                return command;
            }
        }
        for (String keyword : KEYWORDS) {
            if (keyword.startsWith(buffer.toString())) {
                return null;
            }
        }
        buffer.setLength(0);
        return null;
    }

    private synchronized String reply(String command) {
        String[] parts = command.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
        case "CONNECTTOTV":
            return acceptConnect ? "RETURNOK\n" : "RETURNREFUSED\n";
        case "DISCONNECTTV":
            return null;
        case "GETDEVICEID":
            return "RETURNOK\n" + deviceId + "\n";
        case "GETPROTOCOLVERSION":
            return "RETURNOK\n" + (protocol == 667 ? "NT667_EU" : "NT51") + "\n";
        case "GETCHLISTVER":
            return "RETURNOK\n" + Integer.toHexString(data.channels.toString().hashCode()) + "\n";
        case "GETCOUNTRYID":
            return "RETURNOK\n" + country + "\n";
        case "GETCHLIST":
            return "RETURNOK\n" + channelList(false) + "\nRETURNEND\n";
        case "GETFAVLIST":
            return "RETURNOK\n" + channelList(true) + "\nRETURNEND\n";
        case "GETSCHEDULELIST":
            return "RETURNOK\n" + scheduleList() + "\nRETURNEND\n";
        case "SETMUTE":
            muted = !muted;
            return "RETURNOK\n";
        case "VOLUMECHANGE":
            volume = Math.max(0, Math.min(100, volume + ("0".equals(arg) ? 1 : -1)));
            return "RETURNOK\n";
        case "CHANNELCHANGE": {
            int i = data.channels.indexOf(data.channel("ccid", channel)) + ("0".equals(arg) ? 1 : -1);
            channel = data.channels.get(Math.floorMod(i, data.channels.size())).get("ccid").getAsString();
            return "RETURNOK\n";
        }
        case "SETCHANNEL":
            if (data.channel("ccid", arg) == null) {
                return "RETURNERROR\n";
            }
            channel = arg;
            return "RETURNOK\n";
        case "REDBUTTON":
        case "GREENBUTTON":
        case "YELLOWBUTTON":
        case "BLUEBUTTON":
            lastKey = parts[0];
            return "RETURNOK\n";
        case "ADDFAVORITE":
            return data.channel("ccid", arg) != null && favourites.add(arg) ? "RETURNOK\n" : "RETURNERROR\n";
        case "RMVFAVORITE":
            return favourites.remove(arg) ? "RETURNOK\n" : "RETURNERROR\n";
        case "ADDSCHEDULE":
            return addSchedule(arg.split(":"));
        case "REMOVESCHEDULE":
            for (Schedule s : schedules) {
                if (s.id.equals(arg)) {
                    schedules.remove(s);
                    return "RETURNOK\n";
                }
            }
            return "RETURNERROR\n";
        default:
            return "RETURNOK\n";
        }
    }

    /** 51: start:duration:repeat:ccid; 667: date:weekly:duration:mode:times:ccid, read from the end. */
    private String addSchedule(String[] f) {
        int n = f.length;
        String ccid = f[n - 1];
        long start;
        long duration;
        String repeat;
        if (protocol == 667) {
            start = LocalDateTime.parse(String.join(":", Arrays.copyOf(f, n - 5)), SCHEDULE_DATE)
                    .atZone(ZoneId.systemDefault()).toEpochSecond();
            duration = Long.parseLong(f[n - 4]);
            repeat = f[n - 2];
        } else {
            start = Long.parseLong(f[0]);
            duration = Long.parseLong(f[1]);
            repeat = f[2];
        }
        for (Schedule s : schedules) {
            if (s.ccid.equals(ccid) && s.start == start) {
                return protocol == 667 ? "RETURNCONFLICT\n" : "RETURNERROR\nThis reminder is already set\n";
            }
        }
        schedules.add(new Schedule(String.valueOf(nextScheduleId++), start, duration, ccid, repeat));
        return "RETURNOK\n";
    }

    private String channelList(boolean favouritesOnly) {
        StringBuilder xml = new StringBuilder("<ChannelList>");
        for (JsonObject c : data.channels) {
            String ccid = c.get("ccid").getAsString();
            if (favouritesOnly && !favourites.contains(ccid)) {
                continue;
            }
            String number = c.get("number").getAsString();
            String fav = favourites.contains(ccid) ? "1" : "0";
            String name = c.get("name").getAsString();
            if (protocol == 667) {
                xml.append("<Channel number=\"").append(number).append("\" id=\"").append(ccid).append("\"><SvcID>")
                        .append(number).append("</SvcID><SvcType>1</SvcType><Frequency>474000</Frequency>"
                        + "<TunerMode>1</TunerMode><Favorite>").append(fav).append("</Favorite><Skip>0</Skip>"
                        + "<Lock>0</Lock><Delete>0</Delete><Scramble>0</Scramble><Visible>1</Visible>"
                        + "<Hidden>0</Hidden><HasOnID>1</HasOnID><OnID>1</OnID><TsID>1</TsID><ChannelName>")
                        .append(name).append("</ChannelName><RealServiceType>1</RealServiceType></Channel>");
            } else {
                xml.append("<Channel id=\"").append(ccid).append("\" programid=\"").append(number)
                        .append("\" type=\"TV\"><ChannelName>").append(name).append("</ChannelName><MajorNum>")
                        .append(number).append("</MajorNum><MinorNum>0</MinorNum><HasOnID>1</HasOnID><OnID>1</OnID>"
                        + "<TsID>1</TsID><SvcID>").append(number).append("</SvcID><Favorite>").append(fav)
                        .append("</Favorite><Lock>0</Lock><Block>0</Block><Hide>0</Hide></Channel>");
            }
        }
        return xml.append("</ChannelList>").toString();
    }

    private String scheduleList() {
        StringBuilder xml = new StringBuilder("<ScheduleList>");
        for (Schedule s : schedules) {
            if (protocol == 667) {
                LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochSecond(s.start), ZoneId.systemDefault());
                xml.append("<Schedule id=\"").append(s.id).append("\" ccid=\"").append(s.ccid)
                        .append("\"><RepeatMode>").append(s.repeat).append("</RepeatMode><Duration>")
                        .append(s.duration).append("</Duration><Year>").append(t.getYear()).append("</Year><Month>")
                        .append(t.getMonthValue()).append("</Month><Day>").append(t.getDayOfMonth())
                        .append("</Day><Hour>").append(t.getHour()).append("</Hour><Minute>").append(t.getMinute())
                        .append("</Minute><Second>").append(t.getSecond()).append("</Second></Schedule>");
            } else {
                xml.append("<Schedule start=\"").append(s.start).append("\" duration=\"").append(s.duration)
                        .append("\" ccid=\"").append(s.ccid).append("\" repeat=\"").append(s.repeat)
                        .append("\" id=\"").append(s.id).append("\"/>");
            }
        }
        return xml.append("</ScheduleList>").toString();
    }
}
