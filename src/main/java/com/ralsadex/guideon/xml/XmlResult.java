/*
 * Static holders that the channel and schedule handlers fill in endDocument; each finished parse
 * replaces the previous list.
 */
package com.ralsadex.guideon.xml;

import com.ralsadex.guideon.bean.TvChannelBean;
import com.ralsadex.guideon.bean.TvScheduleBean;

import java.util.List;

public class XmlResult {
	public static List<TvScheduleBean> scheduleBeanList = null;
	public static List<TvChannelBean> tvChannelBeanList = null;
}
