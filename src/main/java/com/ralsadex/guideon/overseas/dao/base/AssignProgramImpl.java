/*
 * Requests the programme list for one channel between two times. The method builds a NewParam,
 * posts it as action "GetAssignChannelProgram" through the inherited sendRequest, and decodes the
 * reply with Gson into an AssignChannelProgram. A timeout, an empty reply or unparsable JSON
 * yields null rather than an exception.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.guideon.bean.AssignChannelProgram;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.NewParam;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

public class AssignProgramImpl extends NewBaseImpl {

    public AssignProgramImpl(Context context) {
        super(context);
    }

    /**
     * GetAssignChannelProgram: 获取指定频道在某一时间段的节目
     *
     * @throws SocketTimeoutException
     */
    public AssignChannelProgram getAssignChannelProgram(String channelid,String starttime,String endtime)
            throws SocketTimeoutException {
        // The three values are passed as given; no format check happens before sending.
        NewParam param = new NewParam();
        param.setTvchannel_id(channelid);
        param.setStart_time(starttime);
        param.setEnd_time(endtime);
        action.setParam(param);
        Log.d("test","NewParam="+param.toString());
        StringBuffer strBuffer = baseGetData("GetAssignChannelProgram", param);
        if (strBuffer == null) {
            return null;
        }

        // The anonymous TypeToken subclass captures the target type so that Gson can build the
        // right bean.
        Type beantype = new TypeToken<AssignChannelProgram>() {
        }.getType();

        return (AssignChannelProgram) parseDataByType(strBuffer.toString(),beantype);
    }

    /**
     * Although declared to throw, this catches the timeout itself and returns null. An empty
     * buffer is also mapped to null, so callers test only for null.
     */
    private StringBuffer baseGetData(String action,NewParam param) throws SocketTimeoutException {
        StringBuffer strBuffer = null;
        try{
            strBuffer = sendRequest(action, param);
        }catch (SocketTimeoutException e) {
            return null;
        }
        if (strBuffer == null || strBuffer.length() == 0) {
            strBuffer = null;
        }
        return strBuffer;
    }
    /**
     * Description:得到返回数据
     * @param resDatastr
     * @param type
     * @return
     */
    protected Object parseDataByType(String resDatastr, Type type) {
        // Every exception from Gson is printed and swallowed, so the result is either a decoded
        // bean or null.
        Object bean = null;
        try {
            bean = gson.fromJson(resDatastr, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
