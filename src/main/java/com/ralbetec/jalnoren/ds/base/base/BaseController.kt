package com.ralbetec.jalnoren.ds.base.base

/**
 * Base of the debug console's controls: each shows a name and a description.
 */
abstract class BaseController(val name: String, val describe: String?)
