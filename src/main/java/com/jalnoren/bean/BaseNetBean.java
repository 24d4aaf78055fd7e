/*
 * Generic reply envelope whose data is a list of T; isSuccess compares resultCode with "0", so
 * null or any other code fails.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The server's answer envelope with a list of data; resultCode "0" is success.
 */
public class BaseNetBean<T> {
    public String resultCode;
    public String resultMessage;
    public List<T> data;

    public boolean isSuccess() {
        return "0".equals(resultCode);
    }
}
