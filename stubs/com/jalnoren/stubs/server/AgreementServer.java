package com.jalnoren.stubs.server;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the product's agreement back end (the agreement SDK's protocol-update and page
 * endpoints), as endpoints of {@link ServerReplacement}. Call {@link #register()} after
 * {@code ServerReplacement.start()}.
 *
 * <ul>
 * <li>{@value #UPDATE} (signed): {"status":"1","data":[ProtocolInfo...]}, one entry per published
 * page type (id, url of its page, type, starttime, version).</li>
 * <li>{@value #PAGE}/&lt;type&gt; (plain GET, the SDK's download client): the published HTML.</li>
 * <li>{@value #CONTENT} (signed; JSON body or form with "type"): {"status":"1","data":[{"name",
 * "content"}]} of the published page, status "0" when none is published.</li>
 * </ul>
 * Pages are what {@link #publish} stored in {@link ServerReplacement#store()} under
 * "agreement.&lt;field&gt;.&lt;type&gt;"; type "1" is the privacy policy, "2" the user agreement.
 */
public final class AgreementServer {
    public static final String UPDATE = "/v4/get_protocol_update";
    public static final String PAGE = "/agreement/page";
    public static final String CONTENT = "/agreement/content";
    private static final String[] TYPES = {"1", "2"};

    private AgreementServer() {
    }

    public static void register() {
        ServerReplacement.store().keySet().removeIf(key -> key.startsWith("agreement."));
        ServerReplacement.register(UPDATE, call -> protocolUpdate());
        for (String type : TYPES) {
            ServerReplacement.register(PAGE + "/" + type, call -> page(type));
        }
        ServerReplacement.register(CONTENT, AgreementServer::content);
    }

    /**
     * Publishes the page of a type: the update endpoint lists it with this version from now on.
     */
    public static void publish(String type, String version, String title, String html) {
        ServerReplacement.store().put("agreement.version." + type, version);
        ServerReplacement.store().put("agreement.title." + type, title);
        ServerReplacement.store().put("agreement.html." + type, html);
        ServerReplacement.store().put("agreement.starttime." + type, String.valueOf(System.currentTimeMillis() / 1000));
    }

    private static String stored(String field, String type) {
        return ServerReplacement.store().get("agreement." + field + "." + type);
    }

    private static ServerReplacement.Reply protocolUpdate() throws JSONException {
        String base = System.getProperty(ServerReplacement.URL_PROPERTY);
        JSONArray list = new JSONArray();
        for (String type : TYPES) {
            String version = stored("version", type);
            if (version != null) {
                list.put(new JSONObject()
                        .put("id", type + "-" + version)
                        .put("url", base + PAGE + "/" + type)
                        .put("type", type)
                        .put("starttime", stored("starttime", type))
                        .put("version", version));
            }
        }
        return ServerReplacement.Reply.text(new JSONObject().put("status", "1").put("data", list).toString());
    }

    private static ServerReplacement.Reply page(String type) {
        String html = stored("html", type);
        return html == null ? ServerReplacement.Reply.status(404) : ServerReplacement.Reply.text(html);
    }

    private static ServerReplacement.Reply content(ServerReplacement.Call call) throws JSONException {
        String type = call.json().optString("type", null);
        if (type == null && call.body != null) {
            type = Uri.parse("?" + call.body).getQueryParameter("type");
        }
        String html = type == null ? null : stored("html", type);
        JSONObject answer = new JSONObject();
        if (html == null) {
            answer.put("status", "0").put("info", "no page of type " + type);
        } else {
            JSONObject data = new JSONObject().put("name", stored("title", type)).put("content", html);
            answer.put("status", "1").put("data", new JSONArray().put(data));
        }
        return ServerReplacement.Reply.text(answer.toString());
    }
}
