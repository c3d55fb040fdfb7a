/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the anti-addiction APIs
 * (the under-age check, the heartbeat, the end report) and the real-name certification.
 *
 * An account's anti-addiction state is kept in Account.extra; a test marks an account with:
 *   "underage_limited"     Boolean  must certify before playing (until "certified")
 *   "underage_strict"      Boolean  the limit is strict: no way on but to leave
 *   "underage_play_limit"  Number   seconds that may be played; 0 or absent: no limit
 *   "underage_played"      Number   seconds already played (each heartbeat adds its time)
 *   "underage_curfew_end"  Number   epoch seconds at which play ends for the night
 *   "underage_message"     String   the message to show (by default: certify, or time is up)
 * The server writes "certified", "realname", "idcard", "underage_heartbeats", "underage_finished".
 */
package com.dornebex.standin;

import com.dornebex.standin.StandInServer.Account;

import org.json.JSONObject;

final class UnderAgeApis {

    static final String MESSAGE_CERTIFY = "根据国家规定，游戏前须完成实名认证";
    static final String MESSAGE_TIME_UP = "今日游戏时间已用完，请注意休息";
    static final String MESSAGE_CURFEW = "已到休息时间，请合理安排游戏时间";

    private UnderAgeApis() {
    }

    static void register(StandInServer server) {
        // The under-age check: its msg is a JSON text that the SDK's UnderAgeResponseCallback reads.
        server.register("/api/underage/check", request -> {
            Account account = server.findAccount(request.get("uid"));
            if (account == null) {
                return StandInServer.Response.json(StandInServer.fail(1, "用户不存在"));
            }
            long limit = number(account, "underage_play_limit");
            long played = number(account, "underage_played");
            boolean timeUp = limit > 0 && played >= limit;
            boolean limited = timeUp || (flag(account, "underage_limited") && !flag(account, "certified"));
            Object message = account.extra.get("underage_message");
            JSONObject state = new JSONObject();
            state.put("limited", limited);
            state.put("limit_seconds", limit);
            state.put("played_seconds", played);
            state.put("message", message != null ? message : limited && !timeUp ? MESSAGE_CERTIFY : limit > 0 ? MESSAGE_TIME_UP : "");
            state.put("rule", new JSONObject().put("strict", timeUp || flag(account, "underage_strict")));
            if (account.extra.containsKey("underage_curfew_end")) {
                state.put("curfew", new JSONObject()
                        .put("end_time", number(account, "underage_curfew_end"))
                        .put("message", MESSAGE_CURFEW));
            }
            return StandInServer.Response.json(StandInServer.result(0, state.toString(), ""));
        });

        // The heartbeat: the time since the last one is added to the time played.
        server.register("/api/underage/alive", request -> {
            Account account = server.findAccount(request.get("uid"));
            if (account == null) {
                return StandInServer.Response.json(StandInServer.fail(1, "用户不存在"));
            }
            String time = request.get("time");
            account.extra.put("underage_played", number(account, "underage_played") + (time.isEmpty() ? 0 : Long.parseLong(time)));
            account.extra.put("underage_heartbeats", number(account, "underage_heartbeats") + 1);
            return StandInServer.Response.json(StandInServer.ok(""));
        });

        // The end report: the SDK stopped the account's play.
        server.register("/api/underage/finish", request -> {
            Account account = server.findAccount(request.get("uid"));
            if (account == null) {
                return StandInServer.Response.json(StandInServer.fail(1, "用户不存在"));
            }
            account.extra.put("underage_finished", number(account, "underage_finished") + 1);
            return StandInServer.Response.json(StandInServer.ok(""));
        });

        // Real-name certification: a name and a valid ID number mark the account certified.
        server.register("/api/user/certification", request -> {
            Account account = server.findAccount(request.get("uid"));
            String name = request.get("realname").trim();
            String idNumber = request.get("idcard").trim().toUpperCase();
            if (account == null) {
                return StandInServer.Response.json(StandInServer.fail(1, "用户不存在"));
            }
            if (name.isEmpty()) {
                return StandInServer.Response.json(StandInServer.fail(2, "请填写真实姓名"));
            }
            if (!validIdNumber(idNumber)) {
                return StandInServer.Response.json(StandInServer.fail(3, "身份证号码不正确"));
            }
            account.extra.put("certified", true);
            account.extra.put("realname", name);
            account.extra.put("idcard", idNumber);
            return StandInServer.Response.json(StandInServer.result(0, "实名认证成功", ""));
        });
    }

    /** An 18-character resident ID number whose last character is its GB 11643 check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static boolean flag(Account account, String key) {
        return Boolean.TRUE.equals(account.extra.get(key));
    }

    private static long number(Account account, String key) {
        Object value = account.extra.get(key);
        return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(value.toString());
    }
}
