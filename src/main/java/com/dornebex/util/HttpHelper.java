/*
 * Runs HTTP requests on a pool of worker threads and delivers each result on the main thread to a
 * ResponseListener. doPostAsync targets SDKSettings.serverUrl and sends either a form POST (type
 * 1) or a GET, while doPostStringAynsc posts a raw string body to the URL exactly as given. Each
 * worker fills a RequestResult: the status stays -1 until a response arrives, the body is set only
 * on status 200, and the error holds the exception or header message. The worker then posts the
 * result to the main-thread handler. pendingCount goes up when a request is queued and down when
 * its result is delivered. onRequestBegin fires when the count leaves zero, and onRequestEnd fires
 * when it falls back to zero.
 */
package com.dornebex.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    /**
     * Callbacks for the start of a burst of requests and the end of it, driven by pendingCount.
     */
    public interface RequestStateListener {
        // 第一个请求开始
        void onRequestBegin();

        // 所有请求结束
        void onRequestEnd();
    }

    public interface ResponseListener {
        // 请求结束，返回结果
        void respond(String result, int statusCode, String errorMsg);
    }

    /**
     * Carries one worker's outcome to the main-thread handler. body stays null unless the status
     * was 200.
     */
    private static class RequestResult {
        String body;
        int statusCode;
        String error;
        ResponseListener listener;
    }

    // 监听请求开始、结束事件
    private static RequestStateListener requestStateListener;
    /**
     * At most five requests run at once; further ones wait in the executor's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Counts requests that are queued but not yet delivered. Only the handler decrements it, so a
     * request queued with a null listener is never counted down.
     */
    private static int pendingCount = 0;
    /**
     * Used by sendGet and sendPostForm. sendPost sets its own value of 12000 instead.
     */
    private static int timeoutMillis = 5000;

    /**
     * Bound to the main looper, so listener callbacks and the pendingCount decrement run on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            RequestResult r = (RequestResult) msg.obj;
            // This is safe without a null check because workers post a message only when a
            // listener was given.
            r.listener.respond(r.body, r.statusCode, r.error);

            pendingCount--;

            // Example: two queued requests set the count to 2. The first delivery takes it to 1,
            // with no end event, and the second takes it to 0 and fires onRequestEnd. The reset to
            // 0 keeps the count from staying negative.
            if (pendingCount <= 0 && requestStateListener != null) {
                requestStateListener.onRequestEnd();

                pendingCount = 0;
            }
        }
    };

    /**
     * Decodes the entity with a fixed charset, then applies four literal replacements in order.
     * Each replacement works on the output of the previous one, so changing the order can change
     * the result.
     */
    private static String readBody(HttpResponse response) throws IOException {
        String entityStr = EntityUtils.toString(response.getEntity(), StringDecryptor.decrypt(new byte[]{-5, 111, -24, 22, -106}, new byte[]{-82, 59}));
        entityStr = entityStr.replace(StringDecryptor.decrypt(new byte[]{-22, 22, -82, 11, -68, 67}, new byte[]{-52, 120}), " ");
        entityStr = entityStr.replace(StringDecryptor.decrypt(new byte[]{-7, -62, -73, -113, -5}, new byte[]{-59, -96}), "\n");
        entityStr = entityStr.replace(StringDecryptor.decrypt(new byte[]{-95, -64, -13, -105}, new byte[]{-121, -84}), StringDecryptor.decrypt(new byte[]{110}, new byte[]{82, 74}));
        entityStr = entityStr.replace(StringDecryptor.decrypt(new byte[]{126, -35, 44, -127}, new byte[]{88, -70}), StringDecryptor.decrypt(new byte[]{-16}, new byte[]{-50, -33}));
        return entityStr;
    }

    /**
     * Sends requestBody as a string entity with a fixed content-type header. If execute throws,
     * statusCode stays -1 and error takes the exception message.
     */
    private static void sendPost(String url, String requestBody, ResponseListener listener) {
        HttpPost httppost = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 12000);
        httppost.addHeader(StringDecryptor.decrypt(new byte[]{-97, 127, -78, 100, -71, 126, -88, 61, -120, 105, -84, 117}, new byte[]{-36, 16}), StringDecryptor.decrypt(new byte[]{13, -111, 28, -115, 5, -126, 13, -107, 5, -114, 2, -50, 6, -110, 3, -113, 87, -126, 4, -128, 30, -110, 9, -107, 81, -108, 24, -121, 65, -39},
                new byte[]{108, -31}));
        RequestResult r = new RequestResult();
        r.listener = listener;
        r.statusCode = -1;

        try {
            // 设置请求参数项
            httppost.setEntity(new StringEntity(requestBody, StringDecryptor.decrypt(new byte[]{-5, 111, -24, 22, -106}, new byte[]{-82, 59})));
            // 执行请求返回相应
            HttpResponse response = client.execute(httppost);
            r.statusCode = response.getStatusLine().getStatusCode();

            // For a status other than 200, the listener gets that code with a null body.
            if (r.statusCode == 200) {
                r.body = readBody(response);
            }
        } catch (Exception e) {
            r.error = e.getMessage();
            Message msg = new Message();
            msg.obj = r;
        }

        // Results are posted only when there is a listener to receive them.
        if (listener != null) {
            Message msg = new Message();
            msg.obj = r;
            handler.sendMessage(msg);
        }
    }

    /**
     * Each parameter is added through Uri.Builder, which encodes it. A separate plain string is
     * built only for logging, and its last character is dropped before it is logged.
     */
    private static void sendGet(String url, HashMap<String, String> param, ResponseListener listener) {
        Uri.Builder uri = Uri.parse(url).buildUpon();

        if (param != null) {
            String params = url + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);

            for (String key : param.keySet()) {
                uri.appendQueryParameter(key, param.get(key));
                params += key + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + param.get(key) + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + params.substring(0, params.length() - 1));
        }

        SSLSocketFactory sslsocketfactory = SSLSocketFactory.getSocketFactory();
        sslsocketfactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // Any spaces left in the built URI string are replaced before the GET is created.
        HttpGet httpget = new HttpGet(uri.toString().replace(" ", StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        HttpClient client = new DefaultHttpClient();
        // Both client parameters get the same timeoutMillis value of 5000.
        client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        httpget.addHeader(StringDecryptor.decrypt(new byte[]{-57, -110, -27, -108, -10, -123, -85, -78, -18, -112, -12, -126, -29, -123}, new byte[]{-122, -15}), StringDecryptor.decrypt(new byte[]{-100, -106, -113, -49, -47}, new byte[]{-23, -30}));
        RequestResult r = new RequestResult();
        r.listener = listener;
        r.statusCode = -1;

        try {
            HttpResponse response = client.execute(httpget);
            r.statusCode = response.getStatusLine().getStatusCode();

            if (r.statusCode == 200) {
                r.body = readBody(response);
            }
        } catch (Exception e) {
            r.error = e.getMessage();
        }

        if (listener != null) {
            Message msg = new Message();
            msg.obj = r;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends the parameters as a URL-encoded form body. A null map sends an empty form.
     */
    private static void sendPostForm(String url, HashMap<String, String> param, ResponseListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (param != null) {
            String en = url + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);

            for (String key : param.keySet()) {
                params.add(new BasicNameValuePair(key, param.get(key)));
                en += key + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + param.get(key) + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + en.substring(0, en.length() - 1));
        }

        SSLSocketFactory sslsocketfactory = SSLSocketFactory.getSocketFactory();
        sslsocketfactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        HttpPost httppost = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        // The client parameter is set from a JVM system property read at call time.
        String defUserAgent = System.getProperty(StringDecryptor.decrypt(new byte[]{-20, 82, -16, 86, -86, 71, -29, 67, -22, 82}, new byte[]{-124, 38}));
        client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), defUserAgent);
        httppost.addHeader(StringDecryptor.decrypt(new byte[]{-57, -110, -27, -108, -10, -123, -85, -78, -18, -112, -12, -126, -29, -123}, new byte[]{-122, -15}), StringDecryptor.decrypt(new byte[]{-100, -106, -113, -49, -47}, new byte[]{-23, -30}));
        RequestResult r = new RequestResult();
        r.listener = listener;
        r.statusCode = -1;

        try {
            httppost.setEntity(new UrlEncodedFormEntity(params, StringDecryptor.decrypt(new byte[]{-5, 111, -24, 22, -106}, new byte[]{-82, 59}))); // 设置请求实体
            HttpResponse response = client.execute(httppost);
            r.statusCode = response.getStatusLine().getStatusCode();
            // When this response header is present, the error text between two markers is
            // extracted, and r.error is set even on status 200. If the first marker is missing,
            // indexOf returns -1 and substring throws, and the catch block below then stores that
            // exception's message instead.
            Header[] errHeaders = response.getHeaders(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

            if (errHeaders.length > 0) {
                String errMsg = errHeaders[0].getValue();
                int start = errMsg.indexOf(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                r.error = errMsg.substring(start, errMsg.indexOf(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), start));
            }

            if (r.statusCode == 200) {
                r.body = readBody(response);
            }
        } catch (Exception e) {
            r.error = e.getMessage();
        }

        if (listener != null) {
            Message msg = new Message();
            msg.obj = r;
            handler.sendMessage(msg);
        }
    }


    /**
     * Always prefixes SDKSettings.serverUrl. When package_code is set, the code is added to the
     * caller's own map, so params must be non-null on that path. Type 1 sends a form POST, and any
     * other value sends a GET.
     */
    public static void doPostAsync(final int type, String url, final HashMap<String, String> params,
                                   final ResponseListener listener) {
        if (Utils.getTextIsNull(SDKSettings.package_code)) {
            url = SDKSettings.serverUrl + url;

        } else {
            params.put(StringDecryptor.decrypt(new byte[]{-91, -32, -74, -22, -76, -26, -80, -34, -74, -18, -79, -28}, new byte[]{-43, -127}), SDKSettings.package_code);
            url = SDKSettings.serverUrl + url;
        }

        // Copied into a final variable so the worker Runnable can capture the prefixed URL.
        final String fullUrl = url;
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + fullUrl);

        // The begin event fires on the caller's thread, and only for the request that moves the
        // count off zero.
        if (pendingCount == 0 && requestStateListener != null) {
            requestStateListener.onRequestBegin();
        }

        pendingCount++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    HttpHelper.sendPostForm(fullUrl, params, listener);
                } else {
                    HttpHelper.sendGet(fullUrl, params, listener);
                }
            }
        });
    }


    /**
     * Unlike doPostAsync, this uses url exactly as given, with no server prefix and no package
     * code.
     */
    public static void doPostStringAynsc(final String url, final String jsonData,
                                         final ResponseListener listener) {
        if (pendingCount == 0 && requestStateListener != null) {
            requestStateListener.onRequestBegin();
        }

        pendingCount++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpHelper.sendPost(url, jsonData, listener);
            }
        });
    }

    /**
     * Only one listener is held; registering a new one replaces the previous one.
     */
    public static void registRequestStateListener(RequestStateListener listener) {
        requestStateListener = listener;
    }

    public static void unRegistRequestStateListener() {
        requestStateListener = null;
    }
}
