package com.tradplus.ads.base;

/** Names the SDK keeps its settings under. */
public class Const {

    /** The SharedPreferences file of the SDK's own settings. */
    public static final String SPU_NAME = "tradplus_sp";
}
