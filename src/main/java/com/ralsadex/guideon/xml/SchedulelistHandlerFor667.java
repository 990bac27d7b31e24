/*
 * Parses a schedule list into TvScheduleBean objects and, when the document ends, publishes them
 * to XmlResult.scheduleBeanList after dropping past entries whose repeat value is "0". When
 * Constant.protocolVersion is 667, a Schedule's id and ccid come from its first two attributes.
 * Its other fields come from child elements, and the start time is built as text in starttime and
 * turned into seconds when Schedule closes. For any other version, all five fields come from
 * Schedule's attributes by position. tagName, scheduleBean and starttime carry state between
 * callbacks, so one instance can parse only one document at a time.
 */
package com.ralsadex.guideon.xml;

import com.ralsadex.guideon.bean.TvScheduleBean;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.overseas.tools.Constant;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SchedulelistHandlerFor667 extends DefaultHandler{
	
	String tagName;
	
	
	private TvScheduleBean scheduleBean = null;
	List<TvScheduleBean> scheduleBeanList = null;
	/**
	 * Built up from the Year to Second elements of one Schedule, and reset to empty once it has
	 * been converted to seconds.
	 */
	String starttime = "";
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		if(Constant.protocolVersion == 667){
			String str = new String(ch, start, length);
			// start time is assembled piece by piece as yyyy-MM-dd HH:mm:ss
			 if ("RepeatMode".equals(tagName)) {
				scheduleBean.setRepeatday(str);
			} else if ("Duration".equals(tagName)) {
				scheduleBean.setDuration(str);
			} else if ("Year".equals(tagName)) {
				// Each date and time part is padded to two digits and given its separator, so
				// Month "3" appends "-03" and Hour "7" appends " 07".
				if(str.length() == 1){
				starttime += "0"+str ;
				}else{
				starttime += str;
				}
			} else if ("Month".equals(tagName)) {
				
				if(str.length() == 1){
				starttime +=  "-0" + str ;
				}else{
				starttime +=   "-" + str ;
				}
			} else if ("Day".equals(tagName)) {
				if(str.length() == 1){
				starttime +=  "-0" + str;
				}else{
				starttime +=   "-" + str;
				}
			} else if ("Hour".equals(tagName)) {
				if(str.length() == 1){
				starttime += " 0" + str;
				}else{
				starttime += " " + str;
				}
			} else if ("Minute".equals(tagName)) {
				if(str.length() == 1){
				starttime += ":0" + str;
				}else{
				starttime += ":" + str;
				}
			} else if ("Second".equals(tagName)) {
				if(str.length() == 1){
				starttime += ":0" + str;
				}else{
				starttime += ":" + str;
				}
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long nowTime = DateFormat.getNowSeconds();
		// drop one-off schedules whose start time has already passed
		for(int i = scheduleBeanList.size() -1 ; i>=0; i--){
			if(Long.parseLong(scheduleBeanList.get(i).getStartTime())< nowTime){
				if(scheduleBeanList.get(i).getRepeatday().equals("0")){
					scheduleBeanList.remove(i);
				}
			}
		}
		XmlResult.scheduleBeanList = scheduleBeanList;
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if ("Schedule".equals(localName)) {
			if(Constant.protocolVersion == 667){
				scheduleBean.setStartTime( DateFormat.getSecondFromDateStr(starttime)+"");
				starttime = "";
			}
			scheduleBeanList.add(scheduleBean);
			scheduleBean = null;
		}
		// With the tag cleared, whitespace between elements is not written into the field that
		// just closed.
		tagName = null;
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		scheduleBeanList = new ArrayList<TvScheduleBean>();
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
			tagName = name;
			if(Constant.protocolVersion == 667){
				if ("Schedule".equals(name)) {
					scheduleBean = new TvScheduleBean();
					// Attributes are read by position, so the document must list them in this
					// order.
					scheduleBean.setScheduleid(attributes.getValue(0));
					scheduleBean.setCcid(attributes.getValue(1));
				}
			}else{
				if ("Schedule".equals(name)) {
					scheduleBean = new TvScheduleBean();
					scheduleBean.setStartTime(attributes.getValue(0));
					scheduleBean.setDuration(attributes.getValue(1));
					scheduleBean.setCcid(attributes.getValue(2));
					scheduleBean.setRepeatday(attributes.getValue(3));
					scheduleBean.setScheduleid(attributes.getValue(4));
				}
			}

	}
	
	
	
}
