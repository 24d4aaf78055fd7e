package com.jalnoren.stubs.server;

import android.text.TextUtils;

import com.ralbetec.jalnoren.network.encrypt.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OPPO store token back end on the common domain (v2/getOppoToken), as an
 * endpoint of {@link ServerReplacement}. Call {@link #register()} after
 * {@code ServerReplacement.start()}.
 *
 * <p>The form fields (region, lang, pkg) arrive as JSON. The answer's token is md5 of
 * "pkg|region|lang"; it is stored under "market.oppoToken.&lt;pkg&gt;". A request without pkg
 * answers resultCode "1001".
 */
public final class MarketTokenServer {
    public static final String OPPO_TOKEN = "/v2/getOppoToken";

    private MarketTokenServer() {
    }

    public static void register() {
        ServerReplacement.register(OPPO_TOKEN, call -> {
            JSONObject form = call.json();
            String pkg = form.optString("pkg");
            if (TextUtils.isEmpty(pkg)) {
                return ServerReplacement.Reply.fail("1001", "pkg missing");
            }
            String token = MD5.md5(pkg + "|" + form.optString("region") + "|" + form.optString("lang"));
            ServerReplacement.store().put("market.oppoToken." + pkg, token);
            return ServerReplacement.Reply.ok(new JSONArray().put(new JSONObject().put("token", token)));
        });
    }

    public static String issuedToken(String pkg) {
        return ServerReplacement.store().get("market.oppoToken." + pkg);
    }
}
