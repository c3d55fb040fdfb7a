/*
 * Builds one RequestParams per account endpoint. Every method delegates to create with its own
 * path constant, so all requests share the base URL from SDKSettings.serverUrl, the method in
 * RequestParams.primaryMethod, and a single form field named by PARAMS_KEY that carries the
 * caller's params string unchanged. Path constants are resolved at class load, while the base URL
 * is read when each request is built. No method sends a request; callers pass the result to
 * HttpRequester, as BasePresenter.sendRequest does.
 */
package com.dornebex.login;

import com.dornebex.RequestParams;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;

/**
 * @description 账号接口实现：服务器地址取自 SDKSettings.serverUrl，签名后的参数串放在一个表单参数中
 */
public class LoginServiceImpl implements LoginService {

	/** 签名参数串的表单参数名 */
	public static final String PARAMS_KEY = StringDecryptor.decrypt(new byte[]{-13}, new byte[]{-125, -121});

	/**
	 * API_ paths below are joined to the base URL by RequestParams; each is resolved once at class
	 * load.
	 */
	public static final String API_USER_LOGIN = StringDecryptor.decrypt(new byte[]{109, -13, 50, -5, 109, -25, 49, -9, 48, -67, 46, -3, 37, -5, 44}, new byte[]{66, -110});
	public static final String API_MOBILE_LOGIN = StringDecryptor.decrypt(new byte[]{-46, -58, -115, -50, -46, -46, -114, -62, -113, -120, -112, -56, -97, -50, -111, -62, -79, -56, -102, -50, -109}, new byte[]{-3, -89});
	public static final String API_MOBILE_LOGIN_CODE = StringDecryptor.decrypt(new byte[]{-80, 51, -17, 59, -80, 39, -20, 55, -19, 125, -14, 61, -3, 59, -13, 55, -45, 61, -8, 59, -15, 17, -16, 54, -6}, new byte[]{-97, 82});
	public static final String API_FIND_PWD = StringDecryptor.decrypt(new byte[]{-63, 51, -98, 59, -63, 39, -99, 55, -100, 125, -120, 59, -128, 54, -66, 37, -118}, new byte[]{-18, 82});
	public static final String API_MODIFY_PWD = StringDecryptor.decrypt(new byte[]{-4, 122, -93, 114, -4, 110, -96, 126, -95, 52, -66, 116, -73, 114, -75, 98, -125, 108, -73}, new byte[]{-45, 27});
	public static final String API_REGIST = StringDecryptor.decrypt(new byte[]{75, 6, 20, 14, 75, 18, 23, 2, 22, 72, 22, 2, 3, 14, 23, 19}, new byte[]{100, 103});
	public static final String API_RANDOM_ACCOUNT = StringDecryptor.decrypt(new byte[]{87, -103, 8, -111, 87, -115, 11, -99, 10, -41, 10, -103, 22, -100, 23, -107, 57, -101, 27, -105, 13, -106, 12}, new byte[]{120, -8});
	public static final String API_REGIST_CODE = StringDecryptor.decrypt(new byte[]{-94, -5, -3, -13, -94, -17, -2, -1, -1, -75, -1, -1, -22, -13, -2, -18, -50, -11, -23, -1}, new byte[]{-115, -102});
	public static final String API_PHONE_REGIST = StringDecryptor.decrypt(new byte[]{-12, -74, -85, -66, -12, -94, -88, -78, -87, -8, -85, -65, -76, -71, -66, -123, -66, -80, -78, -92, -81}, new byte[]{-37, -41});
	public static final String API_PHONE_SET_PWD = StringDecryptor.decrypt(new byte[]{114, -58, 45, -50, 114, -46, 46, -62, 47, -120, 45, -49, 50, -55, 56, -12, 56, -45, 13, -48, 57}, new byte[]{93, -89});
	public static final String API_BIND_PHONE_CODE = StringDecryptor.decrypt(new byte[]{-55, 0, -106, 8, -55, 20, -107, 4, -108, 78, -124, 8, -120, 5, -74, 9, -119, 15, -125, 34, -119, 5, -125}, new byte[]{-26, 97});
	/**
	 * Also an account-service path, but none of the methods in this class builds a request for it.
	 */
	public static final String API_SDK_SETTINGS = StringDecryptor.decrypt(new byte[]{103, 80, 56, 88, 103, 66, 44, 90, 103, 66, 45, 69, 60, 88, 38, 86, 59}, new byte[]{72, 49});
	public static final String API_BIND_PHONE = StringDecryptor.decrypt(new byte[]{-98, 27, -63, 19, -98, 15, -62, 31, -61, 85, -45, 19, -33, 30, -31, 18, -34, 20, -44}, new byte[]{-79, 122});
	public static final String API_USER_INFO = StringDecryptor.decrypt(new byte[]{124, 41, 35, 33, 124, 61, 32, 45, 33, 103, 38, 59, 54, 58, 26, 38, 53, 39}, new byte[]{83, 72});
	public static final String API_BIND_EMAIL_CODE = StringDecryptor.decrypt(new byte[]{-48, 60, -113, 52, -48, 40, -116, 56, -115, 114, -99, 52, -111, 57, -70, 48, -98, 52, -109, 30, -112, 57, -102}, new byte[]{-1, 93});
	public static final String API_BIND_EMAIL = StringDecryptor.decrypt(new byte[]{-127, 120, -34, 112, -127, 108, -35, 124, -36, 54, -52, 112, -64, 125, -21, 116, -49, 112, -62}, new byte[]{-82, 25});
	public static final String API_UNBIND_EMAIL = StringDecryptor.decrypt(new byte[]{-31, -45, -66, -37, -31, -57, -67, -41, -68, -99, -69, -36, -84, -37, -96, -42, -117, -33, -81, -37, -94}, new byte[]{-50, -78});
	public static final String API_UNBIND_PHONE_CODE = StringDecryptor.decrypt(new byte[]{-23, -62, -74, -54, -23, -42, -75, -58, -76, -116, -77, -51, -92, -54, -88, -57, -106, -53, -87, -51, -93, -32, -87, -57, -93}, new byte[]{-58, -93});
	public static final String API_UNBIND_PHONE = StringDecryptor.decrypt(new byte[]{-97, 39, -64, 47, -97, 51, -61, 35, -62, 105, -59, 40, -46, 47, -34, 34, -32, 46, -33, 40, -43}, new byte[]{-80, 70});

	/**
	 * 生成一个 POST 请求：基础地址 + 接口路径，签名参数串作为表单参数
	 */
	public static RequestParams create(String apiPath, String params) {
		// A new RequestParams each call, so requests never share form fields.
		RequestParams request = new RequestParams();
		// Read on every call, so a serverUrl set after class load still applies to later requests.
		request.setBaseUrl(SDKSettings.serverUrl);
		request.setAPIPath(apiPath);
		// The method comes from RequestParams.primaryMethod, not from a per-endpoint choice.
		request.setMethod(RequestParams.primaryMethod);
		// The whole params string goes under one key; any signing or encoding must already be done
		// by the caller.
		request.addRequestFormParam(PARAMS_KEY, params);
		return request;
	}

	/**
	 * Each override only pairs one interface method with its path constant; adding an endpoint
	 * means adding both a constant and a method here.
	 */
	@Override
	public RequestParams userLogin(String params) {
		return create(API_USER_LOGIN, params);
	}

	@Override
	public RequestParams userMobileLogin(String params) {
		return create(API_MOBILE_LOGIN, params);
	}

	@Override
	public RequestParams userGetMobileLoginVerifyCode(String params) {
		return create(API_MOBILE_LOGIN_CODE, params);
	}

	@Override
	public RequestParams userFindPwd(String params) {
		return create(API_FIND_PWD, params);
	}

	@Override
	public RequestParams userModifyPwd(String params) {
		return create(API_MODIFY_PWD, params);
	}

	@Override
	public RequestParams userRegist(String params) {
		return create(API_REGIST, params);
	}

	/**
	 * Even this endpoint takes a params string, since every request carries the single form field.
	 */
	@Override
	public RequestParams userGetRandomRegistAccount(String params) {
		return create(API_RANDOM_ACCOUNT, params);
	}

	@Override
	public RequestParams userGetRegistCode(String params) {
		return create(API_REGIST_CODE, params);
	}

	@Override
	public RequestParams userPhoneRegist(String params) {
		return create(API_PHONE_REGIST, params);
	}

	@Override
	public RequestParams userPhoneSetPwd(String params) {
		return create(API_PHONE_SET_PWD, params);
	}

	/**
	 * Uses the BIND_PHONE_CODE path; the method and constant names differ in spelling but refer to
	 * the same endpoint.
	 */
	@Override
	public RequestParams userBandPhoneGetCode(String params) {
		return create(API_BIND_PHONE_CODE, params);
	}

	@Override
	public RequestParams userBandPhone(String params) {
		return create(API_BIND_PHONE, params);
	}

	@Override
	public RequestParams userGetUserInfo(String params) {
		return create(API_USER_INFO, params);
	}

	@Override
	public RequestParams userBandEmailGetCode(String params) {
		return create(API_BIND_EMAIL_CODE, params);
	}

	@Override
	public RequestParams userBandEmail(String params) {
		return create(API_BIND_EMAIL, params);
	}

	@Override
	public RequestParams userUnBandEmail(String params) {
		return create(API_UNBIND_EMAIL, params);
	}

	/**
	 * Pairs with userUnBandPhone: this one requests the code path, the next one the unbind path
	 * itself.
	 */
	@Override
	public RequestParams userUnBandPhoneGetCode(String params) {
		return create(API_UNBIND_PHONE_CODE, params);
	}

	@Override
	public RequestParams userUnBandPhone(String params) {
		return create(API_UNBIND_PHONE, params);
	}

}
