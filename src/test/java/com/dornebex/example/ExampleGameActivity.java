package com.dornebex.example;

import android.app.Activity;
import android.os.Bundle;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.SDKCallback;

/**
 * The example: a game's Activity that starts the SDK with the server's address and opens its login.
 */
public class ExampleGameActivity extends Activity implements SDKCallback {

    public static final String EXTRA_SERVER = "server";

    public String lastLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKEntry sdk = SDKEntry.getSdkInstance();
        // init runs before login, so the callback and settings exist when the dialog opens. The
        // server address comes from the intent extra.
        sdk.init(this, "1001", "1", getIntent().getStringExtra(EXTRA_SERVER), this);
        sdk.login(this);
    }

    @Override
    public void onLoginCallback(boolean success, String data) {
        // Keeps the last login result for the tests to inspect.
        lastLogin = success + " " + data;
    }
}
