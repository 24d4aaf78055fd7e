package com.jalnoren.plugins.interfaces;

/**
 * What the parent-center plug-in offers its facade.
 */
public interface IParentCenter {
    boolean isInWebViewActivity();
}
