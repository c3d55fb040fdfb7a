/*
 * A plain stand-in for an outside SDK: the channel SDK (third.sdk) that hears pay results.
 * It holds only the members the account SDK calls and logs each pay result it is given
 * (tag "ThirdSDK"). It sends nothing anywhere.
 */
package third.sdk;

import android.util.Log;

public class ThirdSDK {

    /** The channel SDK's callback for pay results. */
    public interface SdkCallback {
        void onPayFinishCallback(boolean success, String message);
    }

    private static ThirdSDK instance;

    /** Logs the result. */
    private final SdkCallback sdkCallback = new SdkCallback() {
        @Override
        public void onPayFinishCallback(boolean success, String message) {
            Log.i("ThirdSDK", "pay finished: " + success + " " + message);
        }
    };

    private ThirdSDK() {
    }

    public static synchronized ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    public SdkCallback getSdkCallback() {
        return sdkCallback;
    }
}
