/*
 * A read-only pair of an image string and its id.
 */
package com.jalnoren.bean;

/**
 * One image of an own ad's sequence.
 */
public class GoogleAdImageBean {
    private String image;
    private String id;

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}
