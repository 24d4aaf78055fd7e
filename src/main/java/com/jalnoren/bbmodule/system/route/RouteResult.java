/*
 * An immutable answer, built only through the static factories, each of which pairs a code with a
 * fixed message. Several factories share a code and differ only in msg, so callers should test
 * getCode rather than msg. toJson serializes a fresh ordered map on every call, so the same result
 * can be encoded any number of times.
 */
package com.jalnoren.bbmodule.system.route;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer of a route command: a code, a message and, for a value, the value. The caller gets it
 * encoded as JSON {"code":..,"msg":..,"data":..}.
 */
public class RouteResult {
    /**
     * CODE_FAILURE backs fail, failure and error; CODE_PARAM_ERROR backs paramError, invalidParam
     * and missingParam.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;
    public static final int CODE_PARAM_ERROR = 2;
    public static final int CODE_NOT_LOGGED_IN = 3;
    /** No handler of the module answered the command. */
    public static final int CODE_NO_RESULT = 4;

    private final int code;
    private final String msg;
    private final Object data;

    /**
     * Private, so every result comes from a factory with a matching code and message.
     */
    private RouteResult(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static RouteResult success() {
        return new RouteResult(CODE_SUCCESS, "success", null);
    }

    /** Success with a value. */
    public static RouteResult success(Object data) {
        // data is stored by reference and serialized only in toJson, so a value changed after this
        // call is encoded in its changed form.
        return new RouteResult(CODE_SUCCESS, "success", data);
    }

    public static RouteResult fail() {
        return new RouteResult(CODE_FAILURE, "fail", null);
    }

    public static RouteResult failure() {
        return new RouteResult(CODE_FAILURE, "failure", null);
    }

    public static RouteResult error() {
        return new RouteResult(CODE_FAILURE, "error", null);
    }

    public static RouteResult paramError() {
        return new RouteResult(CODE_PARAM_ERROR, "paramError", null);
    }

    public static RouteResult invalidParam() {
        return new RouteResult(CODE_PARAM_ERROR, "invalidParam", null);
    }

    public static RouteResult missingParam() {
        return new RouteResult(CODE_PARAM_ERROR, "missingParam", null);
    }

    public static RouteResult notLoggedIn() {
        return new RouteResult(CODE_NOT_LOGGED_IN, "notLoggedIn", null);
    }

    public static RouteResult noResult() {
        return new RouteResult(CODE_NO_RESULT, "noResult", null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public String toJson() {
        // LinkedHashMap keeps insertion order, so the text always reads code, msg, data.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        // Under Gson's default settings a null data entry is left out, so success() encodes as
        // {"code":0,"msg":"success"}.
        return new Gson().toJson(map);
    }
}
