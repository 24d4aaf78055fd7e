/*
 * A process-wide switch, off by default, that any code may flip at runtime.
 */
package com.jalnoren.plugin.admanager

/**
 * Ad stack settings. In direct mode the waterfalls fake each request by its config's action time
 * and success flag (the waterfall test screen).
 */
object AdManagerConfig {
    var isDirectMode = false
}
