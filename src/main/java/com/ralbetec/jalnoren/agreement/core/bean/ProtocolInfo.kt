package com.ralbetec.jalnoren.agreement.core.bean

import com.google.gson.annotations.SerializedName

/**
 * Data Class for Protocol Information
 */
data class ProtocolInfo(
    /**
     * Protocol ID
     */
    @SerializedName("id")
    val id: String,
    
    /**
     * Protocol URL
     */
    @SerializedName("url")
    val url: String,
    
    /**
     * Protocol Type
     */
    @SerializedName("type")
    val type: String,
    
    /**
     * Start time
     */
    @SerializedName("starttime")
    val startTime: String,

    /**
     * Protocol version
     */
    @SerializedName("version")
    val version: String? = null
) {
    /**
     * The label reads ProtocolInfoBean. The fields are non-null types, but Gson can still leave
     * them null when a key is missing.
     */
    override fun toString(): String {
        return "ProtocolInfoBean(id=$id, url=$url, type=$type, startTime=$startTime)"
    }
}
