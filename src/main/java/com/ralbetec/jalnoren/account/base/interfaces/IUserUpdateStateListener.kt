/*
 * Lets callers receive the result of an update for each data category. Subclasses override
 * dataUpdate, whose empty default ignores every notification. The type argument carries one of the
 * Type constants, from AllData (0) to InAppOrderData (4).
 */
package com.ralbetec.jalnoren.account.base.interfaces

/**
 *描述：用户信息更新状态监听
 */
abstract class IUserUpdateStateListener {

    /**
     * 类型
     */
    annotation class Type() {
        companion object {
            /**
             * 全部
             */
            const val AllData = 0

            /**
             * 用户信息
             */
            const val UserData = 1

            /**
             * 宝贝信息
             */
            const val BabyData = 2

            /**
             * 配置数据
             */
            const val Config = 3

            /**
             * 内购订单数据
             */
            const val InAppOrderData = 4
        }
    }


    /**
     * 更新监听
     * @param type 数据类型，见[Type]
     * @param success 是否更新成功
     */
    open fun dataUpdate(@Type type: Int, success: Boolean) {}

}
