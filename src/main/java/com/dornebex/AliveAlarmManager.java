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
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public AliveAlarmManager(Activity activity) {
        this.activity = activity;
    }

    //设置定时闹钟，time 为秒数
    public void aliveTimer(String time, AlarmBroadcastReceiver.AlarmCallback alarmCallback) {
        AlarmBroadcastReceiver.gerInstance().setIAlarmBroadcastReceiver(alarmCallback);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        pendingIntent = PendingIntent.getBroadcast(activity, 222, intent, 0);
        alarmManager = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        int countTime = Integer.parseInt(time) * 1000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + countTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + countTime, pendingIntent);
        }
    }

    //取消闹钟
    public void cancelAlarm(){
        if(alarmManager != null){
            alarmManager.cancel(pendingIntent);
        }
    }


    public void requestUderAgeAlive(String timeStamp, String ad_flow) {
        String package_code = SDKSettings.package_code;
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), package_code);
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), ad_flow);
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeStamp);
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        String url=StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        HttpHelper.doPostAsync(2, url, params, new ProgressDialogCallback(null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))) {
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
