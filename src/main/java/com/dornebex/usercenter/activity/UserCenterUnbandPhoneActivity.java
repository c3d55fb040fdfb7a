package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UnbandPhonePresenter;
import com.dornebex.usercenter.UnbandPhoneView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandPhoneActivity extends BaseActivity<UnbandPhoneView, UnbandPhonePresenter>
        implements UnbandPhoneView, View.OnClickListener {

    private TextView phoneView;
    private TextView unameView;
    private TextView unbindButton;
    private EditText codeEdit;
    TextView getCodeButton;
    private long totalMillis = 60 * 1000;
    private long intervalMillis = 1000;

    private CountDownTimer countDownTimer = new UnbandCodeCountDownTimer(this, totalMillis, intervalMillis);

    @Override
    protected UnbandPhonePresenter CreatePresenter() {
        return new UnbandPhonePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

        baseSetContentView(null);

        phoneView = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unameView = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeEdit = (EditText) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unbindButton = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        unbindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        phoneView.setText(SDKSettings.phone);
        unameView.setText(SDKSettings.uname);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } 
        else if (id == ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            mPresenter.userUnBandPhoneGetCode(this, SDKSettings.token);
        } 
        else if (id == ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            mPresenter.userUnBandPhone(this, SDKSettings.token,
                    codeEdit.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {

            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // Result codes from the presenter: 0 is success, negative values are errors.
    @Override
    public void receiveUserUnBandPhone(int code, String message) {
        if (code == 0) {
            ToastUtil.show(this,
                    getString(ResourceUtil.getStringId(this,
                            StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            Bundle queryBundle = new Bundle();
            queryBundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Utils.startActivity(this, UserCenterActivity.class, queryBundle,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            String str;
            if (code == -11) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (code == -2) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (code == -1) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, str)));
        }
    }

    @Override
    public void receiveUserUnBandPhoneGetCode(int code, String message) {
        if (code == 0) { 
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else {
            String str;
            if (code == -11) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (code == -2) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (code == -1) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                return;
            }

            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, str)));
        }
    }
}
