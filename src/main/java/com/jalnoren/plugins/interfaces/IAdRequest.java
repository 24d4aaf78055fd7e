/*
 * Lets a caller ask an ad plug-in whether it can handle a given AdConfigItemBean before using it.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

/**
 * An ad plug-in that can tell whether it serves a config.
 */
public interface IAdRequest {
    boolean isAdSupport(AdConfigItemBean bean);
}
