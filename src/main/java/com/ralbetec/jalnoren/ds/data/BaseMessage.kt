package com.ralbetec.jalnoren.ds.data

/**
 * Base of the console's log entries.
 */
open class BaseMessage
