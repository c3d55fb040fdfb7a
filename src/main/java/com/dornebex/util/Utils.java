/*
 * Static helpers shared across the SDK: URL encoding and Base64 in one fixed charset, regex
 * checks, random digit strings and the Android ID. They also read values from properties files in
 * assets and start an Activity with optional extras and flags. Failing encodings and reads return
 * an empty string instead of throwing.
 */
package com.dornebex.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;

/**
 * @description 通用工具
 */
public class Utils {

	private static final String CHARSET = StringDecryptor.decrypt(new byte[]{-5, 111, -24, 22, -106}, new byte[]{-82, 59});

	public static String toURLEncoded(String text) {
		// Null becomes an empty string, so a missing value still takes its place in a signed
		// parameter list.
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, CHARSET);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isPhoneNumber(String text) {
		// String.matches tests the whole text, not a part of it.
		return text != null && text.matches(StringDecryptor.decrypt(new byte[]{55, 97, 98, 70, 55, 13, 123}, new byte[]{6, 61}));
	}

	public static boolean isLetterOrDigit(String text) {
		return text != null && text.matches(StringDecryptor.decrypt(new byte[]{48, 43, 70, 48, 10, 71, 17, 90, 70, 83, 54, 65}, new byte[]{107, 106}));
	}

	public static boolean getTextIsNull(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * Each position is an independent digit 0 to 9, so leading zeros stay, as in "0427" for length
	 * 4; a length of 0 or less gives "".
	 */
	public static String getRandomInt(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The platform can return null; callers get "" instead.
		return id == null ? "" : id;
	}

	public static String getBase64(String text) {
		try {
			// A null text throws inside the try and also yields "".
			return Base64.encodeToString(text.getBytes(CHARSET), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 读取 assets 中配置文件（properties 格式）的一个值，没有时返回空串
	 */
	public static String getParamCnfValuebyKey(Context context, String fileName, String key) {
		// A missing file, an unreadable file or an absent key all give "".
		try {
			InputStream in = context.getAssets().open(fileName);
			Properties properties = new Properties();
			properties.load(in);
			in.close();
			return properties.getProperty(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static void startActivity(Context context, Class<?> target, Bundle extras) {
		startActivity(context, target, extras, 0);
	}

	public static void startActivity(Context context, Class<?> target, Bundle extras, int flags) {
		Intent intent = new Intent(context, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// 0 means no flags; any other value is added to the intent's own.
		if (flags != 0) {
			intent.addFlags(flags);
		}
		// From a Context that is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK here, so
		// such callers must pass it.
		context.startActivity(intent);
	}
}
