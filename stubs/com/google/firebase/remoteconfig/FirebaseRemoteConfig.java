package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.ralbetec.jalnoren.base.BBHelper;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Firebase Remote Config (firebase-config, not served). Values come from the defaults
 * XML (a defaultsMap of key/value entries), overridden by the active values. fetchAndActivate posts
 * to the Remote Config back end, which here is the server replacement (the base URL in the system
 * property jalnoren.server.url, path {@link #FETCH_PATH}); its answer {"entries":{key:value}}
 * becomes the active values, and the task's result tells whether they changed. Without that
 * setting, or on an error answer, the task fails. Every fetch goes to the server: the settings'
 * minimum fetch interval is not applied.
 */
public class FirebaseRemoteConfig {
    public static final String FETCH_PATH = "/v1/projects/jalnoren/namespaces/firebase:fetch";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = BBHelper.getAppContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    read.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults = read;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        final String server = System.getProperty("jalnoren.server.url");
        if (server == null) {
            source.setException(new IllegalStateException("no Remote Config back end"));
            return source.getTask();
        }
        new Thread(() -> {
            Request request = new Request.Builder().url(server + FETCH_PATH)
                    .post(RequestBody.create(MediaType.get("application/json"), "{}")).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("fetch answered " + response.code());
                }
                JSONObject entries = new JSONObject(response.body().string()).optJSONObject("entries");
                Map<String, String> fetched = new HashMap<>();
                if (entries != null) {
                    for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        fetched.put(key, entries.getString(key));
                    }
                }
                boolean changed = !fetched.equals(active);
                active = fetched;
                source.setResult(changed);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "RemoteConfigFetch").start();
        return source.getTask();
    }

    private String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        // Only "true" in any case, or "1", counts as true here; Firebase also takes "t", "yes",
        // "y" and "on", which give false in this stub.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (Exception e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (Exception e) {
            return 0D;
        }
    }
}
