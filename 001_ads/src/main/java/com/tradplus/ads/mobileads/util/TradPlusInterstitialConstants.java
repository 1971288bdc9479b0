package com.tradplus.ads.mobileads.util;

/** The ad unit types and ad source sort types, as the unit configs name them. */
public class TradPlusInterstitialConstants {

    /** The sort type of an ad source whose price comes from the bid server (the newer path reads the same value). */
    public static final int HEADER_BIDDING_SORT_TYPE = 9;

    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_SPLASH = "splash";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_REWARD = "interstitial-video";
    public static final String TYPE_OFFERWALL = "offerwall";

    public static boolean isHeaderBiddingType(int newSortType) {
        return newSortType == HEADER_BIDDING_SORT_TYPE;
    }

    public static boolean isNativeType(String adType) {
        return TYPE_NATIVE.equals(adType);
    }

    public static boolean isSplashType(String adType) {
        return TYPE_SPLASH.equals(adType);
    }

    /** The full-screen types that TradPlusInterstitialExt serves: interstitial, rewarded and offerwall. */
    public static boolean isInterstitialExt(String adType) {
        return TYPE_INTERSTITIAL.equals(adType) || isRewardType(adType) || isOfferwallType(adType);
    }

    public static boolean isRewardType(String adType) {
        return TYPE_REWARD.equals(adType);
    }

    public static boolean isOfferwallType(String adType) {
        return TYPE_OFFERWALL.equals(adType);
    }
}
