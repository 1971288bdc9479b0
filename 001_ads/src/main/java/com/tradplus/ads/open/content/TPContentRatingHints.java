/*
 * Defines the accepted content-rating values: five minimum ages and an unrated marker of -1.
 */
package com.tradplus.ads.open.content;

public final class TPContentRatingHints {

    public static final int AGE_ALL = 0;

    public static final int AGE_CHILD = 7;

    public static final int AGE_YOUTH = 12;

    public static final int AGE_TEEN = 15;

    public static final int AGE_ADULT = 18;

    public static final int AGE_UNRATED = -1;

    /**
     * Any other integer, for example 10, returns false, and TPContentSignals then counts itself
     * invalid.
     */
    public static boolean isSupported(int contentRating) {
        return contentRating == AGE_ALL
                || contentRating == AGE_CHILD
                || contentRating == AGE_YOUTH
                || contentRating == AGE_TEEN
                || contentRating == AGE_ADULT
                || contentRating == AGE_UNRATED;
    }

    private TPContentRatingHints() {
    }
}
