/*
 * Answers the module registry with fixed values: the implementation is always the
 * DebugSystemManager singleton, the version is 1 or 1.0.0, there are no dependencies, and release
 * has nothing to free.
 */
package com.ralbetec.jalnoren.ds

import com.ralbetec.jalnoren.base.BBModule
import com.ralbetec.jalnoren.ds.base.DebugSystemManager

/**
 * The debug system's entry in the module registry ("SDK_DebugSystem").
 */
class DebugSystemModule : BBModule<DebugSystemManager>() {

    override fun getModuleImpl(): DebugSystemManager = DebugSystemManager.getInstance()

    override fun getModuleName(): String = "DebugSystem"

    override fun getVersionCode(): Int = 1

    override fun getVersionName(): String = "1.0.0"

    override fun desc(): String = "调试系统"

    override fun listDependencies(): Array<String> = arrayOf()

    override fun release() {}
}
