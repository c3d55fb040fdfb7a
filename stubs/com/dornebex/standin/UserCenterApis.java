/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the user centre's APIs (the
 * user's info, binding and unbinding an e-mail address, unbinding the phone) and its web pages.
 * Not the real server.
 *
 * Each API request carries the signed string "v1&v2&..&sign" in form param p:
 *   info, unbind e-mail, unbind-phone code:  gameId & channelId & token
 *   bind-e-mail code:                        gameId & channelId & token & account & address
 *   bind e-mail:                             ... & address & code
 *   unbind phone:                            gameId & channelId & token & code
 * Answers {code,msg,data}: 0 on success; -9 a wrong e-mail code; 2 a wrong SMS code; 3 nothing to
 * unbind or the address is another account's; 4 a token that no account holds.
 *
 * Pages (the SDK adds the token to the settings' URLs): PAGE_CENTER and PAGE_GIFT take ?token=,
 * PAGE_CERTIFICATION takes ?p=Base64("gameId&channelId&token&sign"), PAGE_CUSTODY none.
 */
package com.dornebex.standin;

import com.dornebex.login.LoginServiceImpl;
import com.dornebex.standin.StandInServer.Account;
import com.dornebex.standin.StandInServer.Response;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

final class UserCenterApis {

    static final String PAGE_CENTER = "/uc/center";
    static final String PAGE_GIFT = "/uc/gift";
    static final String PAGE_CERTIFICATION = "/uc/certification";
    static final String PAGE_CUSTODY = "/uc/custody";

    private UserCenterApis() {
    }

    static void register(StandInServer server) {
        server.register(LoginServiceImpl.API_USER_INFO, request -> answer(server, request, 3, (account, v) -> {
            JSONObject user = new JSONObject();
            user.put("uid", account.uid);
            user.put("account", account.name);
            user.put("phone_bind", !account.phone.isEmpty());
            user.put("mail_bind", !account.email.isEmpty());
            user.put("phone", account.phone);
            user.put("mail", account.email);
            return StandInServer.ok(user.toString());
        }));
        server.register(LoginServiceImpl.API_BIND_EMAIL_CODE, request -> answer(server, request, 5, (account, v) -> {
            String address = v.get(4);
            if (!account.name.equals(v.get(3)) || emailOwnedByOther(server, account, address)) {
                return StandInServer.fail(3, "该邮箱已绑定其他账号");
            }
            server.issueCode(address);
            return StandInServer.result(0, "验证码已发送", "");
        }));
        server.register(LoginServiceImpl.API_BIND_EMAIL, request -> answer(server, request, 6, (account, v) -> {
            String address = v.get(4);
            if (!account.name.equals(v.get(3)) || emailOwnedByOther(server, account, address)) {
                return StandInServer.fail(3, "该邮箱已绑定其他账号");
            }
            if (!server.checkCode(address, v.get(5))) {
                return StandInServer.fail(-9, "验证码错误");
            }
            account.email = address;
            return StandInServer.ok("");
        }));
        server.register(LoginServiceImpl.API_UNBIND_EMAIL, request -> answer(server, request, 3, (account, v) -> {
            if (account.email.isEmpty()) {
                return StandInServer.fail(3, "没有绑定邮箱");
            }
            account.email = "";
            return StandInServer.ok("");
        }));
        server.register(LoginServiceImpl.API_UNBIND_PHONE_CODE, request -> answer(server, request, 3, (account, v) -> {
            if (account.phone.isEmpty()) {
                return StandInServer.fail(3, "没有绑定手机");
            }
            server.issueCode(account.phone);
            return StandInServer.result(0, "验证码已发送", "");
        }));
        server.register(LoginServiceImpl.API_UNBIND_PHONE, request -> answer(server, request, 4, (account, v) -> {
            if (account.phone.isEmpty()) {
                return StandInServer.fail(3, "没有绑定手机");
            }
            if (!server.checkCode(account.phone, v.get(3))) {
                return StandInServer.fail(2, "验证码错误");
            }
            account.phone = "";
            return StandInServer.ok("");
        }));

        server.register(PAGE_CENTER, request -> {
            Account account = server.byToken(request.get("token"));
            return account == null ? page("用户中心", "登录已失效，请重新登录")
                    : page("用户中心", "账号 " + account.name + "（ID " + account.uid + "）");
        });
        server.register(PAGE_GIFT, request -> {
            Account account = server.byToken(request.get("token"));
            return account == null ? page("礼包", "登录已失效，请重新登录") : page("礼包", account.name + " 的礼包：新手礼包");
        });
        server.register(PAGE_CERTIFICATION, request -> {
            Account account = null;
            try {
                String signed = new String(Base64.getDecoder().decode(request.get("p").replace(' ', '+')), StandardCharsets.UTF_8);
                List<String> v = StandInServer.signedValues(signed);
                account = v == null || v.size() < 3 ? null : server.byToken(v.get(2));
            } catch (IllegalArgumentException e) {
                // not Base64: no account
            }
            return account == null ? page("实名认证", "参数错误或登录已失效")
                    : page("实名认证", "账号 " + account.name + "：请填写真实姓名和身份证号码");
        });
        server.register(PAGE_CUSTODY, request -> page("家长监护", "未成年人家长监护工程：家长可在此申请监护"));
    }

    /** One step of an API: the account of the token and the signed values to the answer. */
    interface Step {
        JSONObject apply(Account account, List<String> values) throws Exception;
    }

    /** Checks the signature and the number of values, finds the token's account, and answers. */
    private static Response answer(StandInServer server, StandInServer.Request request, int count, Step step) throws Exception {
        List<String> v = StandInServer.signedValues(request.get(LoginServiceImpl.PARAMS_KEY));
        if (v == null || v.size() != count) {
            return AccountApis.badSign();
        }
        Account account = server.byToken(v.get(2));
        if (account == null) {
            return Response.json(StandInServer.fail(4, "登录已失效，请重新登录"));
        }
        return Response.json(step.apply(account, v));
    }

    private static boolean emailOwnedByOther(StandInServer server, Account account, String address) {
        for (Account a : server.accounts.values()) {
            if (a != account && address.equalsIgnoreCase(a.email)) {
                return true;
            }
        }
        return false;
    }

    private static Response page(String title, String text) {
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p>"
                // the SDK's page bridge, as the user centre's pages reach it
                + "<p><a href=\"javascript:window.dornebex.modifyPassword()\">修改密码</a> "
                + "<a href=\"javascript:window.dornebex.closeWindow()\">关闭</a></p></body></html>");
    }
}
