/*
 * Requests related programs through the inherited sendRequest and parses the reply into a DataBean
 * of Program entries. getRelativeProgram builds the Param, stores it on action and calls baseGet.
 * Parsing here is strict: a missing required key or a malformed entry makes the whole call return
 * null.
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

public class RelativeImpl extends BaseImpl {
    public RelativeImpl(Context context) {
        super(context);
    }

    /**
     * This related-programs query sends only type, category and paging, with no series id or
     * program title.
     */
    public DataBean getRelativeProgram(String type, String category, String page, String pageSize) throws SocketTimeoutException {

        Param param = new Param();
        param.setType(type);
        param.setIpgcategory_l1(category);
        param.setPage(page);
        param.setPagesize(pageSize);
        action.setParam(param);
        return baseGet("GetRelated", param);
    }

    /**
     * Returns a DataBean holding the error, num and program list, or null on any parse failure. A
     * socket timeout from sendRequest is rethrown. Only error and num are read from the header,
     * not the paging fields.
     */
    private DataBean baseGet(String methodName, Param param) throws SocketTimeoutException {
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
        // A null response is not checked here. Passing it to the JSONObject constructor throws,
        // and the catch below turns that into a null result.
        Log.e(TAG, "before response =" + response);
        try {
            DataBean dataBean = new DataBean();
            JSONObject root = new JSONObject(response);

            JSONObject errorJson = root.getJSONObject("error");
            com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
            error.setCode(parseIntByKey(errorJson, "code"));
            error.setInfo(parseStringByKey(errorJson, "info"));
            dataBean.setError(error);

            dataBean.setNum(parseIntByKey(root, "num"));

            JSONArray jsonArr = root.getJSONArray("results");

            int len = jsonArr.length();

            Vector <Object>objectVector = new Vector<Object>();
            for (int i = 0; i < len; i++) {

                Program program = new Program();
                // getJSONObject throws if an entry is not an object, which discards the whole
                // result rather than skipping that entry.
                JSONObject jObject = jsonArr.getJSONObject(i);

                program.setProgramId(parseStringByKey(jObject, "program_id"));
                program.setProgramName(parseStringByKey(jObject, "title"));
                program.setChannelId(parseStringByKey(jObject, "tvchannel_id"));
                // Times are read from the starttime and endtime keys, not the underscored keys
                // that ProgramImpl reads.
                program.setStartTime(parseStringByKey(jObject, "starttime"));
                program.setEndTime(parseStringByKey(jObject, "endtime"));
                
                try {
                    // channelimg is optional and, unlike in ProgramImpl, is parsed with
                    // parseImage. If it is absent, the logo is left null.
                    JSONObject logoObject = jObject.getJSONObject("channelimg");
                    program.setChannelLogo(parseImage(logoObject));                        
                } catch (JSONException e) {
                    program.setChannelLogo(null);
                }                
                program.setChannelName(parseStringByKey(jObject, "channelname"));
                // getInt is strict, so a missing ishaveimg key fails the whole call. Only the
                // value 1 sets the logo flag.
                int num = jObject.getInt("ishaveimg");
                if (num == 1)
                    program.setHaveLogo(true);
                else
                    program.setHaveLogo(false);

                // programimg is required here, and there is no fallback to img.
                JSONObject jImage = jObject.getJSONObject("programimg");

                program.setImgVector(parseImage(jImage));
                objectVector.add(program);
            }

            dataBean.setObjectVector(objectVector);
            return dataBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
