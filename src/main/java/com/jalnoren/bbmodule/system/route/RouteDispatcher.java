/*
 * Maps each module name to one handler and runs a game command through it synchronously, returning
 * whatever the handler set as JSON. Before routing, call attaches a callback to the request, so a
 * handler can also answer later. deliver then picks the Unity or the Cocos callback path by the
 * request's platform. Handlers must be registered before the game calls in, and all threads share
 * the static registry.
 */
package com.jalnoren.bbmodule.system.route;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.handler.BaseRouteHandler;
import com.jalnoren.utils.GameCallbackManager;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entry of the game's route commands: a registry from module name to handler. The game calls
 * {@link #call} with the module, the command, the params (JSON) and its channel and gets the
 * encoded {@link RouteResult} back; results that come later reach it through GameCallbackManager.
 */
public class RouteDispatcher {
    /**
     * A second handler registered under the same name replaces the first.
     */
    private static final Map<String, BaseRouteHandler> HANDLERS = new ConcurrentHashMap<>();

    /** Registers a handler under its name (the module name). */
    public static void register(BaseRouteHandler handler) {
        HANDLERS.put(handler.getName(), handler);
    }

    /**
     * Runs one command. An unknown module or command, or a handler that sets no result, answers
     * {@link RouteResult#noResult()}.
     */
    public static String call(String module, String command, String paramsJson, String channel) {
        // A null module is checked first because ConcurrentHashMap throws on a null key.
        BaseRouteHandler handler = module == null ? null : HANDLERS.get(module);
        if (handler == null || TextUtils.isEmpty(command)) {
            return RouteResult.noResult().toJson();
        }
        final RouteRequest request = new RouteRequest(module, command, paramsJson, channel);
        // The lambda captures this request, so a later result still carries its module, command
        // and platform after route has returned.
        request.callback = result -> deliver(request, result);
        RouteResult result = handler.route(request);
        // A handler that answers only through the callback leaves null here, so the game first
        // gets noResult.
        return (result == null ? RouteResult.noResult() : result).toJson();
    }

    /**
     * A late result goes to the game as the callback named after the module, keyed by the command:
     * a Unity game gets {command: result}, a Cocos game (or another caller) the three values.
     */
    private static void deliver(RouteRequest request, RouteResult result) {
        if ("2".equals(request.platform())) {
            try {
                JSONObject body = new JSONObject();
                // The result text is re-parsed so it nests as an object, not an escaped string,
                // e.g. {"save":{"code":0,"msg":"success"}}.
                body.put(request.action, new JSONObject(result.toJson()));
                GameCallbackManager.u3dCallback(request.module, body.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GameCallbackManager.gameCallback(request.module, request.action, result.toJson());
        }
    }
}
