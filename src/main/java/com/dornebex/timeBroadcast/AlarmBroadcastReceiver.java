package com.dornebex.timeBroadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;

/**
 * @description 定时器监听
 */

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public static AlarmBroadcastReceiver instance;

    private static AlarmBroadcastReceiver.AlarmCallback callback;

    public static AlarmBroadcastReceiver gerInstance() {
        if (instance == null) {
            synchronized (AlarmBroadcastReceiver.class) {
                if (instance == null) {
                    instance = new AlarmBroadcastReceiver();
                }
            }
        }
        return instance;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{})+ action);

//        检查实名认证防沉迷
        if ((StringDecryptor.decrypt(new byte[]{},new byte[]{})).equals(action)) {
            if (callback != null) {
                callback.showUnderAgeDialog();
            }
            /**
             * 定时器 点心跳
             */
        } else if ((StringDecryptor.decrypt(new byte[]{},new byte[]{})).equals(action)) {
            if (callback != null) {
                callback.sendAlive();
                PendingIntent sender = PendingIntent.getBroadcast(context, 222, intent, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                Long triggerAtTime = System.currentTimeMillis() + 10 * 60 * 1000;
                //以上触发的任务会根据安卓系统版本的不同，在时间上会有一定的误差
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
                }
            }
            /**
             * 检查防沉迷
             */
        } else if ((StringDecryptor.decrypt(new byte[]{},new byte[]{})).equals(action)) {
            if (callback != null) {
                callback.showSleepDialog();
            }
        }

    }


    public interface AlarmCallback {
        void showUnderAgeDialog();

        void showSleepDialog();

        void sendAlive();
    }

    public void setIAlarmBroadcastReceiver(AlarmCallback callback) {
        this.callback = callback;
    }


}
