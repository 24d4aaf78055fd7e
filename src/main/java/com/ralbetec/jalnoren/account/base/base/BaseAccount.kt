/*
 * Defines the account component's entry point, which exposes its feature module and reacts to
 * phone/pad or fold changes. DEFAULT returns the empty module and ignores fold changes.
 */
package com.ralbetec.jalnoren.account.base.base

/** 账号组件入口对象 */
abstract class BaseAccount {
    /** SDK功能模块 */
    abstract val accountModule: BaseAccountModule

    /** Pad和手机切换时的处理，Foldable屏幕折叠状态变化 */
    abstract fun onFoldChange(isChangeToPad: Boolean)

    /** 默认空对象 */
    object DEFAULT : BaseAccount() {
        override val accountModule: BaseAccountModule
            get() = BaseAccountModule.DEFAULT

        override fun onFoldChange(isChangeToPad: Boolean) {
        }
    }
}
