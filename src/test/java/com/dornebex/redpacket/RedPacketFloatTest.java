package com.dornebex.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dornebex.redPacket.RedPacketFloatManager;
import com.dornebex.redPacket.view.RedPacketDialog;
import com.dornebex.testing.SdkTest;
import com.dornebex.util.SDKSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RedPacketFloatTest extends SdkTest {

    @Test
    public void loginShowsFloatWhoseTapOpensRedPacketPage() throws Exception {
        server.addAccount("hongbao1", "secret11");
        SDKSettings.roleId = "role 7";
        SDKSettings.serverId = "s2";
        SDKSettings.redPackageId = 42;
        startGame();
        loginWith(latestDialog(), "hongbao1", "secret11");
        waitUntil(() -> game.lastLogin != null);
        assertTrue(game.lastLogin, game.lastLogin.startsWith("true"));

        ImageView icon = floatIcon(game);
        assertEquals(drawable("dornebex_float_icon"), iconRes(icon));

        // A down and an up at the same point, with no move between them, must count as a tap
        // rather than a drag.
        touch(icon, MotionEvent.ACTION_DOWN, 300, 200);
        touch(icon, MotionEvent.ACTION_UP, 300, 200);
        idle();
        assertTrue(latestDialog() instanceof RedPacketDialog);
        Dialog packet = latestDialog();
        assertTrue(packet.isShowing());
        String url = shadowOf((WebView) view(packet, "red_packet_web")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/redpacket/page?p="));
        String page = fetch(url);
        assertTrue(page, page.contains("红包 42：游戏 1001，账号 hongbao1，角色 role 7，区服 s2"));

        click(view(packet, "red_packet_close"));
        assertFalse(packet.isShowing());

        // removeAllWindow takes the icon off the window manager, so the shadow's view list no
        // longer holds it.
        RedPacketFloatManager.getSdkInstance(game).removeAllWindow();
        assertFalse(windowViews(game).contains(icon));

        // the game started again in a new activity: after its login the float shows in that one
        Activity first = game;
        startGame();
        loginWith(latestDialog(), "hongbao1", "secret11");
        waitUntil(() -> game.lastLogin != null);
        assertNotSame(first, game);
        // The manager is asked for again with the new activity, and the icon it shows must belong
        // to that activity, not the first.
        assertSame(game, floatIcon(game).getContext());
        RedPacketFloatManager.getSdkInstance(game).removeAllWindow();
    }

    @Test
    public void dragSnapsToNearerEdgeSavesPositionAndTucks() {
        // A bare activity with no login is enough here: init alone adds the icon.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        RedPacketFloatManager manager = RedPacketFloatManager.getSdkInstance(activity);
        manager.init();
        ImageView icon = floatIcon(activity);
        // first shown at the right edge, half-way down
        assertEquals(width, params(icon).x);
        assertEquals(height / 2, params(icon).y);

        // dragged into the left half: follows the finger, then snaps to the left edge
        touch(icon, MotionEvent.ACTION_DOWN, width - 10, height / 2 + 10);
        // With the finger 10 px inside the icon, a move to (100, 300) puts the icon's corner at
        // (90, 290).
        touch(icon, MotionEvent.ACTION_MOVE, 100, 300);
        assertEquals(100 - 10, params(icon).x);
        assertEquals(300 - 10, params(icon).y);
        // Released with the finger in the left half, x becomes -10, just past the left edge, while
        // y stays 290.
        touch(icon, MotionEvent.ACTION_UP, 100, 300);
        assertEquals(-10, params(icon).x);
        assertEquals(290, params(icon).y);
        // A drag ends without opening the packet dialog.
        assertFalse(latestDialog() instanceof RedPacketDialog && latestDialog().isShowing());
        assertEquals(drawable("dornebex_float_icon"), iconRes(icon));
        // The tucked picture appears only after a delay: right after release the normal icon
        // remains, and after 3 s of looper time the left-edge one replaces it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(drawable("dornebex_float_left"), iconRes(icon));

        // shown again: at the saved position
        manager.removeAllWindow();
        manager.init();
        icon = floatIcon(activity);
        // The saved x reads back as 0, and the saved y is 300, the finger's raw y on release, not
        // the icon's 290.
        assertEquals(0, params(icon).x);
        assertEquals(300, params(icon).y);

        // dragged into the right half: snaps to the right edge and tucks there
        touch(icon, MotionEvent.ACTION_DOWN, 10, 310);
        touch(icon, MotionEvent.ACTION_MOVE, width - 100, 200);
        touch(icon, MotionEvent.ACTION_UP, width - 100, 200);
        // Released at width - 100, in the right half, x becomes width - 10.
        assertEquals(width - 10, params(icon).x);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(drawable("dornebex_float_right"), iconRes(icon));
        manager.removeAllWindow();
        manager.init();
        // Read back as the right edge, x = width, with y = 200 from the release.
        assertEquals(width, params(floatIcon(activity)).x);
        assertEquals(200, params(floatIcon(activity)).y);
        manager.removeAllWindow();
    }

    private static List<View> windowViews(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static ImageView floatIcon(Activity activity) {
        // Returns the first ImageView among the activity's window views; with none, it fails and
        // prints the list.
        for (View view : windowViews(activity)) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        throw new AssertionError("no float icon in " + windowViews(activity));
    }

    private static WindowManager.LayoutParams params(View icon) {
        return (WindowManager.LayoutParams) icon.getLayoutParams();
    }

    /** A finger at a screen point, 10 px right of and below the icon's corner. */
    private static void touch(View icon, int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        // offsetLocation moves getX/getY to (10, 10), while getRawX/getRawY keep the screen point.
        event.offsetLocation(10 - rawX, 10 - rawY);
        icon.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int iconRes(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int drawable(String name) {
        // Looks the drawable id up by name in the com.dornebex package.
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "drawable", "com.dornebex");
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
