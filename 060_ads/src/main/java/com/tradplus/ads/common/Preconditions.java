/*
 * Throws a NullPointerException with no message on null, else returns the argument for chained
 * use.
 */
package com.tradplus.ads.common;

/** Argument checks. */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
