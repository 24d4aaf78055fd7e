/*
 * Abstract radio-group controller: subclasses supply ordered name-to-value options, report the
 * selected index and receive onChange with the chosen index, name and value; onReset does nothing
 * by default.
 */
package com.ralbetec.jalnoren.ds.base.controller

import com.ralbetec.jalnoren.ds.base.base.BaseController

abstract class ControllerRadioButton(name: String, describe: String?) :
    BaseController(name, describe) {
    // 默认 Radio 集合
    abstract fun getRadioDatas(): LinkedHashMap<String, String>
    // 默认选择索引
    @Deprecated("已过期，重置请使用 onReset 回调")
    abstract fun getDefaultIndex(): Int
    // 当前选择索引
    abstract fun getCurrentIndex(): Int
    // Radio 值修改监听
    abstract fun onChange(index: Int, name: String, value: String)
    // 重置监听
    open fun onReset() {}
}
