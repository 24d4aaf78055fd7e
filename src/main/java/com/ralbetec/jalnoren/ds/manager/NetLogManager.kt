/*
 * Attaches one listener, kept for the whole lifetime, to the logging controller of the default
 * NetworkManager instance; each finished request becomes a NetWorkLog.
 */
package com.ralbetec.jalnoren.ds.manager

import com.ralbetec.jalnoren.bbnetwork.NetworkManager
import com.ralbetec.jalnoren.bbnetwork.logging.ILoggingListener
import com.ralbetec.jalnoren.bbnetwork.logging.NetLogging
import com.ralbetec.jalnoren.ds.DebugSystemConfig
import com.ralbetec.jalnoren.ds.data.NetWorkLog

/**
 * Captures each finished request of the network library (debug builds log them) into the network
 * log tab.
 */
object NetLogManager {

    private val listener = object : ILoggingListener {
        override fun onStart(netLogging: NetLogging) {}

        override fun onEnd(netLogging: NetLogging) {
            DebugSystemConfig.netLogs.add(NetWorkLog(netLogging))
        }
    }

    fun init() {
        // The controller is one shared logger: the listener goes in once.
        val controller = NetworkManager.getInstance().loggingController
        // This works only because listener is a single stored object: removing that same instance
        // before adding means a second init does not record each request twice.
        controller.removeListener(listener)
        controller.addListener(listener)
    }
}
