/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the registration APIs —
 * a proposed account name, registration by password, and registration by phone (the code that the
 * phone receives, then the password). Each request carries one form parameter "p", the SDK's
 * signed string; the paths are the SDK's own (LoginServiceImpl).
 */
package com.dornebex.standin;

import com.dornebex.login.LoginServiceImpl;
import com.dornebex.standin.StandInServer.Account;
import com.dornebex.standin.StandInServer.Response;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class RegistApis {

    /** The code the SDK shows the server's message for. */
    static final int REFUSED = -4;

    private RegistApis() {
    }

    static void register(StandInServer server) {
        // account names proposed to a device (by imei), used when it registers without a name
        Map<String, String> proposed = new ConcurrentHashMap<>();
        // phones whose SMS code was checked, waiting for their password, with the account named for each
        Map<String, String> verified = new ConcurrentHashMap<>();

        // gameId, channelId, imei, system, version
        server.register(LoginServiceImpl.API_RANDOM_ACCOUNT, request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 5) {
                return AccountApis.badSign();
            }
            String name = freeName(server);
            proposed.put(v.get(2), name);
            String data = new JSONObject().put("account", name).toString();
            return Response.json(StandInServer.result(0, data, data));
        });

        // gameId, channelId, imei, system, version, rsa(account&password); an empty account: the server names it
        server.register(LoginServiceImpl.API_REGIST, request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 6) {
                return AccountApis.badSign();
            }
            String[] pair = StandInServer.rsaDecrypt(v.get(5)).split("&", 2);
            String name = pair[0];
            String password = pair.length < 2 ? "" : pair[1];
            if (password.length() < 6 || password.length() > 15) {
                return refuse("密码须为6到15位");
            }
            if (name.isEmpty()) {
                name = proposed.remove(v.get(2));
                if (name == null || server.findAccount(name) != null) {
                    name = freeName(server);
                }
            } else if (server.findAccount(name) != null) {
                return refuse("该账号已存在");
            }
            return Response.json(AccountApis.loggedIn(server.addAccount(name, password)));
        });

        // gameId, channelId, rsa(phone)[, system]
        server.register(LoginServiceImpl.API_REGIST_CODE, request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 3) {
                return AccountApis.badSign();
            }
            String phone = StandInServer.rsaDecrypt(v.get(2));
            if (server.findAccount(phone) != null) {
                return refuse("该手机号已注册");
            }
            server.issueCode(phone);
            return Response.json(StandInServer.result(0, "验证码已发送", ""));
        });

        // rsa(phone), kind, code: the code checked; the answer names the account the phone will be
        server.register(LoginServiceImpl.API_PHONE_REGIST, request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 3) {
                return AccountApis.badSign();
            }
            String phone = StandInServer.rsaDecrypt(v.get(0));
            if (server.findAccount(phone) != null) {
                return refuse("该手机号已注册");
            }
            if (!server.checkCode(phone, v.get(v.size() - 1))) {
                return refuse("验证码错误");
            }
            verified.put(phone, phone);
            String data = new JSONObject().put("account", phone).toString();
            return Response.json(StandInServer.result(0, data, data));
        });

        // gameId, channelId, imei, system, version, rsa(phone&password), account: the account made
        server.register(LoginServiceImpl.API_PHONE_SET_PWD, request -> {
            List<String> v = StandInServer.signedValues(request.get("p"));
            if (v == null || v.size() < 7) {
                return AccountApis.badSign();
            }
            String[] pair = StandInServer.rsaDecrypt(v.get(5)).split("&", 2);
            String phone = pair[0];
            String password = pair.length < 2 ? "" : pair[1];
            if (password.length() < 6 || password.length() > 15) {
                return refuse("密码须为6到15位");
            }
            if (!v.get(6).equals(verified.get(phone))) {
                return refuse("请先验证手机号");
            }
            verified.remove(phone);
            Account account = server.addAccount(v.get(6), password);
            account.phone = phone;
            return Response.json(AccountApis.loggedIn(account));
        });
    }

    /** An account name that no account has: "dx" and 7 digits. */
    static String freeName(StandInServer server) {
        Random random = new Random();
        String name;
        do {
            name = "dx" + (1000000 + random.nextInt(9000000));
        } while (server.findAccount(name) != null);
        return name;
    }

    static Response refuse(String message) {
        return Response.json(StandInServer.fail(REFUSED, message));
    }
}
