/*
 * Base for the request classes. The constructor fills one ActionType envelope with developer
 * details, the device id and a Gson instance. sendRequest stamps an action name and param onto
 * that envelope, serialises it, and posts it as the form field "jsonstr" to the URL given by the
 * "epg.url" system property or a built-in default. The remaining helpers turn replies into
 * DataBean via Gson, or pull strings, ints and image lists out of org.json objects.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.ActionType;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.Developer;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.Device;
import com.ralsadex.guideon.overseas.dao.live.impl.bean.Param;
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

public class BaseImpl {

    public static final String TAG = BaseImpl.class.getSimpleName();


    private HttpConn httpConn;

    /**
     * Shared by every request made through this instance; each sendRequest overwrites its action
     * name and param.
     */
    protected ActionType action;

    protected Developer developer;

    protected Device device;

    protected Gson gson;

    /**
     * Description:构造函数，加context看情况用
     */
    public BaseImpl(Context context) {
        httpConn = new HttpConn();
        action = new ActionType();

		developer = new Developer();
		developer.setApikey("YOUR_API_KEY");
		developer.setName("YOUR_DEVELOPER_NAME");

        device = new Device();
        // Ties every request from this instance to the id returned by
        // MyApplication.getDeviceId_2().
        device.setDeviceId(MyApplication.getDeviceId_2());
        gson = new Gson();
        action.setDeveloper(developer);
        action.setDevice(device);
    }

    /**
     * Description:发送请求
     *
     * @param requestStr
     * @param param
     * @return
     * @throws SocketTimeoutException
     */
    protected StringBuffer sendRequest(String requestStr, Param param)
            throws SocketTimeoutException {
        // The name and param must be set before serialising because the whole envelope, developer
        // and device included, is sent as one JSON string.
        action.setAction(requestStr);
        action.setParam(param);

        Type type = new TypeToken<ActionType>() {
        }.getType();
        String jsonStr = gson.toJson(action, type);

        // The property is read on every call, so changing "epg.url" at runtime redirects later
        // requests.
        return sendRequest(System.getProperty("epg.url", "https://epg.example/json"), jsonStr);
    }

    /**
     * Any exception from HttpConn, timeouts included, is printed and turned into a null return.
     * Callers therefore see failure as null, not as a thrown SocketTimeoutException.
     */
    protected StringBuffer sendRequest(String httpUrl, String jsonStr)
            throws SocketTimeoutException {
        StringBuffer ret = null;

        HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("jsonstr", jsonStr);
        Log.e(TAG, ">>BaseImpl requeststr:" + jsonStr);

        try {
            ret = httpConn.httppost(httpUrl, requestParam);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Description:得到返回数据
     *
     * @param resDataStr
     * @return
     */
    protected DataBean parseData(String resDataStr) {
        // Malformed JSON or a mismatched structure gives null instead of throwing.
        DataBean bean = null;
        Type type = new TypeToken<DataBean>() {
        }.getType();
        try {
            bean = gson.fromJson(resDataStr, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "JsonSyntaxException :");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException :");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception :");
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * Returns null when the key is missing or JSONObject cannot read it as a string.
     */
    protected String parseStringByKey(JSONObject json, String str) {
        String strValue = null;
        try {
            strValue = json.getString(str);
        } catch (JSONException e1) {
        }
        return strValue;
    }

    /**
     * -1 stands for a missing or non-integer key, so a real value of -1 in the reply cannot be
     * told apart from a failure.
     */
    protected int parseIntByKey(JSONObject json, String str) {
        int intValue = -1;
        try {
            intValue = json.getInt(str);
        } catch (JSONException e1) {
            intValue = -1;
        }
        return intValue;
    }

    /**
     * Each key becomes an Image whose type is the key and whose URL is the value. For example,
     * {"poster":"u1","thumb":"u2"} gives two Images. An empty object returns null, not an empty
     * Vector.
     */
    protected Vector<Image> parseImage(JSONObject json) {
        Vector<Image> images = new Vector<Image>();
        Iterator<String> keys = json.keys();
        String key;
        while (keys.hasNext()) {
            Image image = new Image();
            key = keys.next();
            image.setType(key);
            String value = null;
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            image.setUrl(value);
            images.add(image);
        }
        if (images.size() == 0) {
            images = null;
        }
        return images;
    }

    /**
     * Same walk as parseImage, but each key is stored as the logo's size rather than its type; an
     * empty object also yields null.
     */
    protected Vector<Image> parseLogo(JSONObject json) {
        Vector<Image> logos = new Vector<Image>();
        Iterator<String> keys = json.keys();
        String key;
        while (keys.hasNext()) {
            Image logo = new Image();
            key = keys.next();
            logo.setSize(key);
            String value = null;
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logo.setUrl(value);
            logos.add(logo);
        }
        if (logos.size() == 0) {
            logos = null;
        }
        return logos;
    }
}
