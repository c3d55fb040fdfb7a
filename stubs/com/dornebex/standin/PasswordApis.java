/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the password and phone-binding
 * APIs (find a password, change a password, the bind-phone code and the binding). Not the real server.
 *
 * Each request is the signed string that RequestSigner.getRegisterAndLoginParams builds, in form param p:
 *   find:        gameId & channelId & RSA("account&address") & type & sign   (type: email or phone)
 *   modify:      RSA("account&oldPwd&newPwd") & sign
 *   bind code:   gameId & channelId & RSA("account&password&phone") & sign
 *   bind:        RSA("account&phone&code") & sign
 * Answers {code,msg,data}: 0 on success, -1 on any refusal (the SDK's dialogs show their own text for -1).
 */
package com.dornebex.standin;

import com.dornebex.login.LoginServiceImpl;

import java.util.List;

import org.json.JSONObject;

final class PasswordApis {

    private PasswordApis() {
    }

    static void register(StandInServer server) {
        server.register(LoginServiceImpl.API_FIND_PWD, request -> {
            String[] fields = secret(request, 3);
            if (fields == null || fields.length < 2) {
                return bad();
            }
            StandInServer.Account account = server.accounts.get(fields[0]);
            String address = fields[1];
            List<String> values = StandInServer.signedValues(request.get("p"));
            boolean email = "email".equals(values.get(values.size() - 1));
            if (account == null || !address.equals(email ? account.email : account.phone)) {
                return StandInServer.Response.json(StandInServer.fail(-1, "账号不存在，或与绑定的邮箱、手机号不符"));
            }
            // 新密码发到绑定的邮箱或手机：在日志里打印，如同对方收到
            account.password = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            StandInServer.log("new password for " + account.name + " sent to " + address + ": " + account.password);
            return StandInServer.Response.json(StandInServer.ok(""));
        });
        server.register(LoginServiceImpl.API_MODIFY_PWD, request -> {
            String[] fields = secret(request, 1);
            if (fields == null || fields.length < 3) {
                return bad();
            }
            StandInServer.Account account = server.accounts.get(fields[0]);
            if (account == null || !account.password.equals(fields[1])) {
                return StandInServer.Response.json(StandInServer.fail(-1, "账号或旧密码不正确"));
            }
            account.password = fields[2];
            return StandInServer.Response.json(StandInServer.ok(""));
        });
        server.register(LoginServiceImpl.API_BIND_PHONE_CODE, request -> {
            String[] fields = secret(request, 3);
            if (fields == null || fields.length < 3) {
                return bad();
            }
            StandInServer.Account account = server.accounts.get(fields[0]);
            StandInServer.Account owner = server.findAccount(fields[2]);
            if (account == null || !account.password.equals(fields[1]) || (owner != null && owner != account)) {
                return StandInServer.Response.json(StandInServer.fail(-1, "密码不正确，或该手机号已绑定其他账号"));
            }
            server.issueCode(fields[2]);
            JSONObject data = new JSONObject();
            data.put("phone", fields[2]);
            return StandInServer.Response.json(StandInServer.ok(data.toString()));
        });
        server.register(LoginServiceImpl.API_BIND_PHONE, request -> {
            String[] fields = secret(request, 1);
            if (fields == null || fields.length < 3) {
                return bad();
            }
            StandInServer.Account account = server.accounts.get(fields[0]);
            if (account == null || !server.checkCode(fields[1], fields[2])) {
                return StandInServer.Response.json(StandInServer.fail(-1, "验证码错误"));
            }
            account.phone = fields[1];
            return StandInServer.Response.json(StandInServer.ok(""));
        });
    }

    /**
     * Checks the signature and returns the fields of the RSA text ("a&b&c") found at the 1-based
     * position {@code rsaPosition} of the signed list; null when the signature is wrong.
     */
    private static String[] secret(StandInServer.Request request, int rsaPosition) throws Exception {
        List<String> values = StandInServer.signedValues(request.get(LoginServiceImpl.PARAMS_KEY));
        if (values == null || values.size() < rsaPosition) {
            return null;
        }
        return StandInServer.rsaDecrypt(values.get(rsaPosition - 1)).split("&", -1);
    }

    private static StandInServer.Response bad() {
        return StandInServer.Response.json(StandInServer.fail(-1, "签名或参数错误"));
    }
}
