/*
 * Drives OverSeasEPGAPI and AssignProgramImpl against a local EpgServer built from GuideData. It
 * covers paging and category filters, search and related programmes, programme detail, one day of
 * programmes per channel, version checks with channel reporting, the reminder lookup, and the null
 * or error code that comes back for an error answer or a port with no listener. Each test starts
 * only the EPG server, since protocol 0 skips the TV server, and Host's @After stops it and clears
 * the app's shared state.
 */
package com.ralsadex.guideon.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsadex.guideon.Host;
import com.ralsadex.guideon.bean.AssignChannelProgram;
import com.ralsadex.guideon.bean.ReportChannelBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.overseas.dao.base.AssignProgramImpl;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DetailBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.pad.MyApplication;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's EPG client classes against the EPG stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EpgServiceTest extends Host {

    /**
     * The Robolectric application is the context passed to every API call.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final OverSeasEPGAPI api = OverSeasEPGAPI.getInstance();

    @Before
    public void startEpg() throws Exception {
        // Points the epg.url system property at the new server; the last test later repoints it.
        startStandIns(0);
    }

    /**
     * Results arrive as an untyped vector, and list calls fill it with Program entries.
     */
    private static Program first(DataBean data) {
        return (Program) data.getObjectVector().get(0);
    }

    @Test
    public void onNowPagesByCategory() {
        // The arguments are category, page number and page size, all as strings.
        DataBean page1 = api.getOnGoingPrograms(ctx, "all", "1", "48");
        assertEquals(0, page1.getError().getCode());
        assertEquals(48, page1.getNum());
        // Page 1 of size 48 out of 54 programmes on air leaves 6 for page 2.
        assertEquals(54, page1.getTotal());
        long now = System.currentTimeMillis() / 1000;
        Program p = first(page1);
        // An on-air programme has started and not yet ended, in epoch seconds.
        assertTrue(Long.parseLong(p.getStartTime()) <= now && now < Long.parseLong(p.getEndTime()));
        assertEquals(6, api.getOnGoingPrograms(ctx, "all", "2", "48").getNum());

        DataBean news = api.getOnGoingPrograms(ctx, "News", "1", "48");
        // Every programme returned for News carries that category.
        assertTrue(news.getNum() >= 9);
        for (Object o : news.getObjectVector()) {
            assertEquals("News", ((Program) o).getProgramCategory());
        }
    }

    @Test
    public void searchAndRelated() {
        DataBean found = api.search(ctx, "news", "1", "50");
        assertTrue(found.getNum() > 0);
        for (Object o : found.getObjectVector()) {
            assertTrue(((Program) o).getProgramName().toLowerCase().contains("news"));
        }
        // Similar programmes share the given category and leave out the named programme.
        DataBean similar = api.getRelated(ctx, "similar", "Movie", "", "The Long Road", "1", "40");
        assertTrue(similar.getNum() > 0);
        for (Object o : similar.getObjectVector()) {
            assertEquals("Movie", ((Program) o).getProgramCategory());
            assertNotEquals("The Long Road", ((Program) o).getProgramName());
        }
    }

    @Test
    public void detailWithItsPeople() {
        // A page of size one yields one programme on air, whose channel and programme ids key the
        // detail request.
        Program onNow = first(api.getOnGoingPrograms(ctx, "all", "1", "1"));
        DetailBean detail = api.getDetailByGnId(ctx, "program", onNow.getChannelId(),
                onNow.getProgramId(), null);
        assertEquals(0, detail.getError().getCode());
        assertEquals(onNow.getProgramName(), detail.getProgram().getProgramName());
        assertEquals(onNow.getStartTime(), detail.getProgram().getStartTime());
        // The detail adds people: two actors, each with a name.
        assertEquals(2, detail.getProgram().getActor().size());
        assertNotNull(detail.getProgram().getActor().get(0).getName());
    }

    @Test
    public void oneDayOfProgrammesPerChannel() {
        // Today's date as text, joined with times of day to span the whole day.
        String today = DateFormat.get10TimeStr();
        DataBean data = api.getProgramesByTimeDuring(ctx, new String[] { "ch01", "ch02" },
                today + " 00:00:00", today + " 23:59:59");
        assertEquals(0, data.getError().getCode());
        // There is one inner vector per requested channel, in request order, so index 1 is ch02.
        assertEquals(2, data.getObjectVector().size());
        Vector<?> ch02 = (Vector<?>) data.getObjectVector().get(1);
        Program firstOfDay = (Program) ch02.get(0);
        Program lastOfDay = (Program) ch02.get(ch02.size() - 1);
        assertEquals("ch02", firstOfDay.getTvchannel_id());
        assertEquals(DateFormat.getSecondFromDateStr(today + " 00:00:00"), Long.parseLong(firstOfDay.getStartTime()));
        // The last programme ends one second after 23:59:59, at the next midnight, so the day has
        // no gap at either end.
        assertEquals(DateFormat.getSecondFromDateStr(today + " 23:59:59") + 1, Long.parseLong(lastOfDay.getEndTime()));
    }

    @Test
    public void versionsAndReportedChannelList() {
        DataBean versions = api.checkServerVersion(ctx);
        assertNotNull(versions.getChannelVersion());
        // The server must report a channel version, and that version must not be "0".
        assertNotEquals("0", versions.getChannelVersion());

        MyApplication.setTvchannelVersion("7");
        // For version 7, the check answers code 1 before anything is reported and 0 after
        // sendChannelList, which the server stores under that version.
        assertEquals(1, api.checkChannelVersion(ctx, "7").getError().getCode());
        ReportChannelBean channel = new ReportChannelBean();
        channel.setChannelid("101");
        Vector<ReportChannelBean> list = new Vector<ReportChannelBean>();
        list.add(channel);
        assertEquals(0, api.sendChannelList(ctx, list).getError().getCode());
        assertEquals(0, api.checkChannelVersion(ctx, "7").getError().getCode());
        // reported maps a version to the JSON array of channels the app sent.
        assertEquals("101", epg.reported.get("7").get(0).getAsJsonObject().get("channelid").getAsString());
    }

    @Test
    public void programmeForAReminder() throws Exception {
        String today = DateFormat.get10TimeStr();
        // A two-hour slot (7200 s) from 19:30 today on ch01 must resolve to the programme the
        // guide data has there.
        long start = DateFormat.getSecondFromDateStr(today + " 19:30:00");
        AssignChannelProgram answer = new AssignProgramImpl(ctx)
                .getAssignChannelProgram("ch01", String.valueOf(start), String.valueOf(start + 7200));
        assertEquals(0, answer.getError().getCode());
        assertEquals("News at Nine", answer.getResults().getTitle());
        assertNotNull(answer.getResults().getImg());
    }

    @Test
    public void errorAnswerAndSilentEndpointGiveNull() throws Exception {
        // The server answers an unknown programme id with an error, and the API turns that into
        // null.
        assertNull(api.getDetailByGnId(ctx, "program", "ch01", "no-such-programme", null));
        // Port 0 picks a free port, and closing the socket at once leaves a port that nothing
        // listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("epg.url", "http://127.0.0.1:" + closed.getLocalPort() + "/json");
        }
        // A refused connection gives null from a list call and -3 from checkVersion.
        assertNull(api.getOnGoingPrograms(ctx, "all", "1", "48"));
        assertEquals(-3, api.checkVersion(ctx, "programVersion"));
    }
}
