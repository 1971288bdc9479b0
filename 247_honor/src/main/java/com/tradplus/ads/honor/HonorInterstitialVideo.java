/*
 * Adapts the network SDK's reward express ad to the mediation reward adapter, for both a normal
 * waterfall load and a client-side (C2S) bidding load. Both paths enter loadCustomAd, which reads
 * server extras, initializes the SDK through the shared init manager and then calls request;
 * getC2SBidding first sets the bidding flag and stores the token listener. In bidding mode a
 * successful load reports a price instead of a loaded ad. A later loadCustomAd with
 * isBiddingLoaded set hands over the cached ad without a new request. showAd attaches the two
 * listener fields, which turn SDK callbacks into show events and decide on the reward at close.
 */
package com.tradplus.ads.honor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.api.reward.RewardItem;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.reward.RewardAdLoad;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HonorInterstitialVideo extends TPRewardAdapter {
    private static final String TAG = "HonorRewardVideo";
    private String mPlacementId;
    private String mName;
    private RewardExpressAd mRewardExpressAd;
    /**
     * Set to true only by onRewarded and read in onAdClosed; nothing in this class clears it, so
     * it stays true for the rest of this adapter instance.
     */
    private boolean hasGrantedReward = false;
    /**
     * When true, onAdClosed reports a reward even if the SDK never called onRewarded.
     */
    private boolean alwaysRewardUser;

    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Price read from the loaded ad in bidding mode; showAd passes it as both arguments of
     * sendWinNotification.
     */
    private long ecpm;
    /**
     * Set only by getC2SBidding; it sends load results and failures to the token listener instead
     * of the load listener.
     */
    private boolean isC2SBidding ;
    /**
     * Becomes true once a bidding load has reported its price; the next request then serves the
     * cached ad instead of loading again.
     */
    private boolean isBiddingLoaded ;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // In normal mode there is nowhere to report without a load listener, but bidding mode
        // reports through the token listener, so it goes on.
        if (mLoadAdapterListener == null  && !isC2SBidding) {
            return;
        }

        // A missing or empty config fails through loadFailed, so a bidding caller gets
        // onC2SBiddingFailed rather than a load failure.
        if (serverExtras == null || serverExtras.size() <= 0) {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            return;
        }

        mPlacementId = serverExtras.get("placementId");
        mName = serverExtras.get("name");
        // The value is parsed as an integer: "1" turns the flag on, any other number turns it off,
        // and a non-numeric value throws from Integer.parseInt. An absent or empty value keeps the
        // previous setting.
        if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
            int reward = Integer.parseInt(serverExtras.get("always_reward"));
            alwaysRewardUser = reward == 1;
        }

        // The ad request waits for SDK init; an init failure is reported with the SDK's code and
        // message.
        HonorInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request(context);
            }

            @Override
            public void onFailed(String code, String error) {
                loadFailed(new TPError("Third-party network SDK failed to init"), code + "", error);
            }
        });

    }

    private void request(Context context) {
        // Second phase of a won bid: the ad is already held from the bidding load, so it is
        // registered as the network object and reported loaded with no new request.
        if (isC2SBidding && isBiddingLoaded){
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mRewardExpressAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
        } else {
            AdSlot adSlot = new AdSlot.Builder()
                    .setSlotId(mPlacementId)
                    .build();
            RewardAdLoad rewardAdLoad = new RewardAdLoad.Builder()
                    .setRewardAdLoadListener(new RewardAdLoadListener() {
                        @Override
                        public void onLoadSuccess(RewardExpressAd ad) {
                            // One error instance serves every failure branch in this callback;
                            // loadFailed fills in its code and message.
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");
                            if (ad == null) {
                                loadFailed(tpError, "", "rewardExpressAd == null");
                                return;
                            }

                            mRewardExpressAd = ad;
                            if (isC2SBidding){
                                if (onC2STokenListener!=null){
                                    // A non-zero bid mode means the ad carries its own price from
                                    // getEcpm; a zero mode takes the else branch, where a price is
                                    // only supplied in test mode.
                                    if (mRewardExpressAd.getMediaBidMode() != 0){
                                        ecpm = mRewardExpressAd.getEcpm();
                                        Log.i(TAG, "bid price: " + ecpm);
                                        // A price of zero or less cannot take part in the auction,
                                        // so the bid is reported as failed.
                                        if (ecpm <= 0) {
                                            loadFailed(tpError, "", "onLoadSuccess,but ecpmLevel == 0");
                                            return;
                                        }
                                        Map<String, Object> biddingResult = new HashMap<>();
                                        // The long price goes out as a double under the key
                                        // "ecpm", e.g. 350 becomes 350.0.
                                        biddingResult.put("ecpm", (double) ecpm);
                                        onC2STokenListener.onC2SBiddingResult(biddingResult);
                                        isBiddingLoaded = true;
                                    }else {
                                        // In test mode a fixed price of 2000.0 is reported so
                                        // bidding can go on; otherwise the bid fails with the
                                        // message below.
                                        boolean isTestMode = HonorInitManager.getInstance().isTestMode();
                                        if (isTestMode){
                                            Map<String, Object> biddingResult = new HashMap<>();
                                            biddingResult.put("ecpm", 2000.0d);
                                            onC2STokenListener.onC2SBiddingResult(biddingResult);
                                            isBiddingLoaded = true;
                                        }else {
                                            loadFailed(tpError, "", "托管模式，此时getEcpm接口无返回值");
                                        }
                                    }
                                }
                            }else {
                                Log.i(TAG, "onLoadSuccess: ");
                                if (mLoadAdapterListener != null) {
                                    setNetworkObjectAd(mRewardExpressAd);
                                    mLoadAdapterListener.loadAdapterLoaded(null);
                                }
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            // Dropping the ad makes isReady return false after a failed load.
                            mRewardExpressAd = null;
                            Log.i(TAG, "onFailed code: " + code + " , errorMsg:" + errorMsg);
                            loadFailed(new TPError("Third-party network failed to provide an ad."), code + "", errorMsg);
                        }
                    })
                    .setAdSlot(adSlot)
                    .build();
            rewardAdLoad.loadAd();
        }
    }

    @Override
    public void showAd() {
        if (mShowListener == null) {
            return;
        }
        // A show without a loaded ad, or without a current activity from the global holder, fails
        // through onAdVideoError and never reaches the SDK.
        if (mRewardExpressAd == null) {
            final TPError showFailed = new TPError("Didn't find valid adv.Show Failed");
            showFailed.setErrorMessage("mRewardExpressAd == null");
            mShowListener.onAdVideoError(showFailed);
            return;
        }
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            final TPError showFailed = new TPError("Context is not Acvitiy context");
            showFailed.setErrorMessage("activity == null");
            mShowListener.onAdVideoError(showFailed);
            return;
        }

        // In bidding mode the win notice is sent just before showing, with the stored price as
        // both arguments.
        if (isC2SBidding){
            mRewardExpressAd.sendWinNotification(ecpm,ecpm);
        }

        // Show events arrive on two listeners: adListener for impression, click and close, and
        // rewardListener for the reward grant and video errors.
        mRewardExpressAd.setAdListener(adListener);
        mRewardExpressAd.show(activity, rewardListener);

    }

    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdImpression() {
            // A single SDK impression is reported as both ad shown and video start.
            Log.i(TAG, "onAdImpression: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: ");
            if (mShowListener != null) {
                // The reward is decided at close: either the SDK granted it earlier or
                // always_reward forces it. It is reported before video end and close.
                if (hasGrantedReward || alwaysRewardUser) {
                    mShowListener.onReward();
                }
                mShowListener.onAdVideoEnd();
                mShowListener.onAdClosed();
            }
        }
    };

    private final RewardExpressAd.RewardAdStatusListener rewardListener = new RewardExpressAd.RewardAdStatusListener() {
        // Open and close on this listener do nothing; closing is reported from
        // adListener.onAdClosed.
        @Override
        public void onRewardAdOpened() {
        }

        @Override
        public void onRewardAdClosed() {
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.i(TAG, "onRewarded: ");
            // Only records the grant; the show listener hears of it when the ad closes.
            hasGrantedReward = true;
        }

        @Override
        public void onVideoError(int errorCode) {
            Log.i(TAG, "onVideoError code: " + errorCode);

            if (mShowListener != null) {
                final TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                // The SDK's integer code is carried as a string error code.
                tpError.setTpErrorCode(errorCode + "");
                mShowListener.onAdVideoError(tpError);
            }
        }
    };

    /**
     * Routes failures by mode: bidding passes only code and message to onC2SBiddingFailed and
     * ignores tpError, while normal mode fills tpError and calls loadAdapterLoadFailed. A null
     * tpError in normal mode reports nothing.
     */
    private void loadFailed(TPError tpError, String code, String msg) {
        if (isC2SBidding){
            if (onC2STokenListener!=null){
                onC2STokenListener.onC2SBiddingFailed(code, msg);
            }
        }else if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorCode(code);
            tpError.setErrorMessage(msg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        try {
            // Only the CNY price is used; auctionPrice and lossReason are ignored.
            String winnerPrice = auctionPriceCny;

            if (TextUtils.isEmpty(winnerPrice)) {
                return;
            }
            // The winning price is multiplied by 100 and truncated to a long: "12.34" gives 1234,
            // and "0.005" gives 0.5, truncated to 0. A non-numeric string throws, and the catch
            // below absorbs any throwable.
            long winnerPriceD = BigDecimal.valueOf(Double.valueOf(winnerPrice)).multiply(BigDecimal.valueOf(100)).longValue();
            Log.i(TAG, "setLossNotifications PriceCny : " + winnerPrice + ", ecpm :" + winnerPriceD);
            mRewardExpressAd.sendLossNotification(winnerPriceD, 1, "others", getValidContext().getPackageName());
        } catch (Throwable e) {

        }
    }

    @Override
    public void clean() {
        // Releases the SDK ad and drops the reference, so isReady becomes false.
        if (mRewardExpressAd != null) {
            mRewardExpressAd.release();
            mRewardExpressAd = null;
        }
    }

    @Override
    public boolean isReady() {
        return mRewardExpressAd != null;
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
    public void getC2SBidding(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras,TPBaseAdapter.OnC2STokenListener onBiddingListener) {
        // Listener and flag must be set before loadCustomAd, since every later branch checks
        // isC2SBidding.
        onC2STokenListener = onBiddingListener;
        isC2SBidding = true;
        loadCustomAd(context, localExtras, serverExtras);
    }
}
