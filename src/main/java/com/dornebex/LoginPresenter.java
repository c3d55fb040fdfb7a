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

public class LoginPresenter extends BasePresenter<LoginView> {
	private LoginServiceImpl loginService;
	
	public LoginPresenter() {
		this.loginService = new LoginServiceImpl();
	}

	@Override
	protected void onResult(String action, int code, String message, String data) {
		String userLoginAction = StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		if (action.equals(userLoginAction)) {
				if (getView() != null){
				getView().receiveUserLogin(code, message);  //登录
			}
		} else {
			String verifyCodeAction = StringDecryptor.decrypt(new byte[] {}, new byte[] {});
			if (action.equals(verifyCodeAction)) {
				getView().receiveVerifyCode(code, message);  //手机登录验证码
			} else {
				String mobileLoginAction = StringDecryptor.decrypt(new byte[] {}, new byte[] {});
				if (action.equals(mobileLoginAction)) {
					getView().receiveMobileLogin(code, message);  //手机登录
				}
			}
		}
	}  
	
	public void getVerifyCode(Context context, String mobile) {
		if (canRequest(context)) {
			if (TextUtils.isEmpty(mobile)) {
				ToastUtil.show(context, 
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))));
			} else {
				String req = RequestSigner.getMobileVerifyCode(mobile, new String[] {SDKSettings.gameId, SDKSettings.channelId});
				sendRequest(loginService.userGetMobileLoginVerifyCode(req), 
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))));
			}
		}
	}

	public void mobileLogin(Context context, String mobile, String code) {
		if (canRequest(context)) {
			if (!Utils.isPhoneNumber(mobile))
				ToastUtil.show(context,
						StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			else if (code.equals("") || code.trim().length() == 0)
				ToastUtil.show(context,
						StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			else {  //登录
				String req = RequestSigner.mobileLogin(mobile, 
						new String[] {SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, SDKSettings.system, SDKSettings.version}, code);
				sendRequest(loginService.userMobileLogin(req), 
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))));
			}
		}
	}
	
	public void userLogin(Context context, String userName, String password) {
		if (canRequest(context)) {
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				ToastUtil.show(context,
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))));
			} else {
				SDKSettings.imei = Utils.getAndroidId(context);
				String params = com.dornebex.util.RequestSigner.getRegisterAndLoginParams(null, new String[] {userName, password},
						new String[] {SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, StringDecryptor.decrypt(new byte[] {}, new byte[] {}), SDKSettings.version}, true);
				sendRequest(loginService.userLogin(params),
						context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))));
			}
		}
	}

}
