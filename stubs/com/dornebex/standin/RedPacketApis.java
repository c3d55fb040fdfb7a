/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the red-packet page that
 * RedPacketDialog's web view opens. Not the real page.
 */
package com.dornebex.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class RedPacketApis {

    /** The page's path; the SDK appends the Base64 parameters to "?p=". */
    static final String PAGE = "/redpacket/page";

    private RedPacketApis() {
    }

    static void register(StandInServer server) {
        // p = Base64 of "packageCode&token&roleId&serverId&redPacketId", each value URL-encoded.
        server.register(PAGE, request -> {
            List<String> values = pageValues(request.get("p"));
            if (values == null) {
                return page(400, "红包参数错误");
            }
            StandInServer.Account account = server.byToken(values.get(1));
            if (account == null) {
                return page(403, "登录已失效，请重新登录");
            }
            return page(200, "红包 " + values.get(4) + "：游戏 " + values.get(0) + "，账号 " + account.name
                    + "，角色 " + values.get(2) + "，区服 " + values.get(3));
        });
    }

    /** The five values of the page's parameter, or null when it is not one. */
    static List<String> pageValues(String p) {
        try {
            // a '+' of the Base64 text arrives as a space when the query is not encoded
            String text = new String(Base64.getDecoder().decode(p.replace(' ', '+')), StandardCharsets.UTF_8);
            String[] parts = text.split("&", -1);
            if (parts.length != 5) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (String part : parts) {
                values.add(StandInServer.decode(part));
            }
            return values;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static StandInServer.Response page(int status, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>红包</title></head>"
                + "<body><p id=\"red-packet\">" + text.replace("<", "&lt;") + "</p></body></html>";
        return new StandInServer.Response(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
