/*
 * Parses the raw params once, in the constructor, into either a keyed object or a positional
 * array, so handlers read values without touching JSON. Only one of the two ever holds data and
 * the other stays empty, so opt and first never meet a null container. platform resolves which
 * engine late results and HTTP answers go to.
 */
package com.jalnoren.bbmodule.system.route;

import android.text.TextUtils;

import com.jalnoren.app.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One route command from the game: the module, the command (in both {@link #action} and
 * {@link #method}, the two names the handlers switch on), the caller's channel and the params.
 * Params come as a JSON object (keyed values) or a JSON array (positional values); malformed or
 * absent params are empty.
 */
public class RouteRequest {
    public final String module;
    public final String action;
    public final String method;
    /** The caller: "1" a Cocos game, "2" a Unity game, "3" a web page. */
    public final String channel;
    /** Delivers a later result of this request to its caller. */
    public RouteCallback callback;

    /**
     * Both start empty, so a null, blank or unparseable params string still leaves readable, empty
     * containers.
     */
    private JSONObject params = new JSONObject();
    private JSONArray args = new JSONArray();

    public RouteRequest(String module, String command, String paramsJson, String channel) {
        this.module = module;
        this.action = command;
        this.method = command;
        this.channel = channel;
        // Trimming lets the first real character decide the form; text starting with anything
        // else, such as a bare value, is ignored.
        String text = paramsJson == null ? "" : paramsJson.trim();
        try {
            if (text.startsWith("[")) {
                args = new JSONArray(text);
            } else if (text.startsWith("{")) {
                params = new JSONObject(text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The calling engine, which HTTP answers and late results go to: the channel, or when the
     * caller gave none, "2" in a Unity game and "1" otherwise.
     */
    public String platform() {
        // Example: a null channel while App.get().u3d is true gives "2"; an explicit channel
        // always wins.
        return TextUtils.isEmpty(channel) ? (App.get().u3d ? "2" : "1") : channel;
    }

    /** The keyed value, or null. */
    public Object opt(String key) {
        // JSON null counts as absent, so {"a":null} gives null rather than JSONObject.NULL.
        return key == null || params.isNull(key) ? null : params.opt(key);
    }

    /** The first positional value, or the first keyed value; null when there is none. */
    public Object first() {
        if (args.length() > 0) {
            // With a non-empty array the keyed params are never consulted, even when slot 0 is
            // null.
            return args.isNull(0) ? null : args.opt(0);
        }
        Iterator<String> keys = params.keys();
        // "First" is whichever key the JSONObject's iterator yields first.
        return keys.hasNext() ? opt(keys.next()) : null;
    }

    /** The keyed params as JSON text. */
    public String json() {
        return params.toString();
    }
}
