/*
 * Loads and shows a Moloco banner inside TradPlus mediation. loadCustomAd reads the placement id,
 * bid payload and size code from the server extras, then asks the shared MolocoInitManager to
 * initialize the SDK. Only when init succeeds does requestBanner create the ad for the chosen size
 * and load it with the payload. The created Banner is kept in adView for clean, and a
 * TPBannerAdImpl wrapper is kept in mTpBannerAd, which the one show listener uses to report shows,
 * show failures and clicks. getBiddingToken follows the same init path but ends in a bid token
 * instead of an ad.
 */
package com.tradplus.ads.moloco;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.Views;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MolocoBanner extends TPBannerAdapter {
    private final static String TAG = "MolocoBanner";

    /**
     * Banner from the create callback; kept so clean can detach and destroy it, and set back to
     * null by clean.
     */
    private Banner adView;
    private String mPlacementId;
    /**
     * Size code from the server extras; requestBanner maps "1", "2" and "3" to its three create
     * calls.
     */
    private String mAdSize;
    /**
     * Set only after a successful load, so show callbacks that arrive before then are dropped by
     * their null checks.
     */
    private TPBannerAdImpl mTpBannerAd;

    /**
     * payload is the bid payload handed to Banner.load; mName is what getNetworkName returns.
     */
    private String payload, mName;


    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a load listener no result could be delivered, so nothing is started.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (null != serverExtras && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            payload = serverExtras.get("Bidding-Payload");
            // The size key is built from the placement id, so placement "abc" reads "ad_sizeabc";
            // a missing placementId turns the key into "ad_sizenull".
            mAdSize = serverExtras.get("ad_size" + mPlacementId);
            Log.i(TAG, "AdSize: " + mAdSize);

            if (serverExtras.containsKey(MolocoConstant.NAME)) {
                mName = serverExtras.get(MolocoConstant.NAME);
            }

            setAdHeightAndWidthByService(mPlacementId, serverExtras);
        }
        // Fallback size, set after the server-side sizing and before the user sizing from
        // localExtras.
        setDefaultAdSize(320, 50);

        setAdHeightAndWidthByUser(localExtras);

        // The ad is requested only from onSuccess, so requestBanner always runs after the SDK is
        // initialized.
        MolocoInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestBanner();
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

    /**
     * Only the size codes "1", "2" and "3" lead to a create call; any other value, including null,
     * fails the load.
     */
    private void requestBanner() {

        // One callback serves all three create calls: a null banner means creation failed and
        // adCreateError carries the code and description; otherwise the banner is stored and
        // loaded.
        Function2<Banner, MolocoAdError.AdCreateError, Unit> createCallback = (banner, adCreateError) -> {
            if (banner == null) {
                Log.i(TAG, "loadFailed: ");
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setTpErrorCode(adCreateError.getErrorCode() + "");
                    tpError.setErrorMessage(adCreateError.getDescription());
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            } else {
                adView = banner;
                // The show listener is attached before load, so every show event from this banner
                // reaches bannerAdShowListener.
                banner.setAdShowListener(bannerAdShowListener);
                //  call the Banner Listener to listen for bannerAd loading events.
                banner.load(payload, new AdLoad.Listener() {
                    @Override
                    public void onAdLoadSuccess(@NotNull MolocoAd molocoAd) {
                        Log.i(TAG, "onAdLoadSuccess: ");
                        if (mLoadAdapterListener != null) {
                            // The wrapper holds the Banner view and is built only when a load
                            // listener exists; without it, later show callbacks find mTpBannerAd
                            // null and stay silent.
                            mTpBannerAd = new TPBannerAdImpl(null, banner);
                            mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                        }
                    }

                    @Override
                    public void onAdLoadFailed(@NotNull MolocoAdError molocoAdError) {
                        MolocoAdError.ErrorType errorType = molocoAdError.getErrorType();
                        String description = errorType.getDescription();
                        int errorCode = errorType.getErrorCode();
                        Log.i(TAG, "onAdLoadFailed errorCode: " + errorCode + " , description :" + description);
                        if (mLoadAdapterListener != null) {
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");
                            tpError.setTpErrorCode(errorCode + "");
                            tpError.setErrorMessage(description);
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }
                });
            }
            // A Kotlin Function2 called from Java must return a value, and Unit.INSTANCE stands
            // for no result.
            return Unit.INSTANCE;
        };

        if ("1".equals(mAdSize)) {
            Log.i(TAG, "createBanner 320x50: " + mPlacementId);
            Moloco.createBanner(new MediationInfo(MolocoConstant.MEDIATION), mPlacementId, null, createCallback);
        } else if ("2".equals(mAdSize)) {
            Log.i(TAG, "createMREC 300x250: " + mPlacementId);
            Moloco.createMREC(new MediationInfo(MolocoConstant.MEDIATION), mPlacementId, null, createCallback);
        } else if ("3".equals(mAdSize)) {
            Log.i(TAG, "createBannerTablet 728x90: " + mPlacementId);
            Moloco.createBannerTablet(new MediationInfo(MolocoConstant.MEDIATION), mPlacementId, null, createCallback);
        } else if (mLoadAdapterListener != null) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Unsupported banner size: " + mAdSize));
        }
    }

    private final BannerAdShowListener bannerAdShowListener = new BannerAdShowListener() {

        @Override
        public void onAdShowSuccess(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdShowSuccess: ");
            if (mTpBannerAd != null) {
                mTpBannerAd.adShown();
            }
        }

        @Override
        public void onAdShowFailed(@NotNull MolocoAdError adError) {
            // The code is set only when the SDK gives an error type, and the message and report
            // happen only when mTpBannerAd exists, so a failure before a successful load is
            // dropped.
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");

            String description = adError.getDescription();

            MolocoAdError.ErrorType errorType = adError.getErrorType();
            if (errorType != null) {
                int errorCode = errorType.getErrorCode();
                tpError.setErrorCode(errorCode + "");
                Log.i(TAG, "onAdShowFailed errorCode: " + errorCode + ", description:" + description);
            }

            if (mTpBannerAd != null) {
                tpError.setErrorMessage(description);
                mTpBannerAd.onAdShowFailed(tpError);
            }
        }

        @Override
        public void onAdHidden(@NotNull MolocoAd molocoAd) {
            // Hiding is only logged; no event is forwarded.
            Log.i(TAG, "onAdHidden: ");
        }

        @Override
        public void onAdClicked(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mTpBannerAd != null) {
                mTpBannerAd.adClicked();
            }
        }
    };


    @Override
    public void clean() {
        // The view is taken out of its parent before destroy so the layout no longer holds it;
        // nulling adView makes a second clean do nothing.
        if (adView != null) {
            Log.i(TAG, "destroy: ");
            Views.removeFromParent(adView);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MolocoInitManager.getInstance().getNetworkVersionCode();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtra, Map<String, Object> localExtra, TPBaseAdapter.OnS2STokenListener l) {
        // State "2" is set on the shared manager before init starts, the same step
        // MolocoInterstitial takes for its token.
        MolocoInitManager.getInstance().setInitState("2");
        MolocoInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Moloco.getBidToken(new MediationInfo(MolocoConstant.MEDIATION), context, new MolocoBidTokenListener() {
                    @Override
                    public void onBidTokenResult(@NotNull String token, @Nullable MolocoAdError.ErrorType errorType) {
                        // This branch and the init onFailed branch both answer with an empty
                        // token, so the listener still gets a result when something fails.
                        if (errorType != null) {
                            String description = errorType.getDescription();
                            int errorCode = errorType.getErrorCode();
                            Log.i(TAG, "onBidTokenResult errorCode: " + errorCode + ", description :" + description);
                            if (l != null) {
                                l.onTokenResult("", null);
                            }
                            return;
                        }

                        Log.i(TAG, "onBidTokenResult: ");
                        if (l != null) {
                            // A null or empty token is passed on as "".
                            String bidToken = !TextUtils.isEmpty(token) ? token : "";
                            l.onTokenResult(bidToken, null);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (l != null) {
                    l.onTokenResult("", null);
                }
            }
        });
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context != null) {
            // Width uses mAdViewWidth when it is positive and mAdWidth otherwise, converted from
            // dp to pixels. For example, mAdViewWidth 0 and mAdWidth 320 give dip2px(context,
            // 320). Height follows the same rule.
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(DeviceUtils.dip2px(context, (mAdViewWidth <= 0 ? (float) mAdWidth : (float) mAdViewWidth)),
                    DeviceUtils.dip2px(context, (mAdViewHeight <= 0 ? (float) mAdHeight : (float) mAdViewHeight)));
            adParams.gravity = Gravity.CENTER;
            return adParams;
        }

        // Without an app context no size can be converted, so null is returned.
        return null;
    }

}
