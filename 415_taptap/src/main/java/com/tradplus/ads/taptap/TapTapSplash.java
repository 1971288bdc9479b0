/*
 * Adapts TapTap splash ads to the TradPlus splash adapter for both plain loads and client-side
 * (C2S) bidding. loadCustomAd reads the placement and name from the server map and initializes the
 * SDK through TapTapInitManager. On success, request() asks TapAdNative for a splash ad. Each
 * outcome goes to the bidding listener or the load listener, depending on isC2SBidding, and
 * loadFailed makes that same split for failures. A won bid keeps mTapSplashAd and ecpmLevel, which
 * showAd uses to send a win notification before showing; clean releases the ad and the native
 * loader.
 */
package com.tradplus.ads.taptap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class TapTapSplash extends TPSplashAdapter {
    private static final String TAG = "TapTapSplash";
    private String mPlacementId;
    private TapSplashAd mTapSplashAd;
    private TapAdNative tapAdNative;
    /**
     * Set to 1 by the first skip or time-over callback, so onAdClosed reaches the show listener at
     * most once; nothing shown here resets it.
     */
    private int onAdClosed = 0;
    private String mName;
    /**
     * Set only by getC2SBidding; once true, every load outcome goes to onC2STokenListener instead
     * of mLoadAdapterListener.
     */
    private boolean isC2SBidding;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Bid price read from the ad's bid_price extra; stays null unless a bidding load carried that
     * key.
     */
    private Long ecpmLevel;
    /**
     * True after a bid succeeds with a positive price, so the next request() hands back the
     * already loaded mTapSplashAd without a new network call.
     */
    private boolean isBiddingLoaded;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localMap, Map<String, String> serverMap) {
        // With no load listener and no bidding call there is nobody to receive a result, so
        // loading is skipped silently.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        // A null or empty server map counts as misconfiguration and fails at once, without
        // touching the SDK.
        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
            mName = serverMap.get("name");

            // request() runs only after init succeeds; an init failure goes through loadFailed, so
            // bidding and normal loads each get their own failure path.
            TapTapInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    request();
                }

                @Override
                public void onFailed(String code, String msg) {
                    loadFailed(new TPError("Third-party network SDK failed to init"), code + "", msg);
                }
            });
        } else {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
        }
    }

    private void request() {
        // Second phase of a bid: the ad was already fetched during getC2SBidding, so it is
        // registered and reported as loaded; without a load listener nothing is reported.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mTapSplashAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }
        // The native loader is built from the globally tracked Activity, not from the Context
        // passed to loadCustomAd.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            loadFailed(new TPError("Context is not Acvitiy context"), "", "Context is not Acvitiy context");
            return;
        }
        tapAdNative = TapAdManager.get().createAdNative(activity);
        // placementId must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException for anything else, such as null or "abc".
        AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(Integer.parseInt(mPlacementId)).build();
        this.tapAdNative.loadSplashAd(adRequest, new TapAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                // Splits bidding and normal failures like loadFailed does, but the normal path
                // also logs the code and builds the TPError inline.
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        onC2STokenListener.onC2SBiddingFailed(code + "", message);
                    }
                } else {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "code :" + code + ", message :" + message);
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            }

            @Override
            public void onSplashAdLoad(TapSplashAd ad) {
                // A null ad is treated as a failed load and goes through the shared failure path.
                if (ad == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onSplashAdLoad,but TapSplashAd == null");
                    return;
                }
                mTapSplashAd = ad;
                // The interaction listener is attached before success is reported, so callbacks
                // are already wired if show follows at once.
                ad.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        Log.i(TAG, "onAdSkip: ");
                        // Skip and time-over both mean the splash ended; the onAdClosed guard lets
                        // only the first of them reach the listener.
                        if (mShowListener != null && onAdClosed == 0) {
                            onAdClosed = 1;
                            mShowListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.i(TAG, "onAdTimeOver: ");
                        if (mShowListener != null && onAdClosed == 0) {
                            onAdClosed = 1;
                            mShowListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "onAdClick: ");
                        if (mShowListener != null) {
                            mShowListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "onAdShow: ");
                    }

                    // onAdShown is reported here and not in onAdShow, which only logs.
                    @Override
                    public void onAdValidShow() { // pv
                        Log.i(TAG, "onAdValidShow: ");
                        if (mShowListener != null) {
                            mShowListener.onAdShown();
                        }
                    }
                });
                Log.i(TAG, "onSplashAdLoad: ");
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
                        // Without a bid_price key the bid fails with a fixed message and no price.
                        if (mediaExtraInfo.containsKey("bid_price")) {
                            ecpmLevel = (Long) mediaExtraInfo.get("bid_price");
                            Log.i(TAG, "bid price: " + ecpmLevel);
                            // In test mode a price that is not positive becomes 2, so a bid_price
                            // of 0 is reported as ecpm 2.0 instead of failing.
                            if (ecpmLevel <= 0 && TapTapInitManager.getInstance().isTestMode()) {
                                ecpmLevel = 2L;
                            }
                            if (ecpmLevel <= 0) {
                                onC2STokenListener.onC2SBiddingFailed("", "ecpmLevel is Empty");
                            } else {
                                isBiddingLoaded = true;
                                Map<String, Object> result = new HashMap<>();
                                // The framework receives the price as a double under "ecpm": for
                                // example, a bid_price of 350 yields 350.0.
                                result.put("ecpm", (ecpmLevel * 1.00d));
                                onC2STokenListener.onC2SBiddingResult(result);
                            }
                        } else {
                            onC2STokenListener.onC2SBiddingFailed("", "not contains bid_price");
                        }
                    }
                } else if (mLoadAdapterListener != null) {
                    // On a plain load the ad object is registered with the framework before
                    // success is signalled.
                    setNetworkObjectAd(ad);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        });
    }

    @Override
    public void showAd() {
        // Showing needs the current global Activity; if it is missing, or no ad is loaded, the
        // show listener gets onAdVideoError and nothing is shown.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            Log.i(TAG, "showAd, activity == null");
            return;
        }
        if ((mTapSplashAd == null)) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }
            Log.i(TAG, "showAd, but mTapSplashAd == null or mAdContainerView == null");
            return;
        }
        // The win notification is sent just before showing; after a non-bidding load ecpmLevel is
        // null, so setBidEcpm does nothing.
        setBidEcpm();
        mTapSplashAd.show(activity);
    }

    /**
     * Single failure sink: bidding calls pass only the code and message to the token listener,
     * while normal loads get tpError filled with them; a null tpError or a missing listener drops
     * the report.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorCode(errorCode);
                tpError.setErrorMessage(errorMsg);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    /**
     * Readiness comes only from the base class timeout check; it does not test whether
     * mTapSplashAd is set.
     */
    @Override
    public boolean isReady() {
        return !isAdsTimeOut();
    }

    @Override
    public String getNetworkName() {
        // Falls back to "TapTap" when the server map gave no name or an empty one.
        return TextUtils.isEmpty(mName)? "TapTap": mName;
    }

    /**
     * Sends the bid price, truncated to int, as both expected cost and highest loss price:
     * ecpmLevel 350 gives 350 for each. Any exception from the SDK is printed and swallowed.
     */
    private void setBidEcpm() {
        if (ecpmLevel != null) {
            try {
                Log.i(TAG, "TapSplashAd setBidEcpm: " + ecpmLevel);
                HashMap<String, Object> mapBidPrice = new HashMap<>();
                mapBidPrice.put("expect_cost_price", ecpmLevel.intValue());
                mapBidPrice.put("highest_loss_price", ecpmLevel.intValue());
                if (mTapSplashAd != null) {
                    mTapSplashAd.sendWinNotification(mapBidPrice);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only winPriceCurrency is used. It is parsed as a double and the value times 100 is logged,
     * so "1.5" logs ecpm 150, while the raw string is sent as win_price. Parsing and SDK
     * exceptions are caught and printed, so a loss report never throws to the caller.
     */
    @Override
    public void setLossNotifications(String winPrice, String winPriceCurrency, String lossReason) {
        try {
            Double ecpmPrice = Double.valueOf(winPriceCurrency);
            int ecpm = (int) (ecpmPrice * 100);
            Log.i(TAG, "setLossNotifications PriceCny : " + winPriceCurrency + ", ecpm :" + ecpm);
            HashMap<String, Object> map = new HashMap<>();
            map.put("win_price", winPriceCurrency);
            map.put("lose_reason", 1);
            map.put("adn_id", 2);
            mTapSplashAd.sendLossNotification(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getNetworkVersion() {
        return "3.16.3.47";
    }

    /**
     * The listener is detached before disposal so no interaction callback runs on a destroyed ad.
     * The reference is then nulled, so a later showAd reports an error; the native loader is
     * disposed but its field is kept.
     */
    @Override
    public void clean() {
        if (mTapSplashAd != null) {
            mTapSplashAd.setSplashInteractionListener(null);
            mTapSplashAd.dispose();
            mTapSplashAd.destroyView();
            mTapSplashAd = null;
        }
        if (tapAdNative != null) {
            tapAdNative.dispose();
        }
    }

    /**
     * Entry point for C2S bidding: stores the listener and sets bidding mode, then runs the normal
     * load. Its outcome reaches onC2STokenListener through onSplashAdLoad, onError or loadFailed.
     */
    @Override
    public void getC2SBidding(Context context, Map<String, Object> localMap, Map<String, String> serverMap, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localMap, serverMap);
    }
}
