/*
 * Validates the phone-binding input from the dialog, builds signed POST parameters with
 * RequestSigner and sends them through LoginService with sendRequest. Results come back
 * asynchronously in onResult, keyed by a request tag, and go to whichever of the view's two
 * callback methods matches. If a check fails, a toast shows a string resource chosen by the first
 * failing check and no request is made. When canRequest returns false, neither method does
 * anything.
 */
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

    /**
     * Each presenter builds its own LoginServiceImpl in the constructor.
     */
    private LoginService loginApi;

    public BindPhonePresenter() {
        this.loginApi = new LoginServiceImpl();
    }

    @Override
    protected void onResult(String what, int resultCode, String resultMsg, String data) {
        // The what tag picks the callback; an unknown tag is dropped, and the getView null checks
        // skip results that arrive after the view has gone.
        if (what.equals(StringDecryptor.decrypt(new byte[]{-55, 0, -106, 8, -55, 20, -107, 4, -108, 78, -124, 8, -120, 5, -74, 9, -119, 15, -125, 34, -119, 5, -125}, new byte[]{-26, 97}))) {
            if (this.getView() != null) {
                this.getView().receiveUserBandPhoneGetCode(resultCode, resultMsg);
            }
        } else if (what.equals(StringDecryptor.decrypt(new byte[]{-98, 27, -63, 19, -98, 15, -62, 31, -61, 85, -45, 19, -33, 30, -31, 18, -34, 20, -44}, new byte[]{-79, 122}))) {
            if (this.getView() != null) {
                this.getView().receiveUserBandPhone(resultCode, resultMsg);
            }
        }
    }

    /**
     * 获取验证码
     */
    public void userBandPhoneGetCode(Context context, String username, String password, String phone) {
        // When canRequest is false the method returns silently, with no toast.
        if (canRequest(context)) {
            String msgId;

            // The checks run in order and only the first failure is reported; for example, a
            // username with password "abc" fails the length check (3 < 6), even if the phone is
            // empty too.
            if (TextUtils.isEmpty(username)) {
                msgId = StringDecryptor.decrypt(new byte[]{90, -61, 76, -62, 91, -50, 91, -44, 97, -50, 87, -62, 90, -13, 95, -49, 93, -61, 75, -62, 74, -13, 91, -63, 78, -40, 71}, new byte[]{62, -84});
            } else if (TextUtils.isEmpty(password)) {
                msgId = StringDecryptor.decrypt(new byte[]{-106, 37, -128, 36, -105, 40, -105, 50, -83, 40, -101, 36, -106, 21, -126, 43, -127, 57, -123, 37, -128, 46, -83, 47, -97, 58, -122, 51}, new byte[]{-14, 74});
            } else if (password.length() < 6 || password.length() > 15) {
                msgId = StringDecryptor.decrypt(new byte[]{-64, 7, -42, 6, -63, 10, -63, 16, -5, 10, -51, 6, -64, 55, -44, 9, -41, 27, -45, 7, -42, 12, -5, 4, -63, 6, -61, 28, -52}, new byte[]{-92, 104});
            } else if (TextUtils.isEmpty(phone)) {
                msgId = StringDecryptor.decrypt(new byte[]{-35, 29, -53, 28, -36, 16, -36, 10, -26, 16, -48, 28, -35, 45, -55, 26, -42, 28, -36, 45, -36, 31, -55, 6, -64}, new byte[]{-71, 114});
            } else if (phone.length() != 11) {
                msgId = StringDecryptor.decrypt(new byte[]{22, -29, 0, -30, 23, -18, 23, -12, 45, -18, 27, -30, 22, -45, 2, -28, 29, -30, 23, -45, 27, -30, 4, -19, 30, -27, 22}, new byte[]{114, -116});
            } else {
                // The first array holds the SDK game and channel ids, the second the user values,
                // in the order RequestSigner expects.
                String postParams = RequestSigner.getRegisterAndLoginParams(new String[]{
                        SDKSettings.gameId,
                        SDKSettings.channelId
                }, new String[]{
                        username, password, phone
                }, null, true);


                sendRequest(loginApi.userBandPhoneGetCode(postParams), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-77, 14, -91, 15, -78, 3, -78, 25, -120, 3, -66, 15, -77, 62, -80, 4, -93, 21, -66, 15, -80, 62, -76, 14, -77, 4}, new byte[]{-41, 97})
                )));
                // Returning here skips the toast below, which runs only when msgId was set by a
                // failed check.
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

            // Same checks as the code request, except the password length is not checked and a
            // non-empty code is also required.
            if (TextUtils.isEmpty(username)) {
                msgId = StringDecryptor.decrypt(new byte[]{90, -61, 76, -62, 91, -50, 91, -44, 97, -50, 87, -62, 90, -13, 95, -49, 93, -61, 75, -62, 74, -13, 91, -63, 78, -40, 71}, new byte[]{62, -84});
            } else if (TextUtils.isEmpty(password)) {
                msgId = StringDecryptor.decrypt(new byte[]{-106, 37, -128, 36, -105, 40, -105, 50, -83, 40, -101, 36, -106, 21, -126, 43, -127, 57, -123, 37, -128, 46, -83, 47, -97, 58, -122, 51}, new byte[]{-14, 74});
            } else if (TextUtils.isEmpty(phone)) {
                msgId = StringDecryptor.decrypt(new byte[]{-35, 29, -53, 28, -36, 16, -36, 10, -26, 16, -48, 28, -35, 45, -55, 26, -42, 28, -36, 45, -36, 31, -55, 6, -64}, new byte[]{-71, 114});
            } else if (phone.length() != 11) {
                msgId = StringDecryptor.decrypt(new byte[]{22, -29, 0, -30, 23, -18, 23, -12, 45, -18, 27, -30, 22, -45, 2, -28, 29, -30, 23, -45, 27, -30, 4, -19, 30, -27, 22}, new byte[]{114, -116});
            } else if (TextUtils.isEmpty(code)) {
                msgId = StringDecryptor.decrypt(new byte[]{-37, -24, -51, -23, -38, -27, -38, -1, -32, -27, -42, -23, -37, -40, -36, -24, -37, -30, -32, -30, -46, -9, -53, -2}, new byte[]{-65, -121});
            } else {
                // The signed parameters here carry username, phone and code only; the password is
                // checked but not sent, and no game or channel ids are passed.
                String postParams = RequestSigner.getRegisterAndLoginParams(null, new String[]{
                        username, phone, code
                }, null, true);
                sendRequest(loginApi.userBandPhone(postParams), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-42, -24, -64, -23, -41, -27, -41, -1, -19, -27, -37, -23, -42, -40, -48, -18, -36, -29, -37, -23, -43}, new byte[]{-78, -121}))
                ));
                return;
            }

            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, msgId)));
        }
    }


}
