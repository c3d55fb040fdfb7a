/*
 * Sends two registration requests, one asking for a generated account and one registering an
 * account with a password, and hands each response back to the attached view. Each request runs
 * only when canRequest allows it and passes sendRequest a progress string resolved from resources.
 * onResult then compares the api name with two constants and calls the matching view callback.
 * userRegist also overwrites the shared SDKSettings.imei with the Android ID before building its
 * parameters.
 */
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
    /**
     * Responses for any other api are ignored, and a result is dropped when getView returns null.
     */
    @Override
    protected void onResult(String api, int code, String message, String data) {
        if(api.equals(StringDecryptor.decrypt(new byte[]{75, 6, 20, 14, 75, 18, 23, 2, 22, 72, 22, 2, 3, 14, 23, 19}, new byte[]{100, 103}))){
            if(getView()!=null) {
                getView().receiveUserRegist(code, message,data);
            }
        }else  if(api.equals(StringDecryptor.decrypt(new byte[]{87, -103, 8, -111, 87, -115, 11, -99, 10, -41, 10, -103, 22, -100, 23, -107, 57, -101, 27, -105, 13, -106, 12}, new byte[]{120, -8}))){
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
            // Five settings values are URL-encoded and joined with one separator constant, in a
            // fixed order that the signature depends on.
            String params = Utils.toURLEncoded(SDKSettings.gameId) + StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1}) + Utils.toURLEncoded(SDKSettings.channelId) + StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1}) + Utils.toURLEncoded(SDKSettings.imei) + StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1}) + Utils.toURLEncoded(SDKSettings.system) + StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1}) + Utils.toURLEncoded(SDKSettings.version);
            String sig = StringDecryptor.decrypt(new byte[]{-6, 118, -20, 119, -5, 123, -5, 97, -77, 106, -9, 126, -16, 52, -11, 124, -25}, new byte[]{-98, 25});
            // The signature is the MD5 of the joined parameters followed by a constant suffix, so
            // any change to field order or separator changes it.
            sig = Md5Util.getMD5(params + sig);
            // The signature is appended as the last field, using the same separator.
            params += StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1}) + sig;
            sendRequest(loginApi.userGetRandomRegistAccount(params), context.getString(ResourceUtil.getStringId(context,StringDecryptor.decrypt(new byte[]{35, 64, 53, 65, 34, 77, 34, 87, 24, 93, 34, 72, 46, 92, 51, 74, 53, 70, 41, 72}, new byte[]{71, 47}))));
        }
    }

    /**
     * 请求注册账号
     */
    public void userRegist(Context context, String account, String pwd) {
        if (canRequest(context)) {
            // Passwords of 6 to 15 characters, inclusive, pass. Outside that range only a toast is
            // shown and no request is sent. pwd must be non-null, or length() throws.
            if (pwd.length() < 6 || pwd.length() > 15) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-121, -108, -111, -107, -122, -103, -122, -125, -68, -119, -122, -100, -118, -120, -105, -92, -109, -116, -121, -92, -113, -98, -115, -100, -105, -109}, new byte[]{-29, -5}))));
            } else {
                String params;

                    // Writes the Android ID into the shared SDKSettings.imei, so later requests
                    // that read that field, userGetRandomRegistAccount included, send it as well.
                    SDKSettings.imei = Utils.getAndroidId(context);

                    // The account and password go to RequestSigner as the values to sign, and the
                    // settings go in as the other parameters.
                    String[] paramsValue = new String[]{account, pwd};
                    String[] otherParams = new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.version};
                    params = RequestSigner.getRegisterAndLoginParams(null, paramsValue, otherParams, true);


                // Uses the same progress message as the random-account request.
                sendRequest(loginApi.userRegist(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{35, 64, 53, 65, 34, 77, 34, 87, 24, 93, 34, 72, 46, 92, 51, 74, 53, 70, 41, 72}, new byte[]{71, 47}))));

            }
        }
    }
}
