/*
 * Validates input for the recover-password and change-password flows and shows a toast from a
 * string resource on the first failed check. Otherwise it signs the parameters with RequestSigner
 * and sends the request through LoginServiceImpl. BasePresenter delivers each response to
 * onResult, which picks the view callback by comparing the request URL against two decrypted
 * paths. Each entry method returns early when canRequest refuses, and responses that arrive after
 * the view is gone are dropped.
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

public class UserPwdPresenter extends BasePresenter<PasswordCallback> {

    private LoginService loginService = new LoginServiceImpl();

    /**
     * URLs other than the two known paths are ignored; the code and message are passed to the view
     * unchanged.
     */
    @Override
    protected void onResult(String url, int code, String message, String data) {
        if (url.equals(StringDecryptor.decrypt(new byte[]{-63, 51, -98, 59, -63, 39, -99, 55, -100, 125, -120, 59, -128, 54, -66, 37, -118}, new byte[]{-18, 82}))) {
            if (getView() == null) return;
            getView().receiveUserFindPwd(code, message);
        } else if (url.equals(StringDecryptor.decrypt(new byte[]{-4, 122, -93, 114, -4, 110, -96, 126, -95, 52, -66, 116, -73, 114, -75, 98, -125, 108, -73}, new byte[]{-45, 27}))) {
            if (getView() == null) return;
            getView().receiveUserModifyPwd(code, message);
        }
    }

    //用户找回密码
    public void userFindPwd(Context context, String mobile, String email) {

        // canRequest is checked before any validation, so when it refuses, no toast is shown and
        // nothing is sent.
        if (!canRequest(context)) return;
        StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String Msg = "";
        // Mobile is checked before email, so when both are empty only the mobile message is shown;
        // null and empty are treated alike.
        if (mobile==null || mobile.equals("")){
            Msg = StringDecryptor.decrypt(new byte[]{-15, 66, -25, 67, -16, 79, -16, 85, -54, 93, -30, 73, -54, 76, -10, 78, -6, 88, -5, 89, -54, 72, -8, 93, -31, 84}, new byte[]{-107, 45});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        if (email==null || email.equals("")){
            Msg = StringDecryptor.decrypt(new byte[]{6, 104, 16, 105, 7, 101, 7, 127, 61, 119, 21, 99, 61, 100, 13, 99, 7, 88, 7, 106, 18, 115, 27}, new byte[]{98, 7});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        String type;
        // The request type is one of two decrypted values, chosen by whether the email contains a
        // one-character marker string.
        if (email.contains(StringDecryptor.decrypt(new byte[]{17}, new byte[]{81, -114}))){
            type=StringDecryptor.decrypt(new byte[]{105, -18, 109, -22, 96}, new byte[]{12, -125});
        }else {
            type=StringDecryptor.decrypt(new byte[]{-121, -52, -104, -54, -110}, new byte[]{-9, -92});
        }

        // The first array carries the game and channel ids from SDKSettings, and the flag is
        // false. The change-password call differs: it passes no ids or type, and true.
        String finalString = RequestSigner.getRegisterAndLoginParams(new String[]{SDKSettings.gameId, SDKSettings.channelId}, new String[]{mobile,email}, new String[]{type}, false );

        sendRequest(loginService.userFindPwd(finalString), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-81, 102, -71, 103, -82, 107, -82, 113, -108, 121, -68, 109, -108, 111, -94, 103, -81, 96, -91, 110}, new byte[]{-53, 9}))));
    }

    //用户修改密码
    public void userModifyPwd(Context context, String username, String oldPwd, String newPwd, String ConfirmPwd) {
        if (!canRequest(context)) return;
        String Msg = "";
        if (TextUtils.isEmpty(username)) {
            Msg = StringDecryptor.decrypt(new byte[]{-15, 66, -25, 67, -16, 79, -16, 85, -54, 93, -30, 73, -54, 76, -10, 78, -6, 88, -5, 89, -54, 72, -8, 93, -31, 84}, new byte[]{-107, 45});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }

        if (TextUtils.isEmpty(oldPwd)) {
            Msg = StringDecryptor.decrypt(new byte[]{45, 2, 59, 3, 44, 15, 44, 21, 22, 29, 62, 9, 22, 2, 37, 9, 22, 8, 36, 29, 61, 20}, new byte[]{73, 109});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        // Accepts lengths 6 through 15 inclusive, so 5 or 16 characters are rejected. Because this
        // runs before the isEmpty check, an empty new password already fails here, with the length
        // message.
        if (newPwd.length() < 6 || newPwd.length() > 15) {
            Msg = StringDecryptor.decrypt(new byte[]{91, -71, 77, -72, 90, -76, 90, -82, 96, -90, 72, -78, 96, -72, 90, -95, 96, -70, 90, -72, 88, -94, 87}, new byte[]{63, -42});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        if (TextUtils.isEmpty(ConfirmPwd)) {
            Msg = StringDecryptor.decrypt(new byte[]{38, -89, 48, -90, 39, -86, 39, -80, 29, -72, 53, -84, 29, -85, 45, -90, 36, -95, 48, -91, 29, -83, 47, -72, 54, -79}, new byte[]{66, -56});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }

        // Compared only after both fields are known to be non-empty; the match is exact and
        // case-sensitive.
        if (!ConfirmPwd.equals(newPwd)){
            Msg = StringDecryptor.decrypt(new byte[]{-127, -18, -105, -17, -128, -29, -128, -7, -70, -15, -110, -27, -70, -30, -118, -17, -125, -24, -105, -20, -70, -27, -116, -25, -125, -28, -105}, new byte[]{-27, -127});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }

        // Username, old and new password are signed together; the confirmation is not sent, since
        // it equals newPwd at this point.
        String finalString = RequestSigner.getRegisterAndLoginParams(null, new String[]{username, oldPwd, newPwd}, null, true);

        sendRequest(loginService.userModifyPwd(finalString), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-127, 57, -105, 56, -128, 52, -128, 46, -70, 38, -110, 50, -70, 59, -118, 50, -116, 48, -100, 63, -117, 49}, new byte[]{-27, 86}))));

    }
}
