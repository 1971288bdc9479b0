/*
 * Adapts a third-party app-open ad SDK to the mediation framework's splash adapter contract.
 * loadCustomAd reads the placement, bidding payload, name and mute flag from server extras, then
 * starts SDK init through the shared init manager and calls request only when init succeeds.
 * request builds the single ad object, routes its callbacks to the load and show listeners, and
 * starts the load. showAd, isReady and clean all work on that one instance. getBiddingToken runs
 * apart from loading: it starts init without waiting and asks the bid manager for a token for the
 * placement.
 */
package com.tradplus.ads.taurusx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taurusx.tax.api.BidManager;
import com.taurusx.tax.api.OnTaurusXAppOpenAdListener;
import com.taurusx.tax.api.OnTaurusXTokenListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.api.TaurusXAppOpenAds;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class TaurusxSplash extends TPSplashAdapter {
    private static final String TAG = "TaurusxSplash";

    private String mPlacementId;
    private TaurusXAppOpenAds taurusXAppOpenAds;
    /**
     * Defaults to 1 and is replaced by the parsed video_mute extra when that extra is non-empty.
     */
    private int isVideoMute = 1;
    private String mName;
    /**
     * Set only from a non-empty Bidding-Payload extra. When present, request loads from this
     * payload instead of doing a plain load.
     */
    private String serverBiddingAdm;


    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no load listener there is nobody to report the result to, so the load stops before
        // init is started.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            String sbData = serverExtras.get("Bidding-Payload");
            if (!TextUtils.isEmpty(sbData)) {
                serverBiddingAdm = sbData;
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            String video_mute = serverExtras.get("video_mute");
            if (!TextUtils.isEmpty(video_mute)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value such as
                // "on". That exception leaves loadCustomAd before init starts.
                isVideoMute = Integer.parseInt(video_mute);
                Log.i(TAG, "videoMute: " + isVideoMute);
            }
        }

        // Init failure is passed on as a load failure carrying the init manager's code and
        // message. request runs only from onSuccess.
        TaurusxInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request();
            }

            @Override
            public void onFailed(String code, String msg) {
                if(mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void request() {
        // The global app context is used here, not the context given to loadCustomAd. If it is
        // null, a load failure is reported and no ad object is created.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Context == null");
                tpError.setErrorMessage("Context == null");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
            return;
        }

        taurusXAppOpenAds = new TaurusXAppOpenAds(context);
        taurusXAppOpenAds.setAdUnitId(mPlacementId);
        taurusXAppOpenAds.setListener(new OnTaurusXAppOpenAdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");
                if (mLoadAdapterListener != null) {
                    // The network object is registered before loadAdapterLoaded, so the framework
                    // can reach it as soon as it is notified.
                    setNetworkObjectAd(taurusXAppOpenAds);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdShown() {
                Log.i(TAG, "onAdShown: ");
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

            @Override
            public void onAdFailedToLoad(TaurusXAdError adError) {
                Log.i(TAG, "onAdFailedToLoad: ");
                TPError tpError = new TPError("Didn't find valid adv.Load Failed");
                if (adError != null) {
                    int code = adError.getCode();
                    String message = adError.getMessage();
                    tpError.setErrorMessage(message);
                    // Appending "" turns the int code into a string, so 204 becomes "204".
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdShowFailed(TaurusXAdError adError) {
                Log.i(TAG, "onAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (adError != null) {
                    int code = adError.getCode();
                    String message = adError.getMessage();
                    tpError.setErrorMessage(message);
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mShowListener != null) {
                    // Show-time failures reach the framework through onAdVideoError, which is the
                    // same channel showAd uses for its own failures.
                    mShowListener.onAdVideoError(tpError);
                }
            }
        });

        // A bidding payload from the server takes precedence over a regular load.
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            taurusXAppOpenAds.loadAdFromBid(serverBiddingAdm);
        } else {
            taurusXAppOpenAds.loadAd();
        }
    }

    @Override
    public void showAd() {
        if (mShowListener == null) {
            return;
        }
        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
        // The ad object is null if request never ran, for example after an init failure or a null
        // context, or after clean.
        if (taurusXAppOpenAds == null) {
            if (mShowListener != null) {
                tpError.setErrorMessage("showFailed: taurusXAppOpenAds == null");
                mShowListener.onAdVideoError(tpError);
            }
            return;
        }
        if (!taurusXAppOpenAds.isReady()) {
            if (mShowListener != null) {
                tpError.setErrorMessage("showFailed: NOT READY");
                mShowListener.onAdVideoError(tpError);
            }
            return;
        }
        taurusXAppOpenAds.show();
    }

    @Override
    public void clean() {
        if (taurusXAppOpenAds != null) {
            // The reference is cleared after destroy. This makes isReady return false and makes
            // showAd report an error instead of using the destroyed object.
            taurusXAppOpenAds.destroy();
            taurusXAppOpenAds = null;
        }
    }

    @Override
    public boolean isReady() {
        return taurusXAppOpenAds != null && taurusXAppOpenAds.isReady();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // With null or empty extras, an empty token is returned at once, and neither init nor the
        // token request happens.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
        } else {
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult("", null);
            }
            return;
        }
        // The init state is set to "2" before init starts. Both init callbacks are empty, so the
        // token request below goes ahead without waiting for init to finish or succeed.
        TaurusxInitManager.getInstance().setInitState("2");
        TaurusxInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });
        // The token string from the SDK is passed through unchanged, with null as the second
        // argument.
        BidManager.getInstance().getToken(mPlacementId, new OnTaurusXTokenListener() {
            @Override
            public void getToken(String s) {
                Log.i(TAG, "getToken: " + s);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(s, null);
                }
            }
        });
    }

    @Override
    public String getNetworkName() {
        // Stays null unless an earlier loadCustomAd saw a "name" key in the server extras.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        // Reported by the SDK at runtime rather than taken from a build constant.
        return TaurusXAds.getSdkVersion();
    }
}
