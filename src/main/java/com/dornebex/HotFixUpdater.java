/*
 * Asks a server for a hot-fix package, downloads it, unpacks it and checks the MD5 of each
 * extracted file. hotFixRequest loads the preferences, sets the folder paths and posts model and
 * version values. UpdateCallback then fills minVersion, maxVersion and downloadUrl and calls
 * judge, which decides whether to start a HotFixManager download. onDownloadResult unpacks,
 * verifies and retries. hotFixRequest must run before judge, because judge and onDownloadResult
 * both use the prefs, editor and paths it sets. One shared instance keeps this state across the
 * asynchronous steps.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

public class HotFixUpdater implements DownloadListener2 {

    private static HotFixUpdater instance;
    private HotFixManager manager;
    /**
     * Set by UpdateCallback from the server response before it calls judge.
     */
    String downloadUrl;
    String minVersion;
    String maxVersion;
    private String zipName = StringDecryptor.decrypt(new byte[]{-47, -26, -51, -17, -48, -15, -105, -13, -48, -7}, new byte[]{-71, -119});
    private String picturesDir;

    private String hotFixDir;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private Activity activity;
    /**
     * judge resets this to 0, and each failed download or unpack raises it. A new download starts
     * only while it is below 5, so one cycle makes at most five attempts.
     */
    private int retryCount = 0; //重试次数


    public HotFixUpdater(Activity activity) {
        this.activity = activity;
    }


    /**
     * Creates the instance only once, but on every call binds it to the given activity, so
     * preferences, folders and strings come from the most recent caller.
     */
    public static HotFixUpdater getInstance(final Activity activity) {
        if (instance == null) {
            synchronized (HotFixUpdater.class) {
                if (instance == null) {              //加同步锁
                    instance = new HotFixUpdater(activity);
                }
            }
        }
        instance.activity = activity;
        return instance;
    }


    public void hotFixRequest() {
        // These private preferences keep the last applied minimum version and the MD5 values
        // written in onDownloadResult.
        prefs = activity.getSharedPreferences(StringDecryptor.decrypt(new byte[]{86, 8, 64, 9, 87, 5, 87, 31, 109, 15, 93, 19, 84, 14, 74}, new byte[]{50, 103}), Context.MODE_PRIVATE);
        editor = prefs.edit();
        // hotFixDir is built by appending to this path. The discard branches below delete
        // picturesDir as a whole, not just hotFixDir.
        picturesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        hotFixDir = picturesDir + StringDecryptor.decrypt(new byte[]{64, 15, 0, 19, 9, 14, 23, 72}, new byte[]{111, 103});

        HashMap<String, String> paramsMap = new HashMap<>();
        // Each value is URL-encoded before it goes into the parameter map.
        paramsMap.put(StringDecryptor.decrypt(new byte[]{77, -100, 68, -106, 76}, new byte[]{32, -13}), Utils.toURLEncoded(SDKSettings.model));
        paramsMap.put(StringDecryptor.decrypt(new byte[]{36, -114, 60, -75, 33, -113, 37, -103, 62, -123, 57}, new byte[]{87, -22}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        paramsMap.put(StringDecryptor.decrypt(new byte[]{92, -110, 88, -124, 67, -104, 68}, new byte[]{42, -9}), Utils.toURLEncoded(SDKSettings.version));

        // The reply goes to UpdateCallback. It receives a null activity for ProgressDialogCallback
        // and a loading message read from a string resource.
        HttpHelper.doPostAsync(1, StringDecryptor.decrypt(new byte[]{-123, -82, -38, -90, -123, -89, -59, -69, -52, -90, -46, -32, -36, -86, -40, -68, -61, -96, -60}, new byte[]{-86, -49}), paramsMap, new UpdateCallback(HotFixUpdater.this, null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{44, -18, 58, -17, 45, -29, 45, -7, 23, -23, 39, -11, 46, -24, 48, -34, 43, -23, 45, -30, 35, -24, 38, -26}, new byte[]{72, -127})))));


    }

    public void judge() {
        // Below API 23, permissions are granted at install time, so the runtime check is skipped
        // there.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(StringDecryptor.decrypt(new byte[]{-38, -58, -33, -38, -44, -63, -33, -122, -53, -51, -55, -59, -46, -37, -56, -63, -44, -58, -107, -1, -23, -31, -17, -19, -28, -19, -29, -4, -2, -6, -11, -23, -9, -9, -24, -4, -12, -6, -6, -17, -2}, new byte[]{-69, -88})) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{-17, 38, -7, 39, -18, 43, -18, 49, -44, 33, -28, 61, -19, 32, -13, 22, -27, 38, -44, 58, -1, 38, -7, 40, -20, 44}, new byte[]{-117, 73}))));
                return;
            }
        }

        // Read early so it can be compared with the new minVersion once the target folder is known
        // to exist.
        String lastMinVersion = prefs.getString(StringDecryptor.decrypt(new byte[]{52, -36, 40, -43, 53, -53, 3, -34, 53, -35, 3, -59, 57, -63, 47, -38, 51, -35}, new byte[]{92, -77}), null);
        // UpdateCallback reads the URL with optString, which gives an empty string when the field
        // is missing, so the flow stops here.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // 判断最小版本和最大版本
        if (!HotFixManager.compareVersions(minVersion, SDKSettings.SDK_VERSION) || (!HotFixManager.compareVersions(SDKSettings.SDK_VERSION, maxVersion) && !maxVersion.equals(SDKSettings.SDK_VERSION))) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            HotFixManager.deleteDirectory(picturesDir);
            return;
        }
        File hotFixPath = new File(hotFixDir);
        if (!hotFixPath.exists()) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            // If the folder exists and the stored value matches minVersion, the package is taken
            // as already in place and nothing is downloaded. If the value differs, the old files
            // are deleted before downloading.
            if (minVersion.equals(lastMinVersion)) {
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            HotFixManager.deleteDirectory(picturesDir);
        }

        // Each new download cycle starts with the full retry allowance.
        retryCount = 0;
        manager = HotFixManager.getInstance();
        // Passing this as the listener sends the outcome to onDownloadResult.
        manager.downLoad(picturesDir, zipName, downloadUrl, this);


    }


    @Override
    public void onDownloadResult(boolean result) {
        if (result) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Joins picturesDir and zipName, the same folder and name given to downLoad, to find
            // the downloaded archive.
            String zipFilePath = picturesDir + StringDecryptor.decrypt(new byte[]{73}, new byte[]{102, 102}) + zipName;
            File indexFile = new File(zipFilePath);
            try {
                // If the archive is missing even though the download reported success, nothing is
                // unpacked and no retry is made.
                if (indexFile.exists()) {
                    // A ZipException or IOException from unpacking is handled by the retry
                    // branches below.
                    HotFixManager.upZipFile(indexFile, hotFixDir);
                    SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Only staged here. It is written by the first commit in the loop, so it stays
                    // unwritten if the list is empty or the first file fails its check.
                    editor.putString(StringDecryptor.decrypt(new byte[]{52, -36, 40, -43, 53, -53, 3, -34, 53, -35, 3, -59, 57, -63, 47, -38, 51, -35}, new byte[]{92, -77}), minVersion);
                    List<String> fileList = HotFixManager.getFiles(hotFixDir, StringDecryptor.decrypt(new byte[]{122, 29, 49, 1}, new byte[]{84, 121}));
                    // check each extracted file's MD5 against the checksum file shipped beside it
                    for (int i = 0; i < fileList.size(); i++) {
                        // The listed names are joined directly onto hotFixDir, so they must be
                        // relative to that folder.
                        String srcFilePath = hotFixDir + fileList.get(i);
                        File srcFile = new java.io.File(srcFilePath);
                        String srcMD5 = HotFixManager.getFileMD5s(srcFile);
                        // Reads the checksum from a file in the same folder, named with
                        // getFileNameNoEx's result plus a fixed suffix.
                        String desFilePath = hotFixDir + HotFixManager.getFileNameNoEx(fileList.get(i)) + StringDecryptor.decrypt(new byte[]{1, -5, 75, -93}, new byte[]{47, -106});
                        File desFile = new java.io.File(desFilePath);
                        String desContent = HotFixManager.readFileContent(desFile);
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + srcFile.exists());
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + desFile.exists());
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + srcMD5);
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + desContent);

                        // Keyed by the full file path. The entry is staged before the comparison,
                        // and only a commit made after a matching file writes it.
                        editor.putString(hotFixDir + fileList.get(i), srcMD5);
                        // A mismatch deletes picturesDir and stops the loop without a retry.
                        // Preference entries already committed for earlier files stay in storage.
                        if (!srcMD5.equals(desContent)) {
                            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            HotFixManager.deleteDirectory(picturesDir);
                            break;
                        } else {
                            // Commits after each matching file, so earlier results persist even if
                            // a later file fails.
                            editor.commit();
                        }
                    }

                }
            } catch (ZipException e) {
                e.printStackTrace();


                try {
                    // Waits two seconds before downloading again. The sleep blocks whichever
                    // thread delivered this callback.
                    Thread.sleep(2000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                retryCount++;
                // Because judge reset the count, retrying ends at the fifth consecutive failure.
                if (retryCount < 5) {
                    manager = HotFixManager.getInstance();
                    manager.downLoad(picturesDir, zipName, downloadUrl, this);
                }
            } catch (IOException e) {
                e.printStackTrace();
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                retryCount++;
                if (retryCount < 5) {
                    manager = HotFixManager.getInstance();
                    manager.downLoad(picturesDir, zipName, downloadUrl, this);
                }
            }
        } else {
            // A failed download is retried at once, without a pause, and counts toward the same
            // limit as unpack failures.
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            retryCount++;
            if (retryCount < 5) {
                manager = HotFixManager.getInstance();
                manager.downLoad(picturesDir, zipName, downloadUrl, this);
            }
        }


    }


}
