/*
 * Single-method interface through which the dispatcher pushes a late result back to the game.
 */
package com.jalnoren.bbmodule.system.route;

/**
 * Delivers a result that comes after the route command returned (for example when a saved image
 * is in the album) to the caller of the request it was made for.
 */
public interface RouteCallback {
    void onResult(RouteResult result);
}
