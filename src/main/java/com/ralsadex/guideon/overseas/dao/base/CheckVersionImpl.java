/*
 * Asks the server for the current channel and program version numbers with the CheckVersion action
 * and no Param. It returns them on a DataBean together with the server's error code and info. A
 * socket timeout from the inherited sendRequest is rethrown. A null or empty body, or one lacking
 * either "error" or "results", yields null.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.ralsadex.guideon.overseas.dao.live.impl.bean.Param;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * 版本(程序\频道)
 */

public class CheckVersionImpl extends BaseImpl {
	public static final String TAG = ChannelListImpl.class.getSimpleName();
	public CheckVersionImpl(Context context) {
		super(context);
	}

	
	/**
	 * 获取版本号(频道版本号、程序版本号)<br> 
	 * @return DataBean对象,可能为null
	 */
	public DataBean checkVersion() throws SocketTimeoutException{
		Log.w(TAG, "CheckVersion:>>");
		// No Param is passed because CheckVersion needs no request parameters.
		return baseCheck("CheckVersion", null);
	}
	
	
	/**
	 * 解析json数据并封装到DataBean
	 * @param action 请求方法
	 * @param param 请求参数
	 * @return DataBean
	 */
	private DataBean baseCheck(String action,Param param) throws SocketTimeoutException{
		DataBean data = null;
		String res = null;
		try {
			StringBuffer tmp = sendRequest(action, param);
			res = tmp!=null?tmp.toString():null;
		}catch (SocketTimeoutException e) {
			throw e;
		}
		Log.e(TAG, "res :" + res);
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

				// Both "error" and "results" must be objects in the response; if either is
				// missing, the catch below returns null rather than a bean without versions.
				JSONObject results = jObject.getJSONObject("results");
				// 将版本号封装到data
				data.setChannelVersion(parseStringByKey(results,"channelversion"));
				data.setProgramVersion(parseStringByKey(results,"programversion"));
			} catch (Exception e) {
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}
	
}
