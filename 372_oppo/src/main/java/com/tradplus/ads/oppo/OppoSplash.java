/*
 * Loads and shows a heytap HotSplashAd splash ad for TradPlus, both as a normal load and as
 * client-side (C2S) bidding. loadCustomAd reads the placement and optional layout and timeout
 * settings, then requests the ad once OppoInitManager reports the SDK is ready. Results arrive on
 * splashListener. A normal load reports loaded straight away. A bid reports the ad's eCPM, and a
 * later load after a successful bid reuses the ad already fetched. Failures go to the bidding
 * listener or the load listener depending on isC2SBidding, and showAd needs a hotSplashAd plus the
 * current Activity.
 */
package com.tradplus.ads.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.HotSplashAd;
import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class OppoSplash extends TPSplashAdapter {
    private static final String TAG = "OppoSplash";

    private HotSplashAd hotSplashAd;
    private String mPlacementId;

    private String mName;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    private boolean isC2SBidding;
    private boolean isBiddingLoaded;
    private boolean adLoaded = false;
    /**
     * Default fetch timeout passed to SplashAdParams; replaced only by an Integer under
     * "time_out".
     */
    private int timeout = 3000;

    private ImageView bottomView;
    private String title;
    private String decs;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> tpParams) {
        // With no load listener there is nobody to report to, unless this call comes from
        // getC2SBidding.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        // An empty or null tpParams means the adapter has nothing to load and fails with a
        // configuration error below.
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");
            mName = tpParams.get("name");
            if (localParams != null && localParams.size() > 0) {
                if (localParams.containsKey("time_out")) {
                    Object timeOutObj = localParams.get("time_out");
                    // Non-Integer values such as a Long are ignored and the previous timeout is
                    // kept, although the log line still runs.
                    if (timeOutObj instanceof Integer) {
                        timeout = (int) timeOutObj;
                    }
                    Log.i(TAG, "timeout: " + timeout);
                }
                if (localParams.containsKey("oppo_splash_bottom")) {
                    Object bottom = localParams.get("oppo_splash_bottom");
                    if (bottom instanceof ImageView) {
                        bottomView = (ImageView) bottom;
                    }
                }
                if (localParams.containsKey("oppo_splash_title")) {
                    Object bottom = localParams.get("oppo_splash_title");
                    if (bottom instanceof String) {
                        title = (String) bottom;
                    }
                }
                if (localParams.containsKey("oppo_splash_desc")) {
                    Object bottom = localParams.get("oppo_splash_desc");
                    if (bottom instanceof String) {
                        decs = (String) bottom;
                    }
                }
            }
            // The request is made only inside onSuccess, so no HotSplashAd exists until the SDK
            // has initialised.
            OppoInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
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

    private void request(Context context) {
        // Second pass after a won bid: onAdReady already set isBiddingLoaded, so the ad fetched
        // during bidding is reported as loaded with no new request.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(this.hotSplashAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }
        SplashAdParams.Builder builder = new SplashAdParams.Builder();
        // The builder always shows the preload page, and the three optional look-and-feel values
        // are applied only when they were supplied.
        builder.setShowPreLoadPage(true);
        builder.setFetchTimeout(timeout);
        if (bottomView != null) {
            builder.setBottomArea(bottomView);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(decs)) {
            builder.setDesc(decs);
        }
        // No separate load call is made; the outcome of this request is reported through
        // splashListener.
        hotSplashAd = new HotSplashAd(context, mPlacementId, splashListener, builder.build());
    }

    private final IHotSplashListener splashListener = new IHotSplashListener() {
        @Override
        public void onAdReady() {
            // Set before any branch so isReady can become true even when the bid is later rejected
            // for a zero price.
            adLoaded = true;
            Log.i(TAG, "onAdReady: ");
            if (isC2SBidding) {
                if (OppoSplash.this.onC2STokenListener != null) {
                    int ecpmLevel = hotSplashAd.getECPM();
                    Log.i(TAG, "bid price: " + ecpmLevel);
                    // Only a positive eCPM counts as a bid; for example 150 is sent as 150.0 under
                    // "ecpm", while 0 or a negative value becomes a bidding failure.
                    if (ecpmLevel > 0) {
                        isBiddingLoaded = true;
                        Map<String, Object> ecpmInfo = new HashMap<>();
                        ecpmInfo.put("ecpm", (double) ecpmLevel);
                        OppoSplash.this.onC2STokenListener.onC2SBiddingResult(ecpmInfo);
                    } else {
                        loadFailed(new TPError("Third-party network failed to provide an ad."),
                                "", "ecpmLevel is Empty");
                    }
                }
            } else {
                // Outside bidding the ad is handed to the framework and reported loaded at once.
                if (mLoadAdapterListener != null) {
                    setNetworkObjectAd(OppoSplash.this.hotSplashAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void onAdDismissed() {
            Log.i(TAG, "onAdDismissed: ");
            if (mShowListener != null) {
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdShow(String s) {
            Log.i(TAG, "onAdShow: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAdFailed(int errorCode, String errorMsg) {
            Log.i(TAG, "onAdFailed errorCode: " + errorCode + ", errorMsg :" + errorMsg);
            loadFailed(new TPError("Third-party network failed to provide an ad."),
                    errorCode + "", errorMsg);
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
     * Routes a failure by mode: in bidding only the code and message reach onC2SBiddingFailed and
     * tpError is dropped; otherwise they are copied into tpError for the load listener.
     */
    private void loadFailed(TPError tpError, String s, String s1) {
        if (isC2SBidding) {
            if (OppoSplash.this.onC2STokenListener != null) {
                OppoSplash.this.onC2STokenListener.onC2SBiddingFailed(s, s1);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorCode(s);
                tpError.setErrorMessage(s1);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    @Override
    public void showAd() {
        // Covers calls made before a successful request or after clean.
        if (hotSplashAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }
            return;
        }

        // HotSplashAd.showAd takes an Activity, so a missing current Activity is reported as a
        // show error.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }
        hotSplashAd.showAd(activity);
    }

    @Override
    public void clean() {
        if (hotSplashAd != null) {
            hotSplashAd.destroyAd();
            hotSplashAd = null;
        }
    }

    @Override
    public boolean isReady() {
        // Needs both the ad object and an onAdReady callback; after clean the null hotSplashAd
        // makes this false even though adLoaded stays true.
        return hotSplashAd != null && adLoaded;
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        MobAdManager sdkManager = MobAdManager.getInstance();
        return sdkManager.getSdkVerName();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> tpParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, tpParams);
    }
}
