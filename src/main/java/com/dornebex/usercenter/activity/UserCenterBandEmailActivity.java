/*
 * Binds an email address to the current account. The form shows the user name and collects an
 * email and a code. A tap on confirm sends them, together with SDKSettings.uname, to the
 * presenter. The presenter answers in receiveUserBandEmail: on result 0 it shows a dialog that can
 * return to UserCenterActivity, and any other result shows a toast chosen by the code.
 */
package com.dornebex.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.CustomDialog;
import com.dornebex.usercenter.UserCenterBandEmailPresenter;
import com.dornebex.usercenter.UserCenterBandEmailView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.ToastUtil;

public class UserCenterBandEmailActivity extends
		BaseActivity<UserCenterBandEmailView, UserCenterBandEmailPresenter>
		implements UserCenterBandEmailView, View.OnClickListener {

	private TextView userNameText, confirmView;
	private EditText codeEdit, emailEdit;

	@Override
	protected UserCenterBandEmailPresenter CreatePresenter() {
		// 创建presenter
		return new UserCenterBandEmailPresenter();
	}

	@Override
	protected int getLayoutResId() {
		// 布局文件的id
		return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{-99, -22, -117, -21, -100, -25, -100, -3, -90, -16, -102, -38, -101, -28, -105, -31, -90, -32, -108, -28, -112, -23}, new byte[]{-7, -123}));
	}

	@Override
	protected void init() {
		// The right title button is hidden because this screen does not use it.
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView()
				.setText(
						getString(ResourceUtil
								.getStringId(
										this,
										StringDecryptor.decrypt(new byte[]{-120, -9, -98, -10, -119, -6, -119, -32, -77, -19, -113, -57, -114, -7, -126, -4, -77, -3, -127, -7, -123, -12, -77, -20, -123, -20, -128, -3}, new byte[]{-20, -104}))));
		baseSetContentView(null);
		userNameText = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{102, 79, 112, 78, 103, 66, 103, 88, 93, 85, 97, 127, 119, 78, 99, 77, 103}, new byte[]{2, 32})));
		userNameText.setText(SDKSettings.uname);
		codeEdit = (EditText) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{56, 7, 46, 6, 57, 10, 57, 16, 3, 29, 63, 55, 63, 7, 56, 13}, new byte[]{92, 104})));
		emailEdit = (EditText) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-102, 84, -116, 85, -101, 89, -101, 67, -95, 78, -99, 100, -101, 86, -97, 82, -110}, new byte[]{-2, 59})));
		confirmView = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114})));
		// Only the confirm view is registered here; the first onClick branch handles an id from
		// views wired elsewhere.
		confirmView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			finish();
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{88, 29, 78, 28, 89, 16, 89, 10, 99, 7, 95, 45, 79, 7, 94, 31, 85, 6}, new byte[]{60, 114}))) {
			// The field texts are read at tap time and passed on unchecked, so empty input reaches
			// the presenter as empty strings.
			mPresenter.userBandEmail(this, SDKSettings.uname, emailEdit
					.getEditableText().toString(), codeEdit.getEditableText()
					.toString());
		}
	}

	@Override
	public void receiveUserBandEmail(int result, String userInfo) {
		if (result == 0) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

			// The negative button only closes the dialog and leaves the user on this screen.
			customBuilder
					.setnegativeButton(
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Bundle bundle = new Bundle();
									bundle.putString(
											StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
											StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
									// FLAG_ACTIVITY_CLEAR_TOP returns to the UserCenterActivity
									// already in the task and closes the activities above it, this
									// one included. The bundle gives that activity its status key.
									Utils.startActivity(
											UserCenterBandEmailActivity.this,
											UserCenterActivity.class, bundle,
											Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}
							});
			customBuilder.Create().show();
		} else {
			// message is a string resource name, not display text. It starts as the default error
			// name and is replaced for codes 1, -7, -8 and -9, so a result of 5, for example,
			// keeps the default.
			String message = StringDecryptor.decrypt(new byte[]{-38, 26, -52, 27, -37, 23, -37, 13, -31, 0, -35, 42, -36, 20, -48, 17, -31, 16, -45, 20, -41, 25, -31, 19, -33, 28, -46, 16, -38}, new byte[]{-66, 117});
			if (result == 1) {
				message = StringDecryptor.decrypt(new byte[]{-19, 37, -5, 36, -20, 40, -20, 50, -42, 63, -22, 21, -20, 39, -24, 35, -27, 21, -22, 37, -19, 47, -42, 57, -20, 36, -3}, new byte[]{-119, 74});
			} else if (result == -7) {
				message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (result == -8) {
				message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (result == -9) {
				message = StringDecryptor.decrypt(new byte[]{120, -118, 110, -117, 121, -121, 121, -99, 67, -112, 127, -70, 127, -118, 120, -128, 67, -110, 110, -118, 114, -126}, new byte[]{28, -27});
			}
			// The chosen name is turned into a string resource id and its text is shown as a
			// toast.
			ToastUtil.show(UserCenterBandEmailActivity.this, getString(ResourceUtil.getStringId(this, message)));
		}
	}
}
