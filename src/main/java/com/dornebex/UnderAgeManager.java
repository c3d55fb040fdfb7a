/*
 * Enforces a play-time limit for a user: the reply to a POST request, handled by
 * UnderAgeResponseCallback, either shows a blocking dialog at once or schedules exact AlarmManager
 * broadcasts to AlarmBroadcastReceiver, whose callbacks arrive in alarmListener. alarmListener
 * turns each alarm into a numbered message for UnderAgeHandler, which runs on the UI thread and
 * calls showDialog with a set of flags chosen by the message code. The response callback writes
 * token, dialogMessage, sleepMessage and strictLimit straight into this object, and they must be
 * written before a handler message is processed, because handleMessage reads them when it runs.
 * The confirm button leads to certification and a new request, and the cancel button ends the
 * process.
 */
package com.dornebex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dornebex.certification.CertificationDialog;
import com.dornebex.certification.CertificationListener;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UnderAgeManager {
    Activity activity;
    /**
     * Single shared instance, created lazily by getInstance; the certification success path in
     * showDialog builds a separate manager with new instead of using it.
     */
    private static UnderAgeManager instance = null;
    private UnderAgeCallback callback;
    private AliveAlarmManager aliveService;
    private UnderAgeReporter underAgeAliveService;
    UnderAgeHandler handler;
    private ConfirmDialog2 dialog;
    /**
     * Overwritten by each server response in UnderAgeResponseCallback; cancelAlarms and showDialog
     * compare it with a decrypted value to decide whether the request-code 222 alarm and the
     * heartbeat alarm are cancelled.
     */
    String token = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    String dialogMessage;
    String sleepMessage;
    /**
     * Set only when a response contains its nested limit object, and otherwise keeps its last
     * value; alarmListener reads it later to choose handler message 2 or 3.
     */
    boolean strictLimit;
    public UnderAgeManager(final Activity activity) {
        this.activity = activity;
        // runOnUiThread runs the block at once when called on the UI thread and posts it
        // otherwise, so the Handler is bound to the main looper; until a posted block runs,
        // handler, dialog and aliveService are null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler=new UnderAgeHandler();
                dialog = new ConfirmDialog2(activity);
                aliveService = new AliveAlarmManager(activity);
            }
        });
    }

    /**
     * Registered on the AlarmBroadcastReceiver singleton before each alarm is set, so fired alarms
     * call back into this instance; it only forwards to aliveService or to the handler and never
     * touches views itself.
     */
    AlarmBroadcastReceiver.AlarmCallback alarmListener = new AlarmBroadcastReceiver.AlarmCallback(){

        @Override
        public void sendAlive() {
            // Sends a heartbeat for the current SDKSettings.uid, using the same first argument
            // that scheduleUnderAgeAlarm passes to aliveTimer.
            aliveService.requestUderAgeAlive(StringDecryptor.decrypt(new byte[]{-30, -96, -28}, new byte[]{-44, -112}), SDKSettings.uid);
        }

        @Override
        public void showUnderAgeDialog() {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            //回调UI线程去弹出窗口
            if (strictLimit) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void showSleepDialog() {
            //回调UI线程去弹出窗口
            handler.sendEmptyMessage(4);
        }
    };
    /**
     * 启动未成年人心跳，并在剩余时长（再加 5 秒）后触发 alarm
     *
     * @param limitSeconds  总时长（秒）
     * @param passedSeconds 已用时长（秒）
     */
    final void scheduleUnderAgeAlarm(int limitSeconds, int passedSeconds) {
        // Starts the heartbeat timer first, so alive reports flow through alarmListener while the
        // play-time alarm is pending.
        aliveService.aliveTimer(StringDecryptor.decrypt(new byte[]{-30, -96, -28}, new byte[]{-44, -112}), alarmListener);

        // Remaining seconds: for limitSeconds 3600 and passedSeconds 600 this is 3000, and the
        // alarm below fires at now + 3000 * 1000 + 5000 ms, which is 3005 seconds from now.
        int delayed = limitSeconds - passedSeconds;

        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + delayed + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        AlarmBroadcastReceiver.gerInstance().setIAlarmBroadcastReceiver(alarmListener);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{15, 114, 1, 51, 8, 114, 30, 115, 9, 127, 9, 101, 66, 124, 15, 105, 5, 114, 2, 51, 57, 83, 40, 88, 62, 92, 43, 88, 51, 81, 37, 80, 37, 73}, new byte[]{108, 29}));
        // Request code 111 and this action must match the ones in cancelAlarms for the cancel to
        // find this PendingIntent; with flags 0 an existing matching PendingIntent is reused, and
        // setting an alarm for it replaces the earlier alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(activity, 111, intent, 0);
        AlarmManager m = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{5, -22, 5, -12, 9}, new byte[]{100, -122}));
        // From API 19, plain set may be deferred and batched, so setExact keeps the trigger on
        // time; RTC_WAKEUP wakes the device at that wall-clock time.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            m.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayed * 1000 + 5000, broadcast);
        } else {
            m.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayed * 1000 + 5000, broadcast);
        }


    }

    // delayed 秒后触发 alarm（请求码 333）
    void scheduleAlarm(long delayed) {
        // Unlike scheduleUnderAgeAlarm, this adds no 5-second margin and starts no heartbeat; the
        // response callback uses it for the sleep window, so delayed 120 fires 120000 ms from now.
        // Request code 333 and this action are what cancelAlarms rebuilds.
        AlarmBroadcastReceiver.gerInstance().setIAlarmBroadcastReceiver(alarmListener);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{-55, -55, -57, -120, -50, -55, -40, -56, -49, -60, -49, -34, -124, -57, -55, -46, -61, -55, -60, -120, -1, -24, -18, -29, -8, -25, -19, -29, -11, -11, -26, -29, -17, -10}, new byte[]{-86, -90}));
        PendingIntent broadcast = PendingIntent.getBroadcast(activity, 333, intent, 0);
        AlarmManager m = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{5, -22, 5, -12, 9}, new byte[]{100, -122}));
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            m.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayed * 1000, broadcast);
        } else {
            m.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayed * 1000, broadcast);
        }
    }

    /**
     * 取消请求码为 111、222、333 的 alarm，其中 222 只在 token 匹配时取消
     *
     * @param activity
     */
    void cancelAlarms(Activity activity) {
        // Each PendingIntent is rebuilt with the same request code, action and receiver class that
        // were used when it was scheduled, because AlarmManager.cancel matches on these and would
        // otherwise leave the alarm running.
        AlarmManager am = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{5, -22, 5, -12, 9}, new byte[]{100, -122}));
        PendingIntent aliveIntent = PendingIntent.getBroadcast(activity, 111, new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{15, 114, 1, 51, 8, 114, 30, 115, 9, 127, 9, 101, 66, 124, 15, 105, 5, 114, 2, 51, 57, 83, 40, 88, 62, 92, 43, 88, 51, 81, 37, 80, 37, 73}, new byte[]{108, 29})), 0);
        PendingIntent underIntent = PendingIntent.getBroadcast(activity, 222, new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{-54, -114, -60, -49, -51, -114, -37, -113, -52, -125, -52, -103, -121, -128, -54, -107, -64, -114, -57, -49, -4, -81, -19, -92, -5, -96, -18, -92, -10, -96, -27, -88, -1, -92}, new byte[]{-87, -31})), 0);
        PendingIntent sleepIntent = PendingIntent.getBroadcast(activity, 333, new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{-55, -55, -57, -120, -50, -55, -40, -56, -49, -60, -49, -34, -124, -57, -55, -46, -61, -55, -60, -120, -1, -24, -18, -29, -8, -25, -19, -29, -11, -11, -26, -29, -17, -10}, new byte[]{-86, -90})), 0);
        if (aliveIntent != null) {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            am.cancel(aliveIntent);
        }

        if (underIntent != null && token.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            am.cancel(underIntent);
        }

        if (sleepIntent != null) {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            am.cancel(sleepIntent);
        }
    }

    /**
     * Uses double-checked locking; the activity is used only on the first call, so later callers
     * get an instance still tied to the first activity.
     */
    public static UnderAgeManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (UnderAgeManager.class) {
                if (instance == null) {
                    instance = new UnderAgeManager(activity);
                }
            }
        }
        return instance;
    }

    public void requestShowUnderAgeView(final String uid, final UnderAgeCallback callback) {
        // Defaults showLoginLimit to true, so a reply that is not limited reports
        // isLoginLimit(false) to the callback.
        requestShowUnderAgeView(uid, callback, true);
    }

    public void requestShowUnderAgeView(final String uid, final UnderAgeCallback callback, final boolean showLoginLimit) {
        // Stored so that the certification path in showDialog can pass the same callback to the
        // follow-up request.
        this.callback = callback;
        String package_code = SDKSettings.package_code;
        String channelId = SDKSettings.channelId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecryptor.decrypt(new byte[]{-91, -32, -74, -22, -76, -26, -80, -34, -74, -18, -79, -28}, new byte[]{-43, -127}), package_code);
        params.put(StringDecryptor.decrypt(new byte[]{17, -125, 19, -123, 28, -114, 30, -76, 27, -113}, new byte[]{114, -21}), channelId);
        params.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}), uid);
        // Only the SDK version is URL-encoded; the other values are sent as they are.
        String sdkVersion = Utils.toURLEncoded(SDKSettings.SDK_VERSION);
        params.put(StringDecryptor.decrypt(new byte[]{36, -114, 60, -75, 33, -113, 37, -103, 62, -123, 57}, new byte[]{87, -22}), sdkVersion);
        params.put(StringDecryptor.decrypt(new byte[]{45, -28, 41, -8}, new byte[]{89, -99}), StringDecryptor.decrypt(new byte[]{-71, 4, -78, 2, -69}, new byte[]{-43, 107}));
        // Asynchronous POST; the response callback gets a null activity and a tip text loaded from
        // a string resource looked up by name, and it carries showLoginLimit as its notifyLimit.
        HttpHelper.doPostAsync(2, StringDecryptor.decrypt(new byte[]{3, 125, 92, 117, 3, 105, 66, 120, 73, 110, 77, 123, 73, 51, 79, 116, 73, 127, 71}, new byte[]{44, 28}), params, new UnderAgeResponseCallback(this, null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{-20, -23, -6, -24, -19, -28, -19, -2, -41, -13, -26, -30, -19, -12, -23, -31, -19, -39, -21, -18, -19, -27, -29, -17, -26, -31}, new byte[]{-120, -122}))), callback, showLoginLimit) );
    }

    /**
     * Created on the UI thread by the constructor, so every showDialog call it makes runs there;
     * codes 0 and 1 come from the login-time response, 2 and 3 from the play-time alarm, and 4
     * from the sleep alarm.
     */
    class UnderAgeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case 3:
                        showDialog(false, activity, false, true, dialogMessage);
                        break;
                    case 2:
                        showDialog(true, activity, false, true, dialogMessage);
                        break;
                    case 1:
                        showDialog(true, activity, true, true, dialogMessage);
                        break;
                    case 0:
                        showDialog(false, activity, true, true, dialogMessage);
                        break;
                    case 4:
                        // The sleep dialog shows sleepMessage and passes finishAlive false, so no
                        // end-of-session report is sent.
                        showDialog(true, activity, false, false, sleepMessage);
                        break;

                }
            }
        }
    }

    /**
     * @param forceLimilt     为 true 时调用 setRealDialogView 设置弹窗视图
     * @param forceLimitOut   认证成功后重新请求时作为 showLoginLimit 传入
     * @param finishAlive     是否结束未成年人心跳
     * @param msg             弹窗文字
     */
    public void showDialog(boolean forceLimilt, final Activity activity, final boolean forceLimitOut, final boolean finishAlive, String msg) {

        // The heartbeat alarm is cancelled only when token equals the decrypted comparison value;
        // with any other token the heartbeat keeps running while the dialog is shown.
        if (aliveService != null && token.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            aliveService.cancelAlarm();
        }

        if (forceLimilt) {
            dialog.setRealDialogView(activity);
        }
        dialog.setMessage(msg);
        // A finishing activity skips show, but the listener setup and the finishAlive step below
        // still run.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        dialog.setOnMyDialogClickListener(new ConfirmDialog2.OnDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                CertificationDialog certificationDialog =new CertificationDialog(activity);
                certificationDialog.setForceView();
                certificationDialog.setiLoginUnderAge(new CertificationListener() {
                    @Override
                    public void onSuccess() {
                        // After successful certification a new manager, not the shared instance,
                        // repeats the request with the saved callback, and forceLimitOut decides
                        // whether that reply calls isLoginLimit.
                        UnderAgeManager manager=new UnderAgeManager(activity);
                        manager.requestShowUnderAgeView(SDKSettings.uid,callback,forceLimitOut);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

                //跳转联网实名认证
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                // Declining finishes the activity and then exits the whole process with status 0.
                activity.finish();
                System.exit(0);
            }
        });
        if (finishAlive) {
            // A new reporter is created on each call to send the end-of-session report for the
            // current uid.
            underAgeAliveService = new UnderAgeReporter();
            underAgeAliveService.finishUnderAgeAlive(activity, SDKSettings.uid);
        }
    }
}
