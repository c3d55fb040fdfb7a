/*
 * Checks the SDK's small utility classes on a Robolectric activity: the permission list and
 * one-time requests, asset lookup and copying, screenshots, reading an APK's package name and a
 * signature, and the asynchronous string POST. Each test calls a static helper and compares its
 * result with what the test itself set up, such as a signature placed in the shadow package
 * manager or a route registered on the server. The POST test also checks that a failed request
 * reaches the listener exactly once.
 */
package com.dornebex.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dornebex.AssetCopier;
import com.dornebex.AssetPathUtil;
import com.dornebex.PackageUtils;
import com.dornebex.PermissionHelper;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.ScreenshotUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class HelpersTest extends SdkTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own set-up Activity to
     * pass as the Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void permissionsFromTheManifest() {
        // The dangerous permissions come back in manifest order, so the lists are compared as a
        // whole.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(PermissionHelper.getDangerPermissions(activity)));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first request is real and the activity's shadow records it.
        PermissionHelper.requestPermission(activity, storage);
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // asked once only
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        // A second activity gets no request for the same permission, so the once-only state is
        // kept somewhere other than the activity.
        PermissionHelper.requestPermission(again, storage);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void assetsAreFoundAndCopied() throws Exception {
        String asset = "dornebex_agreement.txt";
        // getGameDwPath returns the name itself when the asset exists and an empty string when it
        // does not.
        assertEquals(asset, AssetPathUtil.getGameDwPath(activity, asset));
        assertEquals("", AssetPathUtil.getGameDwPath(activity, "no_such_asset.txt"));

        File target = new File(activity.getFilesDir(), "sdk/agreement.txt");
        // copyAssetDirToFiles returns true after writing to a path under sdk/ and false when the
        // asset is missing.
        assertTrue(AssetCopier.copyAssetDirToFiles(activity, asset, target.getPath()));
        assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).startsWith("用户协议"));
        assertFalse(AssetCopier.copyAssetDirToFiles(activity, "no_such_asset.txt", target.getPath() + "2"));
    }

    @Test
    public void screenshotsTheGalleryDoesNotTakeAreNotReportedSaved() {
        // no gallery provider here: the insert gives no image, and neither screenshot counts as saved
        Dialog dialog = new Dialog(activity);
        dialog.show();
        // Both variants return false: one captures the activity's window and the other the shown
        // dialog.
        assertFalse(ScreenshotUtil.shot(activity));
        assertFalse(ScreenshotUtil.shotByDialog(activity, dialog));
    }

    @Test
    public void packageNamesAndSignature() throws Exception {
        // the APK that aapt built from the library's manifest and resources
        Properties build = new Properties();
        // test_config.properties is on the test classpath and names the resource APK under
        // android_resource_apk.
        build.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        assertEquals("com.dornebex", PackageUtils.getApkApplicationId(activity, build.getProperty("android_resource_apk")));
        // A path with no file gives null rather than an exception.
        assertNull(PackageUtils.getApkApplicationId(activity, new File(activity.getFilesDir(), "none.apk").getPath()));
        byte[] cert = "a test certificate".getBytes(StandardCharsets.UTF_8);
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.dornebex");
        // The shadow's package info is mutable, so a single signature is set directly; getSign
        // must return the MD5 of its bytes, which StandInServer.md5 computes over the same text.
        info.signatures = new Signature[] {new Signature(cert)};
        assertEquals(StandInServer.md5("a test certificate"), PackageUtils.getSign(activity, "com.dornebex"));
        // Both an unknown package and an empty name give null.
        assertNull(PackageUtils.getSign(activity, "no.such.app"));
        assertNull(PackageUtils.getSign(activity, ""));
    }

    @Test
    public void postStringDeliversTheAnswerOnce() throws Exception {
        // The echo route wraps the parsed request body in a got object, so the reply shows that
        // the non-ASCII body arrived intact.
        server.register("/api/echo", r -> StandInServer.Response.json(new JSONObject().put("got", new JSONObject(r.body))));
        List<String> answers = new ArrayList<>();
        HttpHelper.doPostStringAynsc(server.url() + "/api/echo", "{\"role\":\"英雄\"}",
                (result, status, error) -> answers.add(status + " " + result));
        waitUntil(() -> !answers.isEmpty());
        assertEquals("200 {\"got\":{\"role\":\"英雄\"}}", answers.get(0));

        // nothing listens: the listener hears the failure once
        int closedPort;
        // Binding to port 0 picks a free port, and closing the socket at the end of the try leaves
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        answers.clear();
        HttpHelper.doPostStringAynsc("http://127.0.0.1:" + closedPort + "/api/echo", "{}",
                (result, status, error) -> answers.add(status + " " + result));
        waitUntil(() -> !answers.isEmpty());
        // After the first answer the test sleeps and runs pending work, so a second delivery would
        // also land in answers.
        Thread.sleep(200);
        idle();
        // A failure arrives as status -1 with a null result, and only once.
        assertEquals(List.of("-1 null"), answers);
    }
}
