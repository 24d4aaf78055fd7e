package com.jalnoren.bean;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

/**
 * One entry of the algorithm data the ad back end sends; handed on as is (each key with its
 * JSON value as sent).
 */
public class AdDetailBean extends LinkedHashMap<String, JsonElement> {
}
