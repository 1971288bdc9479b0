package com.tradplus.ads.base.network.response;

import com.tradplus.ads.base.config.response.BiddingResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * An ad unit's config, as the newer core keeps it: the unit's ad type and its waterfall, the
 * sub-units of its smart strategy, and its price-probe and notification settings.
 */
public class ConfigResponse {

    private String adType;
    private int secType;
    private int ad_fill_callback;
    private int customize_notification;
    private PriceProbeConfig price_probe_config;
    private List<IntelligentStrategyAdUnit> intelligent_strategy;
    private List<WaterfallBean> waterfall;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /** The unit's sub-type; 3 is a draw (feed-video) native. */
    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    /** 1 when the server wants to hear of each fill. */
    public int getAd_fill_callback() {
        return ad_fill_callback;
    }

    public void setAd_fill_callback(int ad_fill_callback) {
        this.ad_fill_callback = ad_fill_callback;
    }

    /** 1 when the app sends the win and loss notices itself (TPNotification). */
    public int getCustomize_notification() {
        return customize_notification;
    }

    public void setCustomize_notification(int customize_notification) {
        this.customize_notification = customize_notification;
    }

    public PriceProbeConfig getPrice_probe_config() {
        return price_probe_config;
    }

    public void setPrice_probe_config(PriceProbeConfig price_probe_config) {
        this.price_probe_config = price_probe_config;
    }

    public List<IntelligentStrategyAdUnit> getIntelligent_strategy() {
        return intelligent_strategy;
    }

    public void setIntelligent_strategy(List<IntelligentStrategyAdUnit> intelligent_strategy) {
        this.intelligent_strategy = intelligent_strategy;
    }

    /** The smart strategy's sub-units, lowest priority number first; empty when there are none. */
    public List<IntelligentStrategyAdUnit> getSortedIntelligentStrategyAdUnitList() {
        List<IntelligentStrategyAdUnit> sorted = new ArrayList<>();
        if (intelligent_strategy != null) {
            sorted.addAll(intelligent_strategy);
        }
        Collections.sort(sorted, new Comparator<IntelligentStrategyAdUnit>() {
            @Override
            public int compare(IntelligentStrategyAdUnit a, IntelligentStrategyAdUnit b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        return sorted;
    }

    public List<WaterfallBean> getWaterfall() {
        return waterfall;
    }

    public void setWaterfall(List<WaterfallBean> waterfall) {
        this.waterfall = waterfall;
    }

    public static class PriceProbeConfig {
        private int probe_status;

        /** 1 when price probing is on for the unit. */
        public int getProbe_status() {
            return probe_status;
        }

        public void setProbe_status(int probe_status) {
            this.probe_status = probe_status;
        }
    }

    /** A sub-unit that the smart strategy loads beside the unit. */
    public static class IntelligentStrategyAdUnit {
        private String adUnitUid;
        private int priority;

        public String getAdUnitUid() {
            return adUnitUid;
        }

        public void setAdUnitUid(String adUnitUid) {
            this.adUnitUid = adUnitUid;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }

    /**
     * One ad source of the unit's waterfall: the network's name (a row of AdapterClassNames), its
     * params for the adapter, its configured eCPM, and how it bids (new_sort_type).
     */
    public static class WaterfallBean {
        /** A source that bids server-side: its token goes to the ad server, which prices it. */
        public static final int SORT_TYPE_S2S_BIDDING = 9;
        /** A source that bids client-side: the network prices it in getC2SBidding. */
        public static final int SORT_TYPE_C2S_BIDDING = 10;

        private String id;
        private String name;
        private String adsource_placement_id;
        private double ecpm;
        private int new_sort_type;
        private int native_ad_size;
        private int close_button;
        private Map<String, String> config;
        private BiddingResponse.PayLoadInfo payLoadInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /** The network, as AdapterClassNames knows it. */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdsource_placement_id() {
            return adsource_placement_id;
        }

        public void setAdsource_placement_id(String adsource_placement_id) {
            this.adsource_placement_id = adsource_placement_id;
        }

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public int getNew_sort_type() {
            return new_sort_type;
        }

        public void setNew_sort_type(int new_sort_type) {
            this.new_sort_type = new_sort_type;
        }

        /** The native banner's size, 1 to 4. */
        public int getNative_ad_size() {
            return native_ad_size;
        }

        public void setNative_ad_size(int native_ad_size) {
            this.native_ad_size = native_ad_size;
        }

        /** 1 shows a close button on a native banner. */
        public int getClose_button() {
            return close_button;
        }

        public void setClose_button(int close_button) {
            this.close_button = close_button;
        }

        /** The adapter's params (placementId, appId, AppKey, ...). */
        public Map<String, String> getConfig() {
            return config;
        }

        public void setConfig(Map<String, String> config) {
            this.config = config;
        }

        /** The server-side bid this source won or lost with; null before bidding. */
        public BiddingResponse.PayLoadInfo getPayLoadInfo() {
            return payLoadInfo;
        }

        public void setPayLoadInfo(BiddingResponse.PayLoadInfo payLoadInfo) {
            this.payLoadInfo = payLoadInfo;
        }
    }
}
