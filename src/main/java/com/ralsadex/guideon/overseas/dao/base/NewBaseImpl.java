/*
 * Gson-based base for server DAOs. The constructor prepares one NewActionType carrying developer
 * credentials and the device id. Each request sets the action name and NewParam on that shared
 * object, serialises it with Gson and sends it as the "jsonstr" form field through HttpConn.
 * Responses can be mapped to a DataBean with Gson, or read field by field with the org.json
 * helpers for strings, ints and image maps. Because action is changed on every call, one instance
 * should not serve concurrent requests.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.Developer;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.Device;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.NewActionType;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.NewParam;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.net.HttpConn;
import com.ralsadex.guideon.pad.MyApplication;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBaseImpl {
	public static final String TAG = NewBaseImpl.class.getSimpleName();
	private HttpConn httpConn = new HttpConn();
	protected NewActionType action ;
	protected Developer developer;
	protected Device device;
	protected Gson gson;

	public NewBaseImpl(Context context) {
		// Developer and device are attached once here; later calls change only the action name and
		// the param.
		action = new NewActionType();
		developer = new Developer();
		developer.setApikey("1234");
		developer.setName("tclrpc_1");

		device = new Device();
		device.setDeviceId(MyApplication.getDeviceId_2());
		gson = new Gson();

		action.setDeveloper(developer);
		action.setDevice(device);
	}

	/**
	 * 将请求action、param封装+gson转化后发送
	 * @param actionStr 请求方法
	 * @param param 请求参数
	 * @return 服务器响应
	 * @throws SocketTimeoutException
	 */
	protected StringBuffer sendRequest(String actionStr, NewParam param) throws SocketTimeoutException{
		action.setAction(actionStr);

		action.setParam(param);

		// The TypeToken gives Gson the declared NewActionType type, so serialisation follows that
		// class's fields.
		Type type = new TypeToken<NewActionType>() {}.getType();
		String jsonStr = gson.toJson(action, type);
		Log.e("test", "requestStr=" + jsonStr);

		// Delegates to the string overload with the URL from the "epg.url" system property, or the
		// default when it is unset.
		return sendRequest(System.getProperty("epg.url", "http://epg.example/json"), jsonStr);
	}


	/**
	 * 发送请求，httppost方式获得服务器响应
	 * @param url 请求地址
	 * @param jsonStr json字符串
	 * @return 服务器响应，失败时为null
	 * @throws SocketTimeoutException 网络超时异常
	 */
	protected StringBuffer sendRequest(String url, String jsonStr) throws SocketTimeoutException{
		StringBuffer tmp = null;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The whole request travels as a single form parameter named "jsonstr".
		paramsMap.put("jsonstr", jsonStr);
		Log.e(TAG, ">>BaseImpl requeststr:" + jsonStr);
		try {
			// Any exception from httppost, timeouts included, is logged by the catches below, and
			// the method then returns null.
			tmp = httpConn.httppost(url, paramsMap);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * 从json 转为 DataBean
	 * @param json
	 * @return DataBean对象或null
	 */
	protected DataBean parseData(String json){
		DataBean data = null;
		Type type = new TypeToken<DataBean>(){}.getType();
		try{
			// Malformed JSON or a type mismatch is logged, and data stays null, so callers must
			// check for null.
			data = gson.fromJson(json, type);
		  }catch (JsonSyntaxException ex)  
		  {  
		      Log.e(TAG, "JsonSyntaxException :"); 
		      ex.printStackTrace();
		  }catch (IllegalStateException ex){
			  Log.e(TAG, "IllegalStateException :"); 
			  ex.printStackTrace();
		  }catch(Exception ex){
			  Log.e(TAG, "Exception :"); 
			  ex.printStackTrace();
			  data = null;
		  }
		return data;
	}
	
	/**
	 * 通过key获得String
	 * @param jObject
	 * @param key
	 * @return 对应值，不存在时为null
	 */
	protected String parseStringByKey(JSONObject jObject,String key){
		String str ;
		try {
			str = jObject.getString(key);
		} catch (JSONException e) {
			str = null;
		}
		return str;
	}
	
	
	/**
	 * 通过key获得Int
	 * @param jObject
	 * @param key
	 * @return 对应值，不存在时为-1
	 */
	protected int parseIntByKey(JSONObject jObject,String key){
		int num ;
		try {
			// A missing key or a value that cannot be read as an int gives -1, so callers cannot
			// tell an absent key from a real -1.
			num = jObject.getInt(key);
		} catch (JSONException e) {
			num = -1;
		}
		return num;
	}
	
	
	
	/**
	 * 解析Image对象，key为图片类型
	 * @param imageObject
	 * @return Vector<Image>
	 */
	protected Vector<Image> parseImage(JSONObject imageObject){
		
		// Each key becomes one Image whose type is the key and whose url is the value. For
		// example, {"poster":"u1","thumb":"u2"} gives two Images, in the order keys() returns
		// them. An empty object returns null rather than an empty vector.
		Vector<Image> imageVector = new Vector<Image>();
		Iterator<String> it = imageObject.keys();
		while (it.hasNext()) {
			Image image = new Image();
			String imgType = it.next();
			image.setType(imgType);
			String imgUrl;
			try {
				imgUrl = imageObject.getString(imgType);
			} catch (JSONException e) {
				e.printStackTrace();
				imgUrl = null;
			}
			image.setUrl(imgUrl);
			imageVector.add(image);
		}
		if (imageVector.size() == 0) {
			imageVector = null;
		}
		return imageVector;
	}
	
	/***
	 * 解析节目列表与详情的频道Logo
	 * @param logoObject
	 * @return Vector<Image>
	 */
	protected Vector<Image> parseLogo(JSONObject logoObject){
		
		// Same walk as parseImage, but the key is stored as the logo size instead of its type; an
		// empty object also returns null.
		Vector<Image> logoVector = new Vector<Image>();
		Iterator<String> it = logoObject.keys();
		while (it.hasNext()) {
			Image logo = new Image();
			String logoSize = it.next();
			logo.setSize(logoSize);
			String logoUrl;
			try {
				logoUrl = logoObject.getString(logoSize);
			} catch (JSONException e) {
				e.printStackTrace();
				logoUrl = null;
			}
			logo.setUrl(logoUrl);
			logoVector.add(logo);
		}
		if (logoVector.size() == 0) {
			logoVector = null;
		}
		return logoVector;
	}
}
