/*
 * Holds a parsed ad-unit config as plain fields that fastjson maps by name, with JSONField
 * renaming two ConfigBean keys and keeping payload and payloadTimestamp out of JSON both ways.
 * ConfigLoader fills it and stamps createTime. The interstitial cache then works on the same
 * object, reordering its waterfall and setting each bid winner's payload, which HeaderBiddingTest
 * reads back through these getters. The getters hand out the fields themselves, so a change a
 * caller makes to a list or nested bean is seen by every holder of the config.
 */
package com.tradplus.ads.network.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.network.FSFrequency;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad unit's config from the ad server (older core path): its ad type, cache size and timings,
 * frequency cap, scenes, reward, and the waterfall of ad sources with the header-bidding ones
 * apart. createTime is when the SDK got it (ms); expires and refreshTime are in seconds and ms.
 */
public class ConfigResponse {

    private int status;
    private String adType;
    private int secType;
    /**
     * Taken straight from the JSON: ConfigLoaderTest serves 1 and then 2 and reads each back after
     * its fetch.
     */
    private int cacheNum;
    private int biddingTimeout;
    private long refreshTime;
    /**
     * Set on the SDK side rather than taken from the server's JSON. In ConfigLoaderTest it is
     * never earlier than the clock reading taken before the fetch, and it is read together with
     * expires to decide whether a kept config is stale.
     */
    private long createTime;
    /**
     * Passed with createTime to ConfigLoader.isExpired. In ConfigLoaderTest a config served with 0
     * counts as expired at once, while one served with 3600 is not expired right after its fetch.
     */
    private long expires;
    private String adcolonyZ;
    private FSFrequency frequency;
    /**
     * Starts as an empty list, so a config whose JSON has no waterfall key still iterates over
     * zero sources; that holds only while nobody calls setWaterfall(null). Bidding changes its
     * order: with a 5.0 bid on 201 and no bid on 202, HeaderBiddingTest expects 201, 101, 202.
     */
    private ArrayList<WaterfallBean> waterfall = new ArrayList<>();
    /**
     * Null unless the JSON has header-bidding sources. HeaderBiddingTest clears it to null, and
     * the next load then sends no request to the headbidding endpoint.
     */
    private ArrayList<WaterfallBean> biddingwaterfall;
    /**
     * Null by default, unlike waterfall, so a reader has to check for null.
     */
    private List<ScencesBean> scences;
    /**
     * Defaults to an empty RewardedInfo, with a null name and an amount of 0, when the JSON
     * carries none.
     */
    private RewardedInfo rewardedInfo = new RewardedInfo();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    public int getCacheNum() {
        return cacheNum;
    }

    public void setCacheNum(int cacheNum) {
        this.cacheNum = cacheNum;
    }

    public int getBiddingTimeout() {
        return biddingTimeout;
    }

    public void setBiddingTimeout(int biddingTimeout) {
        this.biddingTimeout = biddingTimeout;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getAdcolonyZ() {
        return adcolonyZ;
    }

    public void setAdcolonyZ(String adcolonyZ) {
        this.adcolonyZ = adcolonyZ;
    }

    public FSFrequency getFrequency() {
        return frequency;
    }

    public void setFrequency(FSFrequency frequency) {
        this.frequency = frequency;
    }

    /**
     * Returns the live list rather than a copy, so sorting it or setting a source's payload
     * changes this config for every holder.
     */
    public ArrayList<WaterfallBean> getWaterfall() {
        return waterfall;
    }

    /**
     * Replaces the list outright, so anything still holding the old list no longer sees this
     * config's sources.
     */
    public void setWaterfall(ArrayList<WaterfallBean> waterfall) {
        this.waterfall = waterfall;
    }

    public ArrayList<WaterfallBean> getBiddingwaterfall() {
        return biddingwaterfall;
    }

    public void setBiddingwaterfall(ArrayList<WaterfallBean> biddingwaterfall) {
        this.biddingwaterfall = biddingwaterfall;
    }

    public List<ScencesBean> getScences() {
        return scences;
    }

    public void setScences(List<ScencesBean> scences) {
        this.scences = scences;
    }

    public RewardedInfo getRewardedInfo() {
        return rewardedInfo;
    }

    public void setRewardedInfo(RewardedInfo rewardedInfo) {
        this.rewardedInfo = rewardedInfo;
    }

    /** An ad scene of the unit; call marks that its first entry was reported. */
    public static class ScencesBean {
        private String uuid;
        private boolean call;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public boolean isCall() {
            return call;
        }

        public void setCall(boolean call) {
            this.call = call;
        }

        @Override
        public String toString() {
            // A scene prints as its bare uuid, so a list of scenes reads as its uuids; this
            // returns null when no uuid was set.
            return uuid;
        }
    }

    /** The reward a rewarded unit gives: its currency name and amount. */
    public static class RewardedInfo {
        private String monetaryName;
        /**
         * The amount is a whole number, and it is 0 when the config names no amount.
         */
        private int monetary;

        public String getMonetaryName() {
            return monetaryName;
        }

        public void setMonetaryName(String monetaryName) {
            this.monetaryName = monetaryName;
        }

        public int getMonetary() {
            return monetary;
        }

        public void setMonetary(int monetary) {
            this.monetary = monetary;
        }
    }

    /**
     * One ad source: id is the network's id, name its adapter network (AdapterClassNames),
     * adsource_placement_id the ad server's id of this source, config what the network's adapter
     * gets. payload is the bid it won (header-bidding sources), payloadTimestamp when (ms), and
     * payloadTimeout how long the bid stays good (seconds).
     */
    public static class WaterfallBean {
        /**
         * Kept apart from adsource_placement_id: ConfigLoaderTest serves id "1" with placement
         * "101".
         */
        private String id;
        private String name;
        /**
         * The id HeaderBiddingTest uses to read the ranked order of the waterfall.
         */
        private String adsource_placement_id;
        private double ecpm;
        private double biddingEcpm;
        private int new_sort_type;
        private int ad_size;
        /**
         * Non-null by default with both sides 0, so a source without size info reads as 0 by 0
         * rather than null.
         */
        private AdSizeInfo ad_size_info = new AdSizeInfo();
        private int full_screen_video;
        private int sigmob_type;
        private int ad_format;
        private int is_template_rendering;
        private int auto_play_video;
        private int video_mute;
        private int video_max_time;
        private int direction;
        /** The native banner's layout size and close button, which its adapter reads (base WaterfallBean). */
        private int native_ad_size;
        private int close_button;
        /**
         * Unlike payload, this comes from the JSON, because it is a plain field without JSONField.
         */
        private int payloadTimeout;
        /**
         * Non-null by default, so a missing key reads as a null field inside the bean rather than
         * as a null bean.
         */
        private ConfigBean config = new ConfigBean();
        /**
         * Excluded from JSON both ways, so a fetched config never carries a bid and serialising
         * the config leaves it out; only code sets it. After a round the winning source holds its
         * bid (price "5.0" in HeaderBiddingTest), while a source with no bid keeps null.
         */
        @JSONField(serialize = false, deserialize = false)
        private BiddingResponse.Adsourceplacements payload;
        /**
         * Excluded from JSON like payload, and 0 until code sets it.
         */
        @JSONField(serialize = false, deserialize = false)
        private long payloadTimestamp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public double getBiddingEcpm() {
            return biddingEcpm;
        }

        public void setBiddingEcpm(double biddingEcpm) {
            this.biddingEcpm = biddingEcpm;
        }

        public int getNew_sort_type() {
            return new_sort_type;
        }

        public void setNew_sort_type(int new_sort_type) {
            this.new_sort_type = new_sort_type;
        }

        public int getAd_size() {
            return ad_size;
        }

        public void setAd_size(int ad_size) {
            this.ad_size = ad_size;
        }

        public AdSizeInfo getAd_size_info() {
            return ad_size_info;
        }

        public void setAd_size_info(AdSizeInfo ad_size_info) {
            this.ad_size_info = ad_size_info;
        }

        public int getFull_screen_video() {
            return full_screen_video;
        }

        public void setFull_screen_video(int full_screen_video) {
            this.full_screen_video = full_screen_video;
        }

        public int getNative_ad_size() {
            return native_ad_size;
        }

        public void setNative_ad_size(int native_ad_size) {
            this.native_ad_size = native_ad_size;
        }

        public int getClose_button() {
            return close_button;
        }

        public void setClose_button(int close_button) {
            this.close_button = close_button;
        }

        public int getSigmob_type() {
            return sigmob_type;
        }

        public void setSigmob_type(int sigmob_type) {
            this.sigmob_type = sigmob_type;
        }

        public int getAd_format() {
            return ad_format;
        }

        public void setAd_format(int ad_format) {
            this.ad_format = ad_format;
        }

        public int getIs_template_rendering() {
            return is_template_rendering;
        }

        public void setIs_template_rendering(int is_template_rendering) {
            this.is_template_rendering = is_template_rendering;
        }

        public int getAuto_play_video() {
            return auto_play_video;
        }

        public void setAuto_play_video(int auto_play_video) {
            this.auto_play_video = auto_play_video;
        }

        public int getVideo_mute() {
            return video_mute;
        }

        public void setVideo_mute(int video_mute) {
            this.video_mute = video_mute;
        }

        public int getVideo_max_time() {
            return video_max_time;
        }

        public void setVideo_max_time(int video_max_time) {
            this.video_max_time = video_max_time;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getPayloadTimeout() {
            return payloadTimeout;
        }

        public void setPayloadTimeout(int payloadTimeout) {
            this.payloadTimeout = payloadTimeout;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        /**
         * Null for a source that holds no bid, as for 202 at price 0 in HeaderBiddingTest.
         */
        public BiddingResponse.Adsourceplacements getPayload() {
            return payload;
        }

        /**
         * In HeaderBiddingTest's second round the 5.0 bid held here is replaced by 6.0, and the
         * server gets a loss notice for the outbid one.
         */
        public void setPayload(BiddingResponse.Adsourceplacements payload) {
            this.payload = payload;
        }

        public long getPayloadTimestamp() {
            return payloadTimestamp;
        }

        public void setPayloadTimestamp(long payloadTimestamp) {
            this.payloadTimestamp = payloadTimestamp;
        }

        /** A banner source's size in dp. */
        public static class AdSizeInfo {
            /**
             * Boxed Integers starting at 0. After setX(null) or a JSON null, getX returns null,
             * and unboxing that into an int throws NullPointerException.
             */
            private Integer x = 0;
            private Integer y = 0;

            public Integer getX() {
                return x;
            }

            public void setX(Integer x) {
                this.x = x;
            }

            public Integer getY() {
                return y;
            }

            public void setY(Integer y) {
                this.y = y;
            }
        }

        /** What the network's adapter gets: its placement, app id, key, name and channel, token and sid, signatures, markup and SDK key. */
        public static class ConfigBean {
            private String placementId;
            private String appId;
            /**
             * Read from and written as the JSON key "AppKey" rather than the field name.
             */
            @JSONField(name = "AppKey")
            private String appKey;
            /**
             * Separate from appSign below; each is filled from its own JSON key.
             */
            private String app_signature;
            private String content;
            /** The SDK key of a network that connects with one (tapjoy). */
            @JSONField(name = "Sdk_Key")
            private String sdkKey;
            /** The app's name and channel at a network that initialises with them (taptap). */
            private String appName;
            private String channelName;
            /** The app's token and sid at a network that initialises with them (algorix). */
            private String token;
            private String sid;
            /** The app's signature at a network that starts with one (chartboostx). */
            private String appSign;

            public String getPlacementId() {
                return placementId;
            }

            public void setPlacementId(String placementId) {
                this.placementId = placementId;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public String getApp_signature() {
                return app_signature;
            }

            public void setApp_signature(String app_signature) {
                this.app_signature = app_signature;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSdkKey() {
                return sdkKey;
            }

            public void setSdkKey(String sdkKey) {
                this.sdkKey = sdkKey;
            }

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public String getChannelName() {
                return channelName;
            }

            public void setChannelName(String channelName) {
                this.channelName = channelName;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getAppSign() {
                return appSign;
            }

            public void setAppSign(String appSign) {
                this.appSign = appSign;
            }
        }
    }
}
