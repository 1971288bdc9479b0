/*
 * Loads and shows a Columbus interstitial for the TradPlus interstitial adapter. loadCustomAd
 * reads the placement id, bid payload and name from the server parameters and starts the SDK
 * through ColumbusInitManager. Once init succeeds, request creates the InterstitialAd, attaches a
 * listener that forwards load, impression, click and close events, and loads it with the bid
 * payload if one is stored. isReady, showAd and clean all work on that same ad object.
 * getBiddingToken starts the SDK and returns a Columbus bid token for a placement.
 */
package com.tradplus.ads.columbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumbusInterstitial extends TPInterstitialAdapter {
    private static final String TAG = "ColumbusInterstitial";
    private String mPlacementId;
    private String mName;
    private InterstitialAd mInterstitialAd;
    private static ConcurrentHashMap<String, String> mBiddingToken;
    /**
     * This is overwritten only by a non-empty "Bidding-Payload", so an earlier payload on this
     * instance stays in use.
     */
    private String serverBiddingAdm;
    public static synchronized ConcurrentHashMap<String, String> getInstance() {
        if (mBiddingToken == null) {
            mBiddingToken = new ConcurrentHashMap<>();
        }
        return mBiddingToken;
    }
    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Without a load listener there is nowhere to send a result, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }

        // With null or empty server parameters, the fields keep their earlier values (null on a
        // new instance), and init still runs.
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            String serverAdmBid = serverParams.get("Bidding-Payload");
            if (!TextUtils.isEmpty(serverAdmBid)) {
                serverBiddingAdm = serverAdmBid;
            }

            if (serverParams.containsKey("name")) {
                mName = serverParams.get("name");
            }
        }

        // The ad is created only inside onSuccess. An init failure becomes a TPError carrying the
        // SDK's code and message.
        ColumbusInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    /**
     * The flag goes from 0 to 1 on the first forwarded load. This class never resets it, so later
     * load successes on the same instance are ignored.
     */
    private int onLoaded = 0;

    private void request() {
        // The global TradPlus context is used, not the loadCustomAd argument. If it is null, the
        // load fails at once.
        final Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }
        mInterstitialAd = new InterstitialAd(context, mPlacementId);
        mInterstitialAd.setAdEventListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");

                if (mLoadAdapterListener != null && onLoaded == 0) {
                    onLoaded = 1;
                    // The SDK ad is registered with the base adapter, and null is passed to the
                    // listener instead of a wrapper object.
                    setNetworkObjectAd(mInterstitialAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdError(AdError interstitialAdError) {
                Log.i(TAG, "onError: ");

                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    if (interstitialAdError != null) {
                        int errorCode = interstitialAdError.getErrorCode();
                        String errorMessage = interstitialAdError.getErrorMessage();
                        // The integer code becomes text, so 3 becomes "3". If the error is null,
                        // only the generic message is sent.
                        tpError.setErrorCode(errorCode + "");
                        tpError.setErrorMessage(errorMessage);
                        Log.i(TAG, "onError errorCode : " + errorCode + ", errorMessage :" + errorMessage);
                    }
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onLoggingImpression() {
                Log.i(TAG, "onLoggingImpression: ");
                // Impressions report only that the ad was shown; unlike the reward adapter, there
                // is no video-start event.
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null)
                    mShowListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mShowListener != null)
                    mShowListener.onAdClosed();

            }
        });

        // A non-empty stored payload makes the load use loadAdWithBid; otherwise a plain loadAd is
        // used.
        Log.i(TAG, "InterstitialAd.loadAd: " + serverBiddingAdm);
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            mInterstitialAd.loadAdWithBid(serverBiddingAdm);
        } else {
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public boolean isReady() {
        // This is false until request has made the ad and the SDK reports it loaded, and false
        // again after clean.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return AdGlobalSdk.getColumbusVersion();
    }

    @Override
    public void clean() {
        if (mInterstitialAd != null) {
            // The listener is removed before destroy, so no events arrive after cleanup.
            mInterstitialAd.setAdEventListener(null);
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void showAd() {
        // With no show listener, nothing is shown. A missing ad is reported through
        // onAdVideoError.
        if (mShowListener == null) {
            return;
        }
        if (mInterstitialAd == null) {
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorMessage("mInterstitialAd == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }
        // The ad is displayed by calling registerViewForInteraction.
        mInterstitialAd.registerViewForInteraction();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> tpParams, Map<String, Object> localParams, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // This stays null when tpParams is null or empty, and the null is passed to getBidToken.
        String placementId = null;
        if (tpParams != null && tpParams.size() > 0) {
            placementId = tpParams.get("placementId");
        }

        // The init state is set before initSDK is called.
        ColumbusInitManager.getInstance().setInitState("2");
        final String finalPlacementId = placementId;
        ColumbusInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String biddingToken = BidderTokenProvider.getBidToken(context, finalPlacementId);
                Log.i(TAG, "placementId == " + finalPlacementId + ", getBiddingToken: " + biddingToken);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (onS2STokenListener != null) {
                    // On init failure the listener receives an empty token.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });

    }
}
