/*
 * Callbacks that each deliver a result code and a message for one of three login-related requests.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface LoginView extends BaseView {
    void receiveUserLogin(int code, String message);
    void receiveMobileLogin(int code, String message);
    void receiveVerifyCode(int code, String message);
}
