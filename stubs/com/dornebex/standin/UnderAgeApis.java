/*
 * Part of the plain stand-in for the SDK's server (see StandInServer): the anti-addiction APIs.
 */
package com.dornebex.standin;

import org.json.JSONObject;

final class UnderAgeApis {

    private UnderAgeApis() {
    }

    static void register(StandInServer server) {
        // The under-age check: an account is not limited unless a test marks it so.
        server.register("/api/underage/check", request -> {
            JSONObject state = new JSONObject();
            state.put("limited", false);
            return StandInServer.Response.json(StandInServer.result(0, state.toString(), ""));
        });
    }
}
