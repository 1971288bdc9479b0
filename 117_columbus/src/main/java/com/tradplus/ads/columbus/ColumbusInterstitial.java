/*
 * Connects the network SDK's interstitial ad to the mediation interstitial adapter contract.
 * loadCustomAd reads the placement id, an optional bid payload and a name from serverExtra, then
 * asks ColumbusInitManager to start the SDK; only on success does request build the
 * InterstitialAd, wire its events to the load and show listeners, attach a bid, and start loading.
 * getBiddingToken stores each token in a static map shared by every instance, keyed by "bidToken"
 * plus placement id, and request reads that map back. A bid is attached only if a token for that
 * placement was fetched earlier in the process. showAd needs a completed load, and clean releases
 * the SDK ad.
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
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumbusInterstitial extends TPInterstitialAdapter {
    private static final String TAG = "ColumbusInterstitial";
    /**
     * Static token cache shared by all instances of this class, created lazily by getInstance and
     * filled only by getBiddingToken; request reads the field directly, so it stays null and
     * bidding is skipped until a token has been fetched once.
     */
    private static ConcurrentHashMap<String, String> mBiddingToken;
    private String mPlacementId;
    /**
     * Overwritten only by a non-empty payload, so a value from an earlier load on this instance
     * survives a later load whose serverExtra lacks one.
     */
    private String serverBiddingAdm;
    private InterstitialAd mInterstitialAd;
    private String mName;

    /**
     * Synchronized so that two threads asking for the map at the same time get one shared instance
     * rather than two.
     */
    public static synchronized ConcurrentHashMap<String, String> getInstance() {
        if (mBiddingToken == null) {
            mBiddingToken = new ConcurrentHashMap<>();
        }
        return mBiddingToken;
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> mixedAdType, Map<String, String> serverExtra) {
        // With no load listener there is no way to report success or failure, so loading is
        // skipped entirely.
        if (mLoadAdapterListener == null) return;
        // A null or empty serverExtra leaves the fields as they were, so on a first load
        // mPlacementId stays null.
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");
            String adm = serverExtra.get("Bidding-Payload");
            if (!TextUtils.isEmpty(adm)) {
                serverBiddingAdm = adm;
            }
            if (serverExtra.containsKey("name")) {
                mName = serverExtra.get("name");
            }
        }

        // The ad is requested only after SDK init succeeds; an init failure is passed on with the
        // SDK's own code and message.
        ColumbusInitManager.getInstance().initSDK(context, mixedAdType, serverExtra, new TPInitMediation.InitCallback() {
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
     * Load-success latch: once set to 1 it is never reset, so loadAdapterLoaded fires at most once
     * per adapter instance even if the SDK reports onAdLoaded repeatedly.
     */
    private int onLoaded = 0;

    private void request() {
        // request takes no arguments, so it uses the global context; a null context fails the load
        // before any SDK object is created.
        Context context = GlobalTradPlus.getInstance().getContext();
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
                    // The SDK ad object is registered with the base adapter before the loaded
                    // callback, which is sent with no extra data.
                    setNetworkObjectAd(mInterstitialAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdError(InterstitialAdError interstitialAdError) {
                Log.i(TAG, "onError: ");
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    if (interstitialAdError != null) {
                        int errorCode = interstitialAdError.getErrorCode();
                        String errorMessage = interstitialAdError.getErrorMessage();
                        // The SDK's int code is turned into the string form TPError stores, e.g. 3
                        // becomes "3".
                        tpError.setErrorCode(errorCode + "");
                        tpError.setErrorMessage(errorMessage);
                        Log.i(TAG, "onError errorCode : " + errorCode + ", errorMessage :" + errorMessage);
                    }
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onLoggingImpression() {
                // An impression from the SDK is what the show listener receives as "shown".
                Log.i(TAG, "onLoggingImpression: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        });
        // Bid mode needs both a server payload and a cached token; e.g. placement "p1" looks up
        // key "bidTokenp1" and sends {"payload":…,"bidToken":…} to setBid. If either is missing,
        // loadAd runs without a bid. If building the JSON throws, setBid receives an empty string.
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            if (mBiddingToken != null && mBiddingToken.containsKey("bidToken" + mPlacementId)) {
                String bidtoken = mBiddingToken.get("bidToken" + mPlacementId);
                String serverBiddingAdm1 = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("payload", serverBiddingAdm);
                    jsonObject.put("bidToken", bidtoken);
                    serverBiddingAdm1 = jsonObject.toString();
                    Log.i(TAG, "serverBiddingAdm: " + serverBiddingAdm1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInterstitialAd.setBid(serverBiddingAdm1);
            }

        }
        Log.i(TAG, "InterstitialAd.loadAd: ");
        mInterstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // Both checks are needed: the ad object exists from request onward but only counts as
        // ready once the SDK reports it loaded, and after clean it is null.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return "3.2.9.0";
    }

    @Override
    public void clean() {
        if (mInterstitialAd != null) {
            // The listener is detached before destroy, and the field is nulled so isReady returns
            // false and showAd reports an error afterwards.
            mInterstitialAd.setAdEventListener(null);
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void showAd() {
        // Without a show listener no outcome could be reported, so the call does nothing.
        if (mShowListener == null) return;

        if (mInterstitialAd == null) {
            TPError tpError = new TPError("Didn't find valid adv." + "Show Failed");
            tpError.setErrorMessage("mInterstitialAd == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }
        // The display starts here; impression, click and close are then reported through the
        // listener set in request.
        mInterstitialAd.registerViewForInteraction();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtra,
                                Map<String, Object> mixedAdType, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // When serverExtra is null or empty the id stays null, and string concatenation stores the
        // token under "bidTokennull".
        String placementId = null;
        if (serverExtra != null && serverExtra.size() > 0) {
            placementId = serverExtra.get("placementId");
        }
        BidTokenBean bidTokenBean = new BidTokenBean(context);
        try {
            // Request data for the SDK's token provider: the tag (placement id), user id, device
            // model and country from BidTokenBean.
            JSONObject jsonObject = new JSONObject();
            String country = bidTokenBean.getCountry();
            jsonObject.put("tagid", placementId);
            jsonObject.put("userid", bidTokenBean.getGaid());
            jsonObject.put("model", bidTokenBean.getModel());
            jsonObject.put("country", country);
            String bidToken = BidderTokenProvider.getBidToken(context, jsonObject.toString());
            // getInstance creates the map under the class lock if it does not exist yet.
            getInstance().put("bidToken" + placementId, bidToken);

            // Device details returned alongside the token; country reuses the value already read
            // for the request so the two agree.
            Map<String, Object> localInfo = new HashMap<>();
            localInfo.put("country", country);
            localInfo.put("miui_version_name", bidTokenBean.getMIUIVersionName());
            localInfo.put("mimarket_version", bidTokenBean.getMIUIMarketVersionCode());
            localInfo.put("googleplay_version", bidTokenBean.getGPMarketVersionCode());
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult(bidToken, localInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "getBiddingToken failed: " + e.getMessage());
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult(null, null);
            }
        }
    }

}
