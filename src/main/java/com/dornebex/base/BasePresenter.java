/*
 * Holds an optional view and routes requests through HttpRequester. sendRequest shows progress;
 * both the response and the failure callback dismiss it and reduce the outcome to one
 * onResult(api, code, message, data) call. A JSON body supplies code, message and data under the
 * KEY_ constants, while parse and transport failures are mapped to codes, so subclasses handle
 * every outcome in one method.
 */
package com.dornebex.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornebex.HttpRequester;
import com.dornebex.RequestParams;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ToastUtil;

import org.json.JSONObject;

/**
 * @description 逻辑基类：持有视图，发送请求并把服务器的应答交给 onResult
 */
public abstract class BasePresenter<V extends BaseView> {

	/** 应答中的结果码、消息和数据的键 */
	public static final String KEY_CODE = StringDecryptor.decrypt(new byte[]{-94, 92, -91, 86}, new byte[]{-63, 51});
	public static final String KEY_MSG = StringDecryptor.decrypt(new byte[]{3, 88, 9}, new byte[]{110, 43});
	/** 请求没有得到应答时交给 onResult 的结果码 */
	public static final int CODE_NETWORK_ERROR = -100;

	public static final String KEY_DATA = StringDecryptor.decrypt(new byte[]{-23, 22, -7, 22}, new byte[]{-115, 119});

	/**
	 * Null before attachView and after detachView; every use is null-checked, so answers arriving
	 * after detach still reach onResult.
	 */
	private V view;

	public void attachView(V view) {
		this.view = view;
	}

	public void detachView() {
		this.view = null;
	}

	public V getView() {
		return view;
	}

	/**
	 * 处理接口应答
	 * @param api 接口路径
	 */
	protected abstract void onResult(String api, int code, String message, String data);

	/**
	 * 网络可用时才可以请求
	 */
	protected boolean canRequest(Context context) {
		// A null context returns false without a toast.
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// With no connected active network, including a null ConnectivityManager, the user
			// gets a toast and false.
			ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{-4, -59, -118, -97, -96, -28, -1, -64, -106, -99, -108, -41, -4, -20, -77, -105, -89, -12, -13, -41, -84, -98, -72, -8, -3, -25, -66, -97, -90, -23, -4, -61, -121, -112, -92, -26, -3, -10, -66}, new byte[]{27, 120}));
			return false;
		}
		return true;
	}

	/**
	 * 显示进度，发送请求，应答到达后关闭进度并回调 onResult
	 */
	protected void sendRequest(final RequestParams request, String progressMessage) {
		if (view != null) {
			view.showProgressDialog(progressMessage);
		}
		HttpRequester.getInstance().commitRequestTask(request, new HttpRequester.ResponseCallback() {
			@Override
			public void onResponse(int statusCode, String body, String errorInfo) {
				if (view != null) {
					view.dismissProgressDialog();
				}
				// A body that is not a JSON object reports code -1 with the parser's message and
				// empty data.
				JSONObject json;
				try {
					json = new JSONObject(body);
				} catch (Exception e) {
					onResult(request.getAPIPath(), -1, e.getMessage(), "");
					return;
				}
				// A missing code key also gives -1, the same value as a parse failure; a missing
				// message or data key becomes an empty string.
				onResult(request.getAPIPath(), json.optInt(KEY_CODE, -1), json.optString(KEY_MSG),
						json.optString(KEY_DATA));
			}

			@Override
			public void onFailure(int statusCode, String body, String errorInfo) {
				// Example: status 0 with null errorInfo reaches onResult as CODE_NETWORK_ERROR
				// with a built-in message, while status 500 passes through as 500; data is always
				// empty here.
				if (view != null) {
					view.dismissProgressDialog();
				}
				// 没有连上服务器时状态码为 0，不能当作成功
				onResult(request.getAPIPath(), statusCode == 0 ? CODE_NETWORK_ERROR : statusCode, errorInfo == null ? StringDecryptor.decrypt(new byte[]{123, -25, 13, -67, 39, -58, 116, -11, 43, -68, 45, -40, 121, -2, 45, -78, 40, -1}, new byte[]{-100, 90}) : errorInfo, "");
			}
		});
	}
}
