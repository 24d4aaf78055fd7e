/*
 * Declares a class with no members; it holds no state and does nothing.
 */
package com.jalnoren.plugin.debugsystem.manage;

public class CommandManager {
}
