/*
 * Stand-in data for the EPG service and the TV stand-ins: reads stubs/guide.json, the channels
 * (id, ccid, name, logic number, lineup) and each lineup's day of programmes, and turns a
 * programme of a given day into epoch seconds.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class GuideData {

    /** One programme of a channel on one day. */
    public static class Airing {
        public final JsonObject channel;
        public final JsonObject programme;
        public final LocalDate day;
        public final long start;
        public final long end;

        Airing(JsonObject channel, JsonObject programme, LocalDate day, ZoneId zone) {
            this.channel = channel;
            this.programme = programme;
            this.day = day;
            this.start = day.atTime(LocalTime.parse(programme.get("start").getAsString()))
                    .atZone(zone).toEpochSecond();
            this.end = start + 60L * programme.get("length").getAsLong();
        }

        /** The programme id the EPG hands out: channel id, programme id and day. */
        public String id() {
            return channel.get("id").getAsString() + "." + programme.get("id").getAsString() + "."
                    + day;
        }

        public String text(String key) {
            return programme.get(key).getAsString();
        }
    }

    public final JsonObject lineups;
    public final List<JsonObject> channels = new ArrayList<JsonObject>();

    public GuideData() throws IOException {
        this(Paths.get("stubs", "guide.json").toString());
    }

    public GuideData(String path) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        lineups = data.getAsJsonObject("lineups");
        for (JsonElement c : data.getAsJsonArray("channels")) {
            channels.add(c.getAsJsonObject());
        }
    }

    public JsonObject channel(String key, String value) {
        for (JsonObject c : channels) {
            if (c.get(key).getAsString().equals(value)) {
                return c;
            }
        }
        return null;
    }

    /** The channel's programmes of one day, in order, their times in the given zone. */
    public List<Airing> day(JsonObject channel, LocalDate day, ZoneId zone) {
        List<Airing> airings = new ArrayList<Airing>();
        JsonArray lineup = lineups.getAsJsonArray(channel.get("lineup").getAsString());
        for (JsonElement p : lineup) {
            airings.add(new Airing(channel, p.getAsJsonObject(), day, zone));
        }
        return airings;
    }

    /** The programme of the channel that runs at the given epoch second, or null. */
    public Airing at(JsonObject channel, long second, ZoneId zone) {
        LocalDate day = java.time.Instant.ofEpochSecond(second).atZone(zone).toLocalDate();
        for (Airing a : day(channel, day, zone)) {
            if (a.start <= second && second < a.end) {
                return a;
            }
        }
        return null;
    }

    /** The airing a programme id names, or null. */
    public Airing byId(String id, ZoneId zone) {
        String[] parts = id == null ? new String[0] : id.split("\\.");
        JsonObject channel = parts.length == 3 ? channel("id", parts[0]) : null;
        if (channel == null) {
            return null;
        }
        try {
            for (Airing a : day(channel, LocalDate.parse(parts[2]), zone)) {
                if (a.text("id").equals(parts[1])) {
                    return a;
                }
            }
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
        return null;
    }
}
