/*
 * Loads a Magnite banner for TradPlus mediation and turns the SDK's callbacks into TradPlus load,
 * show, impression and click events. loadCustomAd reads the placement, an optional bidding payload
 * and a size code from the server extras, then sizes the ad. It initialises the SDK through the
 * shared MagniteInitManager before requestBanner builds and sends the request. The view comes back
 * through a BannerRequest callback, and mBannerListener, attached to that view, reports the later
 * events. Whether a bidding payload is present decides which of the two reports a successful load:
 * the request callback when it is, the listener's onReceiveAd when it is not.
 */
package com.tradplus.ads.magnite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.magnite.sdk.ads.banner.BannerCreator;
import com.magnite.sdk.ads.banner.BannerFormat;
import com.magnite.sdk.ads.banner.BannerListener;
import com.magnite.sdk.ads.banner.BannerRequest;
import com.magnite.sdk.adsbase.MagniteSDK;
import com.magnite.sdk.adsbase.model.AdPreferences;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MagniteBanner extends TPBannerAdapter {

    private static final String TAG = "MagniteBanner";
    private String mPlacementId;
    private TPBannerAdImpl mTpBannerAd;
    private String mName;
    /**
     * mAdSize holds the server's size code, and payload is the bidding payload, which is empty or
     * null for a non-bidding load; payload also selects which callback reports success.
     */
    private String mAdSize,payload;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (mLoadAdapterListener == null) {
            return;
        }
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            payload = serverExtras.get("Bidding-Payload");
            // The size code is keyed per placement, so placement "abc" reads the key "ad_sizeabc";
            // calculateAdSize turns that value into a format.
            String adSize = "ad_size" + mPlacementId;
            mAdSize = serverExtras.get(adSize);
            Log.i(TAG, "AdSize: " + mAdSize);
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
            setAdHeightAndWidthByService(mPlacementId, serverExtras);
        }
        // The 320 by 50 default is set first, and any size in the caller's local extras is applied
        // after it.
        setDefaultAdSize(320, 50);
        setAdHeightAndWidthByUser(localExtras);

        // The banner is requested only from the init success callback; an init failure ends the
        // load with the init error code and message.
        MagniteInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestBanner();
            }

            @Override
            public void onFailed(String error, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });

    }

    private void requestBanner() {
        // The request uses the app-wide context from GlobalTradPlus rather than the context passed
        // to loadCustomAd, and the view is created with this same context.
        final Context context = GlobalTradPlus.getInstance().getContext();
        AdPreferences adPreferences = new AdPreferences();
        adPreferences.setAdTag(mPlacementId);
        BannerRequest bannerRequest = new BannerRequest(context);
        bannerRequest.setAdFormat(calculateAdSize(mAdSize));
        if (mAdViewWidth > 0 && mAdViewHeight > 0) {
            bannerRequest.setAdSize(mAdViewWidth, mAdViewHeight);
        }
        bannerRequest.setAdPreferences(adPreferences);
        // When both size pairs are set, this setAdSize call comes after the view-size call, so
        // mAdWidth and mAdHeight are the last size the request is given.
        if (mAdWidth != 0 && mAdHeight != 0) {
            bannerRequest.setAdSize(mAdWidth, mAdHeight);
        }
        bannerRequest.load(new BannerRequest.Callback() {
            // A non-null creator is reported as loaded here only for a bidding load; the
            // BannerListener reports the others. A null creator is a load failure.
            public void onFinished(@Nullable BannerCreator bannerCreator, @Nullable String errorMessage) {
                if (mLoadAdapterListener != null) {
                    if (bannerCreator != null) {
                        View view = bannerCreator.create(context, mBannerListener);
                        Log.i(TAG, "onFinished view: " + view);
                        mTpBannerAd = new TPBannerAdImpl(null, view);
                        if (!TextUtils.isEmpty(payload)) {
                            mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                        }
                    } else {
                        mLoadAdapterListener.loadAdapterLoadFailed(resolveError(errorMessage));
                    }

                }
            }
        }, payload);
    }

    @Override
    public void clean() {

    }

    /**
     * Maps the server size code to a format: "1" gives BANNER, "2" gives MREC and "3" gives COVER,
     * while null or any other value falls back to BANNER.
     */
    private BannerFormat calculateAdSize(String mAdSize) {
        BannerFormat bannerFormat = BannerFormat.BANNER;
        if ("1".equals(mAdSize)) {
            bannerFormat = BannerFormat.BANNER;
        } else if ("2".equals(mAdSize)) {
            bannerFormat = BannerFormat.MREC;
        } else if ("3".equals(mAdSize)) {
            bannerFormat = BannerFormat.COVER;
        }

        return bannerFormat;
    }

    private static TPError resolveError(@Nullable final String error) {
        if (error != null && (error.contains("204") || error.contains("Empty Response"))) {
            return new TPError("Third-party network failed to provide an ad.");
        } else {
            return new TPError("Third-party network failed to provide an ad.");
        }
    }


    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MagniteSDK.getVersion();
    }

    /**
     * The listener is attached to the view in the request callback, so these events arrive only
     * after the request returned a creator.
     */
    private BannerListener mBannerListener = new BannerListener() {
        @Override
        public void onReceiveAd(View view) {
            // For a non-bidding load this is the success report. For a bidding load, success was
            // already reported in onFinished, so it is skipped here to avoid a second loaded
            // event.
            if (TextUtils.isEmpty(payload)) {
                if (mLoadAdapterListener != null) {
                    mTpBannerAd = new TPBannerAdImpl(null, view);
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(View view) {
            Log.i(TAG, "onFailedToReceiveAd view: " + view);
            // For a bidding load, mTpBannerAd has already been reported as loaded, so a failure
            // now counts as a show failure. Otherwise the load has not been reported yet, and it
            // fails as a load.
            if (mTpBannerAd != null && !TextUtils.isEmpty(payload)) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                tpError.setErrorMessage("onFailedToReceiveAd");
                mTpBannerAd.onAdShowFailed(tpError);
            } else {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

        }

        @Override
        public void onImpression(View view) {
            Log.i(TAG, "onImpression: ");
            // Impressions and clicks are forwarded only once a TPBannerAdImpl exists, and
            // onFinished creates one before the view is handed back.
            if (mTpBannerAd != null) {
                mTpBannerAd.adShown();
            }

        }

        @Override
        public void onClick(View view) {
            Log.i(TAG, "onClick: ");
            if (mTpBannerAd != null) {
                mTpBannerAd.adClicked();
            }

        }
    };

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // Sets the singleton init manager's state to "2" before initialising, so every adapter
        // that uses the manager shares that state.
        MagniteInitManager.getInstance().setInitState("2");
        MagniteInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                final String bidToken = MagniteSDK.getBidToken();
                Log.i(TAG, "bidToken: " + bidToken);
                if (onS2STokenListener != null) {
                    // The token result is never null: a missing or empty token gives an empty
                    // string, and so does an init failure.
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
