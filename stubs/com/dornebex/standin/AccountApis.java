/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the SDK settings and the
 * login APIs (account and password, SMS code). Each request carries one form parameter "p", the
 * SDK's signed string.
 */
package com.dornebex.standin;

import com.dornebex.standin.StandInServer.Account;
import com.dornebex.standin.StandInServer.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApis {

    private AccountApis() {
    }

    static void register(StandInServer server) {
        // gameId, channelId
        server.register("/api/sdk/settings", request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null) {
                return badSign();
            }
            JSONObject data = new JSONObject();
            data.put("control", server.settings.getOrDefault("control", 0x0f));
            data.put("lb_title", server.settings.getOrDefault("lb_title", ""));
            data.put("lb_content", server.settings.getOrDefault("lb_content", ""));
            JSONArray urls = new JSONArray();
            Object list = server.settings.get("urls");
            if (list instanceof List) {
                for (Object url : (List<?>) list) {
                    urls.put(url);
                }
            } else {
                // the user centre's pages: its status page (tag 0) and the gift page (tag 1)
                urls.put(new JSONObject().put("tag", 0).put("url", server.url() + "/uc/center?token=").toString());
                urls.put(new JSONObject().put("tag", 1).put("url", server.url() + "/uc/gift?token=").toString());
            }
            data.put("urls", urls);
            return Response.json(StandInServer.ok(data.toString()));
        });

        // gameId, channelId, imei, system, version, rsa(account&password)
        server.register("/api/user/login", request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 6) {
                return badSign();
            }
            String[] pair = StandInServer.rsaDecrypt(v.get(5)).split("&", 2);
            Account account = server.findAccount(pair[0]);
            if (account == null || pair.length < 2 || !account.password.equals(pair[1])) {
                return Response.json(StandInServer.fail(1, "账号或密码错误"));
            }
            return Response.json(loggedIn(account));
        });

        // gameId, channelId, rsa(phone)
        server.register("/api/user/mobileLoginCode", request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 3) {
                return badSign();
            }
            server.issueCode(StandInServer.rsaDecrypt(v.get(2)));
            return Response.json(StandInServer.result(0, "验证码已发送", ""));
        });

        // gameId, channelId, imei, system, version, rsa(phone), code
        server.register("/api/user/mobileLogin", request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 7) {
                return badSign();
            }
            String phone = StandInServer.rsaDecrypt(v.get(5));
            if (!server.checkCode(phone, v.get(6))) {
                return Response.json(StandInServer.fail(2, "验证码错误"));
            }
            Account account = server.findAccount(phone);
            if (account == null) {
                account = server.addAccount(phone, "");
                account.phone = phone;
            }
            return Response.json(loggedIn(account));
        });
    }

    /** A new token for the account; the answer's message holds the user as JSON, as the SDK reads it. */
    static JSONObject loggedIn(Account account) throws Exception {
        account.token = StandInServer.newToken();
        JSONObject user = new JSONObject();
        user.put("uid", account.uid);
        user.put("token", account.token);
        user.put("account", account.name);
        user.put("phone", account.phone);
        return StandInServer.result(0, user.toString(), user.toString());
    }

    static Response badSign() {
        return Response.json(StandInServer.fail(403, "签名错误"));
    }
}
