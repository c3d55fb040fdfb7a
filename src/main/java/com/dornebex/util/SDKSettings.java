/*
 * Process-wide SDK state held in static fields with no locking. SDKEntry.init writes the game and
 * server parameters, the settings response through DialogViewHelper changes the display switches,
 * and the bind and unbind presenters update phone and mail. Presenters read gameId, channelId and
 * token from here when they sign requests.
 */
package com.dornebex.util;

import com.dornebex.stringfrog.StringDecryptor;

/**
 * @description SDK 运行时的设置：游戏的参数、服务器地址、登录用户和服务器下发的开关
 */
public class SDKSettings {

	public static final String SDK_VERSION = StringDecryptor.decrypt(new byte[]{118, -29, 119, -29, 119}, new byte[]{71, -51});

	/** 服务器地址，由游戏在初始化时给出 */
	public static String serverUrl = "";

	public static boolean isDebug = false;

	public static String gameId = "";
	public static String channelId = "";
	public static String package_code = "";
	public static String version = "";
	public static String system = StringDecryptor.decrypt(new byte[]{-94, 117, -89, 105, -84, 114, -89}, new byte[]{-61, 27});
	/**
	 * Read once from Build.MODEL when the class loads.
	 */
	public static String model = android.os.Build.MODEL;
	/**
	 * Filled by SDKEntry.init with the Android ID, or empty if there is none.
	 */
	public static String imei = "";

	public static String uid = "";
	public static String uname = "";
	public static String token = "";
	public static String phone = "";
	public static String mail = "";
	/**
	 * Cleared by the unbind presenters on success; bMailBind is also set by the email bind
	 * presenter.
	 */
	public static boolean bPhoneBind = false;
	public static boolean bMailBind = false;

	public static String roleId = "";
	public static String serverId = "";
	public static int redPackageId = 0;

	/**
	 * All start true; in StartTest a server switch value of 0 leaves isShowLogo and isShowUserPro
	 * false.
	 */
	public static boolean isShowEmail = true;
	public static boolean isShowUserPro = true;
	public static boolean isShowKF = true;
	public static boolean isShowLogo = true;

	public static String fristColor = StringDecryptor.decrypt(new byte[]{-95, 51, -60, 77, -61, 69, -78}, new byte[]{-126, 117});
	public static String secondColor = StringDecryptor.decrypt(new byte[]{5, 107, 96, 107, 96, 107, 96}, new byte[]{38, 45});

	/** 服务器下发的公告 */
	public static String lb_title = "";
	public static String lb_content = "";
}
