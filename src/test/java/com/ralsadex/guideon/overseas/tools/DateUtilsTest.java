/*
 * Checks DateUtils' conversions between epoch seconds and local date text with the default zone
 * set to Asia/Shanghai, eight hours ahead of UTC. It also checks that the current-time text is
 * read fresh at each call.
 */
package com.ralsadex.guideon.overseas.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Test;

/** DateUtils' conversions in a zone other than UTC, where an offset applied twice shows. */
public class DateUtilsTest {

    /**
     * The JVM-wide default zone, saved before the change so it can be restored after this class
     * and later tests see the usual zone.
     */
    private static final TimeZone SAVED = TimeZone.getDefault();

    static {
        // Set in a static block, so the zone is in place before any test in this class runs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(SAVED);
    }

    @Test
    public void epochTimesAndLocalTextConvertOnceAndAfternoonsKeepTheirHour() {
        // 1765530000 s is 2025-12-12 09:00:00 UTC, 17:00:00 in Shanghai.
        assertEquals("2025-12-12 17:00:00", DateUtils.getCurrentTimeByGMTFormatDate("1765530000"));
        // Local 17:00 text converts back to the same epoch value, so the offset is applied once in
        // each direction.
        assertEquals(1765530000L, DateUtils.getUTCFromLocalTime("2025-12-12 17:00:00"));
        // getTimeByGMT is in milliseconds and must be within 5 s of the system clock.
        assertTrue(Math.abs(DateUtils.getTimeByGMT() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void nowIsReadAtEachCall() throws Exception {
        String before = DateUtils.getNowDateTime();
        // Sleeping for more than a second ensures the seconds field of the time text has changed.
        Thread.sleep(1100);
        assertNotEquals(before, DateUtils.getNowDateTime());
    }
}
