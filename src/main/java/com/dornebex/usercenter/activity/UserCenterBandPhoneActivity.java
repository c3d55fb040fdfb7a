package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.BindPhonePresenter;
import com.dornebex.BindPhoneCallback;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SmsContentObserver;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBandPhoneActivity extends BaseActivity<BindPhoneCallback, BindPhonePresenter> implements BindPhoneCallback, View.OnClickListener {
    EditText phoneEditText, codeEditText, passwordEditText;
    TextView unameTextView, submitTextView;
    Button getCodeButton;
    private boolean codeSent = false;
    private long countdownMillis = 60000;//总时长,计时的时间总数是60秒
    private long tickMillis = 1000;//移动的间隔,每移动1秒执行一次onTick方法
    private CountDownTimer countDownTimer = new CodeCountDownTimer(this, countdownMillis, tickMillis); //倒计时
    private SmsContentObserver smsObserver;

    @Override
    protected BindPhonePresenter CreatePresenter() {
        return new BindPhonePresenter();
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
        phoneEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        passwordEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton = (Button) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unameTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        submitTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        unameTextView.setText(SDKSettings.uname);
        if (codeEditText != null) {
            smsObserver = new SmsContentObserver(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 10000:
                            // 获取到短信验证码后把验证码填入相应位置
                            if (codeSent) {
                                String code = msg.obj.toString();

                                codeEditText.setText(code);

                                codeSent = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            this.getContentResolver().registerContentObserver(uri, true, smsObserver);
        }
        getCodeButton.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            mPresenter.userBandPhoneGetCode(this, SDKSettings.uname, passwordEditText.getEditableText().toString(), phoneEditText.getEditableText().toString());
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            mPresenter.userBandPhone(this, SDKSettings.uname, passwordEditText.getEditableText().toString(), phoneEditText.getEditableText().toString(), codeEditText.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        if (smsObserver != null) {
            this.getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    @Override
    public void receiveUserBandPhone(int code, String resultJSON) {
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int code, String resultJSON) {
        if (code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(resultJSON);
                String callbackCode = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            codeSent = true;
            getCodeButton.setEnabled(false);//验证码TextView设置为不可改变
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));//重新设置验证码TextView的文字
            countDownTimer.start();//启动计时器
        } else if (code == -1) {
            String msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, msg)));
        } else if (code == -7) {
            String msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, msg)));
        } else if (code == -8) {
            String msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, msg)));
        } else if (code == -9) {
            String msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, msg)));
        }
    }
}
