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
    private String uname, newPassword;

    @Override
    protected UserPwdPresenter CreatePresenter() {
        return new UserPwdPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        baseSetContentView(null);
        //旧密码
        oldPwdEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        //新密码
        newPwdEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        //确认密码
        confirmPwdEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        submitButton = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unameTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unameTextView.setText(SDKSettings.uname);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            uname = SDKSettings.uname;
            newPassword = newPwdEditText.getEditableText().toString();
            mPresenter.userModifyPwd(this, uname, oldPwdEditText.getEditableText().toString(), newPassword, confirmPwdEditText.getEditableText().toString());
        }
    }

    @Override
    public void receiveUserModifyPwd(int code, String resultJson) {
        if (code == 0) {
            /*更新数据库
             *更新shareprefrance
             *跳转并关闭当前activity
             */
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            //保存密码
            SharedPreferences sp = this.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sp.edit();//获取编辑器
            sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), newPassword);
            sharedPreferencesEditor.commit();//提交修改
            String sql = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + newPassword + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + uname + StringDecryptor.decrypt(new byte[]{}, new byte[]{});

            new DatabaseHelper(this).excuteSql(sql);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            String msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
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
