package com.tradplus.ads.bidding.bean;

import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.network.response.ConfigResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a header-bidding POST: the ad unit, the time the server may take (ms), the ad
 * sources that bid, the bidder tokens gathered, and the price of every source that can still be
 * used, which the auction ranks the bids against.
 */
public class BiddingInfo {

    private String luid;
    private int timeout;
    private List<Adsourceplacement> adsourceplacements = new ArrayList<>();
    private List<BiddingUtils.BidderToken> bidders;
    private List<Biddingwaterfall> waterfall;

    public static BiddingInfo getBiddingInfo(String luid, ArrayList<ConfigResponse.WaterfallBean> waterfallBeans,
                                             ArrayList<BiddingUtils.BidderToken> bidderTokens, int timeout,
                                             ArrayList<Biddingwaterfall> orderWaterfall) {
        BiddingInfo info = new BiddingInfo();
        info.luid = luid;
        info.timeout = timeout;
        for (ConfigResponse.WaterfallBean bean : waterfallBeans) {
            info.adsourceplacements.add(new Adsourceplacement(bean.getAdsource_placement_id(), bean.getId(),
                    bean.getConfig() == null ? null : bean.getConfig().getPlacementId()));
        }
        info.bidders = bidderTokens;
        info.waterfall = orderWaterfall;
        return info;
    }

    public String getLuid() {
        return luid;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<Adsourceplacement> getAdsourceplacements() {
        return adsourceplacements;
    }

    public List<BiddingUtils.BidderToken> getBidders() {
        return bidders;
    }

    public List<Biddingwaterfall> getWaterfall() {
        return waterfall;
    }

    /** An ad source that bids: the ad server's id of it, its network's id and its network placement. */
    public static class Adsourceplacement {
        private final String id;
        private final String as;
        private final String asu;

        Adsourceplacement(String id, String as, String asu) {
            this.id = id;
            this.as = as;
            this.asu = asu;
        }

        public String getId() {
            return id;
        }

        public String getAs() {
            return as;
        }

        public String getAsu() {
            return asu;
        }
    }

    /** An ad source that can still be used, and its price. */
    public static class Biddingwaterfall {
        private final String id;
        private final String price;

        public Biddingwaterfall(String id, String price) {
            this.id = id;
            this.price = price;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }
    }
}
