package com.tradplus.ads.common;

public class Preconditions {

    /** Throws NullPointerException when the reference is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
