package com.jalnoren.bean;

/**
 * The domestic own-ad list of one slot; handed on as is to the own-ad plug-in.
 */
public class DomesticDataBean {
}
