package com.dornebex;

import android.app.Activity;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ProgressDialogCallback;
import com.dornebex.util.SHLog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCallback extends ProgressDialogCallback {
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
            jObj = new JSONObject(responseData);
            owner.minVersion = jObj.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            owner.maxVersion = jObj.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            owner.downloadUrl = jObj.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            owner.judge();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
