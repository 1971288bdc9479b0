/*
 * Loads a banner ad from the network SDK for the mediation framework and reports the result
 * through the inherited load listener. loadCustomAd reads the placement id and waits for the
 * shared init manager. After that, request builds an ad request and asks a fresh TapAdNative for a
 * banner. On load, the banner view is wrapped in a TPBannerAdImpl, which then receives the click
 * and close events forwarded by the SDK's interaction listener. clean releases the loaded ad and
 * the native loader.
 */
package com.tradplus.ads.taptap;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class TapTapBanner extends TPBannerAdapter {
    /**
     * Taken from the "placementId" entry of tpParams; request parses it with Integer.parseInt, so
     * it must hold a decimal number.
     */
    private String mPlacementId;
    private TapBannerAd mTapBannerAd;
    private TapAdNative tapAdNative;
    /**
     * Null until a banner view has loaded; the click and close callbacks check it, so any event
     * that arrives before then is dropped.
     */
    private TPBannerAdImpl mTpBannerAd;
    private static final String TAG = "TapTapBanner";

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> userParams, Map<String, String> tpParams) {
        // Without a load listener no result could be reported, so loading is not started at all.
        if (mLoadAdapterListener == null) {
            return;
        }
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");
        }

        // request runs only after the shared SDK init succeeds; an init failure becomes a load
        // failure carrying the init error code and message.
        TapTapInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request(context);

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(errorCode);
                    tpError.setErrorMessage(errorMsg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void request(Context context) {
        // A new native loader is created for each request and kept so that clean can dispose it.
        tapAdNative = TapAdManager.get().createAdNative(context);
        final AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(Integer.parseInt(mPlacementId))
                .build();

        tapAdNative.loadBannerAd(adRequest, new TapAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                tpError.setErrorCode(code + "");
                tpError.setErrorMessage(message);
                Log.i(TAG, "onError , code :" + code + ", message :" + message);
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onBannerAdLoad(final TapBannerAd ttBannerAd) {
                mTapBannerAd = ttBannerAd;
                if (mLoadAdapterListener != null) {
                    Log.i(TAG, "onBannerAdLoad: ");
                    // The listeners are attached before the view is checked, so a banner whose
                    // view turns out to be null still has them set until clean.
                    ttBannerAd.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener() {
                        @Override
                        public void onAdClose() {
                            Log.i(TAG, "onAdClose: ");
                            if (mTpBannerAd != null) {
                                // A close is reported as shown followed by closed, in that order.
                                mTpBannerAd.adShown();
                                mTpBannerAd.adClosed();
                            }
                        }

                        @Override
                        public void onAdClick() {
                            Log.i(TAG, "onAdClick: ");
                            if (mTpBannerAd != null) mTpBannerAd.adClicked();
                        }

                        @Override
                        public void onDownloadClick() {
                            Log.i(TAG, "onDownloadClick: ");
                            // A download click is reported the same way as an ordinary click.
                            if (mTpBannerAd != null) mTpBannerAd.adClicked();
                        }
                    });
                    View bannerView = ttBannerAd.getBannerView();
                    // A loaded ad without a view is still reported as a load failure, and
                    // mTpBannerAd stays unset.
                    if (bannerView == null) {
                        if (mLoadAdapterListener != null) {
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");
                            tpError.setErrorMessage("onBannerAdLoad, but bannerView == null");
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                        return;
                    }
                    // Assigning mTpBannerAd here is what lets the interaction callbacks above
                    // start forwarding events.
                    mTpBannerAd = new TPBannerAdImpl(null, bannerView);
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);

                }
            }
        });

    }

    @Override
    public void clean() {
        if (mTapBannerAd != null) {
            Log.i(TAG, "clean: ");

            // Detaches the interaction listener before disposing the ad and dropping the
            // reference.
            mTapBannerAd.setBannerInteractionListener(null);
            mTapBannerAd.dispose();
            mTapBannerAd = null;
        }
        // Disposes the loader created in request, if a request ever ran.
        if (tapAdNative != null){
            tapAdNative.dispose();
        }
    }

    @Override
    public String getNetworkName() {
        return "TapTap";
    }

    @Override
    public String getNetworkVersion() {
        return "3.16.3.11";
    }
}
