/*
 * Receives a count and result string after password change or recovery.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface PasswordCallback extends BaseView {
	void receiveUserModifyPwd(int totalRecord, String resultStr);

	void receiveUserFindPwd(int totalRecord, String resultStr);
}
