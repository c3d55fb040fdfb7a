/*
 * Static helpers for a hot-update flow. They fetch a URL into a file on a new background thread,
 * unpack a zip into a folder, list and delete files, turn file contents into a lowercase hex
 * digest, read text files and order dotted version strings. Only downLoad goes through the
 * singleton instance; the other public helpers are static and share nothing but the constants and
 * closeQuietly. download, getFileMD5s and readFileContent catch and print their exceptions and
 * signal failure through the return value, whereas upZipFile throws.
 */
package com.dornebex;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * @description 热更新文件工具：后台下载、解压、列出文件、计算 MD5、比较版本号
 */
public class HotFixManager {

    /**
     * Timeouts in milliseconds: 10 s to open the connection, 30 s for any single wait on data
     * during the copy.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * 8 KiB buffer size used by every streaming loop here; upZipFile reuses one such buffer across
     * all entries.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Digest algorithm name, resolved once at class load and passed to MessageDigest.getInstance
     * in getFileMD5s.
     */
    private static final String ALGORITHM_MD5 = StringDecryptor.decrypt(new byte[]{50, 87, 74}, new byte[]{127, 19});

    /**
     * Created lazily by getInstance; no other member reads or writes it.
     */
    private static HotFixManager instance;

    private HotFixManager() {
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops a second construction when two threads pass the outer check together.
     */
    public static HotFixManager getInstance() {
        if (instance == null) {
            synchronized (HotFixManager.class) {
                if (instance == null) {
                    instance = new HotFixManager();
                }
            }
        }
        return instance;
    }

    /**
     * @description 在后台线程把 url 下载为 dir 下的 fileName，结束后在该线程回调 listener
     */
    public void downLoad(final String dir, final String fileName, final String url, final DownloadListener2 listener) {
        // Each call starts its own thread, so concurrent calls run in parallel and two calls with
        // the same dir and fileName write to the same target file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = download(dir, fileName, url);
                // A null listener makes the download fire-and-forget; the result is then lost.
                if (listener != null) {
                    listener.onDownloadResult(result);
                }
            }
        }).start();
    }

    private static boolean download(String dir, String fileName, String url) {
        File folder = new File(dir);
        // The mkdirs result is not checked; if the folder cannot be made, opening the output file
        // throws an IOException and the method returns false.
        folder.mkdirs();
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // new URL throws MalformedURLException, an IOException caught below, for an unparsable
            // string; the cast assumes the URL opens an HttpURLConnection.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Any status other than 200 returns false before the target file is opened, so an
            // existing file of that name is left untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = new BufferedInputStream(connection.getInputStream());
            // Opening truncates any existing file, so from here on a read failure leaves a partial
            // file behind while the method returns false.
            out = new FileOutputStream(new File(folder, fileName));
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Success is reported once the last buffer is flushed; a failing close in the finally
            // block is swallowed and does not change the true result.
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Streams close before disconnect; both closes tolerate the nulls left by an early
            // return or an exception.
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @description 删除目录（连同其中所有文件）或单个文件
     */
    public static boolean deleteDirectory(String path) {
        // Null or empty path is rejected with false before any File is built.
        if (path == null || path.length() == 0) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // A path that does not exist counts as already deleted, so repeated calls return true.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null when a directory cannot be listed; its children are then
            // skipped and the final delete alone decides the result.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; a child that survives makes the delete of this
                    // directory fail, and that is the only failure reported.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * @description 比较版本号（如 1.0.2），逐段按数字比较，缺少的段按 0 计
     * @return older 不高于 newer（相等或更旧）时为 true
     */
    public static boolean compareVersions(String older, String newer) {
        // Both versions become integer lists compared position by position, padding the shorter
        // with 0. Example: "1.2" vs "1.10" gives [1,2] vs [1,10]; position 1 differs and 2 < 10
        // returns true. "1.0" vs "1" pads to [1,0] vs [1,0] and falls through to true.
        List<Integer> a = parseVersion(older);
        List<Integer> b = parseVersion(newer);
        int count = Math.max(a.size(), b.size());
        for (int i = 0; i < count; i++) {
            int x = i < a.size() ? a.get(i) : 0;
            int y = i < b.size() ? b.get(i) : 0;
            if (x != y) {
                return x < y;
            }
        }
        // Equal versions, including two null or blank inputs that both parse to an empty list,
        // count as not newer, so the result is true.
        return true;
    }

    private static List<Integer> parseVersion(String version) {
        List<Integer> parts = new ArrayList<>();
        // Null and blank input yield an empty list, which compareVersions reads as all zeros.
        if (version == null) {
            return parts;
        }
        String v = version.trim();
        if (v.length() == 0) {
            return parts;
        }
        int value = 0;
        // inDigits stays true until the first non-digit of a segment; from then on the rest of the
        // segment is ignored until the next dot. Example: "2.1rc3.4" parses as [2,1,4] because the
        // 3 follows the r.
        boolean inDigits = true;
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            // Each dot closes a segment, so empty segments count as 0: "1..2" gives [1,0,2] and
            // "1." gives [1,0].
            if (c == '.') {
                parts.add(value);
                value = 0;
                inDigits = true;
            } else if (inDigits && c >= '0' && c <= '9') {
                value = value * 10 + (c - '0');
            } else {
                // 段中非数字的后缀（如 -beta）忽略
                inDigits = false;
            }
        }
        // The last segment has no closing dot and is added here.
        parts.add(value);
        return parts;
    }

    /**
     * @description 把 zip 文件解压到 folderPath 目录
     * @throws ZipException 文件不是有效的 zip
     */
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        File folder = new File(folderPath);
        // An existing folder is reused as is; if it cannot be created, the absolute path becomes
        // the exception message.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException(folder.getAbsolutePath());
        }
        // ZipFile throws ZipException for a file that is not a zip; the target folder has already
        // been created by then and stays.
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            byte[] buffer = new byte[BUFFER_SIZE];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved under folder as written, with their directory parts
                // kept.
                File out = new File(folder, entry.getName());
                // Directory entries only create folders; archives need not contain them, which is
                // why file entries create their own parent below.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException(parent.getAbsolutePath());
                }
                InputStream in = zf.getInputStream(entry);
                // An existing file at the target path is overwritten.
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                } finally {
                    closeQuietly(in);
                    closeQuietly(os);
                }
            }
        } finally {
            // The archive closes even when an entry fails.
            zf.close();
        }
    }

    /**
     * @description 列出目录（含子目录）中扩展名为 extension 的文件，返回相对 dirPath 的路径；extension 为空时列出全部
     */
    public static List<String> getFiles(String dirPath, String extension) {
        List<String> result = new ArrayList<>();
        // A null dirPath and a path that is not a directory both yield an empty list.
        if (dirPath == null) {
            return result;
        }
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            collectFiles(dir, "", extension, result);
        }
        return result;
    }

    private static void collectFiles(File dir, String prefix, String extension, List<String> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String relative = prefix + file.getName();
            if (file.isDirectory()) {
                collectFiles(file, relative + File.separator, extension, result);
            } else if (extension == null || extension.length() == 0 || file.getName().endsWith(extension)) {
                result.add(relative);
            }
        }
    }

    /**
     * @description 去掉文件名的扩展名（最后一个点之后的部分）
     */
    public static String getFileNameNoEx(String filename) {
        if (filename == null) {
            return null;
        }
        int dot = filename.lastIndexOf('.');
        // sep covers both '/' and the platform separator, and the dot must follow at least one
        // character of the last name: "dir/a.b.txt" gives "dir/a.b", while ".profile" and
        // "dir.v2/file" come back unchanged.
        int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf(File.separatorChar));
        if (dot > sep + 1) {
            return filename.substring(0, dot);
        }
        return filename;
    }

    /**
     * @description 计算文件的 MD5（小写十六进制）；文件不可读时返回空串
     */
    public static String getFileMD5s(File file) {
        // Missing paths and directories return "" without opening anything; "" is also the result
        // of any failure below.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            // Catching Exception covers an unavailable algorithm as well as read errors.
            MessageDigest digest = MessageDigest.getInstance(ALGORITHM_MD5);
            in = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking after the shift removes sign extension: byte 0xAB is -85, -85 >> 4 is
                // -6, -6 & 0x0f is 10 giving 'a', and -85 & 0x0f is 11 giving 'b'.
                sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * @description 读取文本文件内容（UTF-8，去掉首尾空白）；文件不存在或不可读时返回 null
     */
    public static String readFileContent(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is buffered before decoding, so no multi-byte UTF-8 sequence is split
            // across buffer reads.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // A file holding only whitespace returns an empty string, not null.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Close failures are swallowed so cleanup in a finally block never replaces the method's own
     * result or exception.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
