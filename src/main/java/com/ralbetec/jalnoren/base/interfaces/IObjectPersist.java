package com.ralbetec.jalnoren.base.interfaces;

/**
 * Object storage of the persist module.
 */
public interface IObjectPersist {
}
