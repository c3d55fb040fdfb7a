/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the hot-fix APIs.
 * Not the real server.
 *
 * Settings (server.settings):
 *   hotfix.min_version, hotfix.max_version  the SDK versions the fix is for; without a minimum
 *                                           the answer is "no update" (204, no content)
 *   hotfix.url                              the zip's address (default: this server's ZIP_PATH)
 *   hotfix.files                            Map<String, Object> entry name -> content (String,
 *                                           byte[] or java.io.File); beside each file the zip holds
 *                                           "<name without extension>.md5" with its MD5, unless the
 *                                           map gives that entry itself. Default: one classes.dex.
 */
package com.dornebex.standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class HotFixApis {

    static final String VERSION_PATH = "/api/hotfix/version";
    static final String ZIP_PATH = "/hotfix/patch.zip";

    private HotFixApis() {
    }

    static void register(StandInServer server) {
        // The version check: the range and the zip's address, as a JSON text in "msg".
        server.register(VERSION_PATH, request -> {
            Object min = server.settings.get("hotfix.min_version");
            if (min == null) {
                return new StandInServer.Response(204, "text/plain", new byte[0]);
            }
            Object max = server.settings.get("hotfix.max_version");
            Object url = server.settings.get("hotfix.url");
            JSONObject answer = new JSONObject();
            answer.put("min_version", min);
            answer.put("max_version", max == null ? min : max);
            answer.put("download_url", url == null ? server.url() + ZIP_PATH : url);
            return StandInServer.Response.json(StandInServer.result(0, answer.toString(), ""));
        });
        // The zip itself, built in memory.
        server.register(ZIP_PATH, request ->
                new StandInServer.Response(200, "application/zip", zip(server.settings.get("hotfix.files"))));
    }

    @SuppressWarnings("unchecked")
    private static byte[] zip(Object setting) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Map<String, Object> files = setting instanceof Map ? (Map<String, Object>) setting
                : Map.of("classes.dex", "patched classes");
        for (Map.Entry<String, Object> e : files.entrySet()) {
            entries.put(e.getKey(), bytes(e.getValue()));
        }
        for (Map.Entry<String, Object> e : files.entrySet()) {
            String name = e.getKey();
            if (name.endsWith(".md5")) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            String md5Name = (dot > name.lastIndexOf('/') + 1 ? name.substring(0, dot) : name) + ".md5";
            entries.putIfAbsent(md5Name, md5(entries.get(name)).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static byte[] bytes(Object content) throws Exception {
        if (content instanceof byte[]) {
            return (byte[]) content;
        }
        if (content instanceof File) {
            return Files.readAllBytes(((File) content).toPath());
        }
        return String.valueOf(content).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
