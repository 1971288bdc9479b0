/*
 * Shared keys and values for the Moloco adapters: NAME is the server-extras key for the network
 * name, MEDIATION is the name passed in every MediationInfo, and IABTCF_TCSTRING is the
 * localExtras key read by the consent check.
 */
package com.tradplus.ads.moloco;

public class MolocoConstant {

    public static final int SPLASH_HALF_FULL = 1;

    public static final String BANNERMREC = "banner_mrec";
    public static final String BANNER_TYPE = "4";
    public static final String NAME = "name";
    public static final String MEDIATION = "TRADPLUS";

    public static final String IABTCF_TCSTRING = "IABTCF_TCString";
    public static final String IABTCF_PURPOSECONSENTS = "IABTCF_PurposeConsents";
    public static final String IABTCF_PURPOSELEGITIMATE = "IABTCF_PurposeLegitimateInterests";

    public static final String VIDEO_MUTE = "video_mute";
    public static final String BIGO_HOSE_RULES = "bigo_host_rules";

}
