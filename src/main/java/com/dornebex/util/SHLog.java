/*
 * Static logging front for android.util.Log that writes only while SDKSettings.isDebug is true,
 * under one fixed tag. Each message is prefixed with the names of the class and method that called
 * the SHLog method.
 */
package com.dornebex.util;

import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;

public class SHLog {
    /**
     * The private constructor keeps the class static-only.
     */
    private SHLog() {
    }

    protected static final String TAG = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Stack index 0 is buildMessage, 1 is the SHLog method and 2 is that method's caller. This
     * only names the right caller when buildMessage is called directly from a public SHLog method.
     */
    protected static String buildMessage(String msg) {
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return new StringBuilder().append(caller.getClassName()).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).append(caller.getMethodName()).append(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).append(msg).toString();
    }

    public static void d(String msg) {
        // The flag is checked on every call, so changing isDebug at runtime takes effect
        // immediately.
        if (SDKSettings.isDebug) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    public static void d(String msg, Throwable t) {
        if (SDKSettings.isDebug) {
            Log.d(TAG, buildMessage(msg), t);
        }
    }

    public static void e(String msg) {
        if (SDKSettings.isDebug) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void e(String msg, Throwable t) {
        if (SDKSettings.isDebug) {
            Log.e(TAG, buildMessage(msg), t);
        }
    }

    public static void i(String msg) {
        if (SDKSettings.isDebug) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void i(String msg, Throwable t) {
        if (SDKSettings.isDebug) {
            Log.i(TAG, buildMessage(msg), t);
        }
    }

    public static void v(String msg) {
        if (SDKSettings.isDebug) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    public static void v(String msg, Throwable t) {
        if (SDKSettings.isDebug) {
            Log.v(TAG, buildMessage(msg), t);
        }
    }

    public static void w(String msg) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    public static void w(String msg, Throwable t) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, buildMessage(msg), t);
        }
    }

    /**
     * Passes only the throwable, so no caller prefix or message text is added.
     */
    public static void w(Throwable t) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, t);
        }
    }
}
