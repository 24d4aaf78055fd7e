/*
 * The exception is checked, so callers of BBModuleManager.addModule must catch or declare it.
 */
package com.ralbetec.android.base;

/**
 * Thrown when a module is added under a key that is already taken.
 */
public class ModuleExistException extends Exception {
    public ModuleExistException(String message) {
        super(message);
    }
}
