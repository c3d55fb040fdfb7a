package com.dornebex.sdk.callback;

/**
 * @description 游戏接收登录结果的回调
 */
public interface SDKCallback {

	/**
	 * @param success 登录是否成功
	 * @param data 成功时为用户信息的 JSON，失败时为原因
	 */
	void onLoginCallback(boolean success, String data);
}
