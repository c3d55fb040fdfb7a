/*
 * Adapts an HTTP response listener so that a loading dialog shows while a request runs, and the
 * reply is turned into one of two abstract callbacks. The constructor shows the dialog on the UI
 * thread. respond hides the dialog, parses a 200 reply as JSON and passes two of its fields to
 * onSuccess. Any other status, or a parse failure, goes to onError.
 */
package com.dornebex.util;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornebex.LoadingDialog;
import com.dornebex.stringfrog.StringDecryptor;

public abstract class ProgressDialogCallback implements HttpHelper.ResponseListener {

	
	private Activity activity;
	private static String tag = StringDecryptor.decrypt(new byte[]{},new byte[]{});
	/**
	 * A null activity skips the dialog, and it also stops respond from dismissing one.
	 */
	public ProgressDialogCallback(final Activity activity,final String message) {
		if(activity != null){
			this.activity = activity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.show(activity,message);
				}
			});
		}
	}

	public abstract void onSuccess(int resultCode, String msg);

	public abstract void onError(int responseCode, String msg);

	@Override
	public void respond(String response, int responseCode, String exception) {
		SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{}) + responseCode + StringDecryptor.decrypt(new byte[]{},new byte[]{}) + response
				+ StringDecryptor.decrypt(new byte[]{},new byte[]{}) + exception);
		if(activity != null){
			LoadingDialog.dismiss();
		}
		if(responseCode == 200){
			try {
				JSONObject json1 = new JSONObject(response);

				// resultCode is read from the JSON body, so it is separate from the HTTP status in
				// responseCode.
				int resultCode = json1.getInt(StringDecryptor.decrypt(new byte[]{-94, 92, -91, 86}, new byte[]{-63, 51}));
				String msg = json1.getString(StringDecryptor.decrypt(new byte[]{3, 88, 9},new byte[]{110, 43}));
				
				onSuccess(resultCode, msg);
				
			} catch (JSONException e) {
				Log.e(tag, e.getLocalizedMessage());
				onError(responseCode, e.getLocalizedMessage());
			}
			
		}else {
			onError(responseCode, exception);
		}
	}
}
