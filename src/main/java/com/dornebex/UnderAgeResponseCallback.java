package com.dornebex;

import android.app.Activity;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ProgressDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UnderAgeResponseCallback extends ProgressDialogCallback {

    final UnderAgeCallback callback;
    final boolean notifyLimit;
    final UnderAgeManager manager;

    UnderAgeResponseCallback(UnderAgeManager manager, Activity activity, String tip, UnderAgeCallback callback, boolean showLoginLimit) {
        super(activity, tip);
        this.manager = manager;
        this.callback = callback;
        this.notifyLimit = showLoginLimit;
    }

    @Override
    public void onError(int statusCode, String errorMsg) {
    }

    @Override
    public void onSuccess(int statusCode, String responseMsg) {
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseMsg);

        if (statusCode == 0) {
            try {
                JSONObject response = new JSONObject(responseMsg);

                boolean limited = response.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                manager.token = response.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                int limitSeconds = response.optInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                int passedSeconds = response.optInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                String message = response.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                if (responseMsg.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    JSONObject limitJson = new JSONObject(response.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                    manager.strictLimit = limitJson.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
                manager.dialogMessage = message;
                if (limited) {


                    if (manager.strictLimit) {
                        manager.handler.sendEmptyMessage(1);
                    } else {
                        manager.handler.sendEmptyMessage(0);
                    }
                } else {
                    if(callback!=null&&notifyLimit){
                        callback.isLoginLimit(false);
                    }
                    manager.cancelAlarms(manager.activity);

                    if(limitSeconds>0) {
                        manager.scheduleUnderAgeAlarm(limitSeconds, passedSeconds);
                    }
                }
                if (responseMsg.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {


                    JSONObject sleepJson = new JSONObject(response.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                    long currentTime = System.currentTimeMillis() / 1000;
                    long endTime = sleepJson.optLong(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), currentTime);
                    manager.sleepMessage = sleepJson.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                    long delayed = endTime - currentTime;
                    Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), currentTime - endTime + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + delayed + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + currentTime + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + endTime);
                    if (delayed > 0) {
                        manager.scheduleAlarm(delayed);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
