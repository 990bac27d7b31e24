/*
 * Checks EPGDBAPI's stores through an EPGDBProvider that Robolectric sets up. It covers reminder
 * orders and the purge of past ones, a favourite channel's logo list, and programmes with their
 * images looked up by channel and time span. Each test clears EPGDBHelper's static instance first,
 * so no helper carries over from an earlier test.
 */
package com.ralsadex.guideon.overseas.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralsadex.guideon.overseas.dao.live.impl.response.Channel;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The EPG database: orders, favourite channels and programmes, through its provider. */
@RunWith(RobolectricTestRunner.class)
public class EpgDbTest {

    private EPGDBProvider provider;
    private final EPGDBAPI db = EPGDBAPI.getInstance();

    @Before
    public void freshDatabase() {
        // The helper sits in a static field, so clearing it makes the provider build one in this
        // test's environment.
        ReflectionHelpers.setStaticField(EPGDBHelper.class, "mInstance", null);
        provider = Robolectric.setupContentProvider(EPGDBProvider.class, EPGDBS.AUTHORITY);
    }

    /**
     * The size is written straight into the private field by reflection; type and URL go through
     * setters.
     */
    private static Image image(String type, String size, String url) {
        Image image = new Image();
        image.setType(type);
        ReflectionHelpers.setField(image, "size", size);
        image.setUrl(url);
        return image;
    }

    @Test
    public void ordersKeepTheirDetailsUntilTheyStart() {
        // Insert returns 0 on success. One order is in 2020 and the other in 2999, so the purge
        // drops only the first.
        assertEquals(0, db.insertOrderProgramByInfo("w1", "ch01", "c1", "Channel 1", "News",
                "2020-01-31 18:30:00", "2020-01-31 19:00:00"));
        assertEquals(0, db.insertOrderProgramByInfo("w2", "ch02", "c2", "Channel 2", "Film",
                "2999-01-31 18:30:00", "2999-01-31 20:00:00"));
        provider.delOrderForTimeout();
        List<Program> orders = db.getOrderedProgramList();
        assertEquals(1, orders.size());
        // Read back as a Program, the order's fifth argument is the programme name and the second
        // is the channel id; the start time keeps its text form.
        assertEquals("Film", orders.get(0).getProgramName());
        assertEquals("ch02", orders.get(0).getChannelId());
        assertEquals("2999-01-31 18:30:00", orders.get(0).getStartTime());
    }

    @Test
    public void aFavouriteChannelKeepsItsLogos() {
        Channel channel = new Channel();
        channel.setChannelId("ch01");
        channel.setCcid("101");
        Vector<Image> logos = new Vector<Image>();
        logos.add(image(null, "110", "http://logo/110.png"));
        logos.add(image(null, "220", "http://logo/220.png"));
        channel.setLogo(logos);
        assertEquals(0, db.insertTableByChannel(channel));
        // Logos come back in the order they were stored, checked by URL.
        Vector<Image> back = db.getLocalChannelList().get(0).getLogo();
        assertEquals("http://logo/110.png", back.get(0).getUrl());
        assertEquals("http://logo/220.png", back.get(1).getUrl());
    }

    /**
     * The id is the channel joined with the start, and the end is the start text with a 9
     * appended; for example, start 1000 gives end 10009.
     */
    private Program program(String channel, String start, Image... images) {
        Program program = new Program();
        program.setProgramId(channel + start);
        program.setChannelId(channel);
        program.setStartTime(start);
        program.setEndTime(start + "9");
        Vector<Image> vector = new Vector<Image>();
        for (Image image : images) {
            vector.add(image);
        }
        program.setImgVector(vector);
        return program;
    }

    @Test
    public void aChannelsProgrammesInASpanWithEachImageSize() {
        // Only ch01's programme at 1000 falls in 0900–3000. The one at 5000 lies outside it, and
        // ch02's is on another channel.
        assertEquals(0, db.insertTableByProgram(program("ch01", "1000",
                image("XLARGE", null, "x.png"), image("SMALL", null, "s.png"), image("POSTER", null, "p.png"))));
        assertEquals(0, db.insertTableByProgram(program("ch01", "5000")));
        assertEquals(0, db.insertTableByProgram(program("ch02", "1500")));
        Vector<Program> found = db.getProgramListByTimeDuring("ch01", "0900", "3000");
        assertEquals(1, found.size());
        // Images come back in slots: XLARGE in slot 0 and SMALL in slot 3, with slot 1 empty; the
        // POSTER image is not checked.
        Vector<Image> images = found.get(0).getImgVector();
        assertEquals("x.png", images.get(0).getUrl());
        assertNull(images.get(1).getUrl());
        assertEquals("s.png", images.get(3).getUrl());
    }
}
