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
    String downloadUrl;
    String minVersion;
    String maxVersion;
    private String zipName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private String picturesDir;

    private String hotFixDir;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private Activity activity;
    private int retryCount = 0; //重试次数


    public HotFixUpdater(Activity activity) {
        this.activity = activity;
    }


    public static HotFixUpdater getInstance(final Activity activity) {
        if (instance == null) {
            synchronized (HotFixUpdater.class) {
                if (instance == null) {              //加同步锁
                    instance = new HotFixUpdater(activity);
                }
            }
        }
        return instance;
    }


    public void hotFixRequest() {
        prefs = activity.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        editor = prefs.edit();
        picturesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        hotFixDir = picturesDir + StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.model));
        paramsMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        paramsMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.version));

        HttpHelper.doPostAsync(1, StringDecryptor.decrypt(new byte[]{-123, -82, -38, -90, -123, -89, -59, -69, -52, -90, -46, -32, -36, -86, -40, -68, -61, -96, -60}, new byte[]{-86, -49}), paramsMap, new UpdateCallback(HotFixUpdater.this, null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{44, -18, 58, -17, 45, -29, 45, -7, 23, -23, 39, -11, 46, -24, 48, -34, 43, -23, 45, -30, 35, -24, 38, -26}, new byte[]{72, -127})))));


    }

    public void judge() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                return;
            }
        }

        String lastMinVersion = prefs.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), null);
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
            if (minVersion.equals(lastMinVersion)) {
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            HotFixManager.deleteDirectory(picturesDir);
        }

        manager = HotFixManager.getInstance();
        manager.downLoad(picturesDir, zipName, downloadUrl, this);


    }


    @Override
    public void onDownloadResult(boolean result) {
        if (result) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String zipFilePath = picturesDir + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + zipName;
            File indexFile = new File(zipFilePath);
            try {
                if (indexFile.exists()) {
                    HotFixManager.upZipFile(indexFile, hotFixDir);
                    SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), minVersion);
                    List<String> fileList = HotFixManager.GetFiles(hotFixDir, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // check each extracted file's MD5 against the checksum file shipped beside it
                    for (int i = 0; i < fileList.size(); i++) {
                        String srcFilePath = hotFixDir + fileList.get(i);
                        File srcFile = new java.io.File(srcFilePath);
                        String srcMD5 = HotFixManager.getFileMD5s(srcFile);
                        String desFilePath = hotFixDir + HotFixManager.getFileNameNoEx(fileList.get(i)) + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                        File desFile = new java.io.File(desFilePath);
                        String desContent = HotFixManager.readFileContent(desFile);
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + srcFile.exists());
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + desFile.exists());
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + srcMD5);
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + desContent);

                        editor.putString(hotFixDir + fileList.get(i), srcMD5);
                        if (!srcMD5.equals(desContent)) {
                            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            HotFixManager.deleteDirectory(picturesDir);
                            break;
                        } else {
                            editor.commit();
                        }
                    }

                }
            } catch (ZipException e) {
                e.printStackTrace();


                try {
                    Thread.sleep(2000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                retryCount++;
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
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            retryCount++;
            if (retryCount < 5) {
                manager = HotFixManager.getInstance();
                manager.downLoad(picturesDir, zipName, downloadUrl, this);
            }
        }


    }


}
