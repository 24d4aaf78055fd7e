package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer-Android's SVGAVideoEntity (the parsed animation). The renderer is not
 * served; this holds the file's bytes only.
 */
public class SVGAVideoEntity {
    private final byte[] data;
    private boolean antiAlias = true;

    /**
     * Holds the raw bytes only, unlike SVGAPlayer, whose entity is built from a parsed movie.
     */
    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public int getSize() {
        return data.length;
    }
}
