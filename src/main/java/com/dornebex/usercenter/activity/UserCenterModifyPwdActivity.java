/*
 * Changes the password of the account in SDKSettings.uname. init looks up the old, new and confirm
 * fields, the submit view and the name label. A submit click passes the name and all three entries
 * to UserPwdPresenter.userModifyPwd, which answers through receiveUserModifyPwd. On code 0 the new
 * password captured at click time is written to a private SharedPreferences file and to the local
 * database, and UserCenterActivity is brought forward. Codes -1, -2 and -9 only show a toast, and
 * receiveUserFindPwd has an empty body.
 */
package com.dornebex.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.UserPwdPresenter;
import com.dornebex.PasswordCallback;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterModifyPwdActivity extends BaseActivity<PasswordCallback, UserPwdPresenter> implements PasswordCallback, View.OnClickListener {
    private EditText oldPwdEditText, newPwdEditText, confirmPwdEditText;
    private TextView submitButton, unameTextView;
    /**
     * Both values are captured at submit, so the result handler stores what was actually sent even
     * if the fields change while waiting.
     */
    private String uname, newPassword;

    @Override
    protected UserPwdPresenter CreatePresenter() {
        return new UserPwdPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{120, -88, 110, -87, 121, -91, 121, -65, 67, -78, 127, -104, 113, -88, 120, -82, 122, -66, 67, -73, 107, -93}, new byte[]{28, -57}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{-64, 35, -42, 34, -63, 46, -63, 52, -5, 57, -57, 19, -55, 35, -64, 37, -62, 53, -5, 60, -45, 40, -5, 56, -51, 56, -56, 41}, new byte[]{-92, 76}))));
        baseSetContentView(null);
        //旧密码
        oldPwdEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-65, -3, -87, -4, -66, -16, -66, -22, -124, -25, -72, -51, -76, -2, -65, -51, -85, -27, -65}, new byte[]{-37, -110})));
        //新密码
        newPwdEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{92, -3, 74, -4, 93, -16, 93, -22, 103, -25, 91, -51, 86, -9, 79, -51, 72, -27, 92}, new byte[]{56, -110})));
        //确认密码
        confirmPwdEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-101, -91, -115, -92, -102, -88, -102, -78, -96, -65, -100, -107, -100, -91, -111, -84, -106, -72, -110, -107, -113, -67, -101}, new byte[]{-1, -54})));
        submitButton = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114})));
        unameTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{102, 79, 112, 78, 103, 66, 103, 88, 93, 85, 97, 127, 119, 78, 99, 77, 103}, new byte[]{2, 32})));
        // The label shows the name from SDKSettings, the same one sent with the request.
        unameTextView.setText(SDKSettings.uname);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The first branch closes the screen. The submit branch below compares against the same
        // resource id looked up in init.
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114}))) {
            uname = SDKSettings.uname;
            newPassword = newPwdEditText.getEditableText().toString();
            // The confirm entry is passed through unchanged, and no local comparison of new and
            // confirm is made here.
            mPresenter.userModifyPwd(this, uname, oldPwdEditText.getEditableText().toString(), newPassword, confirmPwdEditText.getEditableText().toString());
        }
    }

    @Override
    public void receiveUserModifyPwd(int code, String resultJson) {
        // Storage happens only on code 0, so a failed change leaves the saved password untouched.
        if (code == 0) {
            /*更新数据库
             *更新shareprefrance
             *跳转并关闭当前activity
             */
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{103, 32, 113, 33, 102, 45, 102, 55, 92, 58, 96, 16, 110, 32, 103, 38, 101, 54, 92, 63, 116, 43, 92, 32, 104}, new byte[]{3, 79}))));
            //保存密码
            SharedPreferences sp = this.getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100}, new byte[]{-18, -2}), Context.MODE_PRIVATE);
            // Changes stay in the editor until commit below, which writes them synchronously. Its
            // boolean result is not checked.
            SharedPreferences.Editor sharedPreferencesEditor = sp.edit();//获取编辑器
            sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41}, new byte[]{95, 77}), newPassword);
            sharedPreferencesEditor.commit();//提交修改
            // The statement text is built from two decrypted fragments around the current time in
            // milliseconds, so each run carries a fresh timestamp.
            String sql = StringDecryptor.decrypt(new byte[]{20, -35, 5, -52, 21, -56, 97, -31, 46, -22, 40, -29, 30, -1, 36, -18, 46, -1, 37, -83, 18, -56, 21, -83, 45, -30, 38, -28, 47, -46, 53, -28, 44, -24, 97, -80, 97}, new byte[]{65, -115}) + System.currentTimeMillis() + StringDecryptor.decrypt(new byte[]{71, -85, 27, -22, 24, -8, 28, -28, 25, -17, 75, -74, 75, -76, 75, -36, 35, -50, 57, -50, 75, -22, 8, -24, 4, -2, 5, -1, 75, -74, 75, -76}, new byte[]{107, -117});

            // newPassword and uname are handed to excuteSql in that order, which must match the
            // order in which the statement consumes them.
            new DatabaseHelper(this).excuteSql(sql, new Object[]{newPassword, uname});
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // FLAG_ACTIVITY_CLEAR_TOP closes this activity and any others above an existing
            // UserCenterActivity.
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            // Each failure code maps to its own string resource looked up by name. Codes not
            // listed here show nothing.
            String msg = StringDecryptor.decrypt(new byte[]{-101, -95, -115, -96, -102, -84, -102, -74, -96, -69, -100, -111, -110, -95, -101, -89, -103, -73, -96, -66, -120, -86, -96, -88, -98, -89, -109, -85, -101}, new byte[]{-1, -50});
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, msg)));
        } else if (code == -2) {
            String msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, msg)));
        } else if (code == -9) {
            String msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, msg)));
        }
    }

    /**
     * @description 本页只修改密码，不发找回密码的请求，所以没有找回密码的结果要处理
     */
    @Override
    public void receiveUserFindPwd(int code, String resultJson) {
    }
}
