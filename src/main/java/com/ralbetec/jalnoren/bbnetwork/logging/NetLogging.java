/*
 * Mutable record of one HTTP exchange, filled in by NetLoggingInterceptor and handed to listeners
 * at start and end. The constructor gives every string field an empty value and errors an empty
 * list. As a result, only headers is null before setHeaders is called.
 */
package com.ralbetec.jalnoren.bbnetwork.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetLogging {
    /**
     * One of the LogState values; it stays 0 (STATE_IDLE) until the interceptor marks success or
     * error.
     */
    private int state;
    /**
     * startTime and endTime are wall-clock milliseconds. timeConsuming is measured separately with
     * nanoTime and covers only the network call, so it can differ from endTime minus startTime.
     */
    private long startTime;
    private long endTime;
    private long timeConsuming;
    private String url;
    private String method;
    private String protocol;
    private String contentType;
    /**
     * Stays 0 when there is no body or its length is unknown (-1).
     */
    private long contentLength;
    private Map<String, String> headers;
    private String requestParameters;
    /**
     * The list is stored and returned by reference, not copied, so setErrors and getErrors share
     * it with the caller.
     */
    private List<String> errors;
    private long responseSize;
    private String responseContent;

    public NetLogging() {
        state = 0;
        startTime = 0;
        endTime = 0;
        timeConsuming = 0;
        url = "";
        method = "";
        protocol = "";
        contentType = "";
        contentLength = 0;
        requestParameters = "";
        errors = new ArrayList<>();
        responseSize = 0;
        responseContent = "";
    }

    public void addError(String error) {
        errors.add(error);
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the live list, so changes made by a listener are visible to the interceptor and to
     * other listeners.
     */
    public List<String> getErrors() {
        return errors;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRequestParameters() {
        return requestParameters;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public long getStartTime() {
        return startTime;
    }

    @ILoggingController.LogState
    public int getState() {
        return state;
    }

    public long getTimeConsuming() {
        return timeConsuming;
    }

    public String getUrl() {
        return url;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRequestParameters(String requestParameters) {
        this.requestParameters = requestParameters;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(@ILoggingController.LogState int state) {
        this.state = state;
    }

    public void setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
