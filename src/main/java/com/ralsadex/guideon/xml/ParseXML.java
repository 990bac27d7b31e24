package com.ralsadex.guideon.xml;

import com.ralsadex.guideon.overseas.tools.Constant;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the TV's XML lists into XmlResult: TYPE_GETCHANNELLIST a channel or favourite list,
 * TYPE_GETSCHEDULELIST a schedule list, each with the handler of the TV's protocol version. The handlers match
 * localName, so the parser is namespace-aware. Failures are thrown to the caller.
 */
public class ParseXML {

	public static void parse(int type, String xml) throws Exception {
		DefaultHandler handler;
		// The schedule list always uses the 667 handler. The protocol version chooses only between
		// the channel list handlers.
		if (type == Constant.TYPE_GETSCHEDULELIST) {
			handler = new SchedulelistHandlerFor667();
		} else if (Constant.protocolVersion == 667) {
			handler = new TvChannellistHandlerFor667();
		} else {
			handler = new TvChannellistHandlerFor51();
		}
		// A new factory and parser on every call, so separate calls never share a parser.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
	}
}
