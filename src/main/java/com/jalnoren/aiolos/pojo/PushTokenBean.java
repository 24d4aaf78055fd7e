/*
 * Request body that pairs a push token string with an int type; it has setters only.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 推送token请求体
 */
public class PushTokenBean {
    private String token;
    private int tokenType;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }
}
