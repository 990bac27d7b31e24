/*
 * Fetches the EPG category list. It sends action "GetIpgCategory" with a null param, then parses
 * the reply by hand with org.json. The error code and info, the num count, and each key/value pair
 * of the results object go into a DataBean, where every pair becomes a Category held in its object
 * vector. An empty reply or any missing or malformed field yields null.
 */
package com.ralsadex.guideon.overseas.dao.base;

import android.content.Context;
import android.util.Log;

import com.ralsadex.guideon.overseas.dao.live.impl.bean.Param;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Category;
import com.ralsadex.guideon.overseas.dao.live.impl.response.DataBean;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

public class CategoryImpl extends BaseImpl {
    /**
     * Uses ChannelListImpl's simple name, so this class logs under that tag.
     */
    public static final String TAG = ChannelListImpl.class.getSimpleName();

    public CategoryImpl(Context context) {
        super(context);
    }

    /**
     * Description: EPG 获取详细节目分类
     *
     * @return
     * @throws SocketTimeoutException
     */
    public DataBean getIpgCategory() throws SocketTimeoutException {
        Log.w(TAG,"GetIpgCategory:>>");
        return baseIpgCategory(
                "GetIpgCategory", null);
    }


    /**
     * Description: EPG获取详细节目分类基本方法
     *
     * @param action
     * @param param
     * @return
     * @throws SocketTimeoutException
     */
    private DataBean baseIpgCategory(String action, Param param)
            throws SocketTimeoutException {
        DataBean dataBean = null;
        String res = null;
        try {
            // sendRequest already turns timeouts into null, so a failed request arrives here as a
            // null buffer and ends as a null result.
            StringBuffer strBuffer = sendRequest(action, param);
            if (strBuffer != null)
                res = strBuffer.toString();
        } catch (SocketTimeoutException e) {
            throw e;
        }
        Log.e(TAG, "res :" + res);
        if (res != null && res.length() != 0) {
            dataBean = new DataBean();
            try {

                // 最外层
                JSONObject jObject = new JSONObject(res);
                // error
                JSONObject errorJSONObject = jObject.getJSONObject("error");
                com.ralsadex.guideon.overseas.dao.live.impl.response.Error error = new com.ralsadex.guideon.overseas.dao.live.impl.response.Error();
                error.setCode(errorJSONObject.getInt("code"));
                error.setInfo(errorJSONObject.getString("info"));
                dataBean.setError(error);
                // num
                dataBean.setNum(jObject.getInt("num"));

                // results
                JSONObject resultsJSONObject = jObject
                        .getJSONObject("results");
                // categories
                Vector<Object> categoriesVector = new Vector<Object>();
                Iterator<String> keysIterator = resultsJSONObject.keys();
                String type = null;
                String category = null;
                Category categoryEntry = null;
                // Each results key is stored as the Category type and its value as the category
                // text. For example, {"results":{"1":"Movies","2":"News"}} gives two entries, in
                // the key order that the JSONObject's iterator yields.
                while (keysIterator.hasNext()) {
                    categoryEntry = new Category();
                    type = keysIterator.next();
                    categoryEntry.setType(type);
                    category = resultsJSONObject.getString(type);
                    categoryEntry.setCategory(category);
                    categoriesVector.add(categoryEntry);
                }
                dataBean.setObjectVector(categoriesVector);

            } catch (Exception e) {
                // Any parse failure discards the partly filled bean rather than returning half the
                // data.
                dataBean = null;
                e.printStackTrace();
            }
        } else {
            dataBean = null;
        }
        return dataBean;
    }

}
