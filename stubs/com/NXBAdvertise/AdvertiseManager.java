/*
 * A plain stand-in for an outside SDK: the ad SDK (com.NXBAdvertise).
 * It holds only the members the account SDK calls and logs each event it is told
 * (tag "AdvertiseManager"). It sends nothing anywhere.
 */
package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdvertiseManager {

    private static final String TAG = "AdvertiseManager";

    private static AdvertiseManager instance;

    private AdvertiseManager() {
    }

    public static synchronized AdvertiseManager defaultManager(Context context) {
        if (instance == null) {
            instance = new AdvertiseManager();
        }
        return instance;
    }

    /** A user logged in. */
    public void login(Activity activity) {
        Log.i(TAG, "login");
    }

    /** A new account was registered. */
    public void registration(Activity activity) {
        Log.i(TAG, "registration");
    }
}
