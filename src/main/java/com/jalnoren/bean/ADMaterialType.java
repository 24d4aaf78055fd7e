/*
 * Five fixed kinds; audio pairings are separate constants, not flags.
 */
package com.jalnoren.bean;

/**
 * Kinds of splash ad material.
 */
public enum ADMaterialType {
    IMAGE, GIF, IMAGE_AND_AUDIO, GIF_AND_AUDIO, VIDEO
}
