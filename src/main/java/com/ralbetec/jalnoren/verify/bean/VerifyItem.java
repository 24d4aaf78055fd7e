/*
 * Wraps a picture index and derives its kind by modulo; with ten kinds, index 23 gives kind 3.
 */
package com.ralbetec.jalnoren.verify.bean;

import com.ralbetec.jalnoren.verify.config.VerifyConfig;

/**
 * One picture of the puzzle: its index in 0..48 and the kind (digit) it shows.
 */
public class VerifyItem {
    public final int index;

    public VerifyItem(int index) {
        this.index = index;
    }

    public int getNumber() {
        return index % VerifyConfig.numberNames.length;
    }
}
