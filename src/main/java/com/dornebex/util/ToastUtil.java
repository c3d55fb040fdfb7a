/*
 * Shows a short toast, or does nothing when the context or the message is null.
 */
package com.dornebex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @description 短提示
 */
public class ToastUtil {

	public static void show(Context context, String message) {
		if (context != null && message != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
