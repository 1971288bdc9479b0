/*
 * Loads and shows an interstitial from the network SDK under the TradPlus interstitial-adapter
 * contract, either as a normal load or as a client-side bid. loadCustomAd reads the placement and
 * name, has the shared OppoInitManager start the SDK, and calls request from its success callback.
 * request either reports the ad loaded during a bid or builds an InterstitialAd on an Activity.
 * The shared listener sets adLoaded, reports a bid price or a successful load, and passes show,
 * click and close events to mShowListener. isReady needs both a live ad object and adLoaded, and
 * clean destroys the ad and drops it.
 */
package com.tradplus.ads.oppo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class OppoInterstitial extends TPInterstitialAdapter {
    private static final String TAG = "OppoInterstitial";
    private String mPlacementId;
    private String mName;

    private InterstitialAd mInterstitialAd;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Set true only by getC2SBidding. It switches onAdReady and loadFailed over to the bid
     * listener.
     */
    private boolean isC2SBidding;
    /**
     * Once a bid with a positive eCPM has loaded, the next request reports that same ad instead of
     * loading another.
     */
    private boolean isBiddingLoaded;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> longAdapterLocalExtra, Map<String, String> longAdapterServerExtra) {
        // Without a load listener the call goes on only in bidding mode; otherwise it returns with
        // no callback.
        if (mLoadAdapterListener != null || isC2SBidding) {
            if (longAdapterServerExtra != null && longAdapterServerExtra.size() > 0) {
                mPlacementId = longAdapterServerExtra.get("placementId");
                mName = longAdapterServerExtra.get(OppoConstant.NAME);

                // request runs only from the init success callback, so the ad is created after the
                // SDK is ready.
                OppoInitManager.getInstance().initSDK(context, longAdapterLocalExtra, longAdapterServerExtra, new TPInitMediation.InitCallback() {
                    @Override
                    public void onSuccess() {
                        request(context);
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
    }

    private void request(Context context) {
        // A bid already won: hand over the ad loaded during bidding
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                // The load listener receives null. The SDK ad itself reaches the base adapter only
                // through setNetworkObjectAd.
                setNetworkObjectAd(mInterstitialAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
        } else {
            // InterstitialAd needs an Activity: the given context if it is one, otherwise the
            // Activity tracked by GlobalTradPlus, and failing both the load fails.
            Activity activity = null;
            if (context instanceof Activity) {
                activity = ((Activity) context);
            } else {
                activity = GlobalTradPlus.getInstance().getActivity();
            }
            if (activity == null) {
                loadFailed(new TPError("Context is not Acvitiy context"), "", "");
                return;
            }

            // Each fresh request replaces mInterstitialAd, and the listener reads that field, so
            // its callbacks refer to the latest ad.
            mInterstitialAd = new InterstitialAd(activity, mPlacementId);
            mInterstitialAd.setAdListener(interstitialAdListener);
            mInterstitialAd.loadAd();
        }

    }

    /**
     * Only ever set to true, in onAdReady. isReady pairs it with a non-null ad, so clean still
     * makes the adapter report not ready.
     */
    private boolean adLoaded = false;
    private final IInterstitialAdListener interstitialAdListener = new IInterstitialAdListener() {
        @Override
        public void onAdReady() {
            adLoaded = true;
            Log.i(TAG, "onAdReady: ");
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    // The SDK's eCPM is the bid. Zero or below is reported as a failed bid with
                    // the message "ecpmLevel is Empty", while 80 is sent as 80.0 under the key
                    // "ecpm".
                    int bidPrice = mInterstitialAd.getECPM();
                    Log.i(TAG, "bid price: " + bidPrice);
                    if (bidPrice <= 0) {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "ecpmLevel is Empty");
                        return;
                    }

                    isBiddingLoaded = true;
                    Map map = new HashMap<String, Object>();
                    map.put("ecpm", Double.valueOf(bidPrice));
                    onC2STokenListener.onC2SBiddingResult(map);
                }
            } else {
                if (mLoadAdapterListener != null) {
                    setNetworkObjectAd(mInterstitialAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose: ");
            // Show-time events are passed on only when a show listener has been attached;
            // otherwise they are dropped.
            if (mShowListener != null) {
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAdFailed(String msg) {

        }

        @Override
        public void onAdFailed(int errorCode, String errorMsg) {
            Log.i(TAG, "onAdFailed errorCode: " + errorCode + ", errorMsg :" + errorMsg);
            loadFailed(new TPError("Third-party network failed to provide an ad."), errorCode + "", errorMsg);
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }
    };

    /**
     * In bidding mode only code and msg reach the bid listener; otherwise they are written into
     * tpError before it is handed to the load listener.
     */
    private void loadFailed(TPError tpError, String code, String msg) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, msg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorCode(code);
                tpError.setErrorMessage(msg);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    @Override
    public void showAd() {
        // Showing with no ad object reports onAdVideoError with "Unspecified error." instead of
        // calling the SDK.
        if (mInterstitialAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }

            return;
        }
        mInterstitialAd.showAd();
    }

    @Override
    public boolean isReady() {
        return mInterstitialAd != null && adLoaded;
    }

    @Override
    public void clean() {
        // Nulling the reference after destroyAd makes isReady false and sends a later showAd down
        // the error path.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MobAdManager.getInstance().getSdkVerName();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> longAdapterLocalExtra, Map<String, String> longAdapterServerExtra, TPBaseAdapter.OnC2STokenListener c2STokenListener) {
        // Both fields are set before loadCustomAd so its guard passes without a load listener and
        // all outcomes are reported to this bid listener.
        onC2STokenListener = c2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, longAdapterLocalExtra, longAdapterServerExtra);
    }

}
