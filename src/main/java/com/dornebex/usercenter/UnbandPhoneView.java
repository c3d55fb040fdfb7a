package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * @description 解绑手机页面
 */
public interface UnbandPhoneView extends BaseView {

	/**
	 * 解绑手机的结果
	 * @param code 0 为成功
	 */
	void receiveUserUnBandPhone(int code, String message);

	/**
	 * 发送解绑验证码的结果
	 * @param code 0 为验证码已发到绑定的手机
	 */
	void receiveUserUnBandPhoneGetCode(int code, String message);
}
