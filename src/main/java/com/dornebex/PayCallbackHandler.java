/*
 * Posts payment parameters to a URL taken from the message and reports the outcome to ThirdSDK's
 * callback. A failed HTTP attempt is retried by sending this handler a delayed message with a
 * higher retry count kept in the same map. Message.obj must be a HashMap<String, String>.
 */
package com.dornebex;

import android.os.Handler;
import android.os.Message;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.SHLog;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

public class PayCallbackHandler extends Handler {

	/**
	 * A non-200 code reports failure with a fixed message; a 200 body is parsed as JSON, and one
	 * field decides success, while a failure uses another field's text as the message.
	 */
	private void handleResponse(String response, int responseCode, String errorMsg) {
		SHLog.i(response);
        if (responseCode != HttpURLConnection.HTTP_OK) {
            ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, StringDecryptor.decrypt(new byte[]{-72, -64, -15, -80, -27, -52, -71, -17, -51, -78, -64, -56, -73, -44, -60, -77, -63, -15, -69, -16, -17, -68, -22, -15}, new byte[]{94, 84}));
        } else {
        	try {
        		JSONObject json = new JSONObject(response);
        		String flag = json.optString(StringDecryptor.decrypt(new byte[]{6, -127, 31, -124}, new byte[]{118, -32}), "");

                if (flag != null && flag.equals(StringDecryptor.decrypt(new byte[]{-11}, new byte[]{-60, -54}))) {
                    ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(true, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                } else {
                	ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, json.optString(StringDecryptor.decrypt(new byte[]{3, 88, 9}, new byte[]{110, 43}), ""));
                }
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }
	}
	
	@Override
	public void handleMessage(Message msg) {	
		final HashMap<String, String> params = (HashMap<String, String>) msg.obj;
		// The URL stays in the map that is passed to doPostAsync.
		final String url = params.get(StringDecryptor.decrypt(new byte[]{-97, -92, -123, -94, -105, -78, -82, -66, -125, -89}, new byte[]{-15, -53}));
		final int retry;
		
		if (params.containsKey(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			// The retry count is removed before posting; a non-numeric value makes Integer.valueOf
			// throw NumberFormatException.
			retry = Integer.valueOf(params.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			params.remove(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		} else {
			retry = 0;
		}

		HttpHelper.doPostAsync(1, url, params, new HttpHelper.ResponseListener() {
			@Override
			public void respond(String response, int responseCode, String errorMsg) {
				SHLog.i(response + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
				
				// There are at most six attempts: retries 0 to 4 schedule another try, and the
				// attempt with retry 5 is reported whatever its code.
				if (responseCode == HttpURLConnection.HTTP_OK || retry >= 5) {
					handleResponse(response, responseCode, errorMsg);
				} else {					
					params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), (retry + 1) + "");
					
					Message message = new Message();
					message.what = 1;
					message.obj = params;
					
					// The delay is the current count times 30 ms, so the retries wait 0, 30, 60,
					// 90 and 120 ms.
					sendMessageDelayed(message, retry * 30);
				}
			}
		});
	}
}
