package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.ralsadex.guideon.overseas.dao.live.impl.bean.Param;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Channel;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DetailBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Person;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.pad.MyApplication;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailImpl extends BaseImpl{
	
	private String dType = null;
	private String dPid = null;
	private String dCid = null;
	
	/**
	 * This is built once per instance at construction, so the device id is read when the
	 * DetailImpl is created, not per request.
	 */
	private String base1Json = 
			"{"
			+ "\"action\": \"GetDetailByGnId\","
  			+ "\"developer\":"
  			+ "{"
  			+ "\"apikey\": \"1234\","
  			+ "\"name\": \"tclrpc_1\""
  			+ "},"
  			+ "\"device\": {"
  			+ "\"deviceId\": \""+MyApplication.getDeviceId_2()+"\""
  			+ "},"
  			+ "\"param\": {"
  			+ "\"type\": \"";

	private String base2Json = "\",\"program_id\": \"";
	
	private String base3Json = "\",\"tvchannel_id\": \"";
	private String base4Json = "\"}}";
	
	
	public DetailImpl(Context context) {
		super(context);
	}

	/**
	 * 根据类型及参数获取详情<br>
	 * @param type program|tvchannel|contributor
	 * @param my_id 频道id
	 * @param program_id 节目id
	 * @param contributor_id 签约者id
	 * @return DetailBean对象,可能为null
	 * @throws SocketTimeoutException 网络超时异常
	 */
	public DetailBean getDetailByGnId(String type,String my_id,String program_id,String[] contributor_id) throws SocketTimeoutException{

		Log.e(TAG, ">> getDetailByGnId type ="+type+" channelId =" + my_id+" programId ="+program_id+" contributorIds"+Arrays.toString(contributor_id));
		Param param = new Param();
		param.setType(type);
		param.setProgram_id(program_id);
		// Only one channel id is sent, wrapped in a one-element array.
		String[] channelIds = new String[1];
		channelIds[0] = my_id;
		param.setTvchannel_id(channelIds);
		param.setContributor_id(contributor_id);
		DetailBean bean ;
		//直接拼接json发送
		if (type.equals("program") || type.equals("tvchannel")) {
			StringBuffer sb = new StringBuffer();
			sb.append(base1Json).append(type).append(base2Json).append(program_id).
				append(base3Json).append(my_id).append(base4Json);
			bean = basePrograms(sb.toString(),type);
		} else {
			//调方法转json
			bean = basePrograms("GetDetailByGnId", param,type);
		}
		return bean;
	}
	
	/**
	 * 发送拼接好的json并解析为DetailBean
	 * @param jsonStr 请求json字符串
	 * @param type 详情类型
	 * @return DetailBean
	 */
	private DetailBean basePrograms(String jsonStr,String type) throws SocketTimeoutException{
		DetailBean bean = null ;
		String res = null;
		try {
			// This posts the prebuilt text directly, skipping serialisation of the shared action.
			StringBuffer tmp = sendRequest(System.getProperty("epg.url", "http://epg.example/json"), jsonStr);
			res = tmp!=null?tmp.toString():null;
		}catch (SocketTimeoutException e) {
			throw e;
		}
		Log.e(TAG, "before response =" +res );
		if (res != null && res.length() != 0) {
			bean = parseDetailBean(res,type);
		}
		return bean;
	}
	
	/**
	 * 解析json数据并封装到DetailBean
	 * @param action 请求方法
	 * @param param 请求参数
	 * @param type 详情类型
	 * @return DetailBean
	 */
	private DetailBean basePrograms(String action,Param param,String type) throws SocketTimeoutException{
		
		DetailBean bean = null ;
		String res = null;
		try {
			StringBuffer tmp = sendRequest(action, param);
			res = tmp!=null?tmp.toString():null;
		}catch (SocketTimeoutException e) {
			throw e;
		}
		Log.e(TAG, "before response =" +res );
		if (res != null && res.length() != 0) {
			bean = parseDetailBean(res,type);
		}
		return bean;
	}
	
	/**
	 * 解析json，获得DetailBean
	 * @param res 响应json字符串
	 * @param type 详情类型
	 * @return DetailBean对象或null
	 */
	private DetailBean parseDetailBean(String res, String type) {
		
		DetailBean bean = new DetailBean();
		try {
			JSONObject jObject = new JSONObject(res);
			
			// 获得error信息，并封装到error对象
			JSONObject errorJson = jObject.getJSONObject("error");
			com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
			
			error.setCode(parseIntByKey(errorJson,"code"));
			error.setInfo(parseStringByKey(errorJson,"info"));
			bean.setError(error);
			
			// Any type other than the three handled returns a bean holding only the error.
			if (type.equals("program")) {
				Program ginfo = new Program();
				JSONObject jObject2 = jObject.getJSONObject("results");
				
				ginfo.setProgramId(parseStringByKey(jObject2,"program_id"));
				ginfo.setChannelId(parseStringByKey(jObject2,"tvchannel_id"));
				ginfo.setProgramName(parseStringByKey(jObject2,"title"));
				ginfo.setStartTime(parseStringByKey(jObject2,"start_time"));
				ginfo.setEndTime(parseStringByKey(jObject2,"end_time"));
				ginfo.setChannelName(parseStringByKey(jObject2,"channelname"));
				ginfo.setDescription(parseStringByKey(jObject2,"synopsis"));
				ginfo.setProgramCategory(parseStringByKey(jObject2,"ipgcategory_l1"));
				
				// Only exactly 1 counts as having an image. Absent (-1) gives false.
				int ishadimg = parseIntByKey(jObject2,"ishadimg");
				ginfo.setHaveLogo(ishadimg==1 ? true:false);
				try {
					JSONObject logosObject = jObject2.getJSONObject("channelimg");
					ginfo.setChannelLogo(parseLogo(logosObject));
				} catch (JSONException e) {
					ginfo.setChannelLogo(null);
				}
				
				try {
					JSONObject imgObject = jObject2.getJSONObject("programimg");
					ginfo.setImgVector(parseImage(imgObject));
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "neither exists img nor programimg set null.");
					ginfo.setImgVector(null);
				}
				try {
					// Director and actor are read from the top-level object, not from "results".
					JSONArray directorArray = jObject.getJSONArray("director");
					ginfo.setDirector(prasePersonArray(directorArray));
				} catch (JSONException e) {
					ginfo.setDirector(null);
				}
				try {
					JSONArray actorArray = jObject.getJSONArray("actor");
					ginfo.setActor(prasePersonArray(actorArray));
				} catch (JSONException e) {
					ginfo.setActor(null);
				}
				bean.setProgram(ginfo);
			} else if (type.equals("tvchannel")) {
				Channel channel = new Channel();
				JSONObject jObject2 = jObject.getJSONObject("results");
				
				channel.setChannelId(parseStringByKey(jObject2,"tvchannel_id"));
				channel.setChannelName(parseStringByKey(jObject2,"name"));
				channel.setChannelNameshort(parseStringByKey(jObject2,"nameshort"));
				channel.setType(parseStringByKey(jObject2,"type"));
				
				int ishavetvairing = parseIntByKey(jObject2,"ishavetvairing");
				channel.setHaveTvAiring(ishavetvairing == 1 ? true:false);
				
				try {
					JSONObject logosObject = jObject2.getJSONObject("channelimg");
					channel.setLogo(parseLogo(logosObject));
				} catch (JSONException e) {
					channel.setLogo(null);
				}
				bean.setChannel(channel);
			} else if (type.equals("contributor")) {
				JSONArray array;
				try {
					// If "results" is not an array, personVector stays unset and the bean is still
					// returned with its error.
					array = jObject.getJSONArray("results");
					int jsonLen = array.length();
					Vector<Person> pvector = new Vector<Person>();

					for (int i = 0; i < jsonLen; i++) {
						JSONObject contributer_idobj = null;
						try {
							contributer_idobj = array.getJSONObject(i);
						} catch (JSONException e) {
							// Skipping the last bad entry with break or continue gives the same
							// result.
							if (i == jsonLen - 1) {
								Log.e(TAG, "i :" + i + " - > " + "break");
								break;
							}
							Log.e(TAG, "i :" + i + " - > " + "continue");
							continue;
						}
						Person person = new Person();

						person.setContributorId(parseStringByKey(contributer_idobj,"contributor_id"));
						person.setName(parseStringByKey(contributer_idobj,"name"));
						person.setImg(parseStringByKey(contributer_idobj,"img"));
						pvector.add(person);
					}
					bean.setPersonVector(pvector);
				} catch (JSONException e1) {
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
				bean = null;
		}
		return bean;
	}
	
	
	/**
	 * Returns null only for null input, and an empty array gives an empty vector. A failed entry
	 * is added as a null element, so the size always equals the array length.
	 */
	private Vector<Person> prasePersonArray(JSONArray personArrays) {
		Vector<Person> persons = null;
		if (personArrays != null) {
			persons = new Vector<Person>();
			int dlen = personArrays.length();
			if (dlen > 0) {
				for (int t = 0; t < dlen; t++) {
					Person person = new Person();
					try {
						JSONObject pJson = personArrays.getJSONObject(t);
						person.setName(pJson.getString("name"));
						person.setContributorId(pJson.getString("contributor_id"));
					} catch (JSONException e) {
						e.printStackTrace();
						// Callers iterating the result must expect null elements.
						person = null;
					}
					persons.add(person);
				}
			}
		}
		return persons;
	}
}
