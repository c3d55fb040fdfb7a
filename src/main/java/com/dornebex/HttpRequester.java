/*
 * Runs HTTP GET and form-encoded POST requests on a fixed pool of five worker threads and delivers
 * each outcome on the Android main thread. A caller takes the lazily created singleton and calls
 * commitRequestTask with a RequestParams. The task joins base URL and API path, picks
 * sendPostRequest or sendGetRequest from the method string, and passes the form-parameter map
 * along. Each send builds its own DefaultHttpClient, reads the body only on status 200, shuts the
 * client down and hands status, body and error text to sendResultCallback. That method posts
 * onResponse for 200 and onFailure for every other code.
 */
package com.dornebex;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

	/**
	 * Shared by every request; both send methods give this 5000 value to two client parameters.
	 */
	private static int timeout = 5000;

	/**
	 * Bound to the main looper, so callback methods run on the UI thread even though the requests
	 * run on pool threads.
	 */
	private Handler mainHandler;

	private static HttpRequester instance;

	/**
	 * At most five requests run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService executor;

	/**
	 * Incremented once for each task submitted through commitRequestTask.
	 */
	private int requestCount = 0;

	private HttpRequester()
	{

		if (executor == null)
			executor = Executors.newFixedThreadPool(5);

		mainHandler = new Handler(Looper.getMainLooper());

	}

	/**
	 * Reads the entity as text in the charset given by the first decrypt call, then applies four
	 * literal replacements in order, each working on the output of the one before; the first
	 * yields a space and the second a newline.
	 */
	private static String readResponse(HttpResponse httpResponse) throws IOException {
		String body = EntityUtils.toString(httpResponse.getEntity(), StringDecryptor.decrypt(new byte[]{-5, 111, -24, 22, -106}, new byte[]{-82, 59}));
		return body.replace(StringDecryptor.decrypt(new byte[]{-22, 22, -82, 11, -68, 67}, new byte[]{-52, 120}), " ")
				.replace(StringDecryptor.decrypt(new byte[]{-7, -62, -73, -113, -5}, new byte[]{-59, -96}), "\n")
				.replace(StringDecryptor.decrypt(new byte[]{-95, -64, -13, -105}, new byte[]{-121, -84}), StringDecryptor.decrypt(new byte[]{110}, new byte[]{82, 74}))
				.replace(StringDecryptor.decrypt(new byte[]{126, -35, 44, -127}, new byte[]{88, -70}), StringDecryptor.decrypt(new byte[]{-16}, new byte[]{-50, -33}));
	}

	/**
	 * Parameters are encoded into the query string by Uri.Builder, while the StringBuilder only
	 * feeds the log line. On an exception statusCode stays 0 and result stays empty, so a failed
	 * connection ends as onFailure(0, "", message) and a 404 ends as onFailure(404, "", "").
	 * Exception.getMessage() can return null, so errorInfo may be null.
	 */
	private void sendGetRequest(String url, Map<String,String> requestParam, ResponseCallback callback) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
		StringBuilder sb = new StringBuilder();
		sb.append(url)
				.append(StringDecryptor.decrypt(new byte[]{-18}, new byte[]{-47, 69}));
		String result = "";
		String errorInfo = "";
		int statusCode = 0;
		// A null map sends the bare URL and skips the parameter log.
		if (requestParam != null) {
			for (String key : requestParam.keySet()) {
				builder.appendQueryParameter(key, requestParam.get(key));
				sb.append(key)
						.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
						.append(requestParam.get(key))
						.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			}
			// Drops the final character of the built log text.
			SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + sb.substring(0, sb.length() - 1));
		}
		// getSocketFactory returns the shared default factory, so this verifier setting changes
		// that shared instance, not only this request.
		SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
		sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		// Spaces left in the built URL are replaced before HttpGet parses it.
		HttpGet request = new HttpGet(builder.toString().replace(" ", StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeout);
		client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeout);
		request.addHeader(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		try {
			HttpResponse response = client.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = readResponse(response);
			}
		} catch (Exception e) {
			errorInfo = e.getMessage();
		}
		// Each call creates its own client, so its connection manager is shut down here whether
		// the request succeeded or threw.
		client.getConnectionManager().shutdown();
		sendResultCallback(statusCode, result, errorInfo, callback);
	}

	/**
	 * Same flow as sendGetRequest, but the parameters go into a UrlEncodedFormEntity body and the
	 * error text can also come from a response header. The header slice is taken before the status
	 * check, so a 200 response can still carry non-empty errorInfo to onResponse, and a later
	 * exception overwrites it with the exception message.
	 */
	@SuppressWarnings("deprecation")
	private void sendPostRequest(String url, Map<String,String> requestParam, ResponseCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
		StringBuilder sb = new StringBuilder();
		sb.append(url)
				.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		String result = "";
		String errorInfo = "";
		int statusCode = 0;
		if (requestParam != null) {
			for (String key : requestParam.keySet()) {
				NameValuePair nameValuePair = new BasicNameValuePair(key, requestParam.get(key));
				params.add(nameValuePair);
				sb.append(key)
						.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
						.append(requestParam.get(key))
						.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			}
			SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + sb.substring(0, sb.length() - 1));
		}
		SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
		sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		HttpPost post = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeout);
		client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeout);
		// Reads a JVM system property and passes its value on as a client parameter.
		String charsetName = System.getProperty(StringDecryptor.decrypt(new byte[]{-39, 3, -45, 15, -111, 15, -47, 9, -48, 14, -42, 4, -40}, new byte[]{-65, 106}));
		client.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), charsetName);
		post.addHeader(StringDecryptor.decrypt(new byte[]{-57, -110, -27, -108, -10, -123, -85, -78, -18, -112, -12, -126, -29, -123}, new byte[]{-122, -15}), StringDecryptor.decrypt(new byte[]{-100, -106, -113, -49, -47}, new byte[]{-23, -30}));
		try {
			// The body is encoded with the same charset string that readResponse uses for
			// decoding.
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, StringDecryptor.decrypt(new byte[]{-5, 111, -24, 22, -106}, new byte[]{-82, 59}));
			post.setEntity(entityRequest);
			HttpResponse response = client.execute(post);
			statusCode = response.getStatusLine().getStatusCode();
			Header[] headers = response.getHeaders(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			if (headers.length > 0) {
				// the error info is taken from a slice of the first matching response header
				String cookieValue = headers[0].getValue();
				int elementIndex = cookieValue.indexOf(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				int elementEndIndex = cookieValue.indexOf(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), elementIndex);
				// Example: if the first marker is found at index 4 and the second at 12, errorInfo
				// becomes characters 4 to 11, which include the first marker and exclude the
				// second. If either marker is missing, the guard fails and errorInfo keeps its
				// value.
				if (elementIndex >= 0 && (elementEndIndex > 0) && (elementIndex < elementEndIndex)) {
					errorInfo = cookieValue.substring(elementIndex, elementEndIndex);
				}
			}
			if (statusCode == 200) {
				result = readResponse(response);
			}
		} catch (Exception e) {
			errorInfo = e.getMessage();
		}
		client.getConnectionManager().shutdown();
		sendResultCallback(statusCode, result, errorInfo, callback);
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the constructor
	 * uses getMainLooper, so it does not depend on the calling thread's looper.
	 */
	public static HttpRequester getInstance() {
		if (instance == null)
			instance = new HttpRequester();
		return instance;
	}

	/**
	 * Returns at once while the request runs on a pool thread. Only the form-parameter map is
	 * passed on, so file parameters in RequestParams are sent by neither path.
	 */
	public void commitRequestTask(final RequestParams request, final ResponseCallback callback) {
		requestCount++;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String method = request.getMethod();
				// Compared against the same constant as RequestParams.primaryMethod; every other
				// method string takes the GET path.
				if (method.equals(StringDecryptor.decrypt(new byte[]{-16, 107, -13, 112}, new byte[]{-96, 36}))) {
					sendPostRequest(request.getBaseUrl() + request.getAPIPath(), request.getRequestFormParamMap(), callback);
				} else {
					sendGetRequest(request.getBaseUrl() + request.getAPIPath(), request.getRequestFormParamMap(), callback);
				}
			}
		});
	}

	/**
	 * A null callback returns after logging. Only code 200 goes to onResponse; status 0 from an
	 * exception and every non-200 code go to onFailure, each posted to the main thread with the
	 * same three values.
	 */
	public void sendResultCallback(final int code, final String body, final String errorInfo, final ResponseCallback callback) {
		SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code
				+ StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + body
				+ StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + errorInfo
				+ StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + callback);
		if (null == callback)
			return;
		if (HttpStatus.SC_OK == code) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResponse(code, body, errorInfo);
				}
			});
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(code, body, errorInfo);
				}
			});
		}
	}

	/**
	 * From the two send methods, both callbacks get the status code, the body (empty unless the
	 * status was 200) and the error text.
	 */
	public interface ResponseCallback {
		public void onResponse(int statusCode, String body, String errorInfo);

		public void onFailure(int statusCode, String body, String errorInfo);
	}
}
