package com.ralsadex.guideon.overseas.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses "yyyy-MM-dd HH:mm:ss" with one formatter per thread, since SimpleDateFormat is not
 * thread-safe and the guide's tasks parse on their own threads.
 */
public class ThreadLocalDateUtil {
    private static final ThreadLocal<SimpleDateFormat> FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // No locale is given, so the device's default locale applies. This differs from
            // DateFormat's English formatter.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * Text after a matching prefix is ignored. Text that does not match from its start throws
     * ParseException.
     */
    public static Date parse(String dateStr) throws ParseException {
        return FORMAT.get().parse(dateStr);
    }
}
