/*
 * Looks up resource ids by name and type with Resources.getIdentifier in the app's own package,
 * since the generated R class is not available here. Each typed helper passes one fixed type
 * string to getIdentifier. Like the platform call, a name that does not exist gives 0, which
 * callers must check before use.
 */
package com.dornebex.util;

import android.content.Context;

import com.dornebex.stringfrog.StringDecryptor;

/**
 * @description 按名称查找资源 id，SDK 作为库时 R 不可用
 */
public class ResourceUtil {

	public static int getIdentifier(Context context, String name, String type) {
		// Uses the host app's package name, so resources merged into the app are found by name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, StringDecryptor.decrypt(new byte[]{-47, 111}, new byte[]{-72, 11}));
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, StringDecryptor.decrypt(new byte[]{-86, 117, -65, 123, -77, 96}, new byte[]{-58, 20}));
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, StringDecryptor.decrypt(new byte[]{-57, 40, -58, 53, -38, 59}, new byte[]{-76, 92}));
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, StringDecryptor.decrypt(new byte[]{-46, -60, -40, -36, -60}, new byte[]{-95, -80}));
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, StringDecryptor.decrypt(new byte[]{-95, 3, -92, 6, -92, 19, -87, 20}, new byte[]{-59, 113}));
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, StringDecryptor.decrypt(new byte[]{19, -78, 28, -78, 2}, new byte[]{112, -35}));
	}
}
