/*
 * Loads and shows a Magnite full-page interstitial for TradPlus mediation. loadCustomAd needs a
 * placement ID in the server extras and registers the load listener with the shared
 * InterstitialCallbackRouter under that ID. It then initialises the SDK, after which requestAd
 * loads the ad, passing the bidding payload when one was given. SDK callbacks look up the listener
 * by placement ID when they fire instead of using the adapter's own field. showAd registers the
 * show listener the same way and maps display events to TradPlus show events, and clean removes
 * the placement's listeners and drops the ad.
 */
package com.tradplus.ads.magnite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.magnite.sdk.adsbase.Ad;
import com.magnite.sdk.adsbase.MagniteInterstitialAd;
import com.magnite.sdk.adsbase.MagniteSDK;
import com.magnite.sdk.adsbase.adlisteners.AdDisplayListener;
import com.magnite.sdk.adsbase.adlisteners.AdEventListener;
import com.magnite.sdk.adsbase.model.AdPreferences;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MagniteInterstitial extends TPInterstitialAdapter {
    private static final String TAG = "StartAppInterstitial";
    private MagniteInterstitialAd interstitialAd;
    private String mPlacementId;
    /**
     * Set only when the server sends a non-empty bidding payload; requestAd passes it to loadAd,
     * or passes null for a non-bidding load.
     */
    private String serverBiddingAdm;
    private String mName;
    /**
     * The router maps placement IDs to load and show listeners, and it is assigned only in
     * loadCustomAd when a placement ID is present.
     */
    private InterstitialCallbackRouter callbackRouter;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (mLoadAdapterListener == null) {
            return;
        }
        // The placement ID is required, and without it the load fails at once with a configuration
        // error and the SDK is not initialised.
        if (serverExtras != null && serverExtras.containsKey("placementId")) {
            mPlacementId = serverExtras.get("placementId");
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
            String adm = serverExtras.get("Bidding-Payload");
            if (!TextUtils.isEmpty(adm)) {
                serverBiddingAdm = adm;
            }

            callbackRouter = InterstitialCallbackRouter.getInstance();
            // Registering before init lets both the init failure path and every load callback find
            // this listener by placement ID.
            callbackRouter.addListener(mPlacementId, mLoadAdapterListener);
            MagniteInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd(context);
                }

                @Override
                public void onFailed(String error, String msg) {
                    // A failure goes to whatever listener the router holds for the placement at
                    // that moment, and to none once clean has removed it.
                    TPLoadAdapterListener tpLoadAdapterListener = callbackRouter.getListener(mPlacementId);
                    if (tpLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network failed to initialise.");
                        tpError.setErrorMessage(msg);
                        tpLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });

        } else {

            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }

    }

    private void requestAd(Context context) {
        AdPreferences adPreferences = new AdPreferences();
        adPreferences.setAdTag(mPlacementId);
        // Each load creates a new ad object, which replaces any previous one held by this adapter.
        interstitialAd = new MagniteInterstitialAd(context);
        Log.i(TAG, "loadAd MagniteInterstitialAd : " + interstitialAd + ", mPlacementId :" + mPlacementId);
        interstitialAd.loadAd(MagniteInterstitialAd.AdMode.FULLPAGE, adPreferences, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                Log.i(TAG, "onReceiveAd ad: " + ad + ", mPlacementId :" + mPlacementId);
                TPLoadAdapterListener tpLoadAdapterListener = callbackRouter.getListener(mPlacementId);
                if (tpLoadAdapterListener != null) {
                    // The SDK ad object is handed to the base class, and loaded is reported with a
                    // null ad because the interstitial is shown through interstitialAd rather than
                    // through a wrapper.
                    setNetworkObjectAd(ad);
                    tpLoadAdapterListener.loadAdapterLoaded(null);
                }

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.i(TAG, "onFailedToReceiveAd mPlacementId ：" + mPlacementId);
                TPLoadAdapterListener tpLoadAdapterListener = callbackRouter.getListener(mPlacementId);
                if (tpLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    if (ad != null) {
                        String errorMsg = ad.getErrorMessage();
                        Log.i(TAG, "onFailedToReceiveAd: " + errorMsg);
                        tpError.setErrorMessage(errorMsg);
                    }
                    tpLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        }, TextUtils.isEmpty(serverBiddingAdm) ? null : serverBiddingAdm);

    }


    @Override
    public void showAd() {
        if (mShowListener == null) {
            return;
        }

        // Both checks return with no error reported, because without a show listener or a
        // placement ID there is nowhere to route one.
        if (mPlacementId == null) {
            return;
        }
        // The show listener is registered before the null check so that the missing-ad error below
        // can reach it through the router.
        callbackRouter.addShowListener(mPlacementId, mShowListener);
        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
        if (interstitialAd == null) {
            TPShowAdapterListener showAdapterListener = callbackRouter.getShowListener(mPlacementId);
            if (showAdapterListener != null) {
                tpError.setErrorMessage("Magnite == null");
                showAdapterListener.onAdVideoError(tpError);
            }
            return;
        }
        // SDK display events map as follows: hidden becomes closed, displayed becomes shown,
        // clicked becomes clicked, and not displayed becomes a video error carrying the ad's error
        // message when an ad is given.
        interstitialAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                Log.i(TAG, "adHidden ad: " + ad);
                TPShowAdapterListener showAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (showAdapterListener != null) {
                    showAdapterListener.onAdClosed();
                }


            }

            @Override
            public void adDisplayed(Ad ad) {
                Log.i(TAG, "adDisplayed : " + mPlacementId);
                TPShowAdapterListener showAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (showAdapterListener != null) {
                    showAdapterListener.onAdShown();
                }

            }

            @Override
            public void adClicked(Ad ad) {
                Log.i(TAG, "adClicked: ");
                TPShowAdapterListener showAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (showAdapterListener != null) {
                    showAdapterListener.onAdVideoClicked();
                }
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                Log.i(TAG, "adNotDisplayed  interstitialAd: " + interstitialAd + ", mPlacementId ：" + mPlacementId);
                TPShowAdapterListener showAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (showAdapterListener != null) {
                    TPError tPError = new TPError("Didn't find valid adv.Show Failed");
                    if (ad != null) {
                        String errorMsg = ad.getErrorMessage();
                        Log.i(TAG, "adNotDisplayed: " + errorMsg);
                        tPError.setErrorMessage(errorMsg);
                    }
                    showAdapterListener.onAdVideoError(tPError);
                }
            }
        });

    }

    @Override
    public void clean() {
        super.clean();
        // Router listeners for this placement ID are removed whenever a load registered them.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (callbackRouter != null) {
            callbackRouter.removeListeners(mPlacementId);
        }
    }

    @Override
    public boolean isReady() {
        // The ad is ready only when an ad was created, the SDK reports it ready, and the base
        // class has not marked the load as timed out; with no ad the result is false.
        if (interstitialAd != null) {
            boolean isReady = interstitialAd.isReady();
            Log.i(TAG, "method isReady interstitialAd: " + interstitialAd + ", isReady :" + isReady);
            return isReady && !isAdsTimeOut();
        }
        return false;
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MagniteSDK.getVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // Follows the same token path as the banner adapter: it sets the shared init state to "2"
        // first, and the token is an empty string, never null, when it is missing or init fails.
        MagniteInitManager.getInstance().setInitState("2");
        MagniteInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                final String bidToken = MagniteSDK.getBidToken();
                Log.i(TAG, "bidToken: " + bidToken);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(!TextUtils.isEmpty(bidToken) ? bidToken : "", null);
                }
            }

            @Override
            public void onFailed(String error, String msg) {
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }
}
