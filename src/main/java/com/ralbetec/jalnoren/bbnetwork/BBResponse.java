/*
 * Gson-mapped envelope for a server reply: a result code and message plus a typed data payload,
 * with helpers that judge success from the code alone. The deprecated info and status fields are
 * still mapped and settable, but none of the checks read them.
 */
package com.ralbetec.jalnoren.bbnetwork;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：响应处理类
 */
public class BBResponse<T> {

    @Deprecated
    @SerializedName("info")
    private String info;

    @Deprecated
    @SerializedName("status")
    private String status;

    @SerializedName("resultCode")
    private String resultCode;

    @SerializedName("resultMessage")
    private String resultMessage;

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    @Deprecated
    public String getInfo() {
        return info;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Deprecated
    public String getStatus() {
        return status;
    }

    public boolean isNotEmpty() {
        return null != data;
    }

    /**
     * Success means resultCode is exactly the string "0". A null code, or a code like "00", gives
     * false because equals is called on the literal.
     */
    public boolean isSuccess() {
        return "0".equals(resultCode);
    }

    /**
     * True only when both checks hold. For example, code "0" with null data still gives false.
     */
    public boolean isSuccessAndNotEmpty() {
        return isSuccess() && isNotEmpty();
    }

    public void setData(T data) {
        this.data = data;
    }

    @Deprecated
    public void setInfo(String info) {
        this.info = info;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Deprecated
    public void setStatus(String status) {
        this.status = status;
    }

}
