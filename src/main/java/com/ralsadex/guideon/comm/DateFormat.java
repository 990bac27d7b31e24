package com.ralsadex.guideon.comm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Date and time texts of the screens. Programme times are epoch seconds as text; date-time texts are
 * "yyyy-MM-dd HH:mm:ss" in the device's time zone. No method throws: a value that does not parse
 * gives "" or 0.
 */
public class DateFormat {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe. The English locale
     * keeps month and weekday names and digits the same on every device.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Null, blank or non-numeric text gives -1, because trim on null throws too. Callers treat any
     * negative value as invalid.
     */
    private static long seconds(String epochSeconds) {
        try {
            return Long.parseLong(epochSeconds.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static long getNowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today, "yyyy-MM-dd". */
    public static String get10TimeStr() {
        return format(DATE, System.currentTimeMillis());
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String get19TimeStr() {
        return format(DATE_TIME, System.currentTimeMillis());
    }

    /** [0] the weekday with its separator, [1] the day and month ("12 Dec"), as the calendar writes them. */
    public static String[] getNowDate() {
        long now = System.currentTimeMillis();
        // The weekday text keeps its ", " so the screen can join the two parts as they are.
        return new String[] { format("EEEE, ", now), format("d MMM", now) };
    }

    /** Epoch seconds to "yyyy-MM-dd HH:mm:ss"; "" when the value is not a number. */
    public static String getDateFromProgramTime(String programTime) {
        long s = seconds(programTime);
        return s < 0 ? "" : format(DATE_TIME, s * 1000);
    }

    /** "yyyy-MM-dd HH:mm:ss" to epoch seconds; 0 when it does not parse. */
    public static long getSecondFromDateStr(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(dateTime).getTime() / 1000;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** Whole minutes from one "yyyy-MM-dd HH:mm:ss" to another; 0 when either does not parse. */
    public static long getMinute(String from, String to) {
        long f = getSecondFromDateStr(from);
        long t = getSecondFromDateStr(to);
        // Division truncates toward zero: 90 seconds gives 1 minute, and a negative span of 90
        // seconds gives -1. A real time at the epoch start also reads as a failure here.
        return f == 0 || t == 0 ? 0 : (t - f) / 60;
    }

    public static long getMinutes(String from, String to) {
        return getMinute(from, to);
    }

    /** The part of fullWidth that the programme from start to end (epoch seconds) has played by now. */
    public static int getLineWidth(String start, String end, int fullWidth) {
        long s = seconds(start);
        long e = seconds(end);
        if (s < 0 || e <= s) {
            return 0;
        }
        // This is clamped to the programme's length, so the bar is empty before the start and full
        // after the end. Example: start 1000, end 4600, now 2800, fullWidth 300 gives 300 * 1800 /
        // 3600 = 150.
        long played = Math.min(Math.max(getNowSeconds() - s, 0), e - s);
        // The product is a long, so a wide bar times a long programme does not overflow before the
        // division.
        return (int) (fullWidth * played / (e - s));
    }

    /** The hour labels "HH:00" from the current hour to 23:00. */
    public static List<String> getPointTimeStr() {
        List<String> hours = new ArrayList<String>();
        // The list starts at the current hour, so it shortens through the day; at 23:xx it holds
        // only "23:00".
        for (int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); h < 24; h++) {
            hours.add(String.format(Locale.ENGLISH, "%02d:00", h));
        }
        return hours;
    }

    /** For each hour label of today, its "starttime" and "endtime" as "yyyy-MM-dd HH:mm:ss". */
    public static List<Map<String, String>> getRequsetTimeStr() {
        List<Map<String, String>> times = new ArrayList<Map<String, String>>();
        String today = get10TimeStr();
        for (String hour : getPointTimeStr()) {
            Map<String, String> time = new HashMap<String, String>();
            time.put("starttime", today + " " + hour + ":00");
            // The end is the last second of that hour, so "14:00" runs from "... 14:00:00" to "...
            // 14:59:59". substring(0, 2) relies on the "HH:00" form of getPointTimeStr.
            time.put("endtime", today + " " + hour.substring(0, 2) + ":59:59");
            times.add(time);
        }
        return times;
    }

    /** The start hour "HH:mm" of a programme that starts at startSeconds. */
    public static String getProgarmStartHour(long startSeconds) {
        // The multiplication is done in long, so times past 2038 do not overflow.
        return format("HH:mm", startSeconds * 1000);
    }

    /** [0] the time "HH:mm-HH:mm", [1] the date "d MMM" of a programme (epoch seconds). */
    public static String[] getProgramShowDate(String start, String end) {
        long s = seconds(start);
        long e = seconds(end);
        if (s < 0 || e < 0) {
            return new String[] { "", "" };
        }
        return new String[] { format("HH:mm", s * 1000) + "-" + format("HH:mm", e * 1000),
                format("d MMM", s * 1000) };
    }

    /** A schedule's start (epoch seconds) as the TV takes it in ADDSCHEDULE: "yyyyMMddHHmmss". */
    public static String getScheduleDate(String startSeconds) {
        return format("yyyyMMddHHmmss", seconds(startSeconds) * 1000);
    }
}
