/*
 * Wraps a Tap ad SDK banner as a mediation banner adapter that runs in two modes. In a plain load,
 * loadCustomAd reads placementId and name and has the shared TapTapInitManager initialize the SDK.
 * request then loads a banner through an Activity taken from GlobalTradPlus and reports it to
 * mLoadAdapterListener. In client-side bidding, getC2SBidding sets isC2SBidding and runs the same
 * load, but the ad's bid_price goes to onC2STokenListener and isBiddingLoaded is set. A later
 * loadCustomAd on this instance then hands over the cached banner after a win notification, and
 * loadFailed sends errors to whichever listener the current mode uses.
 */
package com.tradplus.ads.taptap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class TapTapBanner extends TPBannerAdapter {

    private static final String TAG = "TapTapBanner";

    private String mPlacementId;
    /**
     * Set only by getC2SBidding and never cleared, so every later call on this instance follows
     * the bidding paths.
     */
    private boolean isC2SBidding;
    /**
     * Set once a bid is reported; it makes request skip the network and deliver the banner that is
     * already loaded.
     */
    private boolean isBiddingLoaded;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;

    private TapAdNative tapAdNative;
    private TapBannerAd mTapBannerAd;
    private TPBannerAdImpl mTpBannerAd;
    private String mName;
    /**
     * Bid price from the ad's bid_price extra; it stays null in a plain load, which makes
     * setBidEcpm do nothing.
     */
    private Long ecpmLevel;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // With no load listener and no bidding in progress there is nobody to report to, so the
        // call is dropped.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        // A null or empty map fails at once; placementId must later parse as an int.
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            mName = serverParams.get("name");

            TapTapInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    request();
                }

                @Override
                public void onFailed(String code, String reason) {
                    loadFailed(new TPError("Third-party network SDK failed to init"),code+"",reason);
                }
            });
        } else {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."),"","");
        }
    }

    private void request() {
        // Second step of bidding: the ad was already loaded during getC2SBidding, so only the win
        // notification and the loaded callback remain.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setBidEcpm();
                mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
            }
            return;
        }

        // The SDK is given the current Activity, not the Context passed to loadCustomAd; without
        // an Activity the load fails.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            loadFailed(new TPError("Context is not Acvitiy context"),"","Context is not Acvitiy context");
            return;
        }

        tapAdNative = TapAdManager.get().createAdNative(activity);

        // Integer.parseInt throws NumberFormatException for a non-numeric placementId.
        AdRequest request = new AdRequest.Builder()
                .withSpaceId(Integer.parseInt(mPlacementId))
                .build();

        tapAdNative.loadBannerAd(request, new TapAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError , code :"+ code + ", message :"+ message);

                loadFailed(new TPError("Third-party network failed to provide an ad."),code+"",message);
            }

            @Override
            public void onBannerAdLoad(TapBannerAd tapBannerAd) {
                if (tapBannerAd == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."),"","onBannerAdLoad,but bannerAd == null");
                    return;
                }

                mTapBannerAd = tapBannerAd;

                // The interaction listener is attached before the view check, and its callbacks
                // reach the framework only once mTpBannerAd exists.
                mTapBannerAd.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener(){

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "onAdShow: ");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "onAdClose: ");
                        if (mTpBannerAd != null){
                            mTpBannerAd.adClosed();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "onAdClick: ");

                    }

                    // Clicks are forwarded to the framework from this callback; onAdClick above
                    // only logs.
                    @Override
                    public void onDownloadClick() {
                        Log.i(TAG, "onDownloadClick: ");
                        if (mTpBannerAd != null){
                            mTpBannerAd.adClicked();
                        }
                    }

                    // Impressions are forwarded from the valid-show callback; onAdShow only logs.
                    @Override
                    public void onAdValidShow() {
                        Log.i(TAG, "onAdValidShow: ");
                        if (mTpBannerAd != null){
                            mTpBannerAd.adShown();
                        }
                    }
                });

                View bannerView = tapBannerAd.getBannerView();
                if (bannerView == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."),"","onBannerAdLoad,but bannerView == null");
                    return;
                }

                // Wraps the SDK view for the framework; it is stored before either mode's listener
                // is called, so the interaction callbacks can use it.
                mTpBannerAd = new TPBannerAdImpl(null,bannerView);

                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        Map<String, Object> networkMediaInfo = tapBannerAd.getMediaExtraInfo();
                        if (networkMediaInfo.containsKey("bid_price")) {
                            ecpmLevel = (Long) networkMediaInfo.get("bid_price");
                            Log.i(TAG, "bid price: " + ecpmLevel);
                            // Example: a bid_price of 0 with test mode on becomes 2 and is
                            // reported; with test mode off the bid fails with "ecpmLevel is
                            // Empty".
                            if (ecpmLevel <= 0 && TapTapInitManager.getInstance().isTestMode()) {
                                ecpmLevel = 2L;
                            }
                            if (ecpmLevel <= 0) {
                                onC2STokenListener.onC2SBiddingFailed("", "ecpmLevel is Empty");
                            } else {
                                isBiddingLoaded = true;
                                Map<String, Object> mTemp = new HashMap<>();
                                // The bid goes to the framework as a double, so a bid_price of 150
                                // is reported as 150.0.
                                mTemp.put(TapTapConstant.ECPM, ecpmLevel.doubleValue());
                                onC2STokenListener.onC2SBiddingResult(mTemp);
                            }
                        } else {
                            onC2STokenListener.onC2SBiddingFailed("", "not contains bid_price");
                        }
                    }
                } else {
                    if (mLoadAdapterListener != null) {
                        Log.i(TAG, "onBannerAdLoad: ");
                        mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                    }
                }
            }
        });
    }

    /**
     * In bidding mode the code and reason go to the token listener and tpError is ignored;
     * otherwise they overwrite tpError's code and message before the load listener receives it.
     */
    private void loadFailed(TPError tpError, String code, String reason) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, reason);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorCode(code);
                tpError.setErrorMessage(reason);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    /**
     * Sends the win notification with the stored bid as both expect_cost_price and
     * highest_loss_price, for example 150 for both; any exception from the SDK is caught and
     * printed.
     */
    private void setBidEcpm() {
        if (ecpmLevel != null) {
            try {
                Log.i(TAG, "TapBanner setBidEcpm: " + ecpmLevel);
                HashMap<String, Object> bidRuleValues = new HashMap<>();
                bidRuleValues.put(TapTapConstant.EXPECT_COST_PRICE, ecpmLevel.intValue());
                bidRuleValues.put(TapTapConstant.HIGHEST_LOSS_PRICE, ecpmLevel.intValue());
                if (mTapBannerAd != null) {
                    mTapBannerAd.sendWinNotification(bidRuleValues);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the loss notification with auctionPriceCny unchanged as win_price and fixed
     * lose_reason 1 and adn_id 2. Example: "1.5" is logged as ecpm 150 while the map carries
     * "1.5". A null or non-numeric price, or a banner that was never loaded, throws; the exception
     * is caught and printed, so nothing is sent.
     */
    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        try {
            int price = (int) (Double.valueOf(auctionPriceCny) * 100);
            Log.i(TAG, "setLossNotifications PriceCny : " + auctionPriceCny + ", ecpm :" + price);
            HashMap<String, Object> lossRuleValues = new HashMap<>();
            lossRuleValues.put(TapTapConstant.WIN_PRICE,  auctionPriceCny);
            lossRuleValues.put(TapTapConstant.LOSS_REASON, 1);
            lossRuleValues.put(TapTapConstant.ADN_ID, 2);
            mTapBannerAd.sendLossNotification(lossRuleValues);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void clean() {
        // The interaction listener is cleared before dispose and the field is nulled, so a later
        // win or loss call finds no banner.
        if (mTapBannerAd != null) {
            Log.i(TAG, "clean: ");
            mTapBannerAd.setBannerInteractionListener(null);
            mTapBannerAd.dispose();
            mTapBannerAd = null;
        }

        if (tapAdNative != null) {
            tapAdNative.dispose();
        }
    }

    @Override
    public String getNetworkName() {
        // Falls back to TapTap when the server params gave no name.
        return TextUtils.isEmpty(mName) ? TapTapConstant.TAPTAP : mName;
    }

    @Override
    public String getNetworkVersion() {
        return BuildConfig.NETWORK_VERSION;
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serverParams, TPBaseAdapter.OnC2STokenListener mListener) {
        // The listener and the mode flag must be in place before loadCustomAd, which reads both.
        this.onC2STokenListener = mListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }
}
