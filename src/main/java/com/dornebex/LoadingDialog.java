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
		if (dialog != null && act != activity) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
		if (dialog == null || act != activity) {
			activity = act;
			dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			dialog.setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			((TextView) dialog.findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))).setText(loadingText);
		}
		
		if (dialog != null && act == activity) {
			((TextView) dialog.findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))).setText(loadingText);
		}
		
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

	public static void Destroy() {
		dialog = null;
	}
}
