/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the pay-notify API that
 * PayCallbackHandler posts a pay result to. Not the real server.
 */
package com.dornebex.standin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class PayApis {

    public static final String NOTIFY_PATH = "/api/pay/notify";

    /** Paid and failing orders, per server. */
    private static final Map<StandInServer, Set<String>> PAID = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<StandInServer, Set<String>> FAILING = Collections.synchronizedMap(new WeakHashMap<>());

    private PayApis() {
    }

    static void register(StandInServer server) {
        // Every order is unpaid unless a test marked it paid; an order marked failing gets a 500.
        server.register(NOTIFY_PATH, request -> {
            String order = request.get("order_id");
            if (orders(FAILING, server).contains(order)) {
                return new StandInServer.Response(500, "text/plain", "pay service down".getBytes("UTF-8"));
            }
            boolean paid = orders(PAID, server).contains(order);
            JSONObject json = paid ? StandInServer.ok("") : StandInServer.fail(1, "订单 " + order + " 未支付");
            json.put("paid", paid ? "1" : "0");
            return StandInServer.Response.json(json);
        });
    }

    /** Marks an order paid, as the pay provider would once the money arrived. */
    public static void markPaid(StandInServer server, String order) {
        orders(PAID, server).add(order);
    }

    /** Makes the notify API answer 500 for an order. */
    public static void markFailing(StandInServer server, String order) {
        orders(FAILING, server).add(order);
    }

    private static Set<String> orders(Map<StandInServer, Set<String>> all, StandInServer server) {
        return all.computeIfAbsent(server, s -> Collections.synchronizedSet(new HashSet<>()));
    }
}
