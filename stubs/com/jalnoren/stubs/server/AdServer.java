package com.jalnoren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the product's ad back end, as endpoints of {@link ServerReplacement}: the ad
 * switches, the domestic waterfall config, the international (BIAP) config, the own-ad lists per
 * type, the algorithm data and the IP region. Call {@link #register()} after
 * {@code ServerReplacement.start()}.
 *
 * <p>Each endpoint serves what was configured for it in {@link ServerReplacement#store()} under
 * "ad.&lt;what&gt;" (a JSON text; the setters below put it there) as {"status":"1","data":...}; with
 * nothing configured it answers status "0". It counts its calls under "ad.hits.&lt;path&gt;" and
 * keeps the last query.
 */
public final class AdServer {
    public static final String SWITCH = "/ad/switch";
    public static final String CONFIG = "/ad/config";
    public static final String BIAP = "/ad/biap";
    public static final String LIST = "/ad/list";
    public static final String ALGORITHM = "/ad/algorithm";
    public static final String IP = "/ad/ip";

    private AdServer() {
    }

    public static void register() {
        serve(SWITCH, "switch");
        serve(CONFIG, "config");
        serve(BIAP, "biap");
        serve(ALGORITHM, "algorithm");
        serve(IP, "ip");
        ServerReplacement.register(LIST, call -> {
            count(LIST);
            String type = call.query.get("type");
            return answer(ServerReplacement.store().get("ad.list." + type));
        });
    }

    /** The switch sections (ad, media, thirdAd, pay, inspire) the switch request gets. */
    public static void setSwitches(JSONObject data) {
        ServerReplacement.store().put("ad.switch", data.toString());
    }

    /** The domestic waterfall config: slot ("17", "23" ...) to its rows. */
    public static void setConfig(JSONObject slots) {
        ServerReplacement.store().put("ad.config", new JSONArray().put(slots).toString());
    }

    /** The own-ad list of one type. */
    public static void setList(String type, JSONObject data) {
        ServerReplacement.store().put("ad.list." + type, data.toString());
    }

    public static void setAlgorithm(JSONArray data) {
        ServerReplacement.store().put("ad.algorithm", data.toString());
    }

    /** The IP region: country, province, city, district, carrier. */
    public static void setIpRegion(JSONArray data) {
        ServerReplacement.store().put("ad.ip", data.toString());
    }

    public static int hits(String path) {
        String hits = ServerReplacement.store().get("ad.hits." + path);
        return hits == null ? 0 : Integer.parseInt(hits);
    }

    private static void serve(String path, String what) {
        ServerReplacement.register(path, call -> {
            count(path);
            return answer(ServerReplacement.store().get("ad." + what));
        });
    }

    private static synchronized void count(String path) {
        ServerReplacement.store().put("ad.hits." + path, String.valueOf(hits(path) + 1));
    }

    private static ServerReplacement.Reply answer(String data) throws Exception {
        JSONObject body = new JSONObject();
        if (data == null) {
            body.put("status", "0");
        } else {
            body.put("status", "1");
            body.put("data", data.startsWith("[") ? new JSONArray(data) : new JSONObject(data));
        }
        return ServerReplacement.Reply.text(body.toString());
    }
}
