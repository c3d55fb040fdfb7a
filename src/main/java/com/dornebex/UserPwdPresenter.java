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

    @Override
    protected void onResult(String url, int code, String message, String data) {
        if (url.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() == null) return;
            getView().receiveUserFindPwd(code, message);
        } else if (url.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() == null) return;
            getView().receiveUserModifyPwd(code, message);
        }
    }

    //用户找回密码
    public void userFindPwd(Context context, String mobile, String email) {

        if (!canRequest(context)) return;
        StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String Msg = "";
        if (mobile==null || mobile.equals("")){
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        if (email==null || email.equals("")){
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        String type;
        if (email.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            type=StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else {
            type=StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }

        String finalString = RequestSigner.getRegisterAndLoginParams(new String[]{SDKSettings.gameId, SDKSettings.channelId}, new String[]{mobile,email}, new String[]{type}, false );

        sendRequest(loginService.userFindPwd(finalString), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

    //用户修改密码
    public void userModifyPwd(Context context, String username, String oldPwd, String newPwd, String ConfirmPwd) {
        if (!canRequest(context)) return;
        String Msg = "";
        if (TextUtils.isEmpty(username)) {
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }

        if (TextUtils.isEmpty(oldPwd)) {
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        if (newPwd.length() < 6 || newPwd.length() > 15) {
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }
        if (TextUtils.isEmpty(ConfirmPwd)) {
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }

        if (!ConfirmPwd.equals(newPwd)){
            Msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, Msg)));
            return;
        }

        String finalString = RequestSigner.getRegisterAndLoginParams(null, new String[]{username, oldPwd, newPwd}, null, true);

        sendRequest(loginService.userModifyPwd(finalString), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

    }
}
