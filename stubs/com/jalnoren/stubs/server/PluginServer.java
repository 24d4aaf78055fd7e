package com.jalnoren.stubs.server;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the back ends of the app's plug-ins (super-app list, game hot-fix info, parents'
 * feedback, rest-screen config image) and the file host their downloads come from, as endpoints
 * of {@link ServerReplacement}. Call {@link #register()} after {@code ServerReplacement.start()}.
 *
 * <p>The form fields arrive as JSON; what is configured or posted is kept in
 * {@link ServerReplacement#store()}:
 * <ul>
 * <li>{@value #SUPER_APPS}: the apps of "superapp.apps" (set by {@link #putSuperApp}) other than
 * the asking packageName, and the default one among them;</li>
 * <li>{@value #HOT_FIX}: the patch of "hotfix.&lt;packageName&gt;.&lt;gameVersion&gt;" (set by
 * {@link #putPatch}); resultCode "1" when there is none;</li>
 * <li>{@value #FEEDBACK}: appends {via, content, contact} to "feedback.&lt;packageName&gt;" and
 * answers the count; resultCode "1001" without content;</li>
 * <li>{@value #REST_IMAGE}: the image URL of "rest.image.&lt;appId&gt;" (set by
 * {@link #putRestImage}); resultCode "1" when there is none;</li>
 * <li>/files/&lt;name&gt;: the bytes given to {@link #putFile}, 404 once removed.</li>
 * </ul>
 */
public final class PluginServer {
    public static final String SUPER_APPS = "/superapp/list";
    public static final String HOT_FIX = "/hotfix/info";
    public static final String FEEDBACK = "/feedback/add";
    public static final String REST_IMAGE = "/rest/configImage";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private PluginServer() {
    }

    public static void register() {
        ServerReplacement.register(SUPER_APPS, call -> {
            String own = call.json().optString("packageName");
            String stored = ServerReplacement.store().get("superapp.apps");
            JSONArray all = stored == null ? new JSONArray() : new JSONArray(stored);
            JSONArray apps = new JSONArray();
            JSONObject data = new JSONObject();
            for (int i = 0; i < all.length(); i++) {
                JSONObject app = all.getJSONObject(i);
                if (!app.optString("appKey").equals(own)) {
                    apps.put(app);
                    if (app.optBoolean("isDefault") && !data.has("default")) {
                        data.put("default", app);
                    }
                }
            }
            return ServerReplacement.Reply.ok(data.put("apps", apps));
        });
        ServerReplacement.register(HOT_FIX, call -> {
            JSONObject form = call.json();
            String patch = ServerReplacement.store().get("hotfix." + form.optString("packageName") + "." + form.optString("gameVersion"));
            return patch == null ? ServerReplacement.Reply.fail("1", "no patch") : ServerReplacement.Reply.ok(new JSONObject(patch));
        });
        ServerReplacement.register(FEEDBACK, call -> {
            JSONObject form = call.json();
            if (TextUtils.isEmpty(form.optString("content"))) {
                return ServerReplacement.Reply.fail("1001", "content missing");
            }
            String key = "feedback." + form.optString("packageName");
            String stored = ServerReplacement.store().get(key);
            JSONArray list = stored == null ? new JSONArray() : new JSONArray(stored);
            list.put(new JSONObject().put("via", form.optString("via")).put("content", form.optString("content"))
                    .put("contact", form.optString("contact")));
            ServerReplacement.store().put(key, list.toString());
            return ServerReplacement.Reply.ok(new JSONObject().put("count", list.length()));
        });
        ServerReplacement.register(REST_IMAGE, call -> {
            String url = ServerReplacement.store().get("rest.image." + call.json().optString("appId"));
            return url == null ? ServerReplacement.Reply.fail("1", "no image") : ServerReplacement.Reply.ok(new JSONObject().put("imageUrl", url));
        });
    }

    public static void putSuperApp(String appKey, String appName, String url, boolean isDefault) throws Exception {
        String stored = ServerReplacement.store().get("superapp.apps");
        JSONArray apps = stored == null ? new JSONArray() : new JSONArray(stored);
        apps.put(new JSONObject().put("appKey", appKey).put("appName", appName).put("url", url).put("isDefault", isDefault));
        ServerReplacement.store().put("superapp.apps", apps.toString());
    }

    public static void putPatch(String packageName, String gameVersion, String patchVersion, String url) throws Exception {
        ServerReplacement.store().put("hotfix." + packageName + "." + gameVersion,
                new JSONObject().put("patchVersion", patchVersion).put("url", url).toString());
    }

    public static void putRestImage(String appId, String url) {
        ServerReplacement.store().put("rest.image." + appId, url);
    }

    /** The feedback posted for the package, as a JSON array ("[]" when none). */
    public static String feedback(String packageName) {
        String stored = ServerReplacement.store().get("feedback." + packageName);
        return stored == null ? "[]" : stored;
    }

    /** Serves the bytes at /files/&lt;name&gt; and gives their URL. */
    public static String putFile(String name, byte[] bytes) {
        FILES.put(name, bytes);
        ServerReplacement.register("/files/" + name, call -> {
            byte[] file = FILES.get(name);
            return file == null ? ServerReplacement.Reply.status(404) : ServerReplacement.Reply.bytes(file);
        });
        return System.getProperty(ServerReplacement.URL_PROPERTY).replaceAll("/$", "") + "/files/" + name;
    }
}
