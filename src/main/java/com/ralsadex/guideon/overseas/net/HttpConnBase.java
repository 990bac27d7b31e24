/*
 * Runs an HTTP POST with fixed connect and read timeouts and returns the response body stream on
 * status 200, or null otherwise. Subclasses build the HttpPost, call POST, and decode the stream
 * with the shared ENCODING.
 */
package com.ralsadex.guideon.overseas.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnBase {

    public static final String TAG = HttpConnBase.class.getSimpleName();

    /**
     * Charset that subclasses use both to encode request bodies and to decode responses.
     */
    protected static final String ENCODING = "UTF-8";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int SOCKET_TIMEOUT = 20 * 1000;

    /**
     * Each call builds a new DefaultHttpClient, so no connection state carries between calls. The
     * caller must close the returned stream. A read stall past SOCKET_TIMEOUT surfaces as
     * SocketTimeoutException, and other protocol and I/O errors are thrown too.
     */
    public InputStream POST(HttpPost httpPost) throws ClientProtocolException,
            IOException, SocketTimeoutException {

        // 设置超时
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpResponse httpResponse = httpClient.execute(httpPost);

        Log.e(TAG, " code =" + httpResponse.getStatusLine().getStatusCode());
        // Only an exact 200 (SC_OK) yields a stream; any other code, including other 2xx codes, returns
        // null and the body is not read.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return httpResponse.getEntity().getContent();
        }
        return null;
    }

}
