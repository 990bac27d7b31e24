/*
 * Fetches program listings from a remote service and turns each JSON reply into a DataBean. Every
 * public method fills a Param with its arguments and passes a method name to basePrograms, which
 * sends the request through the inherited sendRequest and parses the reply. All public methods
 * except search also store the Param on the inherited action object before the call. Parsing is
 * lenient: a malformed or missing part of the results is skipped or left empty rather than failing
 * the whole reply. A reply that is not JSON, or that lacks an error object, yields a DataBean with
 * no fields set.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.ralsadex.guideon.overseas.dao.live.impl.bean.Param;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.net.SocketTimeoutException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramImpl extends BaseImpl {

    public static final String TAG = ProgramImpl.class.getSimpleName();

    public ProgramImpl(Context context) {
        super(context);
    }
    /**
     * Get on Going Programs // 根据分类获取正在播出的节目
     * 
     * @param category
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException
     */
    public DataBean getOnGoingPrograms(String category, String page, String pageSize) throws SocketTimeoutException {
        Log.w(TAG, ">> getOnGoingPrograms category =" + category + " page =" + page + " pagesize =" + pageSize);
        // category is sent as the level-one category filter, and page and pageSize are passed
        // through as strings without any check.
        Param param = new Param();
        param.setPage(page);
        param.setPagesize(pageSize);
        param.setIpgcategory_l1(category);
        action.setParam(param);
        return basePrograms("GetOnGoingPrograms", param);
    }     
    /**
    * recommend
    * 
    * @param page
    * @param pageSize
    * @return
    * @throws SocketTimeoutException
    */
  public DataBean getRecommendPrograms(String page, String pageSize)
        throws SocketTimeoutException {
    Log.w(TAG, ">> getRecommendPrograms page =" + page + " pagesize =" + pageSize);
    // Uses the same paging Param as getOnGoingPrograms but with no category, and sends it under
    // the getRecomment method name.
    Param param = new Param();
    param.setPage(page);
    param.setPagesize(pageSize);
    action.setParam(param);
    return basePrograms("getRecomment", param);
    }    
    /**
     * 搜索节目
     * @param keyword
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException 
     */
    public DataBean search(String keyword,String page,String pageSize) throws SocketTimeoutException {
        Log.e(TAG, ">> Search"+" keyword ="+keyword+" page ="+page+" pagesize ="+pageSize);
        // Only the keyword and the paging values are set, and this Param is not stored on action
        // before sending.
        Param param = new Param();
        param.setSearchString(keyword);
        param.setPage(page);
        param.setPagesize(pageSize);
        return basePrograms("Search", param);
    }

    /**
     * Get Relative Programs base keywords
     * 
     * @param type
     * @param category
     * @param seriesId
     * @param programName
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException
     */
    public DataBean getRelativeProgram(String type, String category, String seriesId, String programName, String page, String pageSize)
            throws SocketTimeoutException {
        Log.e(TAG, ">> getRelated"+" type ="+type+" category ="+category+" seriesId ="+seriesId+" programName ="+programName+" page ="+page+" pageSize ="+pageSize);
        // Builds the fullest Param in the class: type, category, series id and program title
        // together with paging, all sent as GetRelated.
        Param param = new Param();
        param.setType(type);
        param.setIpgcategory_l1(category);
        param.setSeries_id(seriesId);
        param.setProgram_title(programName);
        param.setPage(page);
        param.setPagesize(pageSize);
        action.setParam(param);
        return basePrograms("GetRelated", param);
    }
    /**
     * Requests GetRelated with an empty parameter set; the arguments are only logged.
     * @param channelid
     * @param starttime
     * @param endtime
     * @return
     * @throws SocketTimeoutException
     */
    public DataBean getAssignChannelProgram(String channelid, String starttime, String endtime) throws SocketTimeoutException {
        Log.e(TAG, ">> getRelated"+" channelid ="+channelid+" starttime ="+starttime+" endtime ="+endtime);
        Param param = new Param();
        action.setParam(param);
        return basePrograms("GetRelated", param);
    }

    /**
     * Sends methodName with param and maps the reply to a DataBean. A null or empty body returns
     * null, and a socket timeout is rethrown to the caller. In every other case a DataBean is
     * returned, even if parsing stops part way, so callers must tell a null result apart from a
     * bean whose fields are unset.
     */
    private DataBean basePrograms(String methodName, Param param) throws SocketTimeoutException {
        String response = null;
        StringBuffer sb = null;
        try {
            sb = sendRequest(methodName, param);

            if (sb != null) {
                response = sb.toString();
            }
        } catch (SocketTimeoutException e) {
            throw e;
        }

        DataBean dataBean = null;
        if (response == null || response.length() == 0) {
            return null;
        } else {
            Log.e(TAG, "before response =" + response);

            try {
                // The bean is created before parsing starts. If the reply is not valid JSON or
                // lacks the error object, the catch at the end returns this empty bean instead of
                // null.
                dataBean = new DataBean();
                JSONObject root = new JSONObject(response);

                // The error block is read first, and its code and info are copied into an Error
                // that is set on the bean.
                JSONObject errorJson = root.getJSONObject("error");
                com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
                error.setCode(parseIntByKey(errorJson, "code"));
                error.setInfo(parseStringByKey(errorJson, "info"));
                dataBean.setError(error);
                
                // The header fields are read from the root object. What a missing key yields
                // depends on the inherited parseIntByKey and parseStringByKey.
                dataBean.setChannelVersion(parseStringByKey(root, "channelversion"));
                dataBean.setProgramVersion(parseStringByKey(root, "programversion"));                
                dataBean.setTotal(parseIntByKey(root, "total"));
                dataBean.setPage(parseIntByKey(root, "page"));
                dataBean.setTotalpage(parseIntByKey(root, "totalpage"));               
                dataBean.setNum(parseIntByKey(root, "num"));

                // This has its own try block. A missing or non-array results key sets the program
                // list to null but keeps the header and error fields already filled in.
                try {
                    JSONArray jsonArr = root.getJSONArray("results");
                    int len = jsonArr.length();
                    Vector <Object>objectVector = new Vector<Object>();
                    for (int i = 0; i < len ; i++) {
                        JSONObject jObject = null;
                        // An entry that is not a JSON object is skipped, and both branches drop
                        // it. For results [obj, 5, obj] the list holds two programs, so its size
                        // can be smaller than len.
                        try {
                            jObject = jsonArr.getJSONObject(i);
                        } catch (JSONException e) {
                            if (i == len -1) {
                                Log.e(TAG, "i :"+i+" - > break");
                                break;
                            } else {
                                Log.e(TAG, "i :"+i+" - > continue");
                                continue;
                            }                   
                        }
                        
                        Program program = new Program();
                        program.setProgramId(parseStringByKey(jObject, "program_id"));//节目ID
                        program.setCcId(parseStringByKey(jObject, "ccid"));//节目CCID
                        program.setProgramName(parseStringByKey(jObject, "title"));//节目名称
                        program.setChannelId(parseStringByKey(jObject, "tvchannel_id"));//节目对应的频道ID
                        program.setDescription(parseStringByKey(jObject, "synopsis"));//节目描述
                        program.setStartTime(parseStringByKey(jObject, "start_time"));//节目开始时间
                        program.setEndTime(parseStringByKey(jObject, "end_time"));//节目结束时间
                        program.setProgramCategory(parseStringByKey(jObject, "ipgcategory_l1"));//节目所属的细分类
                        
                        // channelimg is optional and is parsed with parseLogo. When it is absent,
                        // the channel logo is null.
                        try {
                            JSONObject logoObject = jObject.getJSONObject("channelimg");
                            program.setChannelLogo(parseLogo(logoObject));                        
                        } catch (JSONException e) {
                            program.setChannelLogo(null);
                        }
                        
                        program.setChannelName(parseStringByKey(jObject, "channelname"));//频道名称
                        // Only an ishadimg value of exactly 1 marks the channel as having a logo.
                        // Any other value gives false.
                        if(1==parseIntByKey(jObject, "ishadimg")) program.setHaveLogo(true);//频道是否有logo图片
                        else program.setHaveLogo(false);
                        
                        // The program image is taken from img, falling back to programimg when img
                        // is absent. Whichever object is found is passed to parseImage below.
                        JSONObject jImage = null;
                        try {
                            jImage = jObject.getJSONObject("img");
                        } catch (JSONException e) {
                            Log.e(TAG, "not exists img to continue programimg");
                            try {
                                jImage = jObject.getJSONObject("programimg");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Log.e(TAG, "neither exists img nor programimg set null.");
                                program.setImgVector(null);
                            }                            
                        }
                        program.setImgVector(parseImage(jImage));
                        objectVector.add(program);   
                    }
                    dataBean.setObjectVector(objectVector);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataBean.setObjectVector(null);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataBean;
        }
    }
}
