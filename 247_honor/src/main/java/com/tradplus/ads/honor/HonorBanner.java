/*
 * Loads a Honor banner for the TradPlus mediation layer, either as a normal waterfall load or as a
 * client-side bid. loadCustomAd checks the server params, sets the size and initializes the SDK
 * through the shared HonorInitManager, and that init's success callback runs request. In bidding
 * mode, getC2SBidding sets the flag and the token listener, then runs the same load. The price
 * goes to the token listener and the ad is kept, so the next loadCustomAd call hands that ad over
 * without a new request. Show, click, close and impression events from the SDK are forwarded to
 * the TPBannerAdImpl built from the ad's view.
 */
package com.tradplus.ads.honor;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.banner.api.BannerAdLoad;
import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.banner.BannerAdLoadListener;
import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.common.util.DeviceUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HonorBanner extends TPBannerAdapter {

    /**
     * Set when the SDK returns an ad. It is used later for win and loss notices and released in
     * clean.
     */
    private BannerExpressAd mBannerExpressAd;
    private String mName,mPlacementId;
    private static final String TAG = "HonorBanner";
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * isC2SBidding is set only by getC2SBidding and is never cleared in this class.
     * isBiddingLoaded becomes true once a bid price has been reported, which makes the next
     * request reuse the stored ad.
     */
    private boolean isBiddingLoaded,isC2SBidding;
    private TPBannerAdImpl mTpBannerAd;
    /**
     * Bid price read from the ad in bidding mode. It is sent back as both prices in the win
     * notification at impression.
     */
    private long ecpm;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExras, Map<String, String> serverExras) {
        // With no load listener, a normal load has nobody to report to, so it stops here. Bidding
        // loads go on because they report through the token listener.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }

        if (serverExras == null || serverExras.size() <= 0) {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            return;
        }

        mPlacementId = serverExras.get("placementId");
        mName = serverExras.get("name");

        // 360x60 dp is the default size. A size supplied by the user in localExras replaces it
        // when present.
        setDefaultAdSize(360, 60);
        setAdHeightAndWidthByUser(localExras);

        HonorInitManager.getInstance().initSDK(context, localExras, serverExras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request(context);
            }

            @Override
            public void onFailed(String loadAd, String ErrorCodeStr) {
                loadFailed(new TPError("Third-party network SDK failed to init"),loadAd+"",ErrorCodeStr);
            }
        });
    }

    private void request(Context context){
        // Second phase of a bid: the ad was already fetched during getC2SBidding, so it is
        // delivered without another network request.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
            }
            return;
        }

        // Width and height are converted from dp to pixels for the slot, for example the default
        // 360x60 dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setSlotId(mPlacementId)
                .setWidth(DeviceUtils.dip2px(context, mAdWidth))
                .setHeight(DeviceUtils.dip2px(context, mAdHeight))
                .build();

        BannerAdLoad bannerAdLoad = new BannerAdLoad.Builder()
                .setBannerAdLoadListener(new BannerAdLoadListener() {
                    @Override
                    public void onLoadSuccess(BannerExpressAd bannerExpressAd) {
                        TPError bannerError = new TPError("Third-party network failed to provide an ad.");
                        if (bannerExpressAd == null) {
                            loadFailed(bannerError, "", "bannerExpressAd == null");
                            return;
                        }
                        mBannerExpressAd = bannerExpressAd;
                        View expressAdView = mBannerExpressAd.getExpressAdView();
                        if (expressAdView == null) {
                            loadFailed(bannerError, "", "expressAdView == null");
                            return;
                        }

                        // Events are wired before the ad is reported as loaded, so impressions and
                        // clicks reach mTpBannerAd.
                        mBannerExpressAd.setAdListener(mAdListener);
                        mTpBannerAd = new TPBannerAdImpl(null,expressAdView);
                        setBannerFuction(bannerExpressAd);

                        // In bidding mode success is reported only as a price, and the ad itself
                        // is delivered later by request. If no token listener is set, nothing is
                        // reported.
                        if (isC2SBidding) {
                            if (onC2STokenListener != null) {
                                // A non-zero bid mode means the SDK exposes a price, and an ecpm
                                // of 0 or less counts as a failed bid. For example, an ecpm of
                                // 1200 is sent as 1200.0 under the ecpm key.
                                if (mBannerExpressAd.getMediaBidMode() != 0) {
                                    ecpm = mBannerExpressAd.getEcpm();
                                    Log.i(TAG, "bid price: " + ecpm);
                                    if (ecpm <= 0) {
                                        loadFailed(bannerError, "", "onLoadSuccess,but ecpmLevel == 0");
                                        return;
                                    }

                                    Map<String, Object> objectMap = new HashMap<>();
                                    objectMap.put(HonorConstant.ECPM, (double) ecpm);
                                    onC2STokenListener.onC2SBiddingResult(objectMap);
                                    isBiddingLoaded = true;
                                }else if(HonorInitManager.getInstance().isTestMode()){
                                    Map<String, Object> testMap = new HashMap<>();
                                    testMap.put(HonorConstant.ECPM,2000d);
                                    onC2STokenListener.onC2SBiddingResult(testMap);
                                    isBiddingLoaded = true;
                                }else{
                                    loadFailed(bannerError, "", "托管模式，此时getEcpm接口无返回值");
                                }
                            }
                            return;
                        }

                        Log.i(TAG, "onLoadSuccess: ");
                        if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                        }
                    }

                    @Override
                    public void onFailed(String AdErrorCodeStr, String errorMsg) {
                        Log.i(TAG, "onFailed code: " + AdErrorCodeStr + " , errorMsg:" + errorMsg);
                        loadFailed(new TPError("Third-party network failed to provide an ad."),AdErrorCodeStr+"",errorMsg);
                    }
                })
                .setAdSlot(adSlot)
                .build();
        bannerAdLoad.loadAd();
    }

    /**
     * Shared listener that maps the SDK's ad events onto the TradPlus banner callbacks. Each
     * callback checks mTpBannerAd for null before forwarding.
     */
    private final AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: ");
            if(mTpBannerAd != null){
                mTpBannerAd.adClosed();
            }
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if (mTpBannerAd != null) {
                mTpBannerAd.adClicked();
            }
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "onAdImpression: ");
            // Bidding ads confirm the win at impression time, passing the stored price as both
            // values.
            if (isC2SBidding) {
                mBannerExpressAd.sendWinNotification(ecpm, ecpm);
            }
            if (mTpBannerAd != null) {
                mTpBannerAd.adShown();
            }
        }

        @Override
        public void onAdImpressionFailed(int code, String errorMsg) {
            Log.i(TAG, "onAdImpressionFailed code: " + code + ", errorMsg:" + errorMsg);
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setTpErrorCode(code+"");
            tpError.setErrorMessage(errorMsg);

            if(mTpBannerAd != null){
                mTpBannerAd.onAdShowFailed(tpError);
            }
        }
    };

    /**
     * Sets the ad's interval time to 0 and treats a dislike choice as a close of the banner.
     * Cancel and show of the dislike dialog only log or do nothing.
     */
    private void setBannerFuction(BannerExpressAd mBannerExpressAd) {
        if (mBannerExpressAd == null) {
            return;
        }
        mBannerExpressAd.setIntervalTime(0);
        mBannerExpressAd.setDislikeClickListener(new DislikeItemClickListener() {
            @Override
            public void onFeedItemClick(int position, @Nullable DislikeInfo dislikeInfo, @Nullable View view) {
                Log.i(TAG, "onFeedItemClick: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel: ");
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Routes failures by mode. Bidding failures go to the token listener with only the code and
     * message, and the TPError is not used. Normal loads fill the TPError with code and message
     * and report it to the load listener.
     */
    private void loadFailed(TPError tpError, String loadAd, String code) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(loadAd, code);
            }
            return;
        }
        if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorCode(loadAd);
            tpError.setErrorMessage(code);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public void setLossNotifications(String newLevel, String secondBidLevelCny, String mediaName) {
        try {
            // Turns the second-price string into a long scaled by 100, using BigDecimal so the
            // multiplication is exact: "1.5" becomes 150. Any exception, such as a non-numeric
            // string or no loaded ad, is caught and ignored.
            long dPriceCny = BigDecimal.valueOf(Double.valueOf(secondBidLevelCny)).multiply(BigDecimal.valueOf(100)).longValue();
            Log.i(TAG, "setLossNotifications PriceCny : " + secondBidLevelCny + ", ecpm :" + dPriceCny);
            mBannerExpressAd.sendLossNotification(dPriceCny, 1, "others", getValidContext().getPackageName());
        } catch (Throwable e) {
         
        }
    }

    @Override
    public void clean() {
        // Releasing and nulling the ad means later loss notices hit the catch instead of using a
        // released ad.
        if (mBannerExpressAd != null) {
            mBannerExpressAd.release();
            mBannerExpressAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return HnAds.get().getAdManager().getSDKVersion();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> tpParams, TPBaseAdapter.OnC2STokenListener onBiddingListener) {
        // The listener and flag must be set before loadCustomAd, so that its early guard and all
        // results follow the bidding path.
        onC2STokenListener = onBiddingListener;
        isC2SBidding = true;
        loadCustomAd(context,localParams,tpParams);
    }
}
