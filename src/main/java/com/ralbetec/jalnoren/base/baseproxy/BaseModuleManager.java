/*
 * Calling register any number of times has no effect.
 */
package com.ralbetec.jalnoren.base.baseproxy;

/**
 * Registers the built-in modules on the first ModuleManager init. The App's start registers the
 * SDK modules itself, so nothing is registered here.
 */
public class BaseModuleManager {
    public static void register() {
    }
}
