package com.jalnoren.stubs.server;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the campaign ("activity") back end and the home view's feedback and icon endpoints,
 * as endpoints of {@link ServerReplacement}. Call {@link #register()} after
 * {@code ServerReplacement.start()}. Answers are {"status":"1","data":...}; form fields are read
 * from the JSON the signing interceptor makes of them, or from a plain form.
 * <ul>
 * <li>{@value #CAMPAIGNS}: the campaigns stored with {@link #putCampaign} (none by default).</li>
 * <li>{@value #AWARDS} (activity_id): the awards stored for that campaign with {@link #putAward}
 * that were not received yet (an empty list by default).</li>
 * <li>{@value #RECEIVE} (activity_id, award_id): marks the award received (status "0" for an
 * unknown one); {@link #received} lists them.</li>
 * <li>{@value #FEEDBACK}: stores each posted feedback form ({@link #feedback}).</li>
 * <li>{@value #ICONS}: the home icons stored with {@link #putIcon}.</li>
 * <li>{@value #FILES}&lt;name&gt;: an award icon's bytes.</li>
 * </ul>
 */
public final class CampaignServer {
    public static final String CAMPAIGNS = "/getCampaignInfo";
    public static final String AWARDS = "/getEncourageInfo";
    public static final String RECEIVE = "/receiveEncourage";
    public static final String FEEDBACK = "/magicview/feedback";
    public static final String ICONS = "/magicview/icons";
    public static final String FILES = "/campaign/files/";
    private static final Map<String, byte[]> FILE_BYTES = new ConcurrentHashMap<>();

    private CampaignServer() {
    }

    public static void register() {
        ServerReplacement.register(CAMPAIGNS, call -> answer(array("campaigns")));
        ServerReplacement.register(AWARDS, call -> {
            JSONArray open = new JSONArray();
            JSONArray all = array("awards." + field(call, "activity_id"));
            JSONArray received = array("received");
            for (int i = 0; i < all.length(); i++) {
                if (!contains(received, all.getJSONObject(i).getString("awardId"))) {
                    open.put(all.getJSONObject(i));
                }
            }
            return answer(open);
        });
        ServerReplacement.register(RECEIVE, call -> {
            String awardId = field(call, "award_id");
            JSONArray all = array("awards." + field(call, "activity_id"));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("awardId").equals(awardId)) {
                    add("received", awardId);
                    return answer(null);
                }
            }
            return ServerReplacement.Reply.text(new JSONObject().put("status", "0").toString());
        });
        ServerReplacement.register(FEEDBACK, call -> {
            add("feedback", call.body);
            return answer(null);
        });
        ServerReplacement.register(ICONS, call -> ServerReplacement.Reply.text(
                new JSONObject().put("status", "1").put("data", array("icons")).toString()));
    }

    /** A campaign of the type ("1" welcome window, "2" award) with its code and page. */
    public static void putCampaign(String type, String code, String url) throws Exception {
        add("campaigns", new JSONObject().put("type", type).put("code", code).put("url", url));
    }

    /** An award of the campaign whose icon (the bytes, named name) the server serves; its URL. */
    public static String putAward(String activityId, String awardId, String name, byte[] icon) throws Exception {
        String url = base() + FILES + name;
        FILE_BYTES.put(name, icon);
        ServerReplacement.register(FILES + name, call -> ServerReplacement.Reply.bytes(FILE_BYTES.get(name)));
        add("awards." + activityId, new JSONObject().put("awardId", awardId).put("awardIconUrl", url));
        return url;
    }

    public static void putIcon(String img, String url) throws Exception {
        add("icons", new JSONObject().put("img", img).put("url", url));
    }

    public static JSONArray received() {
        return array("received");
    }

    public static JSONArray feedback() {
        return array("feedback");
    }

    public static String url(String path) {
        return base() + path;
    }

    private static String base() {
        return System.getProperty(ServerReplacement.URL_PROPERTY).replaceAll("/$", "");
    }

    private static ServerReplacement.Reply answer(Object data) throws Exception {
        JSONObject json = new JSONObject().put("status", "1");
        if (data != null) {
            json.put("data", data);
        }
        return ServerReplacement.Reply.text(json.toString());
    }

    private static String field(ServerReplacement.Call call, String name) {
        String value = call.json().optString(name, null);
        return value != null ? value : Uri.parse("?" + call.body).getQueryParameter(name);
    }

    private static JSONArray array(String key) {
        String stored = ServerReplacement.store().get("campaign." + key);
        try {
            return stored == null ? new JSONArray() : new JSONArray(stored);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static synchronized void add(String key, Object item) throws Exception {
        ServerReplacement.store().put("campaign." + key, array(key).put(item).toString());
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.getString(i))) {
                return true;
            }
        }
        return false;
    }
}
