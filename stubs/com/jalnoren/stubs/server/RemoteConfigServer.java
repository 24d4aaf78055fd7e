package com.jalnoren.stubs.server;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Firebase Remote Config back end, as the endpoint
 * {@link FirebaseRemoteConfig#FETCH_PATH} of {@link ServerReplacement} that the Remote Config
 * stand-in fetches from. Call {@link #register()} after {@code ServerReplacement.start()}.
 * {@link #publish} stores a parameter; a fetch answers {"entries": every published parameter,
 * "state": "UPDATE"} (or "NO_TEMPLATE" when none is published).
 */
public final class RemoteConfigServer {
    private static final String PREFIX = "remoteconfig.";

    private RemoteConfigServer() {
    }

    public static void register() {
        ServerReplacement.register(FirebaseRemoteConfig.FETCH_PATH, call -> {
            JSONObject entries = new JSONObject();
            for (Map.Entry<String, String> entry : ServerReplacement.store().entrySet()) {
                if (entry.getKey().startsWith(PREFIX)) {
                    entries.put(entry.getKey().substring(PREFIX.length()), entry.getValue());
                }
            }
            JSONObject answer = new JSONObject().put("entries", entries)
                    .put("state", entries.length() == 0 ? "NO_TEMPLATE" : "UPDATE");
            return ServerReplacement.Reply.text(answer.toString());
        });
    }

    public static void publish(String key, String value) {
        ServerReplacement.store().put(PREFIX + key, value);
    }

    /**
     * Takes every published parameter back and the endpoint down.
     */
    public static void reset() {
        ServerReplacement.store().keySet().removeIf(key -> key.startsWith(PREFIX));
        ServerReplacement.unregister(FirebaseRemoteConfig.FETCH_PATH);
    }
}
