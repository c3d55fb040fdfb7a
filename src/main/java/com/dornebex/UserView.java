/*
 * Callbacks through which UserPresenter delivers each request's result code and reply text; only
 * receiveUserRegist also gets the account.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface UserView extends BaseView{
	
	void receiveUserLogin(int resultCode,String result);
	
	void receiveUserRegist(int resultCode,String result,String account);

	void receiveUserGetRegistCode(int resultCode,String result);
	
	void receiveUserPhoneRegist(int resultCode,String result);
	
	void receiveUserPhoneSetPwd(int resultCode,String result);
}
