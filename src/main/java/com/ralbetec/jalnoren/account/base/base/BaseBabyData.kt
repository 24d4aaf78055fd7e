/*
 * Declares access to the stored baby information as an object and as JSON, plus an update and a
 * content check that does nothing unless overridden.
 */
package com.ralbetec.jalnoren.account.base.base

import com.ralbetec.jalnoren.account.base.bean.BabyInfoBean

abstract class BaseBabyData {
    /** 获取宝宝信息对象，如果没有宝宝信息，返回空。 */
    abstract val babyInfo: BabyInfoBean?

    /** [babyInfo]转为json字符串。 */
    abstract val babyInfoJson: String

    /** 更新宝宝信息。 */
    abstract fun updateBabyInfo(babyInfo: BabyInfoBean?)

    /**
     * 内容检测
     */
    open fun checkContent(content: String, funSuccess: () -> Unit, funFail: (String) -> Unit) {
    }

    /** 默认空对象 */
    object DEFAULT : BaseBabyData() {
        /**
         * DEFAULT reports no baby: babyInfo is null, babyInfoJson is an empty string, and updates
         * are dropped.
         */
        override val babyInfo: BabyInfoBean?
            get() = null

        override val babyInfoJson: String
            get() = ""

        override fun updateBabyInfo(babyInfo: BabyInfoBean?) {
        }
    }
}
