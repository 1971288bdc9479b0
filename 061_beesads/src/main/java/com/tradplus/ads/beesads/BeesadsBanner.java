/*
 * Loads one banner from the Bees SDK for the TradPlus mediation layer. loadCustomAd reads the
 * placement id, the network name and a size code from serverExtras, then asks the shared
 * BeesadsInitManager to initialize. On success, requestAd builds a BeesBannerAd on the global
 * context, attaches a listener, sets the size and unit id, and loads. The load result goes to
 * mLoadAdapterListener. Display, display-failure and click events go only to the TPBannerAdImpl
 * created in onAdLoaded, so they are dropped if no load succeeded. clean destroys the view.
 */
package com.tradplus.ads.beesads;

import android.content.Context;
import android.util.Log;

import com.beesads.sdk.ads.BeesBannerAd;
import com.beesads.sdk.listener.BeesBannerAdListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.manager.banner.BannerSize;

public class BeesadsBanner extends TPBannerAdapter {
    private final static String TAG = "BeesadsBanner";
    /**
     * Created in requestAd and released by clean. On load, this same view is wrapped and handed to
     * the mediation layer.
     */
    private BeesBannerAd bannerAdView;

    private String mAdUnitId;
    /**
     * Raw size code from serverExtras, which calculateAdSize turns into a BannerSize.
     */
    private String mAdSize;
    private String mName;

    /**
     * Set only in onAdLoaded. The display and click callbacks check it for null, so events that
     * come before a successful load are not forwarded.
     */
    private TPBannerAdImpl tpBannerAd;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> serverExtras) {
        // With no load listener, no result could be reported, so the request is dropped without
        // any callback.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverExtras != null && serverExtras.size() > 0) {
            mAdUnitId = serverExtras.get("placementId");
            mName = serverExtras.get(BeesadsConstant.NAME);
            // The size key is built per placement, so for placementId "123" the lookup key is
            // "ad_size123".
            mAdSize = serverExtras.get("ad_size" + mAdUnitId);
        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }
        // Runs on localParams before init starts. requestAd later reads mAdViewWidth and
        // mAdViewHeight when the size code is "6".
        setAdHeightAndWidthByUser(localParams);
        // The ad is only created after init succeeds. A failed init is reported as a load failure
        // that carries the SDK's code and message.
        BeesadsInitManager.getInstance().initSDK(context, localParams, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                requestAd();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.i(TAG, "onFailed: ");
                loadFailed(new TPError("Third-party network SDK failed to init"), code, msg);
            }
        });
    }

    private void requestAd() {
        // Uses the global context, not the one passed to loadCustomAd, so a null global context
        // ends the load with a failure.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        bannerAdView = new BeesBannerAd(context);
        bannerAdView.setListener(new BeesBannerAdListener() {
            @Override
            public void onAdLoaded() {
                // bannerAdView is null here if clean() ran before the SDK answered, so a destroyed
                // view is never handed out.
                if (bannerAdView == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "adManagerAdView == null");
                    return;
                }
                Log.i(TAG, "onAdLoaded: ");
                tpBannerAd = new TPBannerAdImpl(null, bannerAdView);
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoaded(tpBannerAd);
                }
            }

            @Override
            public void onAdLoadFailed(AdsError adsError) {
                if (adsError != null) {
                    // The SDK's integer error code is turned into a string for TPError.
                    loadFailed(new TPError("Third-party network failed to provide an ad."), adsError.getErrorCode() + "", adsError.getErrorMessage());
                } else {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadFailed");
                }
            }

            @Override
            public void onAdDisplayed() {
                Log.i(TAG, "onAdDisplayed: ");
                if (tpBannerAd != null) {
                    tpBannerAd.adShown();
                }
            }

            @Override
            public void onAdDisplayFailed(AdsError adsError) {
                // Keeps the SDK's code and message when it gives them. The failure only reaches
                // the mediation layer if a load succeeded first.
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (adsError != null) {
                    int errorCode = adsError.getErrorCode();
                    String errorMessage = adsError.getErrorMessage();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(errorMessage);
                    Log.i(TAG, "onAdDisplayFailed errorCode: " + errorCode + ", errorMessage :" + errorMessage);
                } else {
                    Log.i(TAG, "onAdDisplayFailed: ");
                }
                if (tpBannerAd != null) {
                    tpBannerAd.onAdShowFailed(tpError);
                }
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (tpBannerAd != null) {
                    tpBannerAd.adClicked();
                }
            }
        });

        // Size and unit id are set before loadAd, which starts the request with them.
        bannerAdView.setAdSize(calculateAdSize(mAdSize, context));
        bannerAdView.setAdUnitId(mAdUnitId);
        bannerAdView.loadAd();
    }

    /**
     * Writes the code and message into tpError and reports it. With no listener, the failure is
     * dropped without logging.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        if (tpError == null) {
            return;
        }
        if (mLoadAdapterListener != null) {
            Log.i(TAG, "loadFailed: errorCode: " + errorCode + ", errorMsg: " + errorMsg);
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public void clean() {
        // Setting the field to null after destroy makes a late onAdLoaded report a failure instead
        // of wrapping the destroyed view.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return "2.0.5";
    }

    public BannerSize calculateAdSize(String adSize, Context context) {
        // Codes "2" to "5" map to fixed sizes. Code "6" uses the custom size only when both
        // dimensions are positive, so width 320 with height 0 falls back to BannerSize.BANNER.
        // Null and any other code also give BANNER.
        if ("2".equals(adSize)) {
            return BannerSize.LARGE_BANNER;
        } else if ("3".equals(adSize)) {
            return BannerSize.MEDIUM_RECTANGLE;
        } else if ("4".equals(adSize)) {
            return BannerSize.FULL_BANNER;
        } else if ("5".equals(adSize)) {
            return BannerSize.LEADERBOARD;
        } else if ("6".equals(adSize)) {
            if (mAdViewWidth > 0 && mAdViewHeight > 0) {
                return new BannerSize(mAdViewWidth, mAdViewHeight);
            } else {
                return BannerSize.BANNER;
            }
        } else {
            return BannerSize.BANNER;
        }
    }
}
