package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * @description 解绑邮箱页面
 */
public interface UnbandEmailView extends BaseView {

	/**
	 * 解绑邮箱的结果
	 * @param code 0 为成功
	 * @param resultJSON 服务器返回的数据
	 */
	void receiveUserUnBandEmail(int code, String resultJSON);
}
