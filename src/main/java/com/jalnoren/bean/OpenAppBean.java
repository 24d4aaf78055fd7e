package com.jalnoren.bean;

/**
 * An app to open or recommend, as the game or a web box describes it.
 */
public class OpenAppBean {
    public String appKey;
    public String describe;
    public String position;
    public String googleUTM;
}
