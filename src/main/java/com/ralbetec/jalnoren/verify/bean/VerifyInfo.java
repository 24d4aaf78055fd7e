/*
 * Holds a status code, a message string and a second integer code as plain mutable fields,
 * reachable directly or through getters and setters, with no validation.
 */
package com.ralbetec.jalnoren.verify.bean;

public class VerifyInfo {

    public int status;
    public String message;
    public int code;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
