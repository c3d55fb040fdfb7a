/*
 * One factory method per account endpoint, each taking an already prepared params string and
 * returning the request for it without sending anything.
 */
package com.dornebex.login;

import com.dornebex.RequestParams;

/**
 * @description 账号相关接口，每个方法返回一个接口的请求参数
 */
public interface LoginService {

	/**
	 * The params argument is placed in the request as given; this interface does not build it.
	 */
	RequestParams userLogin(String params);

	RequestParams userMobileLogin(String params);

	RequestParams userGetMobileLoginVerifyCode(String params);

	RequestParams userFindPwd(String params);

	RequestParams userModifyPwd(String params);

	RequestParams userRegist(String params);

	RequestParams userGetRandomRegistAccount(String params);

	RequestParams userGetRegistCode(String params);

	RequestParams userPhoneRegist(String params);

	RequestParams userPhoneSetPwd(String params);

	RequestParams userBandPhoneGetCode(String params);

	RequestParams userBandPhone(String params);

	RequestParams userGetUserInfo(String params);

	RequestParams userBandEmailGetCode(String params);

	RequestParams userBandEmail(String params);

	RequestParams userUnBandEmail(String params);

	RequestParams userUnBandPhoneGetCode(String params);

	RequestParams userUnBandPhone(String params);

}
