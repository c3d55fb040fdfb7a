/*
 * Sends one result value as an asynchronous POST through HttpHelper to a fixed server path,
 * together with the package code, the IMEI and the URL-encoded SDK version read from SDKSettings.
 * The callback is a ProgressDialogCallback built from null and a message taken from a string
 * resource looked up by name. Errors are ignored and success is only logged.
 */
package com.dornebex;

import android.app.Activity;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.ProgressDialogCallback;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UnderAgeReporter {

    /**
     * context is used only to resolve the string resource. result is sent as given without URL
     * encoding, while the SDK version is encoded first.
     */
    public void finishUnderAgeAlive(Activity context, String result) {

        String userID = SDKSettings.package_code;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), userID);
        paramMap.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}), result);
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        // Returns immediately; the overridden methods below receive the outcome as a type and a
        // message.
        HttpHelper.doPostAsync(2,

                StringDecryptor.decrypt(new byte[]{64, -57, 31, -49, 64, -45, 1, -62, 10, -44, 14, -63, 10, -119, 9, -49, 1, -49, 28, -50}, new byte[]{111, -90}), paramMap, new ProgressDialogCallback(null,

                        context.getString(ResourceUtil.getStringId(context,

                                StringDecryptor.decrypt(new byte[]{-20, -23, -6, -24, -19, -28, -19, -2, -41, -13, -26, -30, -19, -12, -23, -31, -19, -39, -21, -18, -19, -27, -29, -17, -26, -31}, new byte[]{-120, -122})))) {
                    // Empty, so a failed report produces no log or retry here.
                    @Override
                    public void onError(int type, String msg) {
                    }

                    @Override
                    public void onSuccess(int type, String msg) {
                        // Writes the type and message to the Android log.
                        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),

                                StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + type
                                        + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
                    }
                });
    }
}
