/*
 * Entry point a game calls to start the SDK, open login, the user center and an exit prompt. init
 * stores the game id, channel, server address and the device's Android ID in the static
 * SDKSettings. It then starts an asynchronous settings request and a hot-fix check, so it returns
 * before server settings arrive. It also wraps the game's login callback so a successful login
 * shows the red-packet float before the game hears of it; other code reaches that wrapper through
 * getCallBack, which is null until init has run. openUserCenter only acts once loggedIn is true, a
 * flag this class reads but never sets.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dornebex.CustomDialog2;
import com.dornebex.DialogViewHelper;
import com.dornebex.DialogViewManager;
import com.dornebex.FloatManager;
import com.dornebex.ForgetPwdDialog;
import com.dornebex.HotFixUpdater;
import com.dornebex.HttpRequester;
import com.dornebex.RequestParams;
import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.redPacket.RedPacketFloatManager;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.SDKCallback;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.activity.UserCenterActivity;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @description SDK 入口：游戏调用初始化、登录和退出
 */
public class SDKEntry {

	/**
	 * Volatile so a thread that sees a non-null instance in the unlocked first check also sees it
	 * fully constructed.
	 */
	private static volatile SDKEntry instance;

	/**
	 * Public and written outside this class; here it only gates openUserCenter.
	 */
	public boolean loggedIn = false;

	private SDKCallback callBack;

	/**
	 * Replaced by every init and login call, so showFloat attaches the float to the Activity
	 * passed most recently.
	 */
	private Activity activity;

	public static SDKEntry getSdkInstance() {
		// Double-checked locking: the lock is taken only while no instance exists, and the second
		// check stops two threads that both passed the first from creating two.
		if (instance == null) {
			synchronized (SDKEntry.class) {
				if (instance == null) {
					instance = new SDKEntry();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * @param serverUrl SDK 服务器地址
	 */
	public void init(Activity activity, String gameId, String channelId, String serverUrl, final SDKCallback callback) {
		this.activity = activity;
		// 登录成功后先显示悬浮窗，再告诉游戏
		this.callBack = new SDKCallback() {
			@Override
			public void onLoginCallback(boolean success, String data) {
				if (success) {
					showFloat();
				}
				callback.onLoginCallback(success, data);
			}
		};
		SDKSettings.gameId = gameId;
		SDKSettings.channelId = channelId;
		// package_code gets the same value as gameId.
		SDKSettings.package_code = gameId;
		SDKSettings.serverUrl = serverUrl;
		SDKSettings.imei = Utils.getAndroidId(activity);
		// Asynchronous: until the response is applied, the switches and the URL list keep their
		// defaults, which openUserCenter allows for.
		requestSdkSettings();
		HotFixUpdater.getInstance(activity).hotFixRequest();
	}

	/**
	 * 向服务器取 SDK 设置：界面开关、公告和用户中心的地址
	 */
	private void requestSdkSettings() {
		// Only gameId and channelId are signed, each URL-encoded first; a null id becomes an empty
		// value.
		String params = RequestSigner.getDecodeParams(new String[]{Utils.toURLEncoded(SDKSettings.gameId), Utils.toURLEncoded(SDKSettings.channelId)});
		RequestParams request = LoginServiceImpl.create(LoginServiceImpl.API_SDK_SETTINGS, params);
		HttpRequester.getInstance().commitRequestTask(request, new HttpRequester.ResponseCallback() {
			@Override
			public void onResponse(int statusCode, String body, String errorInfo) {
				try {
					JSONObject json = new JSONObject(body);
					// A non-zero code, or no code at all (read as -1), leaves every setting at its
					// current value.
					if (json.optInt(BasePresenter.KEY_CODE, -1) != 0) {
						return;
					}
					// The data field is itself a JSON string, so it is parsed a second time; a
					// missing field yields an empty string whose parse throws and is only printed.
					applySettings(new JSONObject(json.optString(BasePresenter.KEY_DATA)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String body, String errorInfo) {
			}
		});
	}

	private void applySettings(JSONObject data) {
		// When the key is absent the switch value is 0x0f, the value StartTest restores after its
		// server sends 0 to hide the logo and the agreement area.
		DialogViewHelper.ControlKFSwitch(data.optInt(StringDecryptor.decrypt(new byte[]{-97, 60, -110, 39, -114, 60, -112}, new byte[]{-4, 83}), 0x0f));
		SDKSettings.lb_title = data.optString(StringDecryptor.decrypt(new byte[]{-113, 113, -68, 103, -118, 103, -113, 118}, new byte[]{-29, 19}));
		SDKSettings.lb_content = data.optString(StringDecryptor.decrypt(new byte[]{-79, 87, -126, 86, -78, 91, -87, 80, -77, 65}, new byte[]{-35, 53}));
		JSONArray urls = data.optJSONArray(StringDecryptor.decrypt(new byte[]{48, -38, 41, -37}, new byte[]{69, -88}));
		List<String> urlList = new ArrayList<String>();
		// The null check in the loop condition turns a missing array into an empty list rather
		// than an exception.
		for (int i = 0; urls != null && i < urls.length(); i++) {
			urlList.add(urls.optString(i));
		}
		// The whole list is replaced each time settings arrive.
		FloatManager.setURLLIST(urlList);
	}

	/**
	 * 登录后显示红包悬浮窗
	 */
	private void showFloat() {
		if (activity != null) {
			RedPacketFloatManager.getSdkInstance(activity).init();
		}
	}

	/**
	 * 打开已登录用户的用户中心
	 */
	public void openUserCenter(Activity activity) {
		// Does nothing, without any message, when no user is logged in.
		if (loggedIn) {
			// 还没有收到服务器的用户中心网址时，按没有网址打开
			if (FloatManager.getURLLIST() == null) {
				FloatManager.setURLLIST(new ArrayList<String>());
			}
			// 状态键和值与各页面返回用户中心时相同：用户中心首页
			Bundle bundle = new Bundle();
			bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{-44, 29}), StringDecryptor.decrypt(new byte[]{}, new byte[]{-44, 29}));
			// Opens UserCenterActivity with the single state entry as its extras.
			Utils.startActivity(activity, UserCenterActivity.class, bundle);
		}
	}

	/**
	 * 打开登录对话框
	 */
	public void login(Activity activity) {
		this.activity = activity;
		// The login screen is shown through DialogViewManager as ForgetPwdDialog; StartTest checks
		// that this dialog is showing after the example game starts.
		DialogViewManager.getInstance().startDialogView(activity, ForgetPwdDialog.class);
	}

	/**
	 * Returns the wrapping callback built in init, or null if init has not run.
	 */
	public SDKCallback getCallBack() {
		return callBack;
	}

	/**
	 * 询问是否退出游戏
	 */
	public void exitGame(Activity activity, final ExitCallback callback) {
		// Two-button confirm dialog; StartTest finds that the left button reports true through the
		// positive listener and the right one reports false.
		CustomDialog2 dialog = new CustomDialog2.DialogBuilder(activity)
				.setMessage(StringDecryptor.decrypt(new byte[]{-38, -74, -109, -14, -109, -115, -43, -79, -68, -2, -67, -105, -40, -112, -121, -15, -123, -81, -37, -97, -78, -14, -83, -128, -46, -85, -94}, new byte[]{61, 23}))
				.setLeftText(StringDecryptor.decrypt(new byte[]{42, 25, 67, 124, 68, 35}, new byte[]{-61, -103}))
				.setRightText(StringDecryptor.decrypt(new byte[]{-121, -48, -12, -71, -44, -41}, new byte[]{98, 95}))
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CustomDialog2) dialog).dialogDismiss();
						callback.onExit(true);
					}
				})
				.setnegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((CustomDialog2) dialog).dialogDismiss();
						callback.onExit(false);
					}
				}).Create();
		dialog.show();
	}
}
