/*
 * Callback interface a view implements to receive login, phone registration, password setting and
 * registration code results, each with an integer code.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface AccountView extends BaseView {

    public void receiveUserLogin(int code, String username);

    public void receiveUserPhoneRegist(int code, String msg);

    public void receiveUserPhoneSetPwd(int code, String msg);

    public void receiveUserGetRegistCode(int code, String msg);

}
