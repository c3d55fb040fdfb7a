/*
 * Validates login input, builds a signed request string through RequestSigner, and hands the
 * service call to the inherited sendRequest for three flows: mobile verification code, mobile
 * login and username/password login. Each flow first passes canRequest and shows a toast instead
 * of sending when input fails its check. The onResult override routes each result to the matching
 * LoginView callback by its action name. The static SDKSettings fields are shared state read by
 * every request.
 */
package com.dornebex;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

/**
 * A failed canRequest check makes each request method return without a toast or request.
 */
public class LoginPresenter extends BasePresenter<LoginView> {
	/**
	 * Created once in the constructor and reused to build every service call.
	 */
	private LoginServiceImpl loginService;
	
	public LoginPresenter() {
		this.loginService = new LoginServiceImpl();
	}

	@Override
	protected void onResult(String action, int code, String message, String data) {
		// Each action name is decrypted on every call and compared in order; the first match picks
		// the callback, and an action matching none is dropped.
		String userLoginAction = StringDecryptor.decrypt(new byte[] {109, -13, 50, -5, 109, -25, 49, -9, 48, -67, 46, -3, 37, -5, 44}, new byte[] {66, -110});
		if (action.equals(userLoginAction)) {
				// With no attached view the result is silently discarded.
				if (getView() != null){
				getView().receiveUserLogin(code, message);  //登录
			}
		} else {
			String verifyCodeAction = StringDecryptor.decrypt(new byte[] {-80, 51, -17, 59, -80, 39, -20, 55, -19, 125, -14, 61, -3, 59, -13, 55, -45, 61, -8, 59, -15, 17, -16, 54, -6}, new byte[] {-97, 82});
			if (action.equals(verifyCodeAction)) {
				if (getView() != null) {
					getView().receiveVerifyCode(code, message);  //手机登录验证码
				}
			} else {
				String mobileLoginAction = StringDecryptor.decrypt(new byte[] {-46, -58, -115, -50, -46, -46, -114, -62, -113, -120, -112, -56, -97, -50, -111, -62, -79, -56, -102, -50, -109}, new byte[] {-3, -89});
				if (action.equals(mobileLoginAction)) {
					if (getView() != null) {
						getView().receiveMobileLogin(code, message);  //手机登录
					}
				}
			}
		}
	}  
	
	public void getVerifyCode(Context context, String mobile) {
		if (canRequest(context)) {
			// The toast text is looked up by resource name through ResourceUtil.getStringId rather
			// than a compile-time id.
			if (TextUtils.isEmpty(mobile)) {
				ToastUtil.show(context, 
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {-8, -112, -18, -111, -7, -99, -7, -121, -61, -113, -12, -112, -14, -102, -61, -102, -15, -113, -24, -122}, new byte[] {-100, -1}))));
			} else {
				// Only gameId and channelId are signed here; mobileLogin adds imei, system and
				// version.
				String req = RequestSigner.getMobileVerifyCode(mobile, new String[] {SDKSettings.gameId, SDKSettings.channelId});
				sendRequest(loginService.userGetMobileLoginVerifyCode(req), 
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {-40, -105, -50, -106, -39, -102, -39, -128, -29, -117, -39, -106, -40, -111, -46, -97, -29, -101, -45, -100, -39}, new byte[] {-68, -8}))));
			}
		}
	}

	public void mobileLogin(Context context, String mobile, String code) {
		if (canRequest(context)) {
			// Checks run in order, so a bad number hides an empty code and at most one toast
			// appears.
			if (!Utils.isPhoneNumber(mobile))
				ToastUtil.show(context,
						StringDecryptor.decrypt(new byte[] {31, -127, 114, -18, 101, -78, 28, -121, 78, -17, 89, -119, 31, -88, 69, -19, 69, -121, 29, -80, 116, -18, 84, -85, 30, -87, 87}, new byte[] {-7, 8}));
			else if (code.equals("") || code.trim().length() == 0)
				ToastUtil.show(context,
						StringDecryptor.decrypt(new byte[] {56, 111, 103, 40, 110, 83, 53, 69, 117, 41, 122, 76, 56, 111, 81, 39, 112, 65}, new byte[] {-48, -64}));
			else {  //登录
				// The settings array order is gameId, channelId, imei, system, version.
				String req = RequestSigner.mobileLogin(mobile, 
						new String[] {SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, SDKSettings.system, SDKSettings.version}, code);
				// The resource text passed here is built from the same bytes as the one in
				// userLogin, so both logins show the same text.
				sendRequest(loginService.userMobileLogin(req), 
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {-96, -95, -74, -96, -95, -84, -95, -74, -101, -94, -85, -87, -93, -89, -86, -87, -101, -89, -86}, new byte[] {-60, -50}))));
			}
		}
	}
	
	public void userLogin(Context context, String userName, String password) {
		if (canRequest(context)) {
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {-43, -19, -61, -20, -44, -32, -44, -6, -18, -29, -46, -31, -34, -9, -33, -10, -18, -25, -36, -14, -59, -5}, new byte[] {-79, -126}))));
			} else {
				// SDKSettings.imei is overwritten with the Android ID before signing, so this
				// request and any later mobileLogin use that value.
				SDKSettings.imei = Utils.getAndroidId(context);
				String params = com.dornebex.util.RequestSigner.getRegisterAndLoginParams(null, new String[] {userName, password},
						new String[] {SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, StringDecryptor.decrypt(new byte[] {}, new byte[] {}), SDKSettings.version}, true);
				sendRequest(loginService.userLogin(params),
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {-96, -95, -74, -96, -95, -84, -95, -74, -101, -94, -85, -87, -93, -89, -86, -87, -101, -89, -86}, new byte[] {-60, -50}))));
			}
		}
	}

}
