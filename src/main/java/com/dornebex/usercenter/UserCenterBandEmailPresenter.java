/*
 * Binds an email to the account through one method used twice. Called with an empty code it asks
 * the server to mail a verification code; called with a code it submits the binding. Both requests
 * sign gameId, channelId, SDKSettings.token, the user name and the trimmed email, and the second
 * adds the trimmed code. The address from the latest call is kept in a field so that onResult can
 * write it into SDKSettings when the bind succeeds.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginService;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

/**
 * @description 绑定邮箱：没有填验证码时先请服务器把验证码发到邮箱，填了验证码时提交绑定
 */
public class UserCenterBandEmailPresenter extends BasePresenter<UserCenterBandEmailView> {

	/** 验证码已发到邮箱 */
	public static final int RESULT_CODE_SENT = 1;

	private LoginService loginService = new LoginServiceImpl();
	/**
	 * The trimmed address from the latest userBandEmail call that passed validation.
	 */
	private String email;

	@Override
	protected void onResult(String api, int code, String message, String data) {
		if (LoginServiceImpl.API_BIND_EMAIL_CODE.equals(api)) {
			if (getView() != null) {
				// A successful code request is reported as RESULT_CODE_SENT (1) so the view can
				// tell it from a finished bind (0); other codes pass through unchanged.
				getView().receiveUserBandEmail(code == 0 ? RESULT_CODE_SENT : code, data);
			}
		} else if (LoginServiceImpl.API_BIND_EMAIL.equals(api)) {
			if (code == 0) {
				// Set before the view is told and even without a view.
				SDKSettings.bMailBind = true;
				SDKSettings.mail = email;
			}
			if (getView() != null) {
				getView().receiveUserBandEmail(code, data);
			}
		}
	}

	/**
	 * 绑定邮箱
	 * @param code 邮箱收到的验证码；为空时请服务器发送验证码
	 */
	public void userBandEmail(Context context, String uname, String email, String code) {
		if (!canRequest(context)) {
			return;
		}
		// The token is read from SDKSettings rather than passed in; either value empty shows a
		// toast and stops.
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(SDKSettings.token)) {
			ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{101, -117, 58, -63, 8, -84, 106, -67, 54, -63, 48, -79}, new byte[]{-115, 36}));
			return;
		}
		if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
			ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{-126, -16, -35, -73, -44, -52, -113, -38, -49, -71, -57, -4, -115, -2, -60, -72, -16, -37, -125, -35, -60, -72, -60, -18, -113, -61, -38, -70, -9, -33}, new byte[]{106, 95}));
			return;
		}
		this.email = email.trim();
		// Only a null or empty code requests a new one; any other value is trimmed and submitted.
		if (TextUtils.isEmpty(code)) {
			String params = SignedParams.sign(SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token, uname, this.email);
			sendRequest(loginService.userBandEmailGetCode(params), StringDecryptor.decrypt(new byte[]{-10, -108, -77, -36, -116, -111, -11, -74, -127, -48, -112, -72, -7, -109, -100, -47, -65, -72, -9, -103, -111, 23, 62, 23}, new byte[]{16, 57}));
		} else {
			String params = SignedParams.sign(SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token, uname, this.email, code.trim());
			sendRequest(loginService.userBandEmail(params), StringDecryptor.decrypt(new byte[]{-115, -86, -56, -30, -9, -81, -116, -68, -6, -30, -59, -99, -126, -123, -59, -32, -59, -74, 69, 41, 69}, new byte[]{107, 7}));
		}
	}
}
