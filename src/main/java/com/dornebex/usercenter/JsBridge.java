package com.dornebex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.activity.UserCenterBandEmailActivity;
import com.dornebex.usercenter.activity.UserCenterBandPhoneActivity;
import com.dornebex.usercenter.activity.UserCenterModifyPwdActivity;
import com.dornebex.usercenter.activity.UserCenterUnbandEmailActivity;
import com.dornebex.usercenter.activity.UserCenterUnbandPhoneActivity;
import com.dornebex.usercenter.activity.UserCertificationActivity;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

/**
 * @description 用户中心网页调用的本地方法：关闭页面，打开修改密码、绑定或解绑邮箱和手机、实名认证等本地页面。
 * 网页里的调用在 WebView 的后台线程上到达，这里都转到页面的主线程执行。
 */
public class JsBridge {

	/** 打开网页页面时放网址的键（UserCertificationActivity 按它取网址） */
	public static final String KEY_URL = StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45});

	private final Activity activity;

	public JsBridge(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 关闭用户中心
	 */
	@JavascriptInterface
	public void closeWindow() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/**
	 * 修改密码
	 */
	@JavascriptInterface
	public void modifyPassword() {
		open(UserCenterModifyPwdActivity.class, null);
	}

	/**
	 * 邮箱：已绑定时打开解绑页面，否则打开绑定页面
	 */
	@JavascriptInterface
	public void bindEmail() {
		open(SDKSettings.bMailBind ? UserCenterUnbandEmailActivity.class : UserCenterBandEmailActivity.class, null);
	}

	/**
	 * 手机：已绑定时打开解绑页面，否则打开绑定页面
	 */
	@JavascriptInterface
	public void bindPhone() {
		open(SDKSettings.bPhoneBind ? UserCenterUnbandPhoneActivity.class : UserCenterBandPhoneActivity.class, null);
	}

	/**
	 * 在带标题栏的页面中打开一个网页，如实名认证、防沉迷监护
	 */
	@JavascriptInterface
	public void openWebPage(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL, url);
		open(UserCertificationActivity.class, bundle);
	}

	private void open(final Class<?> target, final Bundle bundle) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					Utils.startActivity(activity, target, bundle);
				}
			}
		});
	}
}
