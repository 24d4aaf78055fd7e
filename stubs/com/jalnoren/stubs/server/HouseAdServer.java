package com.jalnoren.stubs.server;

import org.json.JSONObject;

import java.util.Base64;

/**
 * Stand-in for the product's house-ad back end: the house interstitial's list (field ad_type=3
 * posted to the ad-list path) and the resource host of the ads' icons and images (/res/...),
 * as endpoints of {@link ServerReplacement}. Call {@link #register()} after
 * {@code ServerReplacement.start()} and after {@code AdServer.register()}: the other ad-list calls
 * go on to the handler registered before.
 *
 * <p>The list answers {"status":"1","data":{"media":[...],"recommend":[...]}} with what
 * {@link #setAds} configured, status "0" when nothing is. {@link #putFile} stores a file in
 * {@link ServerReplacement#store()} (as Base64 under "house.file.&lt;path&gt;") and serves it at
 * /res/&lt;path&gt; (HTTP 404 once removed from the store).
 */
public final class HouseAdServer {
    public static final String RES = "/res/";
    private static ServerReplacement.Handler others;
    private static final ServerReplacement.Handler LIST = call -> {
        if (!"3".equals(call.json().optString("ad_type"))) {
            return others == null ? ServerReplacement.Reply.status(404) : others.handle(call);
        }
        String ads = ServerReplacement.store().get("house.ads");
        JSONObject body = new JSONObject().put("status", ads == null ? "0" : "1");
        if (ads != null) {
            body.put("data", new JSONObject(ads));
        }
        return ServerReplacement.Reply.text(body.toString());
    };

    private HouseAdServer() {
    }

    public static void register() {
        ServerReplacement.Handler current = ServerReplacement.handler(AdServer.LIST);
        if (current != LIST) {
            others = current;
        }
        ServerReplacement.register(AdServer.LIST, LIST);
    }

    /** The house ads: {"media":[...],"recommend":[...]}. */
    public static void setAds(JSONObject data) {
        ServerReplacement.store().put("house.ads", data.toString());
    }

    /** Stores a file served at /res/path (path as the ads name it, e.g. "ads/a.png"). */
    public static void putFile(String path, byte[] data) {
        String key = "house.file." + path;
        ServerReplacement.store().put(key, Base64.getEncoder().encodeToString(data));
        ServerReplacement.register(RES + path, call -> {
            String stored = ServerReplacement.store().get(key);
            return stored == null ? ServerReplacement.Reply.status(404)
                    : ServerReplacement.Reply.bytes(Base64.getDecoder().decode(stored));
        });
    }
}
