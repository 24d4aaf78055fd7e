/*
 * Holds the media list of one domestic own-ad list type, with a getter only.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The domestic own-ad list of one list type; handed on as is to the own-ad plug-in.
 */
public class DomesticDataBean {
    private List<ADMediaBean> media;

    public List<ADMediaBean> getMedia() {
        return media;
    }
}
