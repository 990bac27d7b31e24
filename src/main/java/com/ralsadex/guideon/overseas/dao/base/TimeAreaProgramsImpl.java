/*
 * Fetches the current and upcoming programs of several channels over a time range. It parses them
 * into a DataBean whose list holds one inner list of Program per channel. getTimeAreaProgrames
 * fills the Param and calls baseGet, which sends it through the inherited sendRequest. The class
 * keeps its own Context so that readFile can load a text file from the app's assets and return its
 * lines as one buffer.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.ralsadex.guideon.overseas.dao.live.impl.bean.Param;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAreaProgramsImpl extends BaseImpl {

    public static final String TAG = TimeAreaProgramsImpl.class.getSimpleName();
    /**
     * This Context is kept in the class itself so readFile can reach the assets.
     */
    private Context context = null;
    
    public TimeAreaProgramsImpl(Context context) {
        super(context);
        this.context = context;
    }    
    /**
     * 该方法用于获取一个时间段内,多个频道的正在播出节目和未来的播出节目信息
     * @param channelIds
     * @param timeArea
     * @param timezone
     * @return
     * @throws SocketTimeoutException    */
    public DataBean getTimeAreaProgrames(String[] channelIds, String timeArea, String timezone) throws SocketTimeoutException {
        Log.e(TAG, ">> getTimeAreaPrograms channelIds =" + Arrays.toString(channelIds)+" timeArea ="+timeArea + " timezone:"+timezone);
        // channelIds is passed as an array, so one request covers every listed channel. timeArea
        // and timezone are sent exactly as given.
        Param param = new Param();
        param.setTvchannel_id(channelIds);
        param.setTimearea(timeArea);
        param.setTimezone(timezone);
        return baseGet("GetTimeAreaPrograms", param);
    }

    /**
     * Reads the named asset line by line and appends a newline after each line, including the
     * last. On an IOException the error is printed and whatever was read so far is returned. That
     * buffer may be empty, but the method never returns null.
     */
    public StringBuffer readFile(String fileName){
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer(1024);
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(fileName)));
            String tempString = null;
            //一次读入一行
            while((tempString = reader.readLine()) != null) {
                sb.append(tempString).append("\n");
            }
          reader.close();
        } catch (IOException e) {
           e.printStackTrace();
        } finally {
            // Closing again in finally covers the case where readLine throws before the close
            // above runs. Closing a reader that is already closed has no effect.
            if (reader != null) {
                try{
                    reader.close();
                } catch(IOException e){
                    
                }
            }
        }
        return sb;
    }

    /**
     * Unlike the other parsers, this one catches and prints every exception from sendRequest,
     * timeouts included. A failed request therefore returns null instead of propagating the error.
     */
    private DataBean baseGet(String methodName, Param param) throws SocketTimeoutException {
        String response = null;
        try {
            StringBuffer sb = sendRequest(methodName, param);
            if (sb != null) {
                response = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "before response is not null response=" + response);
        if (response == null)
            return null;
        DataBean dataBean = new DataBean();
        try {            
            // A reply that is not JSON, or that lacks the error object, returns null through the
            // outer catch.
            JSONObject root = new JSONObject(response);
            JSONObject errorJson = root.getJSONObject("error");
            com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
            error.setCode(parseIntByKey(errorJson, "code"));
            error.setInfo(parseStringByKey(errorJson, "info"));
            dataBean.setError(error);
            dataBean.setNum(parseIntByKey(root, "num"));
            
            Vector<Object> objectVector = null;
            // This inner try covers the whole results walk. A JSONException anywhere in it, such
            // as a channel without programs or a program without img, sets the list to null but
            // keeps error and num.
            try {
                objectVector = new Vector<Object>();
                JSONArray jsonArr = root.getJSONArray("results");
                int len = jsonArr.length();

                // Each result is one channel, and its programs become an inner Vector added in
                // order. For results [{programs:[a,b]},{programs:[c]}] the list is [[a,b],[c]].
                for (int i = 0; i < len; i++) {
                    JSONObject jsonb = jsonArr.getJSONObject(i);

                    JSONArray jPArray = jsonb.getJSONArray("programs");
                    Vector<Object> programVector = null;
                    if (jPArray != null) {
                        programVector = new Vector<Object>();
                        int lenP = jPArray.length();
                        for (int j = 0; j < lenP; j++) {
                            JSONObject jObject = jPArray.getJSONObject(j);
                            Program program = new Program();

                            program.setProgramId(parseStringByKey(jObject, "program_id"));
                            program.setProgramName(parseStringByKey(jObject, "title"));
                            // The channel id goes to setTvchannel_id here rather than
                            // setChannelId, and no channel name or logo is read.
                            program.setTvchannel_id(parseStringByKey(jObject, "tvchannel_id"));
                            program.setStartTime(parseStringByKey(jObject, "start_time"));
                            program.setEndTime(parseStringByKey(jObject, "end_time"));
                            
                            // An img object is required for each program, and a missing one ends
                            // the whole results walk.
                            JSONObject jImage = jObject.getJSONObject("img");
                            program.setImgVector(parseImage(jImage));
                            programVector.add(program);
                        }
                        objectVector.add(programVector);
                        programVector = null;
                    } else {
                        objectVector.add(programVector);
                    }
                }
                
                dataBean.setObjectVector(objectVector);
            } catch (JSONException e) {
                dataBean.setObjectVector(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dataBean;
    }

}
