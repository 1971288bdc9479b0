/*
 * Adapts the TaurusX interstitial SDK to the TradPlus interstitial adapter contract. loadCustomAd
 * stores the placement, bid payload, name and mute flag from the server map. The shared init
 * manager then calls request on success, which builds TaurusXInterstitialAds on the app-wide
 * context and starts a bid or regular load. Load results go to the load listener, with the SDK
 * object itself registered as the network ad, while show, click, close and show-failure events go
 * to the show listener. isReady and showAd only succeed after request has created that object,
 * clean destroys it, and getBiddingToken separately fetches a bid token.
 */
package com.tradplus.ads.taurusx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taurusx.tax.api.BidManager;
import com.taurusx.tax.api.OnTaurusXInterstitialListener;
import com.taurusx.tax.api.OnTaurusXTokenListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.api.TaurusXInterstitialAds;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class TaurusxInterstitial extends TPInterstitialAdapter {

    private static final String TAG = "TaurusxInterstitial";

    private String mPlacementId;

    /**
     * Defaults to 1, which request turns into muted playback; only 1 mutes, so "0" or any other
     * number plays with sound.
     */
    private int isVideoMute = 1;
    private String serverBiddingAdm;
    /**
     * Created in request and nulled by clean; isReady and showAd treat null as not ready.
     */
    private TaurusXInterstitialAds mTaurusXInterstitialAds;

    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localMap, Map<String, String> serverMap) {
        // Without a load listener no result could be reported, so the load is skipped.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
            String adm = serverMap.get("Bidding-Payload");
            // An empty payload leaves any earlier payload in place for this adapter.
            if (!TextUtils.isEmpty(adm)) {
                serverBiddingAdm = adm;
            }

            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }

            String videoMute = serverMap.get("video_mute");

            if (!TextUtils.isEmpty(videoMute)) {
                // "video_mute" must be a decimal integer string: "0" gives 0 (sound on), while a
                // non-numeric value makes parseInt throw NumberFormatException before init starts.
                isVideoMute = Integer.parseInt(videoMute);
                Log.i(TAG, "videoMute: " + isVideoMute);
            }
        }

        // request runs only on init success; init failure is reported with the manager's code and
        // message.
        TaurusxInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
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

    private void request() {
        // This uses the context held by GlobalTradPlus rather than an activity, unlike the banner,
        // so the load does not need a current activity.
        Context activity = GlobalTradPlus.getInstance().getContext();
        if (activity == null) {
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Context == null");
                tpError.setErrorMessage("Context == null");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
            return;
        }
        mTaurusXInterstitialAds = new TaurusXInterstitialAds(activity);
        mTaurusXInterstitialAds.setAdUnitId(mPlacementId);
        mTaurusXInterstitialAds.setChannel("tradplus");
        // Maps the flag as 1 to muted and any other value to unmuted.
        mTaurusXInterstitialAds.setMute(isVideoMute == 1 ? true : false);

        // A non-empty bid payload loads the bid ad; otherwise a plain load for the placement is
        // made.
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            mTaurusXInterstitialAds.loadInterstitialFromBid(serverBiddingAdm);
        } else {
            mTaurusXInterstitialAds.loadInterstitial();
        }

        mTaurusXInterstitialAds.setListener(new OnTaurusXInterstitialListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");
                if (mLoadAdapterListener != null) {
                    // The SDK object is registered as the network ad and null is passed as the
                    // loaded object; later events reach the show listener directly, with no
                    // wrapper.
                    setNetworkObjectAd(mTaurusXInterstitialAds);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }

            }

            @Override
            public void onAdShown() {
                Log.i(TAG, "onAdShown: ");
                // Events that arrive while no show listener is set are dropped.
                if (mShowListener != null)
                    mShowListener.onAdShown();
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

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                Log.i(TAG, "onAdFailedToLoad: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (taurusXAdError != null) {
                    int code = taurusXAdError.getCode();
                    String message = taurusXAdError.getMessage();
                    tpError.setErrorMessage(message);
                    // The integer code is passed on as text, for example 3 becomes "3"; a null
                    // error object leaves only the generic text.
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                // A show failure goes to the show listener as a video error, not to the load
                // listener.
                Log.i(TAG, "onAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (taurusXAdError != null) {
                    int code = taurusXAdError.getCode();
                    String message = taurusXAdError.getMessage();
                    tpError.setErrorMessage(message);
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mShowListener != null)
                    mShowListener.onAdVideoError(tpError);
            }
        });
    }

    @Override
    public boolean isReady() {
        // False until request has created the object and the SDK reports it ready, and false again
        // after clean.
        return mTaurusXInterstitialAds != null && mTaurusXInterstitialAds.isReady();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return TaurusXAds.getSdkVersion();
    }


    @Override
    public void showAd() {
        // With no show listener showAd does nothing, so not even a failure is reported.
        if (mShowListener == null) {
            return;
        }
        // One TPError serves both failure branches; only its message differs.
        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
        if (mTaurusXInterstitialAds == null) {
            if (mShowListener != null) {
                tpError.setErrorMessage("showFailed: mTaurusXInterstitialAds == null");
                mShowListener.onAdVideoError(tpError);
            }
            return;
        }
        // An object that exists but is not ready is reported as "NOT READY" instead of being
        // shown.
        if (!mTaurusXInterstitialAds.isReady()) {
            if (mShowListener != null) {
                tpError.setErrorMessage("showFailed: NOT READY");
                mShowListener.onAdVideoError(tpError);
            }
            return;
        }
        // Shown, clicked and closed events then arrive through the listener set in request.
        mTaurusXInterstitialAds.show();
    }

    @Override
    public void clean() {
        // The listener is detached before destroy so later SDK callbacks no longer reach this
        // adapter; nulling the field makes isReady false.
        if (mTaurusXInterstitialAds != null) {
            mTaurusXInterstitialAds.setListener(null);
            mTaurusXInterstitialAds.destroy();
            mTaurusXInterstitialAds = null;
        }
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverMap, final Map<String, Object> localMap, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // A null or empty server map is answered at once with an empty token, and init is skipped.
        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
        } else {
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult("", null);
            }
            return;
        }
        // The init result is ignored: the token request below goes out straight away without
        // waiting on either callback.
        TaurusxInitManager.getInstance().setInitState("2");
        TaurusxInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });
        // Whatever token the SDK returns is handed to the S2S listener unchanged.
        BidManager.getInstance().getToken(mPlacementId, new OnTaurusXTokenListener() {
            @Override
            public void getToken(String token) {
                Log.i(TAG, "getToken: " + token);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(token, null);
                }
            }
        });
    }
}
