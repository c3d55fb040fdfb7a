/*
 * Resolves a game asset name to an asset path by listing one asset directory and matching each
 * entry, with a decrypted separator and the directory name appended, against the requested name.
 */
package com.dornebex;

import android.content.Context;
import android.content.res.AssetManager;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.IOException;

public class AssetPathUtil {

    public static String getGameDwPath(Context context, String name) {
        AssetManager assetManager = context.getAssets();
        String dirName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        String[] files = new String[0];
        try {
            files = assetManager.list(dirName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String DWPath = "";
        // If listing fails, files stays empty and the method returns an empty string; when several
        // entries match, the last one overwrites DWPath.
        for (String filename : files) {
            String assetName = filename + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + dirName;
            if (assetName.equals(name)) {
                DWPath = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + dirName + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + filename;
            }
        }
        return DWPath;
    }
}
