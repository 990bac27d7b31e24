/*
 * Checks DateFormat's progress-line width, its minute differences, and its conversions between
 * epoch-second strings and date text, including the value each gives for input it cannot parse.
 */
package com.ralsadex.guideon.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time rules that the screens' progress lines, statuses and reminders rest on. */
public class DateFormatTest {

    @Test
    public void progressLineIsClampedToItsProgramme() {
        long now = DateFormat.getNowSeconds();
        // Times are epoch-second strings. A programme that has not begun gives width 0, and one
        // that has ended gives the full 300.
        assertEquals(0, DateFormat.getLineWidth(String.valueOf(now + 600), String.valueOf(now + 1200), 300));
        assertEquals(300, DateFormat.getLineWidth(String.valueOf(now - 1200), String.valueOf(now - 600), 300));
        // Halfway through a 1200 s programme gives half of 300. The delta of 1 allows for a second
        // passing after now was read.
        assertEquals(150, DateFormat.getLineWidth(String.valueOf(now - 600), String.valueOf(now + 600), 300), 1);
        assertEquals(0, DateFormat.getLineWidth(null, "null", 300));
    }

    @Test
    public void minutesAndTimesRoundTripAndUnparseableGivesNothing() {
        String start = DateFormat.getDateFromProgramTime("1765530000");
        assertEquals(1765530000L, DateFormat.getSecondFromDateStr(start));
        // 1765535400 − 1765530000 = 5400 s, which is 90 minutes; swapping the two arguments gives
        // −90.
        assertEquals(90, DateFormat.getMinute(start, DateFormat.getDateFromProgramTime("1765535400")));
        assertEquals(-90, DateFormat.getMinute(DateFormat.getDateFromProgramTime("1765535400"), start));
        assertEquals("", DateFormat.getDateFromProgramTime("null"));
        assertEquals(0, DateFormat.getMinute("", start));
        // The schedule date is the same date text with dashes, spaces and colons removed.
        assertEquals(start.replaceAll("[- :]", ""), DateFormat.getScheduleDate("1765530000"));
    }
}
