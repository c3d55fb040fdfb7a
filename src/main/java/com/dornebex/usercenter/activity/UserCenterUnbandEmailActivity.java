/*
 * Shows the account's bound email and user name and lets the user remove the email binding. A
 * click on the submit view calls UnbandEmailPresenter.userUnBandEmail with SDKSettings.token, and
 * the presenter reports back through receiveUserUnBandEmail. Only result code 0 is handled, with a
 * toast and a return to UserCenterActivity. Any other code leaves the screen as it is without a
 * message.
 */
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
    private TextView unameTextView;
    private TextView mailTextView, unbindButton;

    @Override
    protected UnbandEmailPresenter CreatePresenter() {
        return new UnbandEmailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{50, 11, 36, 10, 51, 6, 51, 28, 9, 17, 53, 59, 35, 10, 52, 5, 56, 0, 9, 1, 59, 5, 63, 8}, new byte[]{86, 100}));
    }

    @Override
    protected void init() {
        baseSetContentView(null);
        getRightButton().setVisibility(View.INVISIBLE);

        // The email label and the submit view are located by resource names resolved at runtime
        // through ResourceUtil.
        mailTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-102, 84, -116, 85, -101, 89, -101, 67, -95, 78, -99, 100, -101, 86, -97, 82, -110}, new byte[]{-2, 59})));
        unameTextView = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{102, 79, 112, 78, 103, 66, 103, 88, 93, 85, 97, 127, 119, 78, 99, 77, 103}, new byte[]{2, 32})));
        unbindButton = (TextView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114})));
        // The address comes from SDKSettings.mail as it stands when init runs, and it is not
        // refreshed later.
        mailTextView.setText(SDKSettings.mail);
        // The label text is a resource prefix followed directly by the user name, with no
        // separator added.
        unameTextView.setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{-4, -72, -22, -71, -3, -75, -3, -81, -57, -94, -5, -120, -19, -92, -3, -91, -57, -71, -7, -70, -3, -120, -12, -74, -6, -78, -12}, new byte[]{-104, -41}))) + SDKSettings.uname);
        unbindButton.setOnClickListener(this);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{15, 91, 25, 90, 14, 86, 14, 76, 52, 65, 8, 107, 30, 90, 9, 85, 5, 80, 52, 81, 6, 85, 2, 88, 52, 64, 2, 64, 7, 81}, new byte[]{107, 52}))));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The first branch closes the screen without unbinding.
        if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114}))) {
            // Only the token identifies the account here. Neither the name nor the email is sent.
            mPresenter.userUnBandEmail(this, SDKSettings.token);
        }
    }

    @Override
    public void receiveUserUnBandEmail(int code, String resultJSON) {
        // Any code other than 0 falls through with no toast, so the user gets no feedback on
        // failure.
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{-13, 56, -27, 57, -14, 53, -14, 47, -56, 34, -12, 8, -30, 57, -11, 54, -7, 51, -56, 50, -6, 54, -2, 59, -56, 56, -4}, new byte[]{-105, 87}))));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // FLAG_ACTIVITY_CLEAR_TOP closes this screen and any others above an existing
            // UserCenterActivity, which then shows the updated state.
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
