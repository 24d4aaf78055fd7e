/*
 * The handler instance holds the per-request state (request, config, result), so route is
 * synchronized: one handler runs one request at a time, and no call sees another call's state.
 * Subclasses override a hook, read params through the lenient getters and record an answer through
 * any setter alias. Every alias funnels into setResult, and the last value set wins. A later
 * answer goes through getCallback instead. It stays usable after route returns because the
 * callback belongs to the request, not the handler.
 */
package com.jalnoren.bbmodule.system.route.handler;

import com.jalnoren.bbmodule.system.route.RouteCallback;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the route handlers. {@link #route} stores the request and runs the hooks in the
 * order handle, dispatch, handleRequest, handleCommand, so the one a handler overrides (calling
 * super first) is reached. The getters read the request's params, turning "1"/"true" and numbers
 * given as text into their types; the setters record the one result the dispatcher returns (a
 * typed value is success with that value).
 */
public abstract class BaseRouteHandler {

    /** The caller's settings for the current request. */
    public static class Config {
        /**
         * Overwritten from the request on every route call.
         */
        public String channel;
    }

    /**
     * Replaced at the start of each route; after route returns it still points to the last
     * request, which the getters and getCallback read.
     */
    protected RouteRequest request;
    protected final Config config = new Config();
    private final String name;
    /**
     * Cleared per request, so an answer left from the previous command is never returned for the
     * next one.
     */
    private RouteResult result;

    public BaseRouteHandler(String name) {
        this.name = name;
    }

    /**
     * Runs one request and gives the result the handler set, or null.
     */
    public final synchronized RouteResult route(RouteRequest request) {
        // Request and config are set before handle, so every hook and getter sees the current
        // command.
        this.request = request;
        this.result = null;
        config.channel = request.channel;
        handle(request);
        // null when no setter ran; the dispatcher turns that into noResult.
        return result;
    }

    public void handle(RouteRequest request) {
        dispatch(request);
    }

    protected void dispatch(RouteRequest request) {
        handleRequest(request);
    }

    public void handleRequest(RouteRequest request) {
        handleCommand(request);
    }

    /**
     * Empty, so a handler that overrides no hook answers nothing.
     */
    public void handleCommand(RouteRequest request) {
    }

    /** The module name this handler is registered under. */
    public String getName() {
        return name;
    }

    /** The calling engine of the current request: "1" Cocos, "2" Unity. */
    public String getPlatform() {
        // Only valid once route has stored a request; before that, request is null and this
        // throws.
        return request.platform();
    }

    /** Delivers a later result of the current request to its caller. */
    public RouteCallback getCallback() {
        return request.callback;
    }

    // Params

    public String getString(String key) {
        return getStringParam(key, null);
    }

    public String getParam(String key) {
        return getStringParam(key, null);
    }

    public String getParam(String key, String def) {
        return getStringParam(key, def);
    }

    public String getStringParam(String key) {
        return getStringParam(key, null);
    }

    public String getStringParamOrDefault(String key, String def) {
        return getStringParam(key, def);
    }

    public String getStringParam(String key, String def) {
        Object value = request.opt(key);
        // Non-string values go through String.valueOf, e.g. 5 becomes "5" and a nested object
        // becomes its JSON text.
        return value == null ? def : String.valueOf(value);
    }

    /**
     * Has no default value, and works for both array and keyed params.
     */
    public String getFirstStringParam() {
        Object value = request.first();
        return value == null ? null : String.valueOf(value);
    }

    /** The keyed params as JSON text. */
    public String getJson() {
        return request.json();
    }

    public int getIntParam(String key) {
        return getIntParam(key, 0);
    }

    public int getInt(String key, int def) {
        return getIntParam(key, def);
    }

    public int getIntParamOrDefault(String key, int def) {
        return getIntParam(key, def);
    }

    public int getIntParam(String key, int def) {
        // The cast truncates toward zero: "3.7" gives 3 and -2.9 gives -2; values past the int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) getDouble(key, def);
    }

    public double getDoubleParam(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double def) {
        Object value = request.opt(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            // true counts as 1 and false as 0.
            return (Boolean) value ? 1 : 0;
        }
        try {
            // Text is trimmed, so " 12 " parses to 12.0; text that won't parse, such as "abc",
            // falls back to def.
            return value == null ? def : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key) {
        return getBooleanParam(key, false);
    }

    public boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBooleanParam(key, def);
    }

    public boolean getBooleanParamOrDefault(String key, boolean def) {
        return getBooleanParam(key, def);
    }

    public boolean getBooleanParam(String key, boolean def) {
        Object value = request.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any nonzero number is true, e.g. 2 or 0.5.
            return ((Number) value).doubleValue() != 0;
        }
        // A missing key becomes "", which matches neither test below and so gives def.
        String text = value == null ? "" : String.valueOf(value).trim();
        // "true"/"false" match in any case, but only an exact "1" or "0" counts, so "2" or "yes"
        // give def.
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return def;
    }

    /** A list param (a JSON array, or its text), or null. */
    public List<String> getList(String key) {
        Object value = request.opt(key);
        try {
            // Takes a real array or a string holding array text, e.g. "[\"a\",1]" gives ["a","1"];
            // any other type gives null.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value
                    : value instanceof String ? new JSONArray((String) value) : null;
            if (array == null) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Elements are turned into strings, and a JSON null stays null.
                list.add(array.isNull(i) ? null : String.valueOf(array.opt(i)));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    // Results

    public void setResult(RouteResult result) {
        // Overwrites any earlier value; only the value set last before route returns reaches the
        // game.
        this.result = result;
    }

    public void replyResult(RouteResult result) {
        setResult(result);
    }

    public void sendResult(RouteResult result) {
        setResult(result);
    }

    /** Success with the value. */
    public void setValue(Object value) {
        // Every typed setter below wraps here, so a boolean, number, string or array becomes the
        // data of a success result.
        setResult(RouteResult.success(value));
    }

    public void setBoolean(boolean value) {
        setValue(value);
    }

    public void setBoolResult(boolean value) {
        setValue(value);
    }

    public void replyBoolean(boolean value) {
        setValue(value);
    }

    public void sendBoolean(boolean value) {
        setValue(value);
    }

    public void setInt(int value) {
        setValue(value);
    }

    public void setIntResult(int value) {
        setValue(value);
    }

    public void replyInt(int value) {
        setValue(value);
    }

    public void sendInt(int value) {
        setValue(value);
    }

    public void replyLong(long value) {
        setValue(value);
    }

    public void sendLong(long value) {
        setValue(value);
    }

    public void setDoubleResult(double value) {
        setValue(value);
    }

    public void replyDouble(double value) {
        setValue(value);
    }

    public void replyNumber(Number value) {
        setValue(value);
    }

    public void setString(String value) {
        setValue(value);
    }

    public void setStringResult(String value) {
        setValue(value);
    }

    public void replyString(String value) {
        setValue(value);
    }

    public void sendString(String value) {
        setValue(value);
    }

    /**
     * Gson encodes the array as a JSON array of strings.
     */
    public void setArrayResult(String[] value) {
        setValue(value);
    }

    public void replyData(Object value) {
        setValue(value);
    }

    /** The user info for a web page as a string value; the caller's flag (false) changes nothing. */
    public void setUserInfo(String userInfo, boolean flag) {
        setValue(userInfo);
    }
}
