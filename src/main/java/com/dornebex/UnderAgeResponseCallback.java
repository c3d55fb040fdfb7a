/*
 * Handles the reply to the limit request from UnderAgeManager and writes the results back into
 * that manager. A reply with status 0 is parsed as JSON. For a limited user the manager's handler
 * shows a dialog at once, and for an unlimited user the old alarms are cancelled and a new
 * play-time alarm is scheduled. An optional sleep block separately schedules an alarm at its end
 * time, and errors and other statuses lead to no action.
 */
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
        // notifyLimit decides whether an unlimited result is reported through isLoginLimit(false).
        this.notifyLimit = showLoginLimit;
    }

    /**
     * Failures are ignored, and no callback or dialog follows.
     */
    @Override
    public void onError(int statusCode, String errorMsg) {
    }

    @Override
    public void onSuccess(int statusCode, String responseMsg) {
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseMsg);

        // Only status 0 is processed; any other status leaves the manager unchanged.
        if (statusCode == 0) {
            try {
                JSONObject response = new JSONObject(responseMsg);

                boolean limited = response.optBoolean(StringDecryptor.decrypt(new byte[]{-70, 85, -69, 85, -94, 89, -78}, new byte[]{-42, 60}));
                // Defaults to an empty string when absent; cancelAlarms and showDialog compare it
                // later.
                manager.token = response.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                int limitSeconds = response.optInt(StringDecryptor.decrypt(new byte[]{-13, -4, -14, -4, -21, -54, -20, -16, -4, -6, -15, -15, -20}, new byte[]{-97, -107}));
                int passedSeconds = response.optInt(StringDecryptor.decrypt(new byte[]{-53, 10, -38, 31, -34, 2, -28, 21, -34, 5, -44, 8, -33, 21}, new byte[]{-69, 102}));
                String message = response.optString(StringDecryptor.decrypt(new byte[]{21, -126, 11, -108, 25, -128, 29}, new byte[]{120, -25}), "");
                // Found by a substring search of the raw text. The nested value is a string field
                // parsed again as JSON, so an absent field gives an empty string, which JSONObject
                // rejects with a JSONException that is caught below. Without the substring,
                // strictLimit keeps its previous value.
                if (responseMsg.contains(StringDecryptor.decrypt(new byte[]{62, 14, 105, 16, 121, 94}, new byte[]{28, 124}))) {
                    JSONObject limitJson = new JSONObject(response.optString(StringDecryptor.decrypt(new byte[]{-22, 105, -12, 121}, new byte[]{-104, 28}), ""));
                    manager.strictLimit = limitJson.optBoolean(StringDecryptor.decrypt(new byte[]{82, 71, 83, 90, 66, 71}, new byte[]{33, 51}));
                }
                // Set before any handler message is sent, because handleMessage reads
                // dialogMessage when it runs.
                manager.dialogMessage = message;
                if (limited) {


                    if (manager.strictLimit) {
                        // Codes 1 and 0 pass forceLimitOut true, so a later certification retry
                        // reports through isLoginLimit.
                        manager.handler.sendEmptyMessage(1);
                    } else {
                        manager.handler.sendEmptyMessage(0);
                    }
                } else {
                    if(callback!=null&&notifyLimit){
                        callback.isLoginLimit(false);
                    }
                    // Earlier alarms are cancelled before scheduling, so a repeated request leaves
                    // one play-time alarm; a limitSeconds of 0, its default when absent, schedules
                    // none.
                    manager.cancelAlarms(manager.activity);

                    if(limitSeconds>0) {
                        manager.scheduleUnderAgeAlarm(limitSeconds, passedSeconds);
                    }
                }
                if (responseMsg.contains(StringDecryptor.decrypt(new byte[]{68, -91, 19, -76, 0, -93, 17, -28}, new byte[]{102, -58}))) {


                    JSONObject sleepJson = new JSONObject(response.optString(StringDecryptor.decrypt(new byte[]{90, 42, 75, 57, 92, 40}, new byte[]{57, 95}), ""));
                    long currentTime = System.currentTimeMillis() / 1000;
                    // endTime defaults to the current time, which gives delayed 0 and no alarm;
                    // with endTime 120 seconds ahead, delayed is 120 and scheduleAlarm fires in
                    // 120000 ms, after sleepMessage has already been stored for handler code 4.
                    long endTime = sleepJson.optLong(StringDecryptor.decrypt(new byte[]{85, 51, 84, 2, 68, 52, 93, 56}, new byte[]{48, 93}), currentTime);
                    manager.sleepMessage = sleepJson.optString(StringDecryptor.decrypt(new byte[]{21, -126, 11, -108, 25, -128, 29}, new byte[]{120, -25}), "");
                    long delayed = endTime - currentTime;
                    Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), currentTime - endTime + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + delayed + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + currentTime + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + endTime);
                    if (delayed > 0) {
                        manager.scheduleAlarm(delayed);
                    }
                }


            } catch (JSONException e) {
                // Parse failures are only printed; fields already written stay as they are, and
                // all later steps are skipped.
                e.printStackTrace();
            }

        }
    }
}
