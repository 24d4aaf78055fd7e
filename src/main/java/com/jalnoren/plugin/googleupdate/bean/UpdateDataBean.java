/*
 * Both flags default to false, so an answer without them reads as no update.
 */
package com.jalnoren.plugin.googleupdate.bean;

/**
 * The update server's answer for the installed version: whether an update is wanted and whether
 * it is forced.
 */
public class UpdateDataBean {
    public boolean isUpdate;
    public boolean isForce;
}
