/*
 * A plain data holder filled by Gson from the logo config; its fields map one-to-one to JSON keys.
 */
package com.jalnoren.plugin.ninelogo.model;

/**
 * One logo of the nine-logo screen: the app it stands for, its picture (an asset under
 * "res/img/" or a file) and where its configuration came from ("default" = bundled).
 */
public class NineLogoBean {
    public String appKey;
    public String localImagePath;
    public String adType;
}
