/* Stand-in for the MoPub SDK (outside code that can't be had here): native load errors. */
package com.mopub.nativeads;

public enum NativeErrorCode {
    INVALID_AD_UNIT_ID(11),
    NO_SUPPORTING_RENDERER(12);

    private final int intCode;

    NativeErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
