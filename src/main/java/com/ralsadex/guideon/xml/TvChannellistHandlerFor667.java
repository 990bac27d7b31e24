/*
 * Parses a channel list into TvChannelBean objects and publishes them to
 * XmlResult.tvChannelBeanList when the document ends, replacing the list that was there. The start
 * of a Channel creates the bean with channel number and channel id from its first two attributes.
 * Each child element's text goes to the matching field, with Hidden stored through setHide, and
 * the end of the Channel appends the bean. Text for the current element accumulates in text, which
 * startElement clears.
 */
package com.ralsadex.guideon.xml;

import com.ralsadex.guideon.bean.TvChannelBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class TvChannellistHandlerFor667 extends DefaultHandler {
	
	String tagName;
	/** The current element's text, which the parser may hand over in several pieces. */
	private final StringBuilder text = new StringBuilder();
	
	private TvChannelBean tvChannelBean = null;
	List<TvChannelBean> tvChannelBeanList = null;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
			// Each characters call sets the field to the element's text so far.
			String str = text.append(ch, start, length).toString();
			if("SvcID".equals(tagName)){
				tvChannelBean.setSvcid(str);
			}else if("SvcType".equals(tagName)){
				tvChannelBean.setSvcType(str);
			}else if("Frequency".equals(tagName)){
				tvChannelBean.setFrequency(str);
			}else if("TunerMode".equals(tagName)){
				tvChannelBean.setTunerMode(str);
			}else if("Favorite".equals(tagName)){
				tvChannelBean.setFavorite(str);
			}else if("Skip".equals(tagName)){
				tvChannelBean.setSkip(str);
			}else if("Lock".equals(tagName)){
				tvChannelBean.setLock(str);
			}else if("Delete".equals(tagName)){
				tvChannelBean.setDelete(str);
			}else if("Scramble".equals(tagName)){
				tvChannelBean.setScramble(str);
			}else if("Visible".equals(tagName)){
				tvChannelBean.setVisible(str);
			}else if("Hidden".equals(tagName)){
				tvChannelBean.setHide(str);
			}else if("HasOnID".equals(tagName)){
				tvChannelBean.setHasonid(str);
			}else if("OnID".equals(tagName)){
				tvChannelBean.setOnid(str);
			}else if("TsID".equals(tagName)){
				tvChannelBean.setTsid(str);
			}else if("ChannelName".equals(tagName)){
				tvChannelBean.setChannelname(str);
			}else if("RealServiceType".equals(tagName)){
				tvChannelBean.setRealServiceType(str);
			}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		XmlResult.tvChannelBeanList = tvChannelBeanList;
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if ("Channel".equals(localName)) {
			tvChannelBeanList.add(tvChannelBean);
			tvChannelBean = null;
		}
		// Clearing the tag stops whitespace after a closing tag from overwriting the field that
		// was just set.
		tagName = null;
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		tvChannelBeanList = new ArrayList<TvChannelBean>();
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
			tagName = name;
			text.setLength(0);
			if ("Channel".equals(name)) {
				tvChannelBean = new TvChannelBean();
				// Attributes are taken by position, so the channel number must come first and the
				// id second.
				tvChannelBean.setChannelNumber(attributes.getValue(0));
				tvChannelBean.setChannelid(attributes.getValue(1));
			}
	}

}
