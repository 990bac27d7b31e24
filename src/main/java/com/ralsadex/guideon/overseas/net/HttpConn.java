/*
 * Sends HTTP requests and returns the response body as a Reader, a StringBuffer or a String. The
 * three POST helpers build an HttpPost with a UTF-8 body and pass it to the inherited POST. That
 * body is either URL-encoded form fields or a raw string. POST returns a stream only on status
 * 200, and a null stream becomes a null result. SocketTimeoutException is rethrown so callers can
 * tell a timeout from other failures, which are printed and turned into null. getContent instead
 * issues a GET on its own client with shorter timeouts, and every method except reportHttpPost is
 * synchronized, so those calls on one instance run one at a time.
 */
package com.ralsadex.guideon.overseas.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConn extends HttpConnBase {

    private static final String TAG = HttpConn.class.getSimpleName();
    private static final int BUFFER_FACTOR = 21845;

    /**
     * Posts requestStr as the single form field jsonstr and returns a UTF-8 reader over the
     * response without reading or closing it. The caller owns the reader and must close it to
     * release the underlying stream. Returns null on an encoding failure, a non-200 status or any
     * exception other than a timeout.
     */
    public synchronized Reader httppostBackReader(String url, String requestStr)
            throws SocketTimeoutException {
        long val = System.currentTimeMillis();
        Log.e(TAG, "httppostBackReader requestsrt=\n" + requestStr);
        HttpEntity httpEntity = null;
        HttpPost httpPost = new HttpPost(url);
        // The body is form-encoded, so a request such as {"a":1} goes out as
        // jsonstr=%7B%22a%22%3A1%7D.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jsonstr", requestStr);

        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entity : params.entrySet()) {
            reqParams.add(new BasicNameValuePair(entity.getKey(), entity.getValue()));
        }

        try {
            httpEntity = new UrlEncodedFormEntity(reqParams, ENCODING);
            httpPost.setEntity(httpEntity);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }

        InputStream inputStream = null;
        BufferedReader in = null;

        try {
            // POST gives null for any status except 200, which ends the call before a reader is
            // built.
            inputStream = POST(httpPost);
            if (inputStream == null) {
                Log.e(TAG, "httppostBackReader HttpConn respone xml InputStream is null ");
                return null;
            }
            in = new BufferedReader(new InputStreamReader(inputStream, ENCODING));
            if (in == null) {
                Log.e(TAG, "httppostBackReader HttpConn respone xml responseReader is null ");
                return null;
            } else {
                // The elapsed time logged here covers the whole request plus the response headers,
                // measured from method entry.
                Log.e(
                        TAG,
                        "%%%%%%%%%%%%%%%%%%% in load net time = "
                                + (System.currentTimeMillis() - val));
            }

            return in;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends each map entry as a UTF-8 form field and reads the whole 200 response into memory.
     * Field order follows HashMap iteration, so it is not fixed. A null map throws
     * NullPointerException before any request is made. Other failures, except timeouts, return
     * null.
     */
    public synchronized StringBuffer httppost(String url, HashMap<String, String> params)
            throws SocketTimeoutException {
        long val = System.currentTimeMillis();
        HttpEntity httpEntity = null;
        InputStream tempRespXmlInputStream = null;
        StringBuffer jsonBuffer = null;
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entity : params.entrySet()) {
            reqParams.add(new BasicNameValuePair(entity.getKey(), entity.getValue()));
        }

        try {
            httpEntity = new UrlEncodedFormEntity(reqParams, ENCODING);
            httpPost.setEntity(httpEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        try {
            tempRespXmlInputStream = POST(httpPost);
            if (tempRespXmlInputStream == null) {
                Log.e(TAG, " HttpConn respone xml InputStream is null ");
                return null;
            }
            // available() is only the bytes readable without blocking and may be 0, so this is
            // just an initial capacity, at most BUFFER_FACTOR; the buffer grows as lines are
            // appended.
            jsonBuffer = new StringBuffer(Math.min(tempRespXmlInputStream.available(), BUFFER_FACTOR));
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                    tempRespXmlInputStream, ENCODING));
            String lineData = null;
            // readLine strips each line ending and one '\n' is appended per line, so "a\r\nb"
            // becomes "a\nb\n", ending in a newline even if the body did not.
            while ((lineData = responseReader.readLine()) != null) {
                jsonBuffer.append(lineData).append('\n');
            }

            return jsonBuffer;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every path once POST has been called, including the successful return,
            // so the stream is closed before the caller gets the buffer.
            try {
                if (tempRespXmlInputStream != null) {
                    tempRespXmlInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Sends str as the raw UTF-8 request body rather than as form fields, and returns the response
     * text with '\n' after each line. The StringEntity is built outside the try, so an encoding
     * failure is thrown to the caller. Other non-timeout failures return null.
     */
    public String reportHttpPost(String url, String str) throws ClientProtocolException, IOException,
            SocketTimeoutException {
        InputStream tempRespXmlInputStream = null;
        BufferedReader responseReader = null;
        String result = null;
        HttpPost httpPost = new HttpPost(url);
        HttpEntity httpEntity = new StringEntity(str, ENCODING);
        httpPost.setEntity(httpEntity);
        StringBuffer buffer = new StringBuffer();
        try {
            tempRespXmlInputStream = POST(httpPost);
            if (tempRespXmlInputStream == null) {
                Log.e(TAG, " server no response result ");
                return null;
            }
            responseReader = new BufferedReader(new InputStreamReader(tempRespXmlInputStream,
                    ENCODING));

            if (responseReader != null) {
                String lineData = null;

                while ((lineData = responseReader.readLine()) != null) {
                    buffer.append(lineData).append('\n');
                }
                result = buffer.toString();

                return result;
            } else {
                Log.e(TAG, " server response data is null; ");
                return null;
            }

        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The raw stream is closed first, then the reader that wraps it.
            try {
                if (tempRespXmlInputStream != null) {
                    tempRespXmlInputStream.close();
                }
                if (responseReader != null) {
                    responseReader.close();

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after a non-timeout exception, and result is still null at that point
        // because it is set just before the normal return.
        return result;

    }

    /**
     * Fetches url with GET on a fresh client, using 3 s connect and 5 s read timeouts instead of
     * the 10 s and 20 s in POST. It returns the body text whatever the status code. A response
     * without an entity gives an empty string, and every exception, timeouts included, goes to the
     * caller.
     */
    public synchronized String getContent(String url) throws Exception {
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpGet get = new HttpGet(url);
        HttpResponse response = client.execute(get);
        HttpEntity entity = response.getEntity();
        String line = "";
        StringBuilder builder = new StringBuilder();
        if (entity != null) {
            // Lines are read through an 8192-char buffer and joined with '\n', as in the POST
            // helpers.
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(),
                    ENCODING), 8192);
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            reader.close();
        }
        return builder.toString();
    }
}
