/*
 * Captures the decor view of an activity or dialog window as a bitmap and saves it to the device
 * image gallery through MediaStore, returning whether the save succeeded.
 */
package com.dornebex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import java.util.Calendar;

import com.dornebex.stringfrog.StringDecryptor;

public class ScreenshotUtil {
	// 截图并保存至相册
	public static boolean shot(Context context) {
		// Throws ClassCastException when context is not an Activity, because the cast sits outside
		// the try.
		Activity activity = (Activity) context;
		View view = activity.getWindow().getDecorView();
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(false);
		// 获得当前视图的图片
		Bitmap bitmap = view.getDrawingCache();
		try {
			ContentResolver cr = context.getContentResolver();
			String saved = MediaStore.Images.Media.insertImage(cr, bitmap, StringDecryptor.decrypt(new byte[]{},new byte[]{}),
					StringDecryptor.decrypt(new byte[]{},new byte[]{}));// 保存图库

			// 销毁draw cache
			view.destroyDrawingCache();
			// insertImage returns null when nothing is stored, which maps to false. The drawing
			// cache is destroyed on both the success and the exception path.
			return saved != null;
		} catch (Exception ex) {
			// 销毁draw cache
			view.destroyDrawingCache();
			return false;
		}
	}

	public static boolean shotByDialog(Context context, Dialog dialog) {
		View view = dialog.getWindow().getDecorView();

		view.buildDrawingCache();
		view.setDrawingCacheEnabled(false);
		// 获得当前视图的图片
		Bitmap bitmap = view.getDrawingCache();
		try {
			ContentResolver cr = context.getContentResolver();
			// The title is a decrypted prefix followed by the current time's toString, and no
			// description is passed.
			String saved = MediaStore.Images.Media.insertImage(cr, bitmap, StringDecryptor.decrypt(new byte[]{},new byte[]{})
					+ Calendar.getInstance().getTime(), null);// 保存图库
			// 销毁draw cache
			view.destroyDrawingCache();
			return saved != null;
		} catch (Exception ex) {
			// 销毁draw cache
			view.destroyDrawingCache();
			return false;
		}
	}
}
