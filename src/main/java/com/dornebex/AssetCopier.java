/*
 * Copies one asset out of the app package to a file path, creating its parent folder first.
 */
package com.dornebex;

import android.content.Context;
import android.content.res.AssetManager;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    /**
     * Reads the whole stream into memory in 8 KB chunks before touching the target, so memory use
     * grows with the asset size. The input is closed once it is fully read, and createNewFile
     * followed by FileOutputStream replaces any content already in the file.
     */
    private static void writeStreamToFile(InputStream input, String target) throws IOException {
        AssetCopier.createParentDirs(target);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n = input.read(chunk); n != -1; n = input.read(chunk)) {
            bytes.write(chunk, 0, n);
        }
        byte[] buffer = bytes.toByteArray();
        input.close();
        File file = new File(target);
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(buffer);
        fos.close();
    }

    /**
     * Rebuilds the folder part of path by splitting on one separator string and appending a second
     * string after every piece but the last. mkdir creates only that one directory, so its own
     * parent must already exist.
     */
    private static void createParentDirs(String path) {
        String[] files = path.split( StringDecryptor.decrypt(new byte[]{-105},new byte[]{-72, 63}));
        String folderName = "";
        for (int i = 0; i < files.length - 1; i++) {
            folderName = folderName + files[i] +  StringDecryptor.decrypt(new byte[]{73},new byte[]{102, 102});
        }
        File ff = new File(folderName);
        if (!ff.exists()) {
            ff.mkdir();
        }
    }

    /**
     * Returns true when the copy succeeds and false after printing the IOException. fileName is
     * read as an asset path and fullName is the destination file.
     */
    public static boolean copyAssetDirToFiles(Context context, String fileName, String fullName) {
        boolean flag = true;
        AssetManager as = context.getAssets();
        try {
            InputStream input = as.open(fileName);
            AssetCopier.writeStreamToFile(input, fullName);
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
