package com.superdo.magina.autolayout.util;

/**
 * 自动布局工具
 */
public class LayoutUtil {

    public static int float2Int(float value) {
        return Math.round(value);
    }
}
