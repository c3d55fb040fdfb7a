/*
 * Watches SMS changes and forwards verification codes. Each onChange queries the inbox for the
 * newest message only, extracts its first 4 to 6 digit number and posts it to the handler passed
 * at construction. lastSmsId records the newest message that yielded a code, so repeated
 * notifications for it send nothing more. A newest message without a code is not recorded and is
 * read again on the next change. Any query failure, such as a missing read permission, counts as
 * no message.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dornebex.stringfrog.StringDecryptor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 监听短信库变化，读取收件箱中最新一条短信，取出其中 4 到 6 位的数字验证码，
 * 以 what = MSG_RECEIVED_CODE、obj = 验证码 的消息交给构造时传入的 Handler
 */
public class SmsContentObserver extends ContentObserver {

    /** 收到验证码时发给 Handler 的消息 what */
    public static final int MSG_RECEIVED_CODE = 10000;

    private static final String INBOX_URI = StringDecryptor.decrypt(new byte[]{-106, -17, -101, -12, -112, -18, -127, -70, -38, -81, -122, -19, -122, -81, -100, -18, -105, -17, -115}, new byte[]{-11, -128});
    private static final String COLUMN_ID = StringDecryptor.decrypt(new byte[]{-50, 114, -11}, new byte[]{-111, 27});
    private static final String COLUMN_BODY = StringDecryptor.decrypt(new byte[]{-26, 117, -32, 99}, new byte[]{-124, 26});
    private static final String SORT_ORDER = StringDecryptor.decrypt(new byte[]{-103, 41, -119, 45, -35, 44, -104, 59, -98}, new byte[]{-3, 72});
    /** 前后都不是数字的 4 到 6 位数字 */
    private static final Pattern CODE_PATTERN = Pattern.compile(StringDecryptor.decrypt(new byte[]{16, 104, 4, 118, 99, 103, 21, 110, 101, 126, 99, 103, 21, 110, 101, 44, 12, 123, 14, 42, 16, 104, 25, 12, 8, 122, 1, 10, 17}, new byte[]{56, 87}));

    private final Context context;
    private final Handler handler;
    /**
     * Stays -1 until a message has yielded a code.
     */
    private long lastSmsId = -1;

    public SmsContentObserver(Context context, Handler handler) {
        // Passing the handler to super makes onChange run on the handler's thread.
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String code = readNewestCode();
        // With a null handler the code is still read and the message marked, but nothing is sent.
        if (code != null && handler != null) {
            Message msg = handler.obtainMessage(MSG_RECEIVED_CODE, code);
            handler.sendMessage(msg);
        }
    }

    /**
     * @description 读取收件箱最新一条短信的验证码，同一条短信只取一次；没有时返回 null
     */
    private String readNewestCode() {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(INBOX_URI),
                    new String[]{COLUMN_ID, COLUMN_BODY}, null, null, SORT_ORDER);
            // A null cursor or an empty inbox means no code.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // A missing column gives index -1, and the read throws into the catch below.
            long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            // The newest message was already used, as when one SMS triggers several change
            // callbacks.
            if (id == lastSmsId) {
                return null;
            }
            String body = cursor.getString(cursor.getColumnIndex(COLUMN_BODY));
            String code = extractCode(body);
            // Only a message that held a code is remembered, so one with none is checked again
            // next time.
            if (code != null) {
                lastSmsId = id;
            }
            return code;
        } catch (Exception e) {
            // 没有读短信权限等情况
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every return path, including the early ones.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @description 取出短信内容中第一个 4 到 6 位的数字
     */
    public static String extractCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        if (matcher.find()) {
            // Returns the whole match. By the pattern's rule, "code 123456, valid 5 min" gives
            // "123456", while "1234567" gives null because its digits run past six.
            return matcher.group();
        }
        return null;
    }
}
