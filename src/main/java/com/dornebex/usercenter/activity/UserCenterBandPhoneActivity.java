/*
 * Binds a phone number to the account in SDKSettings.uname through BindPhonePresenter, which
 * answers through receiveUserBandPhoneGetCode and receiveUserBandPhone. init looks up the views,
 * shows the user name, registers an SmsContentObserver whose Handler can fill the code field, and
 * wires the click listener. Pressing the code button asks for a code. A success result sets
 * codeSent, disables the button and starts the 60-second CodeCountDownTimer. Only while codeSent
 * is true does an incoming message fill the field, and then just once. Submitting stops the timer
 * and sends name, password, phone and code, and onDestroy stops the timer and unregisters the
 * observer.
 */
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
    /**
     * These views are package-private so that CodeCountDownTimer, in the same package, can read
     * getCodeButton.
     */
    EditText phoneEditText, codeEditText, passwordEditText;
    TextView unameTextView, submitTextView;
    Button getCodeButton;
    /**
     * Gate for SMS autofill: set by a successful code request and cleared after the first fill.
     */
    private boolean codeSent = false;
    private long countdownMillis = 60000;//总时长,计时的时间总数是60秒
    private long tickMillis = 1000;//移动的间隔,每移动1秒执行一次onTick方法
    /**
     * Field initialisers run in declaration order, so countdownMillis and tickMillis already hold
     * 60000 and 1000 here. Moving this line above them would pass zeros.
     */
    private CountDownTimer countDownTimer = new CodeCountDownTimer(this, countdownMillis, tickMillis); //倒计时
    /**
     * Stays null when no code field was found, which is why onDestroy checks it before
     * unregistering.
     */
    private SmsContentObserver smsObserver;

    @Override
    protected BindPhonePresenter CreatePresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{36, 54, 50, 55, 37, 59, 37, 33, 31, 44, 35, 6, 34, 56, 46, 61, 31, 41, 40, 54, 46, 60}, new byte[]{64, 89}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{108, 54, 122, 55, 109, 59, 109, 33, 87, 44, 107, 6, 106, 56, 102, 61, 87, 41, 96, 54, 102, 60, 87, 45, 97, 45, 100, 60}, new byte[]{8, 89}))));
        baseSetContentView(null);
        phoneEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-119, 54, -97, 55, -120, 59, -120, 33, -78, 44, -114, 6, -99, 49, -126, 55, -120}, new byte[]{-19, 89})));
        codeEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{56, 7, 46, 6, 57, 10, 57, 16, 3, 29, 63, 55, 63, 7, 56, 13}, new byte[]{92, 104})));
        passwordEditText = (EditText) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-2, 12, -24, 13, -1, 1, -1, 27, -59, 22, -7, 60, -22, 2, -23, 16, -19, 12, -24, 7}, new byte[]{-102, 99})));
        getCodeButton = (Button) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-117, -36, -99, -35, -118, -47, -118, -53, -80, -58, -116, -20, -120, -42, -101, -20, -116, -36, -117, -42}, new byte[]{-17, -77})));
        unameTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{102, 79, 112, 78, 103, 66, 103, 88, 93, 85, 97, 127, 119, 78, 99, 77, 103}, new byte[]{2, 32})));
        submitTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114})));
        unameTextView.setText(SDKSettings.uname);
        // The observer is registered only when the code field exists, because its handler writes
        // into that field.
        if (codeEditText != null) {
            smsObserver = new SmsContentObserver(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Only messages with what equal to 10000 are acted on, and the code is
                        // taken from the string form of msg.obj.
                        case 10000:
                            // 获取到短信验证码后把验证码填入相应位置
                            if (codeSent) {
                                String code = msg.obj.toString();

                                codeEditText.setText(code);

                                // Clearing the flag stops later messages from overwriting the
                                // field until another code request succeeds.
                                codeSent = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // With notifyForDescendants set to true, changes under child URIs of this URI also
            // reach the observer.
            this.getContentResolver().registerContentObserver(uri, true, smsObserver);
        }
        getCodeButton.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first, and the branches below then match the view
        // id against resource lookups.
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-117, -36, -99, -35, -118, -47, -118, -53, -80, -58, -116, -20, -120, -42, -101, -20, -116, -36, -117, -42}, new byte[]{-17, -77}))) {
            // The password and phone entries are sent as typed. No local checks happen before the
            // request.
            mPresenter.userBandPhoneGetCode(this, SDKSettings.uname, passwordEditText.getEditableText().toString(), phoneEditText.getEditableText().toString());
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114}))) {
            if (countDownTimer != null) {
                // onFinish is called directly to re-enable the button and restore its text. cancel
                // then stops any further ticks or finish callback.
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            // The code entered by hand or filled from SMS is sent together with name, password and
            // phone.
            mPresenter.userBandPhone(this, SDKSettings.uname, passwordEditText.getEditableText().toString(), phoneEditText.getEditableText().toString(), codeEditText.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // The timer is stopped before destruction so that later ticks do not write to this
            // activity's button.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        if (smsObserver != null) {
            // Unregistering stops content changes from reaching a handler that belongs to a
            // destroyed activity.
            this.getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    @Override
    public void receiveUserBandPhone(int code, String resultJSON) {
        // On code 0 a toast is shown and UserCenterActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an existing instance,
        // including this one. Code -1 shows a different toast, and any other code does nothing.
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{-43, 41, -61, 40, -44, 36, -44, 62, -18, 51, -46, 25, -45, 39, -33, 34, -18, 54, -39, 41, -33, 35, -18, 41, -38}, new byte[]{-79, 70}))));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{79, 8, 89, 9, 78, 5, 78, 31, 116, 18, 72, 56, 73, 6, 69, 3, 116, 23, 67, 8, 69, 2, 116, 1, 74, 14, 71, 2, 79}, new byte[]{43, 103}))));
        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int code, String resultJSON) {
        // Only code 0 starts the countdown. Codes -1, -7, -8 and -9 each show a toast, and any
        // other code leaves the button enabled with no message.
        if (code == 0) {
            try {
                // A parse failure is printed and the flow continues, so the countdown still
                // starts.
                JSONObject jsonObject = new JSONObject(resultJSON);
                String callbackCode = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // codeSent is set before the timer starts, so a message that arrives right after the
            // request can already fill the field.
            codeSent = true;
            getCodeButton.setEnabled(false);//验证码TextView设置为不可改变
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));//重新设置验证码TextView的文字
            countDownTimer.start();//启动计时器
        } else if (code == -1) {
            // The decrypted text names a string resource, which is looked up by name and then
            // shown.
            String msg = StringDecryptor.decrypt(new byte[]{-36, 63, -54, 62, -35, 50, -35, 40, -25, 37, -37, 15, -38, 49, -42, 52, -25, 51, -41, 52, -35, 15, -34, 49, -47, 60, -35, 52}, new byte[]{-72, 80});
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
