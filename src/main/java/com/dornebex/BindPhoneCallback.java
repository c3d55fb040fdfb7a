/*
 * Receives a result code and message for phone-bind code requests and for binding.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface BindPhoneCallback extends BaseView {
	void receiveUserBandPhoneGetCode(int resultCode, String msg);

	void receiveUserBandPhone(int resultCode, String msg);
}
