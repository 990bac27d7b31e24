/*
 * Parses a channel list into TvChannelBean objects and publishes them to
 * XmlResult.tvChannelBeanList when the document ends. The start of a Channel element creates the
 * bean and fills channel id, program id and type from its first three attributes. characters
 * copies each child element's text into the matching field, and the end of the Channel adds the
 * bean to the list.
 */
package com.ralsadex.guideon.xml;

import com.ralsadex.guideon.bean.TvChannelBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class TvChannellistHandlerFor51 extends DefaultHandler {
	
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
			if("ChannelName".equals(tagName)){
				tvChannelBean.setChannelname(str);
			}else if("MajorNum".equals(tagName)){
				tvChannelBean.setMajornum(str);
			}else if("MinorNum".equals(tagName)){
				tvChannelBean.setMinornum(str);
			}else if("HasOnID".equals(tagName)){
				tvChannelBean.setHasonid(str);
			}else if("OnID".equals(tagName)){
				tvChannelBean.setOnid(str);
			}else if("TsID".equals(tagName)){
				tvChannelBean.setTsid(str);
			}else if("SvcID".equals(tagName)){
				tvChannelBean.setSvcid(str);
			}else if("Favorite".equals(tagName)){
				tvChannelBean.setFavorite(str);
			}else if("Lock".equals(tagName)){
				tvChannelBean.setLock(str);
			}else if("Block".equals(tagName)){
				tvChannelBean.setBlock(str);
			}else if("Hide".equals(tagName)){
				tvChannelBean.setHide(str);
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
		// With no current tag, text after a closing tag, such as indentation, reaches no setter.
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
			// Starts each element's text from empty so that values from sibling elements don't run
			// together.
			text.setLength(0);
			if ("Channel".equals(name)) {
				tvChannelBean = new TvChannelBean();
				tvChannelBean.setChannelid(attributes.getValue(0));
				tvChannelBean.setProgramid(attributes.getValue(1));
				tvChannelBean.setType(attributes.getValue(2));
			}
	}

}
