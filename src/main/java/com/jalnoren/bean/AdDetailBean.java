package com.jalnoren.bean;

/**
 * One entry of the algorithm data the ad back end sends; handed on as is.
 */
public class AdDetailBean {
}
