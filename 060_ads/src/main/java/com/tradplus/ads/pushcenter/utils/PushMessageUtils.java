/*
 * Maps event constants to the string ids the server receives: PushStatus names each event, and
 * Type names the channel that PushCenter puts in the type query parameter.
 */
package com.tradplus.ads.pushcenter.utils;

/** The ids of the tracking events, and the event channels. */
public class PushMessageUtils {

    /** Event ids. */
    public enum PushStatus {
        EV_LOAD_AD_START("load_start"),
        EV_LOAD_AD("load"),
        EV_LOAD_FIRST_NETWORK_AD("load_first_network_ad"),
        EV_ALL_LOAD_NETWORK_AD_END("load_all_end"),
        EV_IS_READY("is_ready"),
        EV_CONFIRM_USER_IS_VIEW_AD("enter_scene"),
        EV_SHOW_AD_START("show_start"),
        EV_SHOW_AD("show"),
        EV_AD_VIDEO_START("video_start"),
        EV_CLICK_AD("click"),
        EV_REWARD_VIDEO("reward"),
        EV_AD_VIDEO_CLOSE("video_close"),
        BIDDING_START("bidding_start"),
        /**
         * The constant's name differs from its id: this event is sent as bidding_end.
         */
        BIDDING_LOAD_AD("bidding_end"),
        BIDDING_WIN("bidding_win"),
        BIDDING_LOSS("bidding_loss"),
        BIDDING_IMP("bidding_imp");

        private final String value;

        /**
         * Each constant keeps its id for getValue, and the id is sent as given.
         */
        PushStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Event channels; frequency caps are kept per channel too. */
    public enum Type {
        /**
         * The only channel; SendMessageUtil sends every event on it.
         */
        EV_TRADPLUS("ads");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
