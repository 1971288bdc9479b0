/*
 * Integer codes that registerFriendlyObstruction maps onto IMA obstruction purposes.
 */
package com.tradplus.ads.googleima;

public class FriendlyObsPurpose {
    public static final int VIDEO_CONTROLS = 0;
    public static final int CLOSE_AD = 1;
    public static final int NOT_VISIBLE = 2;
    public static final int OTHER = 3;
}
