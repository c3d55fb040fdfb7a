/*
 * Receives broadcasts and maps three action strings to callbacks. One shows the under-age dialog
 * and one shows the sleep dialog. The third sends an alive signal and reschedules the same intent
 * ten minutes later through AlarmManager, which produces a repeating heartbeat. The callback is a
 * static field, so every instance forwards to the same one. If no callback is set, all three
 * actions are ignored and the heartbeat stops rescheduling itself.
 */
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

    /**
     * Created lazily by gerInstance and kept in this public static field.
     */
    public static AlarmBroadcastReceiver instance;

    /**
     * Static, so it is shared by the singleton and by any instance the system creates.
     */
    private static AlarmBroadcastReceiver.AlarmCallback callback;

    /**
     * Double-checked locking creates at most one instance per check under the class lock.
     */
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
        // Each check calls equals on the decoded constant, so a null action matches nothing and is
        // ignored.
        String action = intent.getAction();
        Log.i(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{})+ action);

//        检查实名认证防沉迷
        if ((StringDecryptor.decrypt(new byte[]{15, 114, 1, 51, 8, 114, 30, 115, 9, 127, 9, 101, 66, 124, 15, 105, 5, 114, 2, 51, 57, 83, 40, 88, 62, 92, 43, 88, 51, 81, 37, 80, 37, 73},new byte[]{108, 29})).equals(action)) {
            if (callback != null) {
                callback.showUnderAgeDialog();
            }
            /**
             * 定时器 点心跳
             */
        } else if ((StringDecryptor.decrypt(new byte[]{-54, -114, -60, -49, -51, -114, -37, -113, -52, -125, -52, -103, -121, -128, -54, -107, -64, -114, -57, -49, -4, -81, -19, -92, -5, -96, -18, -92, -10, -96, -27, -88, -1, -92},new byte[]{-87, -31})).equals(action)) {
            if (callback != null) {
                callback.sendAlive();
                // Request code 222 and flags 0 mean an existing matching PendingIntent is reused,
                // not duplicated.
                PendingIntent sender = PendingIntent.getBroadcast(context, 222, intent, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{5, -22, 5, -12, 9},new byte[]{100, -122}));
                // 10 * 60 * 1000 = 600000 ms, so the next beat is ten minutes from now on the wall
                // clock, and RTC_WAKEUP wakes the device for it.
                Long triggerAtTime = System.currentTimeMillis() + 10 * 60 * 1000;
                //以上触发的任务会根据安卓系统版本的不同，在时间上会有一定的误差
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, plain set may be batched or deferred, so setExact is used
                    // there; on older versions set is already exact.
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
                }
            }
            /**
             * 检查防沉迷
             */
        } else if ((StringDecryptor.decrypt(new byte[]{-55, -55, -57, -120, -50, -55, -40, -56, -49, -60, -49, -34, -124, -57, -55, -46, -61, -55, -60, -120, -1, -24, -18, -29, -8, -25, -19, -29, -11, -11, -26, -29, -17, -10},new byte[]{-86, -90})).equals(action)) {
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

    /**
     * Although called on an instance, this writes the static field, so replacing the callback
     * affects every receiver.
     */
    public void setIAlarmBroadcastReceiver(AlarmCallback callback) {
        this.callback = callback;
    }


}
