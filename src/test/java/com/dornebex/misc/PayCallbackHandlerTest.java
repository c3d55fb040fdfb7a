package com.dornebex.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.dornebex.PayCallbackHandler;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.standin.PayApis;
import com.dornebex.testing.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;

public class PayCallbackHandlerTest extends SdkTest {

    /** The game inits the SDK with the stand-in's address (the pay notify URL is a path on it). */
    private void initSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The init callback is ignored. The test only needs the server URL, under which
        // PayApis.NOTIFY_PATH is served.
        SDKEntry.getSdkInstance().init(game, "1001", "1", server.url(), (success, data) -> { });
        idle();
    }

    /** Hands the handler a pay result as the channel SDK would; returns what ThirdSDK logs that it heard. */
    private String notifyPay(String order) throws InterruptedException {
        // The log count is taken before sending, so the first new ThirdSDK line is the one at this
        // index.
        int heard = ShadowLog.getLogsForTag("ThirdSDK").size();
        HashMap<String, String> params = new HashMap<>();
        params.put("notify_url", PayApis.NOTIFY_PATH);
        params.put("order_id", order);
        Message message = new Message();
        message.what = 1;
        message.obj = params;
        new PayCallbackHandler().sendMessage(message);
        // Waits up to 10 s. The main looper runs only when idled, so it is idled in 30 ms steps,
        // and the sleep gives the request thread time.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("ThirdSDK").size() == heard) {
            assertTrue("no pay result", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(10);
        }
        return ShadowLog.getLogsForTag("ThirdSDK").get(heard).msg;
    }

    private long notifyCount(String order) {
        // Server threads append to received while this reads it, so the stream runs under its
        // lock.
        synchronized (server.received) {
            return server.received.stream()
                    .filter(r -> r.path.equals(PayApis.NOTIFY_PATH) && r.get("order_id").equals(order)).count();
        }
    }

    @Test
    public void paidOrderIsReportedToTheChannelSdk() throws Exception {
        initSdk();
        PayApis.markPaid(server, "A1001");
        assertTrue(notifyPay("A1001").startsWith("pay finished: true"));
        assertEquals(1, notifyCount("A1001"));
    }

    @Test
    public void unpaidAndFailingOrders() throws Exception {
        initSdk();
        // unpaid: false with the server's message
        assertEquals("pay finished: false 订单 A1002 未支付", notifyPay("A1002"));
        // An unpaid order is posted once, with no retry.
        assertEquals(1, notifyCount("A1002"));

        // the server answers 500: the first post and 5 retries, then reported as failed
        PayApis.markFailing(server, "A1003");
        assertEquals("pay finished: false 支付结果通知失败", notifyPay("A1003"));
        // 6 is the first post plus 5 retries.
        assertEquals(6, notifyCount("A1003"));
    }
}
