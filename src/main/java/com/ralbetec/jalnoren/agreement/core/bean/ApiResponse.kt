package com.ralbetec.jalnoren.agreement.core.bean

import com.google.gson.annotations.SerializedName

class ApiResponse<T> {
    /**
     * Status 1 to read successful, otherwise failed
     */
    @SerializedName("status")
    var status: String? = null
    /**
     * Data list
     */
    @SerializedName("data")
    var data: List<T>? = null
    /**
     * Info
     */
    @SerializedName("info")
    var info: String? = null

    /**
     * READ JSON SUCCESS
     */
    fun isSuccess(): Boolean {
        // Only the exact string "1" counts as success; null or any other value is a failure.
        return status != null && "1" == status
    }
}
