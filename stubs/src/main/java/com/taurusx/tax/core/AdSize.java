/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here.
 */
package com.taurusx.tax.core;

/** The banner sizes, in dp. */
public enum AdSize {
    Banner_320_50(320, 50),
    Banner_300_250(300, 250);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
