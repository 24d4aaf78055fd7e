/*
 * Holds one agreement's name, content and protocol, read by Gson from the annotated JSON keys.
 */
package com.ralbetec.jalnoren.agreement.core.bean

import com.google.gson.annotations.SerializedName

/**
 * Data Class for Agreement Content (隐私协议)
 */
data class AgreementData(
    @SerializedName("name")
    val name: String?,
    
    /**
     * 内容
     */
    @SerializedName("content")
    val content: String?,
    
    @SerializedName("protocol")
    val protocol: String?
) {
    /**
     * Labels the output AgreementDataBean instead of the class name.
     */
    override fun toString(): String {
        return "AgreementDataBean(name=$name, content=$content, protocol=$protocol)"
    }
}
