package com.jalnoren.plugins.interfaces;

/**
 * What the account plug-in offers its facade.
 */
public interface IAccount {
    boolean isInJointMembersActivity();
}
