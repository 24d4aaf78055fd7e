package com.jalnoren.stubs.server;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.cache.record.EventSender;
import com.jalnoren.aiolos.device.CryptoKeys;
import com.jalnoren.aiolos.encryption.Encryptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.internal.http.HttpDate;

/**
 * Stand-in for the product's analytics collection server (the Aiolos SDK's device init, device
 * report, login, push token, user tag and event batch endpoints), as endpoints of
 * {@link ServerReplacement}. Call {@link #register()} after {@code ServerReplacement.start()}.
 *
 * <p>Each endpoint stores what it receives in {@link ServerReplacement#store()} under
 * "aiolos.&lt;what&gt;.&lt;device id&gt;" (the device id is the X-Aiolos-Devid header) and answers
 * from what is stored. Answers that the SDK decrypts are AES text made with the key the SDK draws
 * at run time ({@link CryptoKeys}, same process). Every answer carries a Date header.
 * {@link #failNext(String, int)} makes the next answers of a path a failure code.
 */
public final class AiolosCollector {
    public static final String INIT = "/aiolos/device/init";
    public static final String REGISTER = "/aiolos/device/register";
    public static final String LOGIN = "/aiolos/user/login";
    public static final String PUSH = "/aiolos/push/token";
    public static final String TAG = "/aiolos/user/tag";
    public static final String EVENT = "/aiolos/event";

    private static final Map<String, AtomicInteger> FAILURES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();

    private AiolosCollector() {
    }

    public static void register() {
        FAILURES.clear();
        HITS.clear();
        handle(INIT, AiolosCollector::deviceInit);
        handle(REGISTER, AiolosCollector::deviceRegister);
        handle(LOGIN, AiolosCollector::login);
        handle(PUSH, AiolosCollector::pushToken);
        handle(TAG, AiolosCollector::userTag);
        handle(EVENT, AiolosCollector::eventBatch);
    }

    /**
     * The next count answers of path fail: resultCode "500" (status "0" for the event batch).
     */
    public static void failNext(String path, int count) {
        FAILURES.put(path, new AtomicInteger(count));
    }

    /**
     * How many requests reached path since register.
     */
    public static int hits(String path) {
        AtomicInteger hits = HITS.get(path);
        return hits == null ? 0 : hits.get();
    }

    public static String stored(String what, String deviceId) {
        return ServerReplacement.store().get("aiolos." + what + "." + deviceId);
    }

    private static void handle(final String path, final ServerReplacement.Handler handler) {
        ServerReplacement.register(path, call -> {
            HITS.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            AtomicInteger failures = FAILURES.get(path);
            ServerReplacement.Reply reply;
            if (failures != null && failures.getAndDecrement() > 0) {
                reply = EVENT.equals(path) ? ServerReplacement.Reply.text("{\"status\":\"0\"}")
                        : ServerReplacement.Reply.text(sealed(envelope("500", null)));
            } else {
                reply = handler.handle(call);
            }
            return reply.header("Date", HttpDate.format(new Date()));
        });
    }

    private static String key(String what, ServerReplacement.Call call) {
        return "aiolos." + what + "." + call.header("X-Aiolos-Devid");
    }

    private static JSONObject stored(String key) throws Exception {
        String json = ServerReplacement.store().get(key);
        return json == null ? new JSONObject() : new JSONObject(json);
    }

    private static String envelope(String resultCode, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("resultCode", resultCode);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    /**
     * Encrypted as the SDK expects when its config says so.
     */
    private static String sealed(String json) {
        return AiolosConfig.getConfig().isEnCodeRequestData() ? Encryptor.encrypt(json, CryptoKeys.getAesSeed()) : json;
    }

    /**
     * The device's init data: its first registration time, the promote info once sent, the user
     * tag and the account once known.
     */
    private static JSONObject initData(ServerReplacement.Call call) throws Exception {
        String key = key("init", call);
        JSONObject device = stored(key);
        if (!device.has("deviceRegister")) {
            device.put("deviceRegister", String.valueOf(System.currentTimeMillis()));
            device.put("devid", call.header("X-Aiolos-Devid"));
        }
        ServerReplacement.store().put(key, device.toString());
        return device;
    }

    private static ServerReplacement.Reply deviceInit(ServerReplacement.Call call) throws Exception {
        JSONObject body = call.json();
        JSONObject device = initData(call);
        if (body.has("promoteHuawei")) {
            device.put("promoteHuawei", body.getString("promoteHuawei"));
        }
        device.put("initCount", String.valueOf(device.optInt("initCount") + 1));
        ServerReplacement.store().put(key("init", call), device.toString());
        JSONObject data = new JSONObject().put("initdata", device);
        return ServerReplacement.Reply.text(sealed(envelope("0", data)));
    }

    /**
     * Adds the seconds of each session to the stored sessions and answers the session count.
     */
    private static ServerReplacement.Reply deviceRegister(ServerReplacement.Call call) throws Exception {
        String key = key("sessions", call);
        JSONObject sessions = stored(key);
        JSONArray list = call.json().optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject bean = list.getJSONObject(i);
            String id = bean.optString("sessionID");
            JSONObject session = sessions.optJSONObject(id);
            if (session == null) {
                session = new JSONObject().put("createDate", bean.optLong("createDate")).put("seconds", 0L);
            }
            session.put("seconds", session.getLong("seconds") + bean.optLong("seconds"));
            session.put("totalSeconds", bean.optLong("totalSeconds"));
            sessions.put(id, session);
        }
        ServerReplacement.store().put(key, sessions.toString());
        JSONObject data = new JSONObject()
                .put("sessionCount", String.valueOf(sessions.length()))
                .put("lastRegister", String.valueOf(System.currentTimeMillis()));
        return ServerReplacement.Reply.text(sealed(envelope("0", data)));
    }

    private static ServerReplacement.Reply login(ServerReplacement.Call call) throws Exception {
        String account = call.header("X-Aiolos-Account");
        ServerReplacement.store().put(key("login", call), account);
        JSONObject data = new JSONObject()
                .put("accountId", account)
                .put("loginTime", String.valueOf(System.currentTimeMillis()));
        return ServerReplacement.Reply.text(sealed(envelope("0", data)));
    }

    private static ServerReplacement.Reply pushToken(ServerReplacement.Call call) throws Exception {
        ServerReplacement.store().put(key("token", call), call.body);
        return ServerReplacement.Reply.text(envelope("0", null));
    }

    /**
     * Stores the tag under the user and answers all the user's tags as one JSON text.
     */
    private static ServerReplacement.Reply userTag(ServerReplacement.Call call) throws Exception {
        JSONObject body = call.json();
        String key = "aiolos.tags." + body.optLong("uid");
        JSONObject tags = stored(key);
        JSONObject value = body.optJSONObject("tagValue");
        tags.put(body.optString("tagName"), value == null ? new JSONObject() : value);
        ServerReplacement.store().put(key, tags.toString());
        JSONObject data = new JSONObject().put("userTag", tags.toString());
        return ServerReplacement.Reply.text(sealed(envelope("0", data)));
    }

    /**
     * Decodes the batch and appends its events to the device's stored events.
     */
    private static ServerReplacement.Reply eventBatch(ServerReplacement.Call call) throws Exception {
        String form = call.body.startsWith("data=") ? call.body.substring(5) : "";
        JSONObject batch = new JSONObject(EventSender.decode(URLDecoder.decode(form, "UTF-8")));
        String key = key("events", call);
        String old = ServerReplacement.store().get(key);
        JSONArray events = old == null ? new JSONArray() : new JSONArray(old);
        JSONArray lines = batch.optJSONArray("events");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            events.put(new JSONObject(lines.getString(i)));
        }
        ServerReplacement.store().put(key, events.toString());
        ServerReplacement.store().put(key("batch", call), batch.toString());
        return ServerReplacement.Reply.text("{\"status\":\"1\"}");
    }
}
