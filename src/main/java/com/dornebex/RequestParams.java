/*
 * Holds what HttpRequester needs to build one request: base URL and API path joined as the target,
 * a method string, form parameters and file parameters, plus an id, an async flag and a charset.
 * Both parameter maps are created lazily on the first add, so their getters return null until
 * then, and HttpRequester treats null as no parameters. Every form add also writes two fixed
 * entries carrying the URL-encoded device model and SDK version.
 */
package com.dornebex;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	/**
	 * HttpRequester.commitRequestTask compares the method against this same constant to choose
	 * POST; any other value means GET.
	 */
	public static final String primaryMethod = StringDecryptor.decrypt(new byte[]{-16, 107, -13, 112}, new byte[]{-96, 36});
	public static final String secondaryMethod = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

	private String baseUrl;

	private String apiPath;

	private String requestId;

	public String method = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

	private Map<String, String> requestFormParams;

	private Map<String, List<File>> requestFileParams;

	public boolean async = true;

	public String charset;

	/**
	 * Wraps one file in a new single-element list, replacing any list already stored for the key.
	 */
	public void addRequestFileTypeParam(String key, File value) {
		List<File> dataList = new ArrayList<File>();
		dataList.add(value);
		addRequestFileTypeParam(key, dataList);
	}

	/**
	 * The map is created even when the key is null, but a null key is never stored; an existing
	 * list for the key is replaced, not extended.
	 */
	public void addRequestFileTypeParam(String key, List<File> value) {

		if (requestFileParams == null) {
			requestFileParams = new HashMap<String, List<File>>();
		}
		if (key != null) {
			requestFileParams.put(key, value);
		}
	}

	public void addRequestFormParam(String key, String value) {

		if (requestFormParams == null) {
			requestFormParams = new HashMap<String, String>();
		}
		if (key != null) {
			requestFormParams.put(key, value);
		}

		// Runs on every call, even when the key was null, so these two entries are present after
		// any add and overwrite a caller value stored under the same keys. The values are
		// URL-encoded here, and HttpRequester's GET and POST paths then apply their own encoding
		// as well.
		requestFormParams.put(StringDecryptor.decrypt(new byte[]{77, -100, 68, -106, 76}, new byte[]{32, -13}), Utils.toURLEncoded(SDKSettings.model));
		requestFormParams.put(StringDecryptor.decrypt(new byte[]{36, -114, 60, -75, 33, -113, 37, -103, 62, -123, 57}, new byte[]{87, -22}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));


	}


	public String getAPIPath() {
		return apiPath;
	}


	public String getBaseUrl() {
		return baseUrl;
	}


	public String getCharset() {
		return charset;
	}


	public String getMethod() {
		return method;
	}

	/**
	 * Returns the stored List<File> typed as Object, or null when the key is null, nothing was
	 * added or the key is absent.
	 */
	public Object getRequestFileTypeParam(String key) {
		if (key != null && requestFileParams != null) {
			return requestFileParams.get(key);
		} else
			return null;
	}


	public Map<String, List<File>> getRequestFileTypeParamMap() {
		return requestFileParams;
	}

	public Object getRequestFormParam(String key) {

		if (key != null && requestFormParams != null) {
			return requestFormParams.get(key);
		} else
			return null;
	}


	/**
	 * Returned directly, so changes made through it reach this request.
	 */
	public Map<String, String> getRequestFormParamMap() {
		return requestFormParams;
	}

	public String getRequestID() {
		return requestId;
	}


	public boolean isAsync() {
		return async;
	}


	public void setAPIPath(String path) {
		apiPath = path;
	}


	public void setAsync(boolean value) {
		async = value;
	}

	public void setBaseUrl(String url) {
		baseUrl = url;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * A null value throws NullPointerException at the equals call instead of being ignored.
	 */
	public void setMethod(String value) {
		// only the two supported methods are accepted, anything else is ignored
		if (value.equals(primaryMethod)
				|| value.equals(secondaryMethod)) {
			method = value;
		}
	}

	public void setRequestID(String id) {
		requestId = id;
	}

	/**
	 * Logs the target URL, then each form entry and the first file of each file list, and last the
	 * whole built line minus its final character. An empty file list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public void showHttpRequestLog(){
		StringBuilder sb = new StringBuilder();
		sb.append(baseUrl).append(apiPath).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		String mLog = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		SHLog.i(mLog + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + baseUrl + apiPath);
		if(null != this.requestFormParams){
			for(Map.Entry<String, String> entry : this.requestFormParams.entrySet()){
				SHLog.i(mLog + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getKey()
						+ StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getValue());
				sb.append(entry.getKey()).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
						.append(entry.getValue()).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			}
		}
		if(null != this.requestFileParams){
			for(Map.Entry<String, List<File>> entry : this.requestFileParams.entrySet()){
				SHLog.i(mLog + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getKey()
						+ StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getValue().get(0));
				sb.append(entry.getKey()).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
						.append(entry.getValue().get(0)).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			}
		}
		SHLog.i(mLog + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + sb.substring(0, sb.length()-1));
	}

}
