/*
 * Robolectric tests of HotFixUpdater against the local test server, whose settings map sets the
 * version range and the patch files. The SDK sends its version, 1.0.0, and downloads only when min
 * ≤ 1.0.0 ≤ max, ends included. The zip is kept as hotfix.zip in the external Pictures folder and
 * unpacked into its hotfix subfolder. The minimum is remembered in shared preferences so it is
 * fetched once. A checksum mismatch deletes the Pictures folder and an out-of-range version
 * deletes the hotfix folder. A missing storage permission only shows a toast, and a failing
 * download stops after five tries.
 */
package com.dornebex.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.dornebex.HotFixUpdater;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.standin.StandInServer;
import com.dornebex.testing.SdkTest;
import com.dornebex.util.SDKSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class HotFixTest extends SdkTest {

    /**
     * Path of the patch zip the server serves unless hotfix.url points elsewhere.
     */
    private static final String ZIP = "/hotfix/patch.zip";
    private Activity activity;
    private File pictures;
    private File hotFix;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Pictures folder where hotfix.zip and the hotfix subfolder are expected.
        pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        hotFix = new File(pictures, "hotfix");
        // Granted by default; the out-of-range test denies it for one step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set directly because checkAgain runs the updater without init.
        SDKSettings.serverUrl = server.url();
    }

    private void initSdk() {
        // init also sends the settings request and starts the first hot-fix check; the login
        // callback is empty because no login happens.
        SDKEntry.getSdkInstance().init(activity, "1001", "1", server.url(), (success, data) -> { });
    }

    /** A second check through a fresh updater, as the next start of the game would run it. */
    private void checkAgain() {
        new HotFixUpdater(activity).hotFixRequest();
    }

    private int requests(String path) {
        // Requests are recorded on the server's thread, so counting holds the same lock.
        synchronized (server.received) {
            int n = 0;
            for (StandInServer.Request r : server.received) {
                if (r.path.equals(path)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Lets answers and downloads that might still come arrive. */
    private static void settle() {
        // Waits 700 ms of wall time so a late extra request or download would be counted before
        // the assertions that nothing more happened.
        long end = System.currentTimeMillis() + 700;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(hotFix, name).toPath()), StandardCharsets.UTF_8);
    }

    private String minRemembered() {
        // The updater's preference file and key; null means no patch minimum has been accepted.
        return activity.getSharedPreferences("dornebex_hotfix", Context.MODE_PRIVATE).getString("hotfix_min_version", null);
    }

    @Test
    public void versionInRangeDownloadsChecksAndKeepsTheFiles() throws Exception {
        server.settings.put("hotfix.min_version", "0.9.0");
        // A two-part maximum against the three-part SDK version: 1.0.0 lies between 0.9.0 and 1.2.
        server.settings.put("hotfix.max_version", "1.2");
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("classes.dex", "patched classes");
        // A nested entry, unpacked under lib/ in the hotfix folder.
        files.put("lib/extra.dex", "more code");
        server.settings.put("hotfix.files", files);

        initSdk();
        // The check and the download are asynchronous; the wait needs both the remembered minimum
        // and the md5 beside the nested file.
        waitUntil(() -> "0.9.0".equals(minRemembered()) && new File(hotFix, "lib/extra.md5").exists());
        settle();
        assertEquals(1, requests(ZIP));
        StandInServer.Request check = server.received.stream()
                .filter(r -> r.path.equals("/api/hotfix/version")).findFirst().get();
        // The version check sends the SDK's own version, the value compared with the range.
        assertEquals("1.0.0", check.get("sdk_version"));
        assertTrue(new File(pictures, "hotfix.zip").exists());
        assertEquals("patched classes", read("classes.dex"));
        assertEquals("more code", read("lib/extra.dex"));
        // classes.md5 holds the MD5 of the unpacked classes.dex.
        assertEquals(StandInServer.md5("patched classes"), read("classes.md5"));

        // the same minimum again: nothing is downloaded, the files stay
        checkAgain();
        // The second check has run; settle then shows it started no download.
        waitUntil(() -> requests("/api/hotfix/version") == 2);
        settle();
        assertEquals(1, requests(ZIP));
        assertEquals("patched classes", read("classes.dex"));

        // the SDK's own version at the range's ends counts as inside
        server.settings.put("hotfix.min_version", "1.0.0");
        server.settings.put("hotfix.max_version", "1.0.0");
        checkAgain();
        // A changed minimum of 1.0.0 with a maximum of 1.0.0 still includes 1.0.0. The zip is
        // fetched a second time and the new minimum is remembered.
        waitUntil(() -> requests(ZIP) == 2 && "1.0.0".equals(minRemembered()));
    }

    @Test
    public void checksumMismatchDeletesTheFolder() throws Exception {
        server.settings.put("hotfix.min_version", "1.0.0");
        server.settings.put("hotfix.max_version", "1.0.1");
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("classes.dex", "patched classes");
        // Replaces the checksum with that of other text, so the check of classes.dex fails.
        files.put("classes.md5", StandInServer.md5("something else"));
        server.settings.put("hotfix.files", files);

        checkAgain();
        // The whole Pictures folder goes, not only the hotfix subfolder.
        waitUntil(() -> requests(ZIP) == 1 && !pictures.exists());
        settle();
        assertFalse(hotFix.exists());
        // A rejected patch leaves no minimum recorded.
        assertNull(minRemembered());
        assertEquals(1, requests(ZIP));
    }

    @Test
    public void outOfRangeOrWithoutPermissionNothingIsDownloaded() throws Exception {
        // no hot fix on the server: "no update", no toast even without the permission
        assertTrue(new File(hotFix, "old.dex").getParentFile().mkdirs());
        // An existing file shows whether each later check keeps or deletes the folder.
        Files.write(new File(hotFix, "old.dex").toPath(), new byte[]{1});
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initSdk();
        waitUntil(() -> requests("/api/hotfix/version") == 1);
        settle();
        // With no range on the server, the check ends without the permission toast.
        assertNull(latestToast());

        // without the storage permission: its toast and nothing else, the folder stays
        server.settings.put("hotfix.min_version", "0.1");
        server.settings.put("hotfix.max_version", "2.0");
        checkAgain();
        // With an in-range version but no permission, the updater shows this toast.
        waitUntil(() -> "没有存储权限，无法下载更新".equals(latestToast()));
        settle();
        // The old file stays and no zip is requested.
        assertTrue(new File(hotFix, "old.dex").exists());
        assertEquals(0, requests(ZIP));

        // the SDK newer than the maximum: the folder is deleted, nothing downloaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0.9.9 is below 1.0.0, so the SDK is newer than the maximum.
        server.settings.put("hotfix.max_version", "0.9.9");
        checkAgain();
        waitUntil(() -> !hotFix.exists());

        // older than the minimum: the same
        assertTrue(hotFix.mkdirs());
        // 1.0.1 is above 1.0.0, so the SDK is older than the minimum.
        server.settings.put("hotfix.min_version", "1.0.1");
        server.settings.put("hotfix.max_version", "2.0");
        checkAgain();
        waitUntil(() -> !hotFix.exists());
        settle();
        assertEquals(0, requests(ZIP));
    }

    @Test
    public void failedDownloadIsTriedFiveTimesAtMost() {
        server.settings.put("hotfix.min_version", "1.0.0");
        // Points the download at a path the server does not serve, so every attempt fails.
        server.settings.put("hotfix.url", server.url() + "/hotfix/missing.zip");
        checkAgain();
        // With only a minimum set, the download is still attempted, five times in all.
        waitUntil(() -> requests("/hotfix/missing.zip") == 5);
        settle();
        assertEquals(5, requests("/hotfix/missing.zip"));
        assertFalse(hotFix.exists());
        // After the failures nothing is unpacked and no minimum is recorded.
        assertNull(minRemembered());
    }
}
