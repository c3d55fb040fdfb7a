/*
 * Unbinds the current account's email. userUnBandEmail signs gameId, channelId and the token and
 * sends the request through the base presenter, whose reply comes back in onResult. On code 0 the
 * mail fields in SDKSettings are cleared before the view is told.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginService;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

/**
 * @description 解除当前账号与邮箱的绑定
 */
public class UnbandEmailPresenter extends BasePresenter<UnbandEmailView> {

	private LoginService loginService = new LoginServiceImpl();

	@Override
	protected void onResult(String api, int code, String message, String data) {
		// The base presenter routes every reply here, so answers for other APIs are ignored.
		if (!LoginServiceImpl.API_UNBIND_EMAIL.equals(api)) {
			return;
		}
		if (code == 0) {
			// Cleared even when the view is gone, so other screens reading SDKSettings see the
			// email as unbound.
			SDKSettings.bMailBind = false;
			SDKSettings.mail = "";
		}
		if (getView() != null) {
			if (code != 0) {
				// 页面只处理成功，失败时显示服务器的说明
				getView().showToast(message);
			}
			getView().receiveUserUnBandEmail(code, data);
		}
	}

	/**
	 * 解绑邮箱
	 */
	public void userUnBandEmail(Context context, String token) {
		// When the base presenter's canRequest refuses, nothing is sent and no message is shown
		// here.
		if (!canRequest(context)) {
			return;
		}
		// An empty or null token shows a toast and sends nothing.
		if (TextUtils.isEmpty(token)) {
			ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{101, -117, 58, -63, 8, -84, 106, -67, 54, -63, 48, -79}, new byte[]{-115, 36}));
			return;
		}
		String params = SignedParams.sign(SDKSettings.gameId, SDKSettings.channelId, token);
		sendRequest(loginService.userUnBandEmail(params), StringDecryptor.decrypt(new byte[]{-105, -38, -46, -110, -19, -33, -103, -48, -46, -98, -24, -45, -104, -11, -33, -112, -33, -58, -106, -52, -32, -110, -33, -19, 95, 89, 95}, new byte[]{113, 119}));
	}
}
