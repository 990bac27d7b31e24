/*
 * Converts between date text, Date objects and epoch milliseconds using a set of shared static
 * formatters in the default locale and time zone. Parse helpers return null on bad input, most
 * format helpers return "" for a null date, and some zone helpers work from the raw offset only.
 * The static field cal is rewritten by the day helpers before each use.
 */
package com.ralsadex.guideon.overseas.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * @功能描述 ：日期工具类
 */

public class DateUtils {
    /**
     * Overwritten by getBeforeDate, getNowDate, getNowDateTime and getAfterDate before each read,
     * so no value carries between calls. addDate uses its own local Calendar instead.
     */
    private static Calendar cal;
    /**
     * SimpleDateFormat keeps internal state while formatting and parsing, so calls that share one
     * of these instances need to run one at a time.
     */
    private static DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat dateformat12 = new SimpleDateFormat("yyyyMMddHHmm");
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat dateformatyyMMddhhmmss = new SimpleDateFormat("yyyyMMddhhmmss");
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * 获取当前系统时间 格式yyyy-MM-dd
     * 
     * @return
     */
    public static String getSystemDate() {
        // format(Object) accepts a Long and takes it as epoch milliseconds.
        return dateformat.format(System.currentTimeMillis());
    }

    public static String getDate12() {
        return dateformat12.format(System.currentTimeMillis());
    }

    /**
     * 当前时间所在的时区
     * @return
     */
    public static TimeZone getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz;
    }

    /**
     * 当前时间所在的时区 时差(毫秒值)
     * @return
     */
    public static int getOffsetCurrentTimeZone() {
        TimeZone tz = getCurrentTimeZone();
        // The raw offset leaves out daylight saving, so it stays the same in summer.
        return tz.getRawOffset();
    }

    /**
     * 当前时间所在的时区 时差,以小时表示
     * @return
     */
    public static String getOffsetCurTimeZone() {
        TimeZone tz = getCurrentTimeZone();
        // Integer division truncates, so +5:30 gives "5" and -3:30 gives "-3".
        return String.valueOf(tz.getRawOffset() / 1000 / 60 / 60);
    }

    /**
     * @return 以小时表示的时区
     */
    public static String getOffsetHourByCurTZ() {
        int time =getOffsetCurrentTimeZone();
        // Float division keeps fractions, so +5:30 gives "5.5" and +8 gives "8.0".
        float hours = time / 3600f / 1000;
        return String.valueOf(hours);
    }

    /**
     * 格林尼治日期
     * @param sourceDate
     * @return
     */
    public static String getDateGMTFormatDate(String sourceDate) {
        // If parsing fails, date keeps the current time, so today's date is returned rather than
        // an error.
        Date date = new Date();
        try {
            Date timestamp = dateTimeFormat.parse(sourceDate);
            // In a UTC+8 zone, a time of 05:00 shifts back to 21:00 of the previous day, so the
            // returned date is one day earlier.
            long diff = timestamp.getTime() - getOffsetCurrentTimeZone();
            date.setTime(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateformat.format(date);
    }

    /**
     * 将格林尼治毫秒时间（不足13位时末尾补0）转换为当前时区的日期文本，格式如 2012-01-08 15:06:02
     */
    public static String getCurrentTimeByGMTFormatDate(String sourceDate) {
        Date date = new Date();
        try {
            if (sourceDate != null) {
                int len = sourceDate.length();
                // Short values are padded with trailing zeros, so a 10-digit seconds value gains
                // three zeros and is read as milliseconds. Values of 13 or more characters are
                // left unchanged. A null skips padding, and parseLong then throws
                // NumberFormatException, so the current time is formatted instead.
                for (int i = 13 - len; i > 0; i--) {
                    sourceDate += "0";
                }
            }
            long gmt = Long.parseLong(sourceDate);
            // Epoch millis are UTC; dateTimeFormat applies the local zone.
            date.setTime(gmt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTimeFormat.format(date);
    }
    
    /**
     * 获取自1970年1月1日至当前时间的毫秒数 此处进行时区转换
     * 
     * @param
     * @return
     */
    public static long getTimeByGMT() {
        // Returns the same current epoch milliseconds as getTimeByCurTimeZone.
        Calendar currCal = Calendar.getInstance();
        Date currDate = currCal.getTime();
        // Epoch millis are already UTC.
        return currDate.getTime();
    }

    /** 将当前时区的时间转化为UTC 时间 */
    public static long getUTCFromLocalTime(String date) {
        // Stays 0 when the text cannot be parsed.
        long utctime = 0;
        try {

            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date myDate = myFmt.parse(date);
            // Parsing in the local zone already gives the UTC instant.
            long millis = myDate.getTime();
            // The result is in seconds, not in milliseconds as getTimeByGMT returns.
            utctime = millis / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utctime;
    }

    /**
     * 获取自1970年1月1日至当前时间的毫秒数 此处取当前时区
     * 
     * @param
     * @return
     */
    public static long getTimeByCurTimeZone() {

        Calendar currCal = Calendar.getInstance();
        Date currDate = currCal.getTime();
        return currDate.getTime();
    }

    /**
     * 将字符串转为日期，格式yyyy-MM-dd
     * 
     * @param dateStr
     * @return
     */
    public static final Date parseDate(String dateStr) {
        Date date = null;
        // Null or empty input returns null without parsing. DateFormat.parse reads from the start
        // of the text, so a value with a trailing time part still parses as its date.
        if ((dateStr != null) && (dateStr.length() != 0)) {
            try {
                date = dateformat.parse(dateStr);
            } catch (ParseException error) {
                error.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 在日期上添加日期
     * 
     * @param date
     * @param days
     * @return
     */
    public static final Date addDate(Date date, int years, int months, int days) {
        // This local Calendar shadows the static field, and the steps apply in the order years,
        // months, days.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, years);
        cal.add(Calendar.MONTH, months);
        // From January 31, adding one month clamps to the last day of February, and one more day
        // then gives March 1 in any year.
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /*
     * 把指定的日期往前或往后推 比如08-31往后推2天
     * 
     * @param pattern 日期格式
     * @param date 主日期
     * @param days 要加上去的天数
     * @return 解析失败时返回null
     */
    public static final String addDay(String pattern, String date, int days) {
        String endDate = null;
        try {
            // A bad pattern throws IllegalArgumentException, which the empty catch also turns into
            // null.
            SimpleDateFormat sdf =new SimpleDateFormat(pattern);
             
            Calendar cd = Calendar.getInstance();
            cd.setTime(sdf.parse(date));
            
            // Negative days move backwards, and Calendar rolls over month and year ends.
            cd.add(Calendar.DATE,days);
            endDate = sdf.format(cd.getTime());
            
        } catch (Exception e) {
        }
        return endDate;
    }

    /**
     * 将字符串转为日期，格式yyyy-MM-dd hh:mm:ss
     * 
     * @param dateStr
     * @return
     */
    public static final Date parseDateTime(String dateStr) {
        Date date = null;
        if ((dateStr != null) && (dateStr.length() != 0)) {
            try {
                // Unlike parseDate, a parse failure here returns null without printing anything.
                // The formatter uses HH, the 0–23 hour.
                date = dateTimeFormat.parse(dateStr);
            } catch (ParseException error) {
            }
        }
        return date;
    }

    /**
     * 按指定格式将字符串转为日期
     * 
     * @param dateStr
     * @param format
     * @return
     */
    public static final Date parseDateTime(String dateStr, String format) {
        Date date = null;
        if ((dateStr != null) && (dateStr.length() != 0)) {
            try {
                // A new formatter is built per call so any pattern works. Only ParseException is
                // caught, so an invalid pattern throws IllegalArgumentException to the caller.
                DateFormat dct = new SimpleDateFormat(format);
                date = dct.parse(dateStr);
            } catch (ParseException error) {
                error.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 将日期转为格式为HH:mm:ss的字符串
     * 
     * @param date
     * @return
     */
    public static String formatTime(Date date) {
        // A null date gives an empty string here and in the two formatters below, rather than an
        // exception.
        if (date == null) {
            return "";
        } else {
            return timeFormat.format(date);
        }
    }

    /**
     * 将日期转为格式为yyyy-MM-dd的字符串
     * 
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        } else {
            return dateformat.format(date);
        }
    }

    /**
     * 将日期转为格式为yyyy-MM-dd hh:mm:ss的字符串
     * 
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        } else {
            return dateTimeFormat.format(date);
        }
    }

    /**
     * 获取前一天日期
     * 
     * @return
     */
    public static String getBeforeDate() {
        cal = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year boundaries.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return dateformat.format(cal.getTime());
    }

    public static String getNowDate() {
        cal = Calendar.getInstance();
        cal.setTime(new Date());
        return dateformat.format(cal.getTime());
    }

    public static String getNowDateTime() {
        cal = Calendar.getInstance();
        cal.setTime(new Date());
        return dateTimeFormat.format(cal.getTime());
    }

    /**
     * 获取后一天日期
     * 
     * @return
     */
    public static String getAfterDate() {
        cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return dateformat.format(cal.getTime());
    }

    /**
     * 日期比较
     * 
     * @param nowz
     * @param datez
     * @return
     * @throws ParseException
     */
    public static int dateCompare(String nowz, String datez) throws ParseException {
        // ParseException reaches the caller. Only the day part is compared, and the result is 1,
        // -1 or 0.
        Date now = dateformat.parse(nowz);
        Date date = dateformat.parse(datez);
        return (now.getTime() > date.getTime() ? 1 : (now.getTime() < date.getTime() ? -1 : 0));
    }

    /**
     * 日期比较 时间间隔
     */
    public static String duringTime(String start, String end) {
        StringBuffer during = new StringBuffer();
        try {
            // A parse failure leaves during empty, so "" is returned.
            long startMillis = dateTimeFormat.parse(start).getTime();
            long endMillis = dateTimeFormat.parse(end).getTime();
            // For example, 90061 s gives 25 hours, 1 minute and 1 second, formatted as "250101".
            long diffSeconds = (endMillis - startMillis) / 1000;
            long days = diffSeconds / (24 * 60 * 60);
            long hours = diffSeconds % (24 * 60 * 60) / (60 * 60);
            long minutes = diffSeconds % (60 * 60) / 60;
            long seconds = diffSeconds % 60;
            during.append(prefixZero(hours + 24 * days));
            during.append(prefixZero(minutes));
            during.append(prefixZero(seconds));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return during.toString();
    }

    /**
     * Pads a single digit to two, so 7 becomes "07", and gives null for a negative value.
     */
    private static String prefixZero(long val) {
        String tempTime = null;
        if (val < 0)
            return null;
        if ((val + "").length() < 2) {
            tempTime = "0" + val;
        } else {
            tempTime = val + "";
        }
        return tempTime;
    }

    /**
     * 日期string转yyyyMMddhhmmss
     */
    public static String stringToyyMMddhhmmss(String str) {
        String time = null;
        try {
            str.trim();
            // DateFormat.format accepts only a Date or a Number, so a String argument throws
            // IllegalArgumentException. The catch then builds the result by removing "-", spaces
            // and ":", turning yyyy-MM-dd HH:mm:ss text into yyyyMMddHHmmss digits.
            time = dateformatyyMMddhhmmss.format(str);
        } catch (Exception e) {
            time = str.replace("-", "").replace(" ", "").replace(":", "");
            return time;
        }
        return time;
    }

}
