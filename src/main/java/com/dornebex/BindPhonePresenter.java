package com.dornebex;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginService;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

public class BindPhonePresenter extends BasePresenter<BindPhoneCallback> {

    private LoginService loginApi;

    public BindPhonePresenter() {
        this.loginApi = new LoginServiceImpl();
    }

    @Override
    protected void onResult(String what, int resultCode, String resultMsg, String data) {
        if (what.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (this.getView() != null) {
                this.getView().receiveUserBandPhoneGetCode(resultCode, resultMsg);
            }
        } else if (what.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (this.getView() != null) {
                this.getView().receiveUserBandPhone(resultCode, resultMsg);
            }
        }
    }

    /**
     * 获取验证码
     */
    public void userBandPhoneGetCode(Context context, String username, String password, String phone) {
        if (canRequest(context)) {
            String msgId;

            if (TextUtils.isEmpty(username)) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (TextUtils.isEmpty(password)) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (password.length() < 6 || password.length() > 15) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (TextUtils.isEmpty(phone)) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (phone.length() != 11) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                String postParams = RequestSigner.getRegisterAndLoginParams(new String[]{
                        SDKSettings.gameId,
                        SDKSettings.channelId
                }, new String[]{
                        username, password, phone
                }, null, true);


                sendRequest(loginApi.userBandPhoneGetCode(postParams), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                )));
                return;
            }

            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, msgId)));
        }
    }

    /**
     * 绑定手机号码
     */
    public void userBandPhone(Context context, String username, String password, String phone, String code) {
        if (canRequest(context)) {
            String msgId;

            if (TextUtils.isEmpty(username)) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (TextUtils.isEmpty(password)) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (TextUtils.isEmpty(phone)) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (phone.length() != 11) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (TextUtils.isEmpty(code)) {
                msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                String postParams = RequestSigner.getRegisterAndLoginParams(null, new String[]{
                        username, phone, code
                }, null, true);
                sendRequest(loginApi.userBandPhone(postParams), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                ));
                return;
            }

            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, msgId)));
        }
    }


}
