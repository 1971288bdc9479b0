/*
 * Holds string keys used by the Tanx adapter classes, plus a set of TEST_ unit id constants.
 */
package com.tradplus.ads.tanx;

public class TanxConstant {

    /**
     * Key for the network name that TanxInterstitial reads from tpParams.
     */
    public static final String NAME = "name";
    /**
     * Key under which TanxInterstitial puts the bid price in its bidding result map.
     */
    public static final String ECPM = "ecpm";
    public static final String OPEN_PERSIONALIZEDAD = "open_personalized";
    public static final String OAID = "oaid";
    /**
     * Only the key's presence in the user extra map matters: it clears the IMEI flag in
     * TanxCustomController.
     */
    public static final String IMEI = "imei";
    /**
     * Only the key's presence in the user extra map matters: it clears the OAID flag in
     * TanxCustomController.
     */
    public static final String DEVICE_OAID = "device_oaid";
    public static final String TANX_OAID = "tanx_oaid";
    public static final String TANX_IMEI = "tanx_imei";

    /**
     * Protected, so these ids are visible only within this package and to subclasses.
     */
    protected static final String TEST_REWARD_UNITID = "mm_2374830021_2822850233_114993300308";
    protected static final String TEST_REWARD_UNITID2 = "mm_2374830021_2576100283_114916700006";
    protected static final String TEST_REWARD_UNITID4 = "mm_2374830021_2822850233_115117050140";

    protected static final String TEST_INTERSTITIAL_UNITID = "mm_2374830021_2822850233_114721900125";
    protected static final String TEST_NATIVE_NORAL_UNITID = "mm_2374830021_2822850233_114757100444";
    protected static final String TEST_NATIVE_NORAL_UNITID2 = "mm_2374830021_2566100358_111885100198";
    protected static final String TEST_NATIVE_NORAL_UNITID3 = "mm_116532257_14926483_111860600131";

    protected static final String TEST_INTERSTITIAL_UNITID2 = "mm_4515293854_3066800011_115608350265";

    protected static final String TEST_REWARD_UNITID3 = "mm_4515293854_3066800011_115609650227";
    protected static final String TEST_SPLASH_UNITID2 = "mm_4515293854_3066800011_115614250104";
    protected static final String TEST_NATIVE_UNITID2 = "mm_4515293854_3066800011_115609850215";


}
