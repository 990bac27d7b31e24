/*
 * Feeds ParseXML.parse channel lists (type 15) and schedule lists (type 17) in both formats, then
 * reads the results from XmlResult's static lists. The format is chosen by the static
 * Constant.protocolVersion, so each parse sets it first. Each second parse in a test yields fewer
 * entries than the first, which shows a parse replaces the list rather than appending to it.
 */
package com.ralsadex.guideon.xml;

import static org.junit.Assert.assertEquals;

import com.ralsadex.guideon.bean.TvChannelBean;
import com.ralsadex.guideon.bean.TvScheduleBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.overseas.tools.Constant;

import org.junit.After;
import org.junit.Test;

/** The TV's channel and schedule lists, in both protocols' formats. */
public class ParseXMLTest {

    @After
    public void defaultProtocol() {
        // protocolVersion is shared static state; restoring 51 after every test keeps later tests
        // independent of the order they run in.
        Constant.protocolVersion = 51;
    }

    @Test
    public void channelListsOfBothProtocols() throws Exception {
        Constant.protocolVersion = 51;
        // In the 51 format the channel id comes from the id attribute, and name, MajorNum and
        // Favorite come from child elements; the second channel's &amp; checks entity decoding.
        ParseXML.parse(15, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ChannelList><Channel id=\"101\" programid=\"1\""
                + " type=\"TV\"><ChannelName>Channel 1</ChannelName><MajorNum>1</MajorNum><Favorite>1</Favorite>"
                + "</Channel><Channel id=\"102\" programid=\"2\" type=\"TV\"><ChannelName>Tom &amp; Jerry</ChannelName>"
                + "</Channel></ChannelList>");
        assertEquals(2, XmlResult.tvChannelBeanList.size());
        TvChannelBean first = XmlResult.tvChannelBeanList.get(0);
        assertEquals("101", first.getChannelid());
        assertEquals("Channel 1", first.getChannelname());
        assertEquals("1", first.getMajornum());
        assertEquals("1", first.getFavorite());
        assertEquals("Tom & Jerry", XmlResult.tvChannelBeanList.get(1).getChannelname());

        Constant.protocolVersion = 667;
        // In the 667 format the number attribute feeds getChannelNumber, and the Favorite element
        // comes before ChannelName.
        ParseXML.parse(15, "<ChannelList><Channel number=\"7\" id=\"107\"><Favorite>0</Favorite>"
                + "<ChannelName>Channel &amp; 7</ChannelName></Channel></ChannelList>");
        // One entry, not three, so the earlier list was replaced.
        assertEquals(1, XmlResult.tvChannelBeanList.size());
        assertEquals("107", XmlResult.tvChannelBeanList.get(0).getChannelid());
        assertEquals("7", XmlResult.tvChannelBeanList.get(0).getChannelNumber());
        assertEquals("Channel & 7", XmlResult.tvChannelBeanList.get(0).getChannelname());
    }

    @Test
    public void scheduleListsOfBothProtocolsDropPastOneOffs() throws Exception {
        // One hour ahead, so this one-off schedule is still in the future and kept.
        long future = DateFormat.getNowSeconds() + 3600;
        Constant.protocolVersion = 51;
        // Schedule 7 is future with repeat 0 and is kept; 8 starts at second 1000 with repeat 0
        // and is dropped as past; 9 has the same past start but a nonzero repeat and is kept,
        // giving 7 then 9.
        ParseXML.parse(17, "<ScheduleList><Schedule start=\"" + future + "\" duration=\"1800\" ccid=\"101\""
                + " repeat=\"0\" id=\"7\"/><Schedule start=\"1000\" duration=\"60\" ccid=\"102\" repeat=\"0\" id=\"8\"/>"
                + "<Schedule start=\"1000\" duration=\"60\" ccid=\"103\" repeat=\"127\" id=\"9\"/></ScheduleList>");
        assertEquals(2, XmlResult.scheduleBeanList.size());
        TvScheduleBean once = XmlResult.scheduleBeanList.get(0);
        assertEquals(String.valueOf(future), once.getStartTime());
        assertEquals("1800", once.getDuration());
        assertEquals("101", once.getCcid());
        assertEquals("7", once.getScheduleid());
        assertEquals("9", XmlResult.scheduleBeanList.get(1).getScheduleid());

        Constant.protocolVersion = 667;
        // The formatted date is split on '-', ' ' and ':' into year, month, day, hour, minute and
        // second; parseInt strips leading zeros, so a month of "09" is written as 9.
        String[] at = DateFormat.getDateFromProgramTime(String.valueOf(future)).split("[- :]");
        ParseXML.parse(17, "<ScheduleList><Schedule id=\"3\" ccid=\"104\"><RepeatMode>1</RepeatMode>"
                + "<Duration>600</Duration><Year>" + at[0] + "</Year><Month>" + Integer.parseInt(at[1])
                + "</Month><Day>" + Integer.parseInt(at[2]) + "</Day><Hour>" + Integer.parseInt(at[3])
                + "</Hour><Minute>" + Integer.parseInt(at[4]) + "</Minute><Second>" + Integer.parseInt(at[5])
                + "</Second></Schedule></ScheduleList>");
        assertEquals(1, XmlResult.scheduleBeanList.size());
        // The 667 start is rebuilt from the date fields, and matching future shows the round trip
        // uses the same zone in both directions.
        assertEquals(String.valueOf(future), XmlResult.scheduleBeanList.get(0).getStartTime());
        assertEquals("104", XmlResult.scheduleBeanList.get(0).getCcid());
        assertEquals("1", XmlResult.scheduleBeanList.get(0).getRepeatday());
    }
}
