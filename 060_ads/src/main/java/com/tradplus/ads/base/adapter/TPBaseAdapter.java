package com.tradplus.ads.base.adapter;

import android.content.Context;
import android.os.SystemClock;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.network.response.ConfigResponse;

import java.util.Map;

/**
 * A network adapter: the core creates it by class name, hands it its listeners, then loads it
 * with the waterfall's params and, for full-screen formats, shows it.
 */
public abstract class TPBaseAdapter {

    /** How long a loaded ad stays usable. */
    private static final long AD_EXPIRE_TIME = 60 * 60 * 1000L;

    protected TPLoadAdapterListener mLoadAdapterListener;
    protected TPShowAdapterListener mShowListener;

    private Object mNetworkObjectAd;
    private Map<String, Object> mNetworkInfoMap;
    private long mFirstLoadedTime;
    private String mAdUnitId;
    private ConfigResponse.WaterfallBean mWaterfallBean;

    /** Client-side bidding: the network's price for this request. */
    public interface OnC2STokenListener {
        /** The bid, with its price under "ecpm" as a Double. */
        void onC2SBiddingResult(Map<String, Object> result);

        void onC2SBiddingFailed(String errorCode, String errorMsg);
    }

    /** Server-side bidding: the token that the auction sends to the network. */
    public interface OnS2STokenListener {
        /** The token; on failure "" and {"bidding_error": message}. */
        void onTokenResult(String token, Map<String, Object> extra);
    }

    public abstract void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> tpParams);

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    /** Releases the network's ad. */
    public void clean() {
    }

    /** Asks the network for a client-side bid; an adapter that doesn't bid refuses. */
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> tpParams, OnC2STokenListener listener) {
        if (listener != null) {
            listener.onC2SBiddingFailed("", getNetworkName() + " has no client-side bidding");
        }
    }

    /** Asks the network for a server-side bid token; an adapter that doesn't bid gives none. */
    public void getBiddingToken(Context context, Map<String, String> tpParams, Map<String, Object> localParams, OnS2STokenListener listener) {
        if (listener != null) {
            listener.onTokenResult("", null);
        }
    }

    /** Tells the network that its client-side bid lost the auction. */
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
    }

    public String getAdapterVersion() {
        return "";
    }

    /**
     * Sets the listener that hears the load. A load reported through it also starts the clock that
     * {@link #isAdsTimeOut} reads.
     */
    public void setAdapterLoadListener(final TPLoadAdapterListener listener) {
        mLoadAdapterListener = listener == null ? null : new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(TPBaseAd ad) {
                setFirstLoadedTime();
                listener.loadAdapterLoaded(ad);
            }

            @Override
            public void loadAdapterLoadFailed(TPError error) {
                listener.loadAdapterLoadFailed(error);
            }
        };
    }

    public void setShowListener(TPShowAdapterListener listener) {
        mShowListener = listener;
    }

    /** The network's own ad object, kept for the core. */
    public void setNetworkObjectAd(Object networkObjectAd) {
        mNetworkObjectAd = networkObjectAd;
    }

    public Object getNetworkObjectAd() {
        return mNetworkObjectAd;
    }

    /** Extra information from the network, such as its request id. */
    public void setNetworkhashMap(Map<String, Object> networkInfoMap) {
        mNetworkInfoMap = networkInfoMap;
    }

    public Map<String, Object> getNetworkInfoMap() {
        return mNetworkInfoMap;
    }

    /** Starts the expiry clock of the loaded ad. */
    public void setFirstLoadedTime() {
        mFirstLoadedTime = SystemClock.elapsedRealtime();
    }

    /** Whether the loaded ad has expired. */
    public boolean isAdsTimeOut() {
        return mFirstLoadedTime > 0 && SystemClock.elapsedRealtime() - mFirstLoadedTime > AD_EXPIRE_TIME;
    }

    /** The foreground Activity, else the application Context. */
    public Context getValidContext() {
        Context activity = GlobalTradPlus.getInstance().getActivity();
        return activity != null ? activity : GlobalTradPlus.getInstance().getContext();
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setWaterfallBean(ConfigResponse.WaterfallBean waterfallBean) {
        mWaterfallBean = waterfallBean;
    }

    public ConfigResponse.WaterfallBean getWaterfallBean() {
        return mWaterfallBean;
    }
}
