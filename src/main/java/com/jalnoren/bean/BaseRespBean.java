/*
 * Generic reply envelope with one payload of type T.
 */
package com.jalnoren.bean;

/**
 * The back end's reply envelope: status "1" is success, data the payload.
 */
public class BaseRespBean<T> {
    private String status;
    private T data;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // An exact string match on "1"; null or another text such as "01" is not success.
        return "1".equals(status);
    }
}
