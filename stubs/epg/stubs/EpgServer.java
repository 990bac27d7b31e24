/*
 * Stand-in for the EPG web service, which can't be had here: an HTTP server on 127.0.0.1 that
 * takes the form field jsonstr, dispatches on its action and computes each answer from
 * stubs/guide.json (see GuideData). Started by the tests and the start; the app finds it through
 * the system property epg.url.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EpgServer {

    private final GuideData data;
    private final HttpServer server;
    private final ZoneId zone = ZoneId.systemDefault();
    /** Every request received, as its JSON. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<JsonObject>();
    /** The channel lists reported with ReportChannelList, by their version. */
    public final Map<String, JsonArray> reported = new ConcurrentHashMap<String, JsonArray>();

    public EpgServer(GuideData data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/json";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        try {
            JsonObject request = null;
            for (String field : body.split("&")) {
                if (field.startsWith("jsonstr=")) {
                    request = JsonParser.parseString(
                            URLDecoder.decode(field.substring(8), "UTF-8")).getAsJsonObject();
                }
            }
            requests.add(request);
            JsonObject param = request.has("param") ? request.getAsJsonObject("param") : new JsonObject();
            answer = answer(request.get("action").getAsString(), param);
        } catch (RuntimeException e) {
            answer = error(1, "bad request: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String action, JsonObject param) {
        long now = System.currentTimeMillis() / 1000;
        switch (action) {
        case "GetOnGoingPrograms": {
            String category = text(param, "ipgcategory_l1");
            List<GuideData.Airing> onNow = new ArrayList<GuideData.Airing>();
            for (JsonObject c : data.channels) {
                GuideData.Airing a = data.at(c, now, zone);
                if (a != null && ("all".equalsIgnoreCase(category) || a.text("category").equalsIgnoreCase(category))) {
                    onNow.add(a);
                }
            }
            return page(onNow, param);
        }
        case "getRecomment": {
            List<GuideData.Airing> next = new ArrayList<GuideData.Airing>();
            for (JsonObject c : data.channels) {
                GuideData.Airing a = data.at(c, now, zone);
                if (a != null) {
                    next.add(data.at(c, a.end, zone));
                }
            }
            Collections.sort(next, Comparator.comparingLong(a -> a.start));
            return page(next, param);
        }
        case "Search": {
            String word = text(param, "searchString").toLowerCase();
            List<GuideData.Airing> found = new ArrayList<GuideData.Airing>();
            for (GuideData.Airing a : today()) {
                if (a.text("title").toLowerCase().contains(word)) {
                    found.add(a);
                }
            }
            return page(found, param);
        }
        case "GetRelated": {
            boolean similar = "similar".equals(text(param, "type"));
            String category = text(param, "ipgcategory_l1");
            String title = text(param, "program_title");
            List<GuideData.Airing> related = new ArrayList<GuideData.Airing>();
            for (GuideData.Airing a : today()) {
                boolean sameTitle = a.text("title").equals(title);
                if (similar ? a.text("category").equals(category) && !sameTitle : sameTitle) {
                    related.add(a);
                }
            }
            return page(related, param);
        }
        case "CheckVersion": {
            JsonObject results = new JsonObject();
            results.addProperty("channelversion", Integer.toHexString(data.channels.toString().hashCode()));
            results.addProperty("programversion", Integer.toHexString(data.lineups.toString().hashCode()));
            JsonObject answer = error(0, "ok");
            answer.add("results", results);
            return answer;
        }
        case "GetLocalChannelList": {
            long size = Long.parseLong(text(param, "pagesize"));
            long first = (Long.parseLong(text(param, "page")) - 1) * size;
            JsonArray tvchannels = new JsonArray();
            for (int i = (int) Math.min(first, data.channels.size()); i < data.channels.size() && i < first + size; i++) {
                JsonObject c = data.channels.get(i);
                JsonObject channel = new JsonObject();
                channel.addProperty("tvchannel_id", c.get("id").getAsString());
                channel.addProperty("name", c.get("name").getAsString());
                channel.addProperty("ishadimg", 0);
                channel.addProperty("ccid", c.get("ccid").getAsString());
                channel.addProperty("logic_number", c.get("number").getAsString());
                tvchannels.add(channel);
            }
            JsonObject results = new JsonObject();
            results.add("tvchannels", tvchannels);
            JsonObject answer = counts(data.channels.size(), tvchannels.size(), param);
            answer.add("results", results);
            return answer;
        }
        case "GetTimeAreaPrograms": {
            LocalDate day = LocalDate.parse(text(param, "timearea"));
            ZoneOffset offset = ZoneOffset.ofHours(Integer.parseInt(text(param, "timezone")));
            JsonArray results = new JsonArray();
            for (JsonElement id : param.getAsJsonArray("tvchannel_id")) {
                JsonObject c = data.channel("id", id.getAsString());
                JsonArray programs = new JsonArray();
                if (c != null) {
                    for (GuideData.Airing a : data.day(c, day, offset)) {
                        programs.add(programme(a));
                    }
                }
                JsonObject channel = new JsonObject();
                channel.add("programs", programs);
                results.add(channel);
            }
            JsonObject answer = error(0, "ok");
            answer.addProperty("num", results.size());
            answer.add("results", results);
            return answer;
        }
        case "GetDetailByGnId": {
            GuideData.Airing a = data.byId(text(param, "program_id"), zone);
            if (a == null) {
                return error(2, "no such programme");
            }
            JsonObject results = programme(a);
            results.remove("img");
            results.add("programimg", new JsonObject());
            JsonObject answer = error(0, "ok");
            answer.add("results", results);
            JsonArray director = new JsonArray();
            director.add(person(a.text("director")));
            answer.add("director", director);
            JsonArray actor = new JsonArray();
            for (JsonElement name : a.programme.getAsJsonArray("actors")) {
                actor.add(person(name.getAsString()));
            }
            answer.add("actor", actor);
            return answer;
        }
        case "GetAssignChannelProgram": {
            JsonObject c = data.channel("id", text(param, "tvchannel_id"));
            GuideData.Airing a = c == null ? null : data.at(c, Long.parseLong(text(param, "start_time")), zone);
            if (a == null) {
                return error(2, "no programme at that time");
            }
            JsonObject results = programme(a);
            JsonObject answer = error(0, "ok");
            answer.addProperty("num", "1");
            answer.add("results", results);
            return answer;
        }
        case "CheckLocalVersion":
            return reported.containsKey(text(param, "version")) ? error(0, "ok") : error(1, "unknown version");
        case "ReportChannelList":
            reported.put(text(param, "version"), param.getAsJsonArray("channelList"));
            return error(0, "ok");
        default:
            return error(1, "unknown action " + action);
        }
    }

    private List<GuideData.Airing> today() {
        List<GuideData.Airing> all = new ArrayList<GuideData.Airing>();
        for (JsonObject c : data.channels) {
            all.addAll(data.day(c, LocalDate.now(zone), zone));
        }
        return all;
    }

    private JsonObject page(List<GuideData.Airing> airings, JsonObject param) {
        int size = Integer.parseInt(text(param, "pagesize"));
        int first = Math.min((Integer.parseInt(text(param, "page")) - 1) * size, airings.size());
        JsonArray results = new JsonArray();
        for (GuideData.Airing a : airings.subList(first, Math.min(first + size, airings.size()))) {
            results.add(programme(a));
        }
        JsonObject answer = counts(airings.size(), results.size(), param);
        answer.add("results", results);
        return answer;
    }

    private static JsonObject counts(int total, int num, JsonObject param) {
        long size = Long.parseLong(text(param, "pagesize"));
        JsonObject answer = error(0, "ok");
        answer.addProperty("total", total);
        answer.addProperty("page", Integer.parseInt(text(param, "page")));
        answer.addProperty("totalpage", (total + size - 1) / size);
        answer.addProperty("num", num);
        return answer;
    }

    private static JsonObject programme(GuideData.Airing a) {
        JsonObject p = new JsonObject();
        p.addProperty("program_id", a.id());
        p.addProperty("ccid", a.channel.get("ccid").getAsString());
        p.addProperty("title", a.text("title"));
        p.addProperty("tvchannel_id", a.channel.get("id").getAsString());
        p.addProperty("synopsis", a.text("synopsis"));
        p.addProperty("start_time", String.valueOf(a.start));
        p.addProperty("end_time", String.valueOf(a.end));
        p.addProperty("ipgcategory_l1", a.text("category"));
        p.addProperty("channelname", a.channel.get("name").getAsString());
        p.addProperty("ishadimg", 0);
        p.add("img", new JsonObject());
        return p;
    }

    private static JsonObject person(String name) {
        JsonObject person = new JsonObject();
        person.addProperty("name", name);
        person.addProperty("contributor_id", name.toLowerCase().replace(' ', '-'));
        return person;
    }

    private static JsonObject error(int code, String info) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("info", info);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static String text(JsonObject param, String key) {
        return param.has(key) ? param.get(key).getAsString() : "";
    }
}
