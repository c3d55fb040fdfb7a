/*
 * Reads package names and produces a lowercase hex digest of an app's first signing certificate.
 * getSign looks up the installed package with its signatures. It logs and returns null for an
 * empty name, an unknown package or an empty signature list. Otherwise it passes the first
 * signature's bytes to getMessageDigest, which hashes them and hex-encodes the result.
 */
package com.dornebex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.security.MessageDigest;

public class PackageUtils {
	
	/**
	 * 通过Apk路径获取其包名
	 * @param filePath Apk路径
	 * @return Apk的包名
	 */
    public static String getApkApplicationId(Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();
        // Parses the archive without installing it; null is returned when the file cannot be read
        // as a package.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            return applicationInfo.packageName;
        } else {
            return null;
        }
    }
    
	/**
	 * 获取当前程序的包名
	 * @return 当前程序的包名
	 */
	public static String getApplicationId(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.packageName;
	}
	
    public static final String getMessageDigest(byte[] buffer) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte encrypt[] = new byte[]{(byte) 0x32, (byte) 0x57, (byte) 0x4A};
            // Any exception, including an unavailable algorithm name, is caught below and turns
            // into a null result.
            MessageDigest mdTemp = MessageDigest.getInstance(StringDecryptor.decrypt(encrypt, new byte[] {127, 19}));
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte becomes two hex digits, high nibble first: byte 0xA3 (-93) widens to
                // 0xFFFFFFA3, shifting gives 0x0FFFFFFA and masking keeps 0xA, giving 'a', then
                // 0xA3 & 0xf gives '3', so the output is twice the digest length.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
	
	/**
	 * 根据包名获取签名md5摘要
	 */
    public static String getSign(Context context,String packageName) {
		if (packageName == null || packageName.length() == 0) {
			SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[] {}));
            return null;
        }
		
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[] {}) + packageName);
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
			SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[] {}));
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length == 0) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[] {}));
            return null;
        }
        
        // Only the first signature is hashed, even when the package has several.
        return getMessageDigest(signatures[0].toByteArray());
    }
	
}
