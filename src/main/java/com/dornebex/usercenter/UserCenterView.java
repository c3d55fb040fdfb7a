package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * @description 用户中心首页
 */
public interface UserCenterView extends BaseView {

	/**
	 * 用户资料的结果
	 * @param result 0 为成功
	 * @param userInfo 用户资料的 JSON
	 */
	void receiveGetUserInfo(int result, String userInfo);
}
