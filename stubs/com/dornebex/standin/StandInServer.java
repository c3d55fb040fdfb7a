/*
 * A plain stand-in for the SDK's game server, for tests and the example only: one small HTTP
 * server on loopback (JDK com.sun.net.httpserver) that answers every API the SDK calls from the
 * request itself. Accounts, codes and settings are kept in memory. Not the real server.
 *
 * Start it alone:  mvn -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=com.dornebex.standin.StandInServer -Dport=8765
 */
package com.dornebex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class StandInServer {

    /** Secret appended before the MD5 signature; the SDK holds the same one. */
    public static final String SIGN_KEY = "dornebex-sign-key";

    /** Private half of the RSA key whose public half the SDK holds (RequestSigner). */
    static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALbDHAQYsUQPq4R3d4eWBOSjlCtuUpD5SyF6QvO50o0nZaHDF1eeO8f3j04Ci0eWhLnDjFljWVTlMzrW2DBqhCRhuXdQTMp3RTkojMA1KnY6IlGBpw01673s9gOdKlQk3+L95BNLJ2pT5zUDjyCjdeQtmM8L4MmapkwKhvxbHkX1AgMBAAECgYA8h/6ddLgxfKcoJpFWPN++Aleu0slR7t9tZRsLsj4ENko4+26dvHC8WEgEZF9RBI9NH3E6oecScR84m7PaxUyiWMhY0bmInsdewyTBKAywhqyT+/xs6q9JL/UcDqNsms2ezyoz1QBYttALTc1aA1aUaNq4YUYqFDqK6I9epcii+QJBAN9fTTLR8DV1gM/ndmanTTFnorbzo+lO7ZTVN3roCbhfVOBYtsEusmb032LeFxTAT4JDwipo0zPH+bemPanCNMcCQQDRdT+IPBrENKiJSioeW/9cmE6wFrrCSloVTMnrZkVxsFlQ+k6zxG1lx1saF0sTntJDmko7qZlj0XnwQOAIVjtjAkAfRmCwtORFF+apNWdGiDYurKwDoalZiUuKgy/5bXOu9OoVX1Z3ReqEr9R3K1Ff/m0jeAk/lt27akx0gjowApkRAkAWrqS/owqe/rjVjTN8cCf6JgA3b26wBY81yUgAduXERv2VGFYXf4j9QZZq/+TAbi2E5pttVJNozNFwpAXewT/TAkEAj2+rXNXaCnFyIEzeJ+QVTV9Vm5dYoPsCPUqhnxUgzI94mlTG5VQf3b9qU0k+CA70+oR/bcAZmJYBZnWqrrToyg==";

    /** One API: answers a request with the body to send back (JSON or a page). */
    public interface Api {
        Response handle(Request request) throws Exception;
    }

    /** A parsed request: query and form parameters, and the raw body. */
    public static class Request {
        public final String path;
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public String body = "";

        Request(String path, String method) {
            this.path = path;
            this.method = method;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(JSONObject json) {
            return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String page) {
            return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An account kept in memory. */
    public static class Account {
        public String uid;
        public String name;
        public String password;
        public String phone = "";
        public String email = "";
        public String token = "";
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    private final HttpServer server;
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Codes issued by phone number or e-mail address, as the phone or mailbox would receive them. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Every request received, in order, for tests to read. */
    public final List<Request> received = new ArrayList<>();
    /** Settings the server answers with, by name; tests may change them. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    private int nextUid = 10001;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        AccountApis.register(this);
        RegistApis.register(this);
        UnderAgeApis.register(this);
        HotFixApis.register(this);
        PayApis.register(this);
        RedPacketApis.register(this);
        PasswordApis.register(this);
        UserCenterApis.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the SDK is pointed at, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void register(String path, Api api) {
        apis.put(path, api);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path, exchange.getRequestMethod());
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(request.body, request.params);
        }
        synchronized (received) {
            received.add(request);
        }
        Response response;
        Api api = apis.get(path);
        try {
            response = api == null ? new Response(404, "text/plain", ("no API " + path).getBytes(StandardCharsets.UTF_8))
                    : api.handle(request);
        } catch (Exception e) {
            response = Response.json(fail(500, "server error: " + e));
        }
        log(request.method + " " + path + " " + request.params + " -> " + response.status);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    public static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    // ---- the SDK's protocol ----

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks a signed parameter string "v1&v2&...&sign" (values URL-encoded, sign = MD5 of the
     * part before the last '&' plus the secret) and returns the decoded values, or null when the
     * signature is wrong.
     */
    public static List<String> signedValues(String signed) {
        int last = signed.lastIndexOf('&');
        if (last < 0) {
            return null;
        }
        String content = signed.substring(0, last);
        String sign = signed.substring(last + 1);
        if (!md5(content + SIGN_KEY).equalsIgnoreCase(sign)) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String part : content.split("&", -1)) {
            values.add(decode(part));
        }
        return values;
    }

    /** Decrypts a Base64 RSA text that the SDK encrypted block by block with the public key. */
    public static String rsaDecrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(base64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 128) {
            out.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public static JSONObject ok(Object data) {
        return result(0, "ok", data);
    }

    public static JSONObject fail(int code, String message) {
        return result(code, message, "");
    }

    public static JSONObject result(int code, String message, Object data) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", message);
            json.put("data", data == null ? "" : data);
            return json;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts and codes ----

    public synchronized Account addAccount(String name, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name;
        account.password = password;
        accounts.put(name, account);
        return account;
    }

    public Account findAccount(String nameOrPhone) {
        Account account = accounts.get(nameOrPhone);
        if (account != null) {
            return account;
        }
        for (Account a : accounts.values()) {
            if (nameOrPhone.equals(a.phone) || nameOrPhone.equals(a.uid)) {
                return a;
            }
        }
        return null;
    }

    public Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (!token.isEmpty() && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** Issues a new code for a phone or an address and prints it, as the phone would show it. */
    public String issueCode(String to) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        codes.put(to, code);
        log("code for " + to + ": " + code);
        return code;
    }

    /** True once when the code matches the last one issued to that phone or address. */
    public boolean checkCode(String to, String code) {
        String issued = codes.get(to);
        if (issued != null && issued.equals(code)) {
            codes.remove(to);
            return true;
        }
        return false;
    }

    public static String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8765);
        StandInServer s = start(port);
        log("listening on " + s.url());
    }
}
