/*
 * Two CountDownTimer subclasses drive the code button on the phone bind and phone unbind screens.
 * While counting, each tick rewrites the button text as a string resource plus the whole seconds
 * left. On finish the button is enabled again and its text is reset from a resource. Each timer
 * keeps the activity it was built with and reads that activity's package-visible getCodeButton
 * field directly. Any exception while updating the view is caught and printed, so it never reaches
 * the timer's looper.
 */
package com.dornebex.usercenter.activity;

import android.os.CountDownTimer;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

/**
 * Timer for UserCenterBandPhoneActivity, which builds it at field initialisation and itself calls
 * start, cancel and onFinish.
 */
class CodeCountDownTimer extends CountDownTimer {
    final UserCenterBandPhoneActivity activity;

    /**
     * The activity passes 60000 and 1000, giving about sixty ticks of one second.
     */
    CodeCountDownTimer(UserCenterBandPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilfinished) {
        try {
            // getCodeButton stays null until the activity's init has looked it up, so a tick
            // before then changes nothing. Integer division truncates: 59400 ms left shows 59.
            if (this.activity.getCodeButton != null) {
                //剩余秒数
                this.activity.getCodeButton.setText(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{37, 93, 51, 92, 36, 80, 36, 74, 30, 71, 34, 109, 34, 93, 37, 87, 30, 69, 32, 91, 53}, new byte[]{65, 50}))) + millisUntilfinished / 1000 + StringDecryptor.decrypt(new byte[]{-21, -72, -98}, new byte[]{12, 31}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        try {
            if (this.activity.getCodeButton != null) {
                this.activity.getCodeButton.setEnabled(true);//验证码TextView设置为可用
                // The int overload of setText takes the resource id directly, so no getString call
                // is needed here.
                this.activity.getCodeButton.setText(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{-117, -36, -99, -35, -118, -47, -118, -53, -80, -58, -116, -20, -120, -42, -101, -20, -116, -36, -117, -42}, new byte[]{-17, -77})));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/**
 * Same countdown behaviour, for UserCenterUnbandPhoneActivity and its own getCodeButton field.
 */
class UnbandCodeCountDownTimer extends CountDownTimer {

    final UserCenterUnbandPhoneActivity activity;
    
    UnbandCodeCountDownTimer(UserCenterUnbandPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        try {
            if (this.activity.getCodeButton != null) {
                this.activity.getCodeButton.setEnabled(true);
                this.activity.getCodeButton.setText(ResourceUtil.getStringId(this.activity,
                        StringDecryptor.decrypt(new byte[]{-117, -36, -99, -35, -118, -47, -118, -53, -80, -58, -116, -20, -120, -42, -101, -20, -116, -36, -117, -42},
                                new byte[]{-17, -77})));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            if (this.activity.getCodeButton != null) {
                // The seconds come from the same truncating division, so 1999 ms left shows 1.
                this.activity.getCodeButton
                        .setText(this.activity
                                .getString(ResourceUtil.getStringId(this.activity,
                                        StringDecryptor.decrypt(new byte[]{37, 93, 51, 92, 36, 80, 36, 74, 30, 71, 34, 109, 34, 93, 37, 87, 30, 69, 32, 91, 53}, new byte[]{65, 50})))
                                + (millisUntilFinished / (1000)) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
