/*
 * A plain stand-in for an outside SDK: the channel SDK (third.sdk) that hears pay results.
 * It holds only the members the account SDK calls and records the last pay result it was
 * given, so a test (or the game) can read it. It sends nothing anywhere.
 */
package third.sdk;

public class ThirdSDK {

    /** The channel SDK's callback for pay results. */
    public interface SdkCallback {
        void onPayFinishCallback(boolean success, String message);
    }

    private static ThirdSDK instance;

    private volatile boolean hasPayResult = false;
    private volatile boolean lastPaySuccess = false;
    private volatile String lastPayMessage = null;

    /** Records the result. */
    private final SdkCallback sdkCallback = new SdkCallback() {
        @Override
        public void onPayFinishCallback(boolean success, String message) {
            lastPaySuccess = success;
            lastPayMessage = message;
            hasPayResult = true;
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

    public boolean hasPayResult() {
        return hasPayResult;
    }

    public boolean getLastPaySuccess() {
        return lastPaySuccess;
    }

    public String getLastPayMessage() {
        return lastPayMessage;
    }

    public void clearPayResult() {
        hasPayResult = false;
        lastPaySuccess = false;
        lastPayMessage = null;
    }
}
