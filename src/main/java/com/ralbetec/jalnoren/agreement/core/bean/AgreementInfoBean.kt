/*
 * Holds the agreement page configuration, copied once from an AgreementManager.Builder at
 * construction and then read as plain mutable fields. The activities serialize it to JSON to pass
 * it to the page they open.
 */
package com.ralbetec.jalnoren.agreement.core.bean

import com.ralbetec.jalnoren.baseservice.impl.AgreementManager

/**
 * 隐私协议信息配置类
 */
class AgreementInfoBean(builder: AgreementManager.Builder) {
    /**
     * 隐私协议-是否已经读过隐私协议的SP标识
     */
    var spKey: String? = null

    var imported: Boolean = false

    /**
     * 隐私协议-权限列表
     */
    var permissions: Array<String?>? = null

    /**
     * 协议类型，默认为1
     */
    var agreementType: Int = 1
    /**
     * 页面类型
     */
    var viewType: Int = 0
    /**
     * 标题
     * 可以为空
     */
    var title: String? = null
    /**
     * 1为竖屏，2为横屏
     */
    var orientation: Int = 0
    /**
     * startActivityForResult的requestCode，为0时不需要返回结果
     */
    var requestCode: Int = 0
    /**
     * 隐私协议的链接
     */
    var url: String? = null
    /**
     * 服务条款的链接
     */
    var h5Url: String? = null
    /**
     * 链接的path
     */
    var path: String? = null
    /**
     * 具体某个app的ID
     */
    var platformId: String? = null

    /**
     * 是否从系统浏览器打开链接
     */
    var jumpLinkBySystemBrowser: Boolean = false

    /**
     * 协议隐私同意按钮名称
     */
    var confirmStr: String? = null
    /**
     * 协议隐私拒绝按钮名称
     */
    var cancelStr: String? = null

    /**
     * 自定义标题文字颜色
     */
    var titleColor: Int = 0
    /**
     * 自定义标题背景颜色
     */
    var titleBarColor: Int = 0

    /**
     * 是否开启宽视图模式
     */
    var useWideViewPort: Boolean = true

    /**
     * spKey, imported and permissions are not taken from the builder and keep null or false until
     * assigned afterward.
     */
    init {
        // Copy properties from builder
        this.agreementType = builder.agreementType
        this.viewType = builder.viewType
        this.title = builder.title
        this.orientation = builder.orientation
        // A non-zero value makes the start methods use startActivityForResult.
        this.requestCode = builder.requestCode
        this.url = builder.url
        this.h5Url = builder.h5Url
        this.path = builder.path
        this.platformId = builder.platformId
        this.useWideViewPort = builder.useWideViewPort
        this.jumpLinkBySystemBrowser = builder.isJumpLinkBySystemBrowser()
        this.confirmStr = builder.confirmStr
        this.cancelStr = builder.cancelStr

        // If reading a color from the builder throws, the error is printed and any color not yet
        // assigned stays 0, so construction still completes.
        try {
            this.titleColor = builder.titleColor
            this.titleBarColor = builder.titleBarColor
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
