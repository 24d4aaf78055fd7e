package com.jalnoren.stubs.server;

import org.json.JSONObject;

/**
 * Stand-in for a game's own web service, which a game reaches through the "getRequest" and
 * "postRequest" route commands, as an endpoint of {@link ServerReplacement}. Call
 * {@link #register()} after {@code ServerReplacement.start()}.
 *
 * <p>{@value #DATA}: a POST stores its body (JSON) under "game.data.&lt;X-Game-User header&gt;"
 * of {@link ServerReplacement#store()} and answers ok; a GET answers the data stored for its
 * X-Game-User, and fail "1" when there is none or the header is missing.
 */
public final class GameDataServer {
    public static final String DATA = "/game/data";

    public static void register() {
        ServerReplacement.register(DATA, call -> {
            String user = call.header("X-Game-User");
            if (user == null) {
                return ServerReplacement.Reply.fail("1", "no user");
            }
            String key = "game.data." + user;
            if ("POST".equals(call.method)) {
                ServerReplacement.store().put(key, call.json().toString());
                return ServerReplacement.Reply.ok(null);
            }
            String stored = ServerReplacement.store().get(key);
            return stored == null ? ServerReplacement.Reply.fail("1", "nothing stored")
                    : ServerReplacement.Reply.ok(new JSONObject(stored));
        });
    }
}
