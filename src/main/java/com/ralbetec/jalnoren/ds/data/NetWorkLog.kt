package com.ralbetec.jalnoren.ds.data

import com.ralbetec.jalnoren.bbnetwork.logging.NetLogging

/**
 * One request of the network log tab: the record the network library's logging made.
 */
class NetWorkLog(val netLogging: NetLogging) : BaseMessage()
