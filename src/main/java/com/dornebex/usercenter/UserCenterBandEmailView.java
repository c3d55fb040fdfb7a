package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * @description 绑定邮箱页面
 */
public interface UserCenterBandEmailView extends BaseView {

	/**
	 * 绑定邮箱的结果
	 * @param result 0 为绑定成功，1 为验证码已发到邮箱，其余为服务器的错误码
	 * @param userInfo 服务器返回的数据
	 */
	void receiveUserBandEmail(int result, String userInfo);
}
