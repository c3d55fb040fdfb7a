/*
 * Callback interface that delivers registration and random-account results, each with a result
 * code and credentials.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface RegistView extends BaseView {
	 public void receiveUserRegist(int resultCode, String username,
              String pwd);

    public void receiveUserGetRandomRegistAccount(int resultCode, String username, String pwd);

}
