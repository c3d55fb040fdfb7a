/*
 * Keeps one static loading Dialog, tied to the Activity it was built for. show rebuilds it when
 * given a different Activity, sets the loading text and shows it on the UI thread; dismiss hides
 * it and Destroy drops it.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class LoadingDialog {

	private static Dialog dialog;
	private static Activity activity;
	
	public static void show(Activity act, String loadingText) {
		// Switching to another Activity first dismisses the dialog still shown for the old one
		// before replacing it.
		if (dialog != null && act != activity) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
		if (dialog == null || act != activity) {
			activity = act;
			dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[]{112, -81, 102, -82, 113, -94, 113, -72, 75, -92, 125, -95, 120, -81, 115}, new byte[]{20, -64})));
			dialog.setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{73, 85, 95, 84, 72, 88, 72, 66, 114, 86, 66, 91, 73, 83, 67, 93}, new byte[]{45, 58})));
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			((TextView) dialog.findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{22, 94, 0, 95, 23, 83, 23, 73, 45, 93, 29, 80, 22, 88, 28, 86, 45, 69, 23, 73, 6}, new byte[]{114, 49})))).setText(loadingText);
		}
		
		// This covers reuse with the same Activity, updating the text without rebuilding the
		// dialog.
		if (dialog != null && act == activity) {
			((TextView) dialog.findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{22, 94, 0, 95, 23, 83, 23, 73, 45, 93, 29, 80, 22, 88, 28, 86, 45, 69, 23, 73, 6}, new byte[]{114, 49})))).setText(loadingText);
		}
		
		// Only the show call is posted to the UI thread; building the dialog above runs on the
		// caller's thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}
	
	public static void dismiss() {
        if (dialog != null && activity != null) {
            dialog.dismiss();
        }
	}

	/**
	 * After Destroy the next show builds a new dialog, even for the same Activity.
	 */
	public static void Destroy() {
		dialog = null;
	}
}
