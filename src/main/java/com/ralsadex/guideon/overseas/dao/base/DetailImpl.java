/*
 * Fetches a detail record for a program, a TV channel or a list of contributors, and parses it
 * into a DetailBean. For "program" and "tvchannel", the request JSON is built by joining the fixed
 * fragments base1Json to base4Json around the type, program id and channel id. It is sent to the
 * URL named by the "epg.url" system property. Any other type goes through the inherited
 * action-and-Param request path. Both paths share parseDetailBean, which fills the Error and then
 * a program, a channel or a person list, depending on type.
 */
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
	
	/**
	 * Opens the request object with the action, developer and device blocks, and stops inside
	 * "param" just after the opening quote of the type value. The device id is read from
	 * MyApplication when the instance is constructed, not per request.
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

	/**
	 * The fragments close each string value and open the next key. For example, type "program",
	 * program id "p1" and channel "c1" give ..."param": {"type": "program","program_id":
	 * "p1","tvchannel_id": "c1"}}, with base4Json closing both the param and the root object.
	 */
	private String base2Json = "\",\"program_id\": \"";
	
	private String base3Json = "\",\"tvchannel_id\": \"";
	private String base4Json = "\"}}";
	
	
	public DetailImpl(Context context) {
		super(context);
	}

	/**
	 * 根据类型及参数获取详情<br>
	 * @param type program|tvchannel|contributor
	 * @param channelId 频道id
	 * @param program_id 节目id
	 * @param contributor_id 签约者id
	 * @return DetailBean对象,可能为null
	 * @throws SocketTimeoutException 网络超时异常
	 */
	public DetailBean getDetailByGnId(String type,String channelId,String program_id,String[] contributor_id) throws SocketTimeoutException{

		Log.e(TAG, ">> getDetailByGnId type ="+type+" channelId =" + channelId+" programId ="+program_id+" contributorIds"+Arrays.toString(contributor_id));
		Param param = new Param();
		param.setType(type);
		param.setProgram_id(program_id);
		// The single channel id is wrapped in a one-element array for the Param's tvchannel_id.
		String[] channelIds = new String[1];
		channelIds[0] = channelId;
		param.setTvchannel_id(channelIds);
		param.setContributor_id(contributor_id);
		DetailBean bean ;
		//直接拼接json发送
		if (type.equals("program") || type.equals("tvchannel")) {
			StringBuffer sb = new StringBuffer();
			// Values are appended as-is, so a null program_id or channelId becomes the text null
			// in the request.
			sb.append(base1Json).append(type).append(base2Json).append(program_id).
				append(base3Json).append(channelId).append(base4Json);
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
			// The target URL comes from the "epg.url" system property, with a built-in default
			// when the property is unset.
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
		
		// The bean is created before parsing, so an unrecognised type still returns a bean
		// carrying only the error.
		DetailBean bean = new DetailBean();
		try {
			JSONObject jObject = new JSONObject(res);
			
			// 获得error信息，并封装到error对象
			JSONObject errorJson = jObject.getJSONObject("error");
			com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
			
			error.setCode(parseIntByKey(errorJson,"code"));
			error.setInfo(parseStringByKey(errorJson,"info"));
			bean.setError(error);
			
			if (type.equals("program")) {
				Program program = new Program();
				// For program and channel types, "results" must be an object; if it is missing,
				// the outer catch returns null.
				JSONObject results = jObject.getJSONObject("results");
				
				program.setProgramId(parseStringByKey(results,"program_id"));
				program.setChannelId(parseStringByKey(results,"tvchannel_id"));
				program.setProgramName(parseStringByKey(results,"title"));
				program.setStartTime(parseStringByKey(results,"start_time"));
				program.setEndTime(parseStringByKey(results,"end_time"));
				program.setChannelName(parseStringByKey(results,"channelname"));
				program.setDescription(parseStringByKey(results,"synopsis"));
				program.setProgramCategory(parseStringByKey(results,"ipgcategory_l1"));
				
				int ishadimg = parseIntByKey(results,"ishadimg");
				// Only the value 1 sets haveLogo.
				program.setHaveLogo(ishadimg == 1);
				try {
					// Channel images are keyed by size and go through parseLogo, while program
					// images are keyed by type and go through parseImage.
					JSONObject logosObject = results.getJSONObject("channelimg");
					program.setChannelLogo(parseLogo(logosObject));
				} catch (JSONException e) {
					program.setChannelLogo(null);
				}
				
				try {
					JSONObject imgObject = results.getJSONObject("programimg");
					program.setImgVector(parseImage(imgObject));
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "neither exists img nor programimg set null.");
					program.setImgVector(null);
				}
				try {
					// The director and actor arrays are looked up on the top-level response
					// object; if either is absent, that field is set to null without affecting the
					// rest.
					JSONArray directorArray = jObject.getJSONArray("director");
					program.setDirector(parsePersonArray(directorArray));
				} catch (JSONException e) {
					program.setDirector(null);
				}
				try {
					JSONArray actorArray = jObject.getJSONArray("actor");
					program.setActor(parsePersonArray(actorArray));
				} catch (JSONException e) {
					program.setActor(null);
				}
				bean.setProgram(program);
			} else if (type.equals("tvchannel")) {
				Channel channel = new Channel();
				JSONObject results = jObject.getJSONObject("results");
				
				channel.setChannelId(parseStringByKey(results,"tvchannel_id"));
				channel.setChannelName(parseStringByKey(results,"name"));
				channel.setChannelNameshort(parseStringByKey(results,"nameshort"));
				channel.setType(parseStringByKey(results,"type"));
				
				int ishavetvairing = parseIntByKey(results,"ishavetvairing");
				channel.setHaveTvAiring(ishavetvairing == 1);
				
				try {
					JSONObject logosObject = results.getJSONObject("channelimg");
					channel.setLogo(parseLogo(logosObject));
				} catch (JSONException e) {
					channel.setLogo(null);
				}
				bean.setChannel(channel);
			} else if (type.equals("contributor")) {
				JSONArray array;
				try {
					// For contributors, "results" is read as an array. If it is not one, the empty
					// catch leaves the person vector unset while the bean with its error is still
					// returned.
					array = jObject.getJSONArray("results");
					int jsonLen = array.length();
					Vector<Person> pvector = new Vector<Person>();

					for (int i = 0; i < jsonLen; i++) {
						JSONObject contributorJson = null;
						try {
							contributorJson = array.getJSONObject(i);
						} catch (JSONException e) {
							// Same skip rule as the channel list: a non-object entry is skipped,
							// and on the last index the loop breaks.
							if (i == jsonLen - 1) {
								Log.e(TAG, "i :" + i + " - > " + "break");
								break;
							}
							Log.e(TAG, "i :" + i + " - > " + "continue");
							continue;
						}
						Person person = new Person();

						person.setContributorId(parseStringByKey(contributorJson,"contributor_id"));
						person.setName(parseStringByKey(contributorJson,"name"));
						person.setImg(parseStringByKey(contributorJson,"img"));
						pvector.add(person);
					}
					bean.setPersonVector(pvector);
				} catch (JSONException e1) {
				}
			}
		} catch (Exception e) {
				// Any failure outside the inner catches, such as an unparsable body or a missing
				// "error", discards the bean and returns null.
				e.printStackTrace();
				bean = null;
		}
		return bean;
	}
	
	
	/**
	 * A null array gives null, and an empty array gives an empty vector. An entry that is not an
	 * object, or that lacks "name" or "contributor_id", is added as null, so positions still match
	 * the JSON array.
	 */
	private Vector<Person> parsePersonArray(JSONArray personArrays) {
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
						person = null;
					}
					persons.add(person);
				}
			}
		}
		return persons;
	}
}
