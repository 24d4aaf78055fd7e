package com.jalnoren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the product's update server: the force-update endpoint {@value #PATH} of
 * {@link ServerReplacement}. Call {@link #register()} after {@code ServerReplacement.start()}.
 *
 * <p>{@link #configure} stores, per platform and app key, the latest version code and the lowest
 * version code that may still run without updating. A request (the form fields platform, app_key,
 * version and channel, which reach the server as a JSON object) is answered from that: data [{"isUpdate": version below the latest,
 * "isForce": version below the lowest allowed}]; an app nothing was configured for needs no update.
 */
public final class ForceUpdateServer {
    public static final String PATH = "/v4/get_force_update";

    private ForceUpdateServer() {
    }

    public static void register() {
        ServerReplacement.register(PATH, ForceUpdateServer::forceUpdate);
    }

    public static void configure(String platform, String appKey, int latestVersion, int lowestAllowedVersion) {
        ServerReplacement.store().put(key(platform, appKey), latestVersion + "," + lowestAllowedVersion);
    }

    private static String key(String platform, String appKey) {
        return "update." + platform + "." + appKey;
    }

    private static ServerReplacement.Reply forceUpdate(ServerReplacement.Call call) throws Exception {
        JSONObject form = call.json();
        String platform = form.optString("platform");
        String appKey = form.optString("app_key");
        String version = form.optString("version");
        if (platform.isEmpty() || appKey.isEmpty() || version.isEmpty()) {
            return ServerReplacement.Reply.fail("1", "platform, app_key and version are required");
        }
        int installed = Integer.parseInt(version);
        String stored = ServerReplacement.store().get(key(platform, appKey));
        boolean update = false;
        boolean force = false;
        if (stored != null) {
            String[] versions = stored.split(",");
            update = installed < Integer.parseInt(versions[0]);
            force = installed < Integer.parseInt(versions[1]);
        }
        JSONObject data = new JSONObject().put("isUpdate", update).put("isForce", force);
        return ServerReplacement.Reply.ok(new JSONArray().put(data));
    }
}
