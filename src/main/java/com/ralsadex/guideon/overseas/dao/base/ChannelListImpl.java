/*
 * Wraps three channel-related server calls: paged channel listing, reporting the TV's channel
 * list, and checking the channel version. Each public method builds a Param, sets it on the
 * inherited action, and hands an action name plus the same Param to a private parser. Each parser
 * sends the request through the inherited sendRequest and rethrows a socket timeout. It returns
 * null when the response is null or empty, or when the JSON cannot be read. All three read the
 * "error" object into an Error on the DataBean; only the listing path goes on to read paging
 * counts and the "tvchannels" array.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.ralsadex.guideon.bean.ReportChannelBean;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.Param;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Channel;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.pad.MyApplication;

import java.net.SocketTimeoutException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道信息DAO(频道列表底层交互)
 */

public class ChannelListImpl extends BaseImpl {
	public static final String TAG = ChannelListImpl.class.getSimpleName();
	public ChannelListImpl(Context context) {
		super(context);
	}
	
	/**
	 * 分页获取频道列表<br>
	 * @param page 当前页<br>
	 * @param pagesize 页长<br>
	 * @return DataBean对象,可能为null
	 */
	public DataBean getLocalChannelList(String page,String pagesize) throws SocketTimeoutException{

		Log.w(TAG, "getLocalChannelList:>> page:"+page+" pagesize:"+pagesize);
		Param param = new Param();
		param.setPage(page);
		param.setPagesize(pagesize);
		// The Param is attached to the shared inherited action and is also passed to the parser,
		// so both the action and the request call carry the same page values.
		action.setParam(param);
		return baseGetChannels("GetLocalChannelList", param);
	}
	
	/**
	 * 上报频道列表信息
	 * @param v 要上报的频道集合
	 * @return DataBean对象,可能为null
	 */
	public DataBean reportChannelList(Vector<ReportChannelBean> v) throws SocketTimeoutException{
		Param param = new Param();
		// Country and version are read from application-wide state at call time, so the report
		// carries whatever MyApplication holds at that moment.
		param.setCountry(MyApplication.getTvCountry());
		param.setVersion(MyApplication.getTvchannelVersion());
		param.setChannelList(v);
		action.setParam(param);
		return baseReportChannels("ReportChannelList", param);
	}

	/**
	 * 检测频道版本号
	 * @return DataBean对象,可能为null
	 * @throws SocketTimeoutException
	 */
	public DataBean checkChannelVersion(String version) throws SocketTimeoutException{
		Param param = new Param();
		param.setVersion(version);
		// Only the version is set on this Param; CheckLocalVersion sends no page, country or
		// channel data.
		action.setParam(param);
		return baseChannelVersion("CheckLocalVersion", param);
	}
	
	/**
	 * 解析json数据并封装到DataBean
	 * @param action 请求方法
	 * @param param 请求参数
	 * @return DataBean
	 */
	private DataBean baseGetChannels(String action,Param param) throws SocketTimeoutException{
		DataBean data = null;
		String res = null;
		try {
			StringBuffer tmp = sendRequest(action, param);
			res = tmp!=null?tmp.toString():null;
		}catch (SocketTimeoutException e) {
			throw e;
		}
		// A null response and an empty body are treated alike: no parse is attempted and the
		// method returns null.
		if (res != null && res.length() != 0) {
			data = new DataBean();
			try {
				// A missing "error" or "results" object, or a body that is not a JSON object,
				// raises here or below and lands in the outer catch. That catch discards the
				// partly filled DataBean and returns null; only a missing "tvchannels" array or
				// bad entries inside it are tolerated.
				JSONObject jObject = new JSONObject(res);
				// 获得error信息，并封装到error对象
				JSONObject errorJson = jObject.getJSONObject("error");
				com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
				error.setCode(parseIntByKey(errorJson,"code"));
				error.setInfo(parseStringByKey(errorJson,"info"));
				data.setError(error);

				// Paging counters are read one by one from the top-level object, next to "error"
				// and "results" rather than inside them.
				data.setTotal(parseIntByKey(jObject,"total"));
				data.setPage(parseIntByKey(jObject,"page"));
				data.setTotalpage(parseIntByKey(jObject,"totalpage"));
				data.setNum(parseIntByKey(jObject,"num"));
				// 最终要返回的vector(频道集合)
				Vector<Object> channelVector ;
				// 获得频道内容：选择频道列表
				JSONObject results = jObject.getJSONObject("results");
				// The vector is created before "tvchannels" is looked up, so a missing array still
				// leaves an empty vector on data, set after the catch below.
				channelVector = new Vector<Object>();
				try {
				// A missing or non-array "tvchannels" jumps to the inner catch, so data still gets
				// the empty vector and a non-null result is returned.
				JSONArray jsonArr = results.getJSONArray("tvchannels");
				// 遍历jsonArr，得到每一个频道信息
				int len = jsonArr.length();
				
				for (int i = 0; i < len; i++) {
					JSONObject subObject = null;
					try {
						subObject = jsonArr.getJSONObject(i);
					} catch (JSONException e) {
						// An element that is not a JSON object is skipped. On the last index the
						// loop breaks instead of continuing, which ends it the same way. For
						// example, with len 3, a bad element 1 continues to index 2, and a bad
						// element 2 breaks.
						if (i == len - 1) {
							break;
						} 
						continue;
					}
					Channel channel = new Channel();
					
					channel.setTvchannel_id(parseStringByKey(subObject,"tvchannel_id"));
					channel.setChannelName(parseStringByKey(subObject,"name"));
					
					int haveLogo = parseIntByKey(subObject,"ishadimg");
					// Only the value 1 marks the channel as having a logo; any other number gives
					// false.
					channel.setHaveLogo(haveLogo == 1);
					
					channel.setCcid(parseStringByKey(subObject,"ccid"));
					channel.setLogicNumber(parseStringByKey(subObject,"logic_number"));
					
					//获取logo所有类型
					try {
						// A channel without a "logo" object is still added, with a null logo, so
						// one bad entry does not drop the channel.
						JSONObject logoObject = subObject.getJSONObject("logo");
						channel.setLogo(parseImage(logoObject));
					} catch (JSONException e) {
						channel.setLogo(null);
					}

					// 每解析完频道，则加入至集合
					channelVector.add(channel);
				}
				} catch (JSONException e) {
					e.printStackTrace();
					// This null is always overwritten by the setObjectVector that runs after the catch.
					data.setObjectVector(null);
				}
				// 将频道集合封装到data
				data.setObjectVector(channelVector);
			} catch (Exception e) {
				// Catching Exception rather than JSONException means any runtime failure while
				// parsing also yields null instead of a partial DataBean.
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}
	
	
	
	
	/**
	 * 解析json,封装DataBean 上报数据使用
	 * @param action 请求方法
	 * @param param 请求参数
	 * @return DataBean
	 */
	private DataBean baseReportChannels(String action,Param param) throws SocketTimeoutException{
		DataBean data = null;
		String res = null;
		try {
			StringBuffer tmp = sendRequest(action, param);
			res = tmp!=null?tmp.toString():null;
		}catch (SocketTimeoutException e) {
			throw e;
		}
		// The report response is parsed only for its error code and info; a body without an
		// "error" object gives null.
		if (res != null && res.length() != 0) {
			data = new DataBean();
			try {
				JSONObject jObject = new JSONObject(res);
				// 获得error信息，并封装到error对象
				JSONObject errorJson = jObject.getJSONObject("error");
				com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
				error.setCode(parseIntByKey(errorJson,"code"));
				error.setInfo(parseStringByKey(errorJson,"info"));
				data.setError(error);
			} catch (Exception e) {
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}
	
	/**
	 * 解析json,封装DataBean 检测频道版本使用
	 * @param action 请求方法
	 * @param param 请求参数
	 * @return DataBean
	 */
	private DataBean baseChannelVersion(String action,Param param) throws SocketTimeoutException{
		DataBean data = null;
		String res = null;
		try {
			StringBuffer tmp = sendRequest(action, param);
			res = tmp!=null?tmp.toString():null;
		}catch (SocketTimeoutException e) {
			throw e;
		}
		// Same handling as the report parser: only "error" is read, and the DataBean carries
		// nothing else.
		if (res != null && res.length() != 0) {
			data = new DataBean();
			try {
				JSONObject jObject = new JSONObject(res);
				// 获得error信息，并封装到error对象
				JSONObject errorJson = jObject.getJSONObject("error");
				com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
				error.setCode(parseIntByKey(errorJson,"code"));
				error.setInfo(parseStringByKey(errorJson,"info"));
				data.setError(error);
			} catch (Exception e) {
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}
	
	
}
