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

    public void finishUnderAgeAlive(Activity context, String result) {

        String userID = SDKSettings.package_code;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), userID);
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), result);
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        paramMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        HttpHelper.doPostAsync(2,

                StringDecryptor.decrypt(new byte[]{}, new byte[]{}), paramMap, new ProgressDialogCallback(null,

                        context.getString(ResourceUtil.getStringId(context,

                                StringDecryptor.decrypt(new byte[]{}, new byte[]{})))) {
                    @Override
                    public void onError(int type, String msg) {
                    }

                    @Override
                    public void onSuccess(int type, String msg) {
                        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),

                                StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + type
                                        + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
                    }
                });
    }
}
