/*
 * Unbinds the current account's phone in two requests. userUnBandPhoneGetCode asks the server to
 * send a code to the bound phone, then userUnBandPhone submits that code. Both sign gameId,
 * channelId and the token, and onResult tells the replies apart by API name. Only a successful
 * unbind, code 0, changes SDKSettings, clearing the phone and its flag; the code request changes
 * no state.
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
 * @description 解除当前账号与手机的绑定：先向绑定的手机发验证码，再凭验证码解绑
 */
public class UnbandPhonePresenter extends BasePresenter<UnbandPhoneView> {

	private LoginService loginService = new LoginServiceImpl();

	@Override
	protected void onResult(String api, int code, String message, String data) {
		// A code-request reply only reaches the view, whatever its code; both branches skip the
		// view once it is detached.
		if (LoginServiceImpl.API_UNBIND_PHONE_CODE.equals(api)) {
			if (getView() != null) {
				getView().receiveUserUnBandPhoneGetCode(code, message);
			}
		} else if (LoginServiceImpl.API_UNBIND_PHONE.equals(api)) {
			if (code == 0) {
				// Cleared before the view is told and even without a view, so SDKSettings reflects
				// the unbind.
				SDKSettings.bPhoneBind = false;
				SDKSettings.phone = "";
			}
			if (getView() != null) {
				getView().receiveUserUnBandPhone(code, message);
			}
		}
	}

	/**
	 * 向绑定的手机发送解绑验证码
	 */
	public void userUnBandPhoneGetCode(Context context, String token) {
		if (!canRequest(context)) {
			return;
		}
		if (TextUtils.isEmpty(token)) {
			ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{101, -117, 58, -63, 8, -84, 106, -67, 54, -63, 48, -79}, new byte[]{-115, 36}));
			return;
		}
		// The token is the only user value signed for the code request.
		String params = SignedParams.sign(SDKSettings.gameId, SDKSettings.channelId, token);
		sendRequest(loginService.userUnBandPhoneGetCode(params), StringDecryptor.decrypt(new byte[]{-10, -108, -77, -36, -116, -111, -11, -74, -127, -48, -112, -72, -7, -109, -100, -47, -65, -72, -9, -103, -111, 23, 62, 23}, new byte[]{16, 57}));
	}

	/**
	 * 凭验证码解绑手机
	 */
	public void userUnBandPhone(Context context, String token, String code) {
		if (!canRequest(context)) {
			return;
		}
		if (TextUtils.isEmpty(token)) {
			ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{101, -117, 58, -63, 8, -84, 106, -67, 54, -63, 48, -79}, new byte[]{-115, 36}));
			return;
		}
		// A null, empty or blank code shows a toast; the second isEmpty catches whitespace such as
		// "  ", which trims to empty.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(code.trim())) {
			ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{56, 111, 103, 40, 110, 83, 53, 69, 117, 41, 122, 76, 56, 111, 81, 39, 112, 65}, new byte[]{-48, -64}));
			return;
		}
		// The code is signed after the token, trimmed, so " 123456 " is sent as "123456".
		String params = SignedParams.sign(SDKSettings.gameId, SDKSettings.channelId, token, code.trim());
		sendRequest(loginService.userUnBandPhone(params), StringDecryptor.decrypt(new byte[]{-28, -12, -95, -68, -98, -15, -22, -2, -95, -80, -101, -3, -28, -48, -119, -65, -98, -29, -27, -30, -109, -68, -84, -61, 44, 119, 44}, new byte[]{2, 89}));
	}
}
