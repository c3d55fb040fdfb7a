/*
 * Fetches the logged-in user's profile. userGetUserInfo signs gameId, channelId and the given
 * token and sends the request through the base presenter. onResult passes the reply's code and raw
 * data string to the view unparsed.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginService;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;

/**
 * @description 用户中心首页：取当前用户的资料（账号、手机和邮箱的绑定情况）
 */
public class UserCenterPresenter extends BasePresenter<UserCenterView> {

	private LoginService loginService = new LoginServiceImpl();

	@Override
	protected void onResult(String api, int code, String message, String data) {
		// Replies for other APIs, or those arriving with no view attached, are dropped.
		if (LoginServiceImpl.API_USER_INFO.equals(api) && getView() != null) {
			getView().receiveGetUserInfo(code, data);
		}
	}

	/**
	 * 取用户资料，结果由 receiveGetUserInfo 收到
	 */
	public void userGetUserInfo(Context context, String token) {
		// An empty token returns silently, with no toast.
		if (!canRequest(context) || TextUtils.isEmpty(token)) {
			return;
		}
		String params = SignedParams.sign(SDKSettings.gameId, SDKSettings.channelId, token);
		sendRequest(loginService.userGetUserInfo(params), StringDecryptor.decrypt(new byte[]{-15, -57, -76, -113, -117, -62, -1, -28, -96, -113, -104, -4, -16, -2, -65, -116, -97, -35, -13, -43, -74, -116, -106, -59, 57, 68, 57}, new byte[]{23, 106}));
	}
}
