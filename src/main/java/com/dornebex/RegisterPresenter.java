package com.dornebex;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginService;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.Md5Util;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

/**
 * 描述:注册逻辑类
 */

public class RegisterPresenter extends BasePresenter<RegistView>  {
    /**
     * 登录接口
     */
    private LoginService loginApi = new LoginServiceImpl();
    @Override
    protected void onResult(String api, int code, String message, String data) {
        if(api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if(getView()!=null) {
                getView().receiveUserRegist(code, message,data);
            }
        }else  if(api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if(getView()!=null) {
                getView().receiveUserGetRandomRegistAccount(code, message,data);
            }
        }
    }

    /**
     * 请求生成随机注册账号
     */
    public void userGetRandomRegistAccount(Context context) {
        if (canRequest(context)) {
            String params = Utils.toURLEncoded(SDKSettings.gameId) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + Utils.toURLEncoded(SDKSettings.channelId) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + Utils.toURLEncoded(SDKSettings.imei) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + Utils.toURLEncoded(SDKSettings.system) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + Utils.toURLEncoded(SDKSettings.version);
            String sig = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            sig = Md5Util.getMD5(params + sig);
            params += StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + sig;
            sendRequest(loginApi.userGetRandomRegistAccount(params), context.getString(ResourceUtil.getStringId(context,StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    /**
     * 请求注册账号
     */
    public void userRegist(Context context, String account, String pwd) {
        if (canRequest(context)) {
            if (pwd.length() < 6 || pwd.length() > 15) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else {
                String params;

                    SDKSettings.imei = Utils.getAndroidId(context);

                    String[] paramsValue = new String[]{account, pwd};
                    String[] otherParams = new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.version};
                    params = RequestSigner.getRegisterAndLoginParams(null, paramsValue, otherParams, true);


                sendRequest(loginApi.userRegist(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

            }
        }
    }
}
