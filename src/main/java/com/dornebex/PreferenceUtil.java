/*
 * Reads and writes boolean flags in one app-private SharedPreferences file whose name is resolved
 * at class load.
 */
package com.dornebex;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornebex.stringfrog.StringDecryptor;

/**
 * @description SDK 自己的偏好设置
 */
public class PreferenceUtil {

	private static final String NAME = StringDecryptor.decrypt(new byte[]{122, 101, 108, 100, 123, 104, 123, 114, 65, 121, 122, 97}, new byte[]{30, 10});

	private static SharedPreferences get(Context context) {
		// The file is looked up from the passed context on every call.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		// Keys never written read as false.
		return get(context).getBoolean(key, false);
	}

	/**
	 * apply writes to disk asynchronously, but getBoolean sees the new value at once.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).apply();
	}
}
