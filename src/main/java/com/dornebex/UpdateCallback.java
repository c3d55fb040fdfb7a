/*
 * Handles the hot-fix request's response. An error is only logged. A successful response is parsed
 * as JSON, three of its fields are copied into the owning HotFixUpdater, and judge is called to
 * decide on a download.
 */
package com.dornebex;

import android.app.Activity;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ProgressDialogCallback;
import com.dornebex.util.SHLog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCallback extends ProgressDialogCallback {
    /**
     * Receives the parsed values through its package-private fields.
     */
    final HotFixUpdater owner;

    UpdateCallback(HotFixUpdater owner, Activity activity, String loadingMessage) {
        super(activity, loadingMessage);
        this.owner = owner;
    }

    @Override
    public void onError(int statusCode, String error) {

        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + error);

    }

    @Override
    public void onSuccess(int statusCode, String responseData) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseData);

        JSONObject jObj = null;
        try {
            // A malformed body throws JSONException before judge is reached, so nothing more
            // happens for that response.
            jObj = new JSONObject(responseData);
            owner.minVersion = jObj.optString(StringDecryptor.decrypt(new byte[]{52, -54, 55, -4, 47, -58, 43, -48, 48, -52, 55}, new byte[]{89, -93}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            owner.maxVersion = jObj.optString(StringDecryptor.decrypt(new byte[]{125, 107, 104, 85, 102, 111, 98, 121, 121, 101, 126}, new byte[]{16, 10}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // With no default given, optString returns an empty string for a missing key, and
            // judge then stops early.
            owner.downloadUrl = jObj.optString(StringDecryptor.decrypt(new byte[]{120, -45, 107, -46, 112, -45, 125, -40, 67, -55, 110, -48}, new byte[]{28, -68}));
            owner.judge();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
