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
		return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}

	@Override
	protected void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView()
				.setText(
						getString(ResourceUtil
								.getStringId(
										this,
										StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
		baseSetContentView(null);
		userNameText = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		userNameText.setText(SDKSettings.uname);
		codeEdit = (EditText) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		emailEdit = (EditText) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		confirmView = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		confirmView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			finish();
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			mPresenter.userBandEmail(this, SDKSettings.uname, emailEdit
					.getEditableText().toString(), codeEdit.getEditableText()
					.toString());
		}
	}

	@Override
	public void receiveUserBandEmail(int result, String userInfo) {
		if (result == 0) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

			customBuilder
					.setPositiveButton(
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Bundle bundle = new Bundle();
									bundle.putString(
											StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
											StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
									Utils.startActivity(
											UserCenterBandEmailActivity.this,
											UserCenterActivity.class, bundle,
											Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}
							});
			customBuilder.Create().show();
		} else {
			String message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			if (result == 1) {
				message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (result == -7) {
				message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (result == -8) {
				message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (result == -9) {
				message = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			}
			ToastUtil.show(UserCenterBandEmailActivity.this, getString(ResourceUtil.getStringId(this, message)));
		}
	}
}
