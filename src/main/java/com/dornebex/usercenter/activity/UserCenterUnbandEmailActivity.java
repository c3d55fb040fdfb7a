package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UnbandEmailPresenter;
import com.dornebex.usercenter.UnbandEmailView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandEmailActivity extends BaseActivity<UnbandEmailView, UnbandEmailPresenter> implements UnbandEmailView, View.OnClickListener {
    private static TextView unameTextView;
    private static TextView mailTextView, unbindButton;

    @Override
    protected UnbandEmailPresenter CreatePresenter() {
        return new UnbandEmailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void init() {
        baseSetContentView(null);
        getRightButton().setVisibility(View.INVISIBLE);

        mailTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unameTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unbindButton = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        mailTextView.setText(SDKSettings.mail);
        unameTextView.setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) + SDKSettings.uname);
        unbindButton.setOnClickListener(this);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            mPresenter.userUnBandEmail(this, SDKSettings.token);
        }
    }

    @Override
    public void receiveUserUnBandEmail(int code, String resultJSON) {
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
