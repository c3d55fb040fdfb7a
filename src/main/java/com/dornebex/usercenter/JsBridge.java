/*
 * Gives the user-center web page two native calls: one closes the page and one opens the
 * password-change screen. Each call arrives off the main thread. It posts its work to the
 * Activity's UI thread with runOnUiThread and returns at once.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dornebex.usercenter.activity.UserCenterModifyPwdActivity;
import com.dornebex.util.Utils;

/**
 * @description 用户中心网页调用的本地方法：关闭页面，打开修改密码页面。
 * 网页里的调用在 WebView 的后台线程上到达，这里都转到页面的主线程执行。
 */
public class JsBridge {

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
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the new screen when the page is already finishing, for example after a
				// closeWindow call posted just before.
				if (!activity.isFinishing()) {
					Utils.startActivity(activity, UserCenterModifyPwdActivity.class, null);
				}
			}
		});
	}
}
