/*
 * Runs the screen where a signed-in user unbinds their phone, showing the phone and user name held
 * in SDKSettings. The get-code button asks the presenter to send a verification code, and the
 * unbind button submits the typed code with the session token. The presenter reports back through
 * the two receive methods. A sent code disables the button and starts a 60-second countdown. A
 * successful unbind shows a toast and returns to UserCenterActivity. The shared countdown timer is
 * stopped before each submit and when the activity is destroyed.
 */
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

/**
 * Serves as both the view the presenter reports results to and the click listener for its own
 * buttons.
 */
public class UserCenterUnbandPhoneActivity extends BaseActivity<UnbandPhoneView, UnbandPhonePresenter>
        implements UnbandPhoneView, View.OnClickListener {

    private TextView phoneView;
    private TextView unameView;
    private TextView unbindButton;
    private EditText codeEdit;
    /**
     * Disabled when a code request succeeds, so a second request cannot start while the countdown
     * runs.
     */
    TextView getCodeButton;
    /**
     * 60 * 1000 gives 60000 ms, and with a 1000 ms interval the countdown ticks once a second for
     * 60 ticks. Both fields must stay above the timer field, because field initializers run in
     * declaration order.
     */
    private long totalMillis = 60 * 1000;
    private long intervalMillis = 1000;

    /**
     * Built once with the activity and reused, and it only starts after a code request succeeds.
     */
    private CountDownTimer countDownTimer = new UnbandCodeCountDownTimer(this, totalMillis, intervalMillis);

    @Override
    protected UnbandPhonePresenter CreatePresenter() {
        return new UnbandPhonePresenter();
    }

    @Override
    protected int getLayoutResId() {
        // The layout id is looked up by resource name at runtime through ResourceUtil, not taken
        // from a generated constant.
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{86, 44, 64, 45, 87, 33, 87, 59, 109, 54, 81, 28, 71, 45, 80, 34, 92, 39, 109, 51, 90, 44, 92, 38}, new byte[]{50, 67}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this,
                StringDecryptor.decrypt(new byte[]{-107, 62, -125, 63, -108, 51, -108, 41, -82, 36, -110, 14, -124, 63, -109, 48, -97, 53, -82, 33, -103, 62, -97, 52, -82, 37, -104, 37, -99, 52}, new byte[]{-15, 81}))));

        baseSetContentView(null);

        // Every view is found by a resource name resolved at runtime, and these lookups only
        // succeed once the layout above is in place.
        phoneView = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{-119, 54, -97, 55, -120, 59, -120, 33, -78, 44, -114, 6, -99, 49, -126, 55, -120}, new byte[]{-19, 89})));
        unameView = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{102, 79, 112, 78, 103, 66, 103, 88, 93, 85, 97, 127, 119, 78, 99, 77, 103}, new byte[]{2, 32})));
        getCodeButton = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{-117, -36, -99, -35, -118, -47, -118, -53, -80, -58, -116, -20, -120, -42, -101, -20, -116, -36, -117, -42}, new byte[]{-17, -77})));
        codeEdit = (EditText) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{56, 7, 46, 6, 57, 10, 57, 16, 3, 29, 63, 55, 63, 7, 56, 13}, new byte[]{92, 104})));
        unbindButton = (TextView) findViewById(ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114})));

        // Both buttons send their clicks to onClick below, which tells them apart by resolved id.
        unbindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        phoneView.setText(SDKSettings.phone);
        unameView.setText(SDKSettings.uname);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id is compared against ids resolved by
        // name on each click.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } 
        else if (id == ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{-117, -36, -99, -35, -118, -47, -118, -53, -80, -58, -116, -20, -120, -42, -101, -20, -116, -36, -117, -42}, new byte[]{-17, -77}))) {
            // The result arrives later in receiveUserUnBandPhoneGetCode.
            mPresenter.userUnBandPhoneGetCode(this, SDKSettings.token);
        } 
        else if (id == ResourceUtil.getId(this,
                StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114}))) {
            // Before submitting, the timer's finish callback is run directly and then cancelled,
            // so the end-of-countdown state is applied at once and no further ticks arrive.
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            // The code is sent exactly as typed, and the result arrives in receiveUserUnBandPhone.
            mPresenter.userUnBandPhone(this, SDKSettings.token,
                    codeEdit.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped the same way as on submit, because cancel stops further callbacks
        // to an activity that is being torn down.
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
            // On success a toast appears, then UserCenterActivity is opened with
            // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task comes to the front and
            // the activities above it are closed.
            ToastUtil.show(this,
                    getString(ResourceUtil.getStringId(this,
                            StringDecryptor.decrypt(new byte[]{70, -101, 80, -102, 71, -106, 71, -116, 125, -127, 65, -85, 87, -102, 64, -107, 76, -112, 125, -124, 74, -101, 76, -111, 125, -101, 73}, new byte[]{34, -12}))));
            Bundle queryBundle = new Bundle();
            queryBundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Utils.startActivity(this, UserCenterActivity.class, queryBundle,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            String str;
            // Codes -11, -2 and -1 each map to their own string resource name, and any other
            // nonzero code such as -5 uses the general failure string.
            if (code == -11) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (code == -2) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (code == -1) {
                str = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                str = StringDecryptor.decrypt(new byte[]{118, -123, 96, -124, 119, -120, 119, -110, 77, -97, 113, -75, 103, -124, 112, -117, 124, -114, 77, -102, 122, -123, 124, -113, 77, -116, 115, -125, 126, -113, 118}, new byte[]{18, -22});
            }

            // str holds a resource name, which is turned into a string id and then into text.
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, str)));
        }
    }

    @Override
    public void receiveUserUnBandPhoneGetCode(int code, String message) {
        if (code == 0) { 
            // Success disables the button, sets its text and starts the countdown.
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
                // Unlike the unbind path, an unrecognized code such as -5 returns here without
                // showing any toast.
                return;
            }

            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, str)));
        }
    }
}
