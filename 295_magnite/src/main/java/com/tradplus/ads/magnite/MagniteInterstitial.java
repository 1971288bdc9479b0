/*
 * Adapts the Magnite interstitial SDK to the TradPlus interstitial adapter contract. loadCustomAd
 * reads the placement id, an optional name and an optional bidding payload from serverExtras,
 * registers the load listener with the shared InterstitialCallbackRouter under that placement id,
 * then initializes the SDK through MagniteInitManager and requests a full-page ad once init
 * succeeds. Every SDK callback looks its listener up in the router by placement id when the event
 * fires, instead of holding the listener directly. showAd works only after a load has set the
 * placement id, and it registers the show listener in the router the same way. getBiddingToken
 * runs its own init and returns the SDK bid token, or an empty string.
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
    private static final String TAG = "MagniteInterstitial";
    private MagniteInterstitialAd interstitialAd;
    private String mPlacementId;
    private String mName;
    /**
     * Process-wide singleton whose entries are keyed by placement id alone, so all adapter
     * instances using the same placement id go through the same key.
     */
    private InterstitialCallbackRouter callbackRouter;
    /**
     * Only overwritten when a non-empty payload arrives, so a later load on this instance without
     * a payload keeps the earlier one.
     */
    private String serverBiddingAdm;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a load listener there is nowhere to report success or failure, so the load is
        // dropped silently.
        if (mLoadAdapterListener == null) {
            return;
        }
        // placementId is the only required key; name and Bidding-Payload are optional.
        if (serverExtras == null || !serverExtras.containsKey("placementId")) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }
        mPlacementId = serverExtras.get("placementId");
        if (serverExtras.containsKey("name")) {
            mName = serverExtras.get("name");
        }

        String adm = serverExtras.get("Bidding-Payload");
        if (!TextUtils.isEmpty(adm)) {
            serverBiddingAdm = adm;
        }

        callbackRouter = InterstitialCallbackRouter.getInstance();
        // Registered before init starts so that the init failure path below can already find the
        // listener.
        callbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        MagniteInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context);
            }

            @Override
            public void onFailed(String error, String msg) {
                // Resolved through the router rather than mLoadAdapterListener; if no listener is
                // found, nothing is reported.
                TPLoadAdapterListener listener = callbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    TPError tpError = new TPError("Magnite init failed.");
                    tpError.setErrorMessage(msg);
                    listener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void requestAd(Context context) {
        AdPreferences adPreferences = new AdPreferences();
        // The placement id reaches Magnite as the ad tag on the request preferences.
        adPreferences.setAdTag(mPlacementId);
        interstitialAd = new MagniteInterstitialAd(context);
        Log.i(TAG, "loadAd MagniteInterstitialAd : " + interstitialAd + ", mPlacementId :" + mPlacementId);
        // The final argument is the bidding payload for a bidding load, or null for a plain
        // request when no payload was stored.
        interstitialAd.loadAd(MagniteInterstitialAd.AdMode.FULLPAGE, adPreferences, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                Log.i(TAG, "onReceiveAd ad: " + ad + ", mPlacementId :" + mPlacementId);
                TPLoadAdapterListener listener = callbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    // The SDK ad object is attached before loadAdapterLoaded so it is already set
                    // when the listener is told the load finished.
                    setNetworkObjectAd(ad);
                    listener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.i(TAG, "onFailedToReceiveAd mPlacementId ：" + mPlacementId);
                TPLoadAdapterListener listener = callbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    // A null ad leaves the generic error text in place.
                    if (ad != null) {
                        String errorMsg = ad.getErrorMessage();
                        Log.i(TAG, "onFailedToReceiveAd: " + errorMsg);
                        tpError.setErrorMessage(errorMsg);
                    }

                    listener.loadAdapterLoadFailed(tpError);
                }
            }
        }, !TextUtils.isEmpty(serverBiddingAdm) ? serverBiddingAdm : null);

    }

    @Override
    public void showAd() {
        // Returns silently when there is no show listener, or when no load has set a placement id.
        if (mShowListener == null) {
            return;
        }
        if (mPlacementId == null) {
            return;
        }
        // mPlacementId is assigned just before callbackRouter in loadCustomAd, so passing the
        // check above means the router has been fetched.
        callbackRouter.addShowListener(mPlacementId, mShowListener);

        // This error is used only for the case where no ad object exists yet.
        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
        if (interstitialAd == null) {
            TPShowAdapterListener showAdapterListener = callbackRouter.getShowListener(mPlacementId);
            if (showAdapterListener != null) {
                tpError.setErrorMessage("Magnite == null");
                showAdapterListener.onAdVideoError(tpError);
            }
            return;
        }
        // Display events are forwarded as follows: adHidden becomes onAdClosed, adDisplayed
        // becomes onAdShown, adClicked becomes onAdVideoClicked, and adNotDisplayed becomes
        // onAdVideoError.
        interstitialAd.showAd(new AdDisplayListener() {

            @Override
            public void adHidden(Ad ad) {
                Log.i(TAG, "adHidden ad: " + ad);

                TPShowAdapterListener tpShowAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (tpShowAdapterListener != null) {
                    tpShowAdapterListener.onAdClosed();
                }
            }

            @Override
            public void adDisplayed(Ad ad) {
                Log.i(TAG, "adDisplayed : " + mPlacementId);
                TPShowAdapterListener tpShowAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (tpShowAdapterListener != null) {
                    tpShowAdapterListener.onAdShown();
                }
            }

            @Override
            public void adClicked(Ad ad) {
                Log.i(TAG, "adClicked: ");
                TPShowAdapterListener tpShowAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (tpShowAdapterListener != null) {
                    tpShowAdapterListener.onAdVideoClicked();
                }
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                Log.i(TAG, "adNotDisplayed  interstitialAd: " + interstitialAd + ", mPlacementId ：" + mPlacementId);
                TPShowAdapterListener tpShowAdapterListener = callbackRouter.getShowListener(mPlacementId);
                if (tpShowAdapterListener != null) {
                    TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                    // As with load failures, a null ad keeps the generic message.
                    if (ad != null) {
                        String errorMsg = ad.getErrorMessage();
                        Log.i(TAG, "adNotDisplayed: " + errorMsg);
                        tpError.setErrorMessage(errorMsg);
                    }

                    tpShowAdapterListener.onAdVideoError(tpError);

                }
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Drops this adapter's reference only; no SDK method is called on the ad.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        // The router entry is removed whenever loadCustomAd registered one, whether or not the ad
        // was shown.
        if (callbackRouter != null) {
            callbackRouter.removeListeners(mPlacementId);
        }

    }

    @Override
    public boolean isReady() {
        // Both conditions must hold: if the SDK reports ready but isAdsTimeOut() is true, the
        // result is false.
        if (interstitialAd != null) {
            boolean isR = interstitialAd.isReady();
            Log.i(TAG, "method isReady interstitialAd: " + interstitialAd + ", isReady :" + isR);
            return isR && !isAdsTimeOut();
        }
        return false;
    }

    @Override
    public String getNetworkName() {
        // Null when serverExtras had no name entry.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MagniteSDK.getVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // The init state is set to "2" before init starts, on every token request.
        MagniteInitManager.getInstance().setInitState("2");
        MagniteInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String biddingToken = MagniteSDK.getBidToken();
                Log.i(TAG, "bidToken: " + biddingToken);
                if (onS2STokenListener != null) {
                    // A null or empty token from the SDK is passed on as an empty string, never
                    // null.
                    onS2STokenListener.onTokenResult(TextUtils.isEmpty(biddingToken) ? "" : biddingToken, null);
                }
            }

            @Override
            public void onFailed(String error, String msg) {
                if (onS2STokenListener != null) {
                    // An init failure still answers the listener, with an empty token rather than
                    // an error.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }
}
