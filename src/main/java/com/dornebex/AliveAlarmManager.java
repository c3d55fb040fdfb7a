/*
 * Schedules a one-shot wake-up alarm that sends a broadcast to AlarmBroadcastReceiver after a
 * given number of seconds, and can cancel the alarm it set. Before scheduling, it hands a callback
 * to the receiver's shared instance. The timer and cancel methods share the alarmManager and
 * pendingIntent fields, so cancelAlarm only has an effect after aliveTimer has run on the same
 * object. Separately, requestUderAgeAlive posts package, device, timing and SDK version parameters
 * to a server without blocking the caller.
 */
package com.dornebex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.ProgressDialogCallback;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class AliveAlarmManager {
    private Activity activity;
    /**
     * Both stay null until aliveTimer runs, which is why cancelAlarm checks alarmManager first.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public AliveAlarmManager(Activity activity) {
        this.activity = activity;
    }

    //设置定时闹钟，time 为秒数
    public void aliveTimer(String time, AlarmBroadcastReceiver.AlarmCallback alarmCallback) {
        // The callback is given to the receiver before the alarm exists, so it is in place before
        // the broadcast can arrive.
        AlarmBroadcastReceiver.gerInstance().setIAlarmBroadcastReceiver(alarmCallback);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{-54, -114, -60, -49, -51, -114, -37, -113, -52, -125, -52, -103, -121, -128, -54, -107, -64, -114, -57, -49, -4, -81, -19, -92, -5, -96, -18, -92, -10, -96, -27, -88, -1, -92}, new byte[]{-87, -31}));
        // An explicit intent, request code 222 and flags 0 mean a repeat call gets back the
        // matching PendingIntent, so AlarmManager replaces the earlier alarm rather than adding a
        // second one.
        pendingIntent = PendingIntent.getBroadcast(activity, 222, intent, 0);
        alarmManager = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{5, -22, 5, -12, 9}, new byte[]{100, -122}));
        // Converts seconds to milliseconds, e.g. "90" gives 90000. A non-numeric string throws
        // NumberFormatException after the callback is set but before any alarm is scheduled.
        int countTime = Integer.parseInt(time) * 1000;
        // From KitKat on, set() may be deferred and batched by the system, so setExact keeps the
        // requested fire time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + countTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + countTime, pendingIntent);
        }
    }

    //取消闹钟
    public void cancelAlarm(){
        // With no prior aliveTimer call there is nothing to cancel, so this does nothing.
        if(alarmManager != null){
            alarmManager.cancel(pendingIntent);
        }
    }


    /**
     * Builds the parameter map and posts it asynchronously. A success response is only logged, and
     * errors are ignored.
     */
    public void requestUderAgeAlive(String timeStamp, String ad_flow) {
        String package_code = SDKSettings.package_code;
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), package_code);
        params.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}), ad_flow);
        params.put(StringDecryptor.decrypt(new byte[]{115, -91, 106, -87}, new byte[]{7, -52}), timeStamp);
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        String url=StringDecryptor.decrypt(new byte[]{-2, -24, -95, -32, -2, -4, -65, -19, -76, -5, -80, -18, -76, -90, -80, -27, -72, -1, -76}, new byte[]{-47, -119});
        // The progress callback's text is a string resource looked up by name at runtime through
        // ResourceUtil.
        HttpHelper.doPostAsync(2, url, params, new ProgressDialogCallback(null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{-20, -23, -6, -24, -19, -28, -19, -2, -41, -13, -26, -30, -19, -12, -23, -31, -19, -39, -21, -18, -19, -27, -29, -17, -26, -31}, new byte[]{-120, -122})))) {
            @Override
            public void onSuccess(int code, String text) {
                Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + text);
            }

            @Override
            public void onError(int code, String text) {

            }
        });
    }
}
