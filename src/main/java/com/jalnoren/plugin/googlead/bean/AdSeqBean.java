/*
 * A mutable holder of one int sequence position, starting at 0.
 */
package com.jalnoren.plugin.googlead.bean;

/**
 * The position in an app's image sequence.
 */
public class AdSeqBean {
    private int seq;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
