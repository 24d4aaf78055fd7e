/*
 * Public fields hold the reply's status string and its icon list; each nested Icon pairs an img
 * with a url.
 */
package com.jalnoren.plugin.magicview.bean;

import java.util.List;

/**
 * The home "bus" icon data: the icons to show, each an image and where it leads.
 */
public class BusIconDataBean {
    public String status;
    public List<Icon> data;

    public static class Icon {
        public String img;
        public String url;
    }
}
