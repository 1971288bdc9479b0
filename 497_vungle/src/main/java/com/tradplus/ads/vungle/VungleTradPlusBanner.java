/*
 * Adapts a Vungle banner ad to the TradPlus banner adapter contract. loadCustomAd reads the
 * placement, bidding payload, name and size code from tpParams, then initializes the SDK through
 * VungleInitManager; on success, requestBanner builds a BannerAd on the current Activity and loads
 * it. The shared adListener turns SDK callbacks into load results on mLoadAdapterListener and,
 * after a successful load, into shown, clicked, closed and show-failed events on mTpBannerAd.
 * clean releases the BannerAd, and getBiddingToken starts SDK init and returns the SDK's token
 * without using the init outcome.
 */
package com.tradplus.ads.vungle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

public class VungleTradPlusBanner extends TPBannerAdapter {

    /**
     * Size code string: "1", "2", "3" or "0", or any other configured value, which getBannerSize
     * treats like "1".
     */
    private String mAdSize;
    private BannerAd bannerAd;
    private String placementId;
    private String payload;
    private String mName;
    private TPBannerAdImpl mTpBannerAd;
    private static final String TAG = "VungleBanner";
    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> tpParams) {
        // With no listener, no result could be reported, so the load is skipped without any
        // callback.
        if (mLoadAdapterListener == null) {
            return;
        }
        if (tpParams == null || tpParams.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }
        placementId = tpParams.get("placementId");
        payload = tpParams.get("Bidding-Payload");
        mName = tpParams.get("name");

        // The key is "ad_size" joined with the placement id, so placement "abc" reads "ad_size" +
        // "abc". A missing key gives "1". Both other branches store the configured value
        // unchanged, so mAdSize is never null after this block.
        if (tpParams.get("ad_size"+placementId) == null) {
            mAdSize = "1";
        }else {
            if ("0".equals(tpParams.get("ad_size"+placementId))) {
                mAdSize = "0";
            } else {
                mAdSize = tpParams.get("ad_size"+placementId);
            }
        }
        Log.i(TAG, "BannerSize: " + mAdSize + ". " + "'1' means ad size will be 320 * 50 , " +
                "'2' means ad size will be 300*50 , " + "'3' means ad size will be 728* 90 only for tablets," + "'0' means ad size will be 300 * 250");


        // The banner request runs only from onSuccess. An init failure is reported with the init
        // error code and message instead.
        VungleInitManager.getInstance().initSDK(context, localExtras, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestBanner();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (mLoadAdapterListener != null){
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(errorCode);
                    tpError.setErrorMessage(errorMsg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }
    private void requestBanner() {
        // The banner is built on the Activity held by GlobalTradPlus, not on the passed context.
        // If no Activity is available, the load fails.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context is not Acvitiy context"));
            }
            return;
        }
        bannerAd = new BannerAd(activity, placementId, getBannerSize(mAdSize));
        bannerAd.setAdListener(adListener);
        // An empty or null payload loads with null, as a non-bidding request. Otherwise the
        // bidding payload is passed through.
        bannerAd.load(TextUtils.isEmpty(payload)?null:payload);

    }
    /**
     * Always logs, but reports only when both the error object and the listener are present. It
     * fills in the code and message before reporting.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        Log.i(TAG, "loadFailed: " + "errorCode :" + errorCode + ", " + "errorMsg :" + errorMsg);
        if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }

    }

    /**
     * A single listener instance serves both the load phase and the later display events of the
     * same adapter.
     */
    private final BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onAdLoaded(BaseAd baseAd) {
            if (bannerAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "bannerAd == null");
                return;
            }

            BannerView bannerView = bannerAd.getBannerView();
            if (bannerView == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "bannerView == null");
                return;
            }
            // The canPlayAd result is only logged and does not block reporting the load.
            Boolean aBoolean = bannerAd.canPlayAd();
            Log.i(TAG, "onAdLoaded　canPlayAd：" + aBoolean);

            // For size code "0", the default view size is set to 320 by 250 before the banner is
            // handed over.
            if ("0".equals(mAdSize)) {
                setDefaultAdViewSize(320, 250);
            }
            if (mLoadAdapterListener != null) {
                // mTpBannerAd is created only here. The impression, end, click and play-failure
                // callbacks check it, so they do nothing before a successful load.
                mTpBannerAd = new TPBannerAdImpl(null, bannerView);
                mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
            }


        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.i(TAG, "onAdImpression: " );
            if (mTpBannerAd != null) {
                mTpBannerAd.adShown();
            }
        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.i(TAG, "onAdEnd: " );

            if (mTpBannerAd != null) {
                mTpBannerAd.adClosed();
            }


        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.i(TAG, "onAdClicked: " );

            if (mTpBannerAd != null) {
                mTpBannerAd.adClicked();
            }
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToLoad: " );
            TPError tpError = new TPError("Third-party network failed to provide an ad.");
            // Failure is reported only when a listener exists. The integer SDK code becomes a
            // string, so code 7 is passed as "7". Without an error object, an empty code and the
            // callback name are used.
            if (mLoadAdapterListener != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    Log.i(TAG, "code: " + code + ", " + "errorMessage :" + errorMessage);
                    loadFailed(tpError, code + "", errorMessage);
                } else {
                    loadFailed(tpError, "", "onAdFailedToLoad");
                }
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToPlay: " );

            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            // A play failure is reported only after a successful load. Without an SDK error, the
            // generic message is sent with no code set.
            if (mTpBannerAd != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: " + code + ", " + "errorMessage :" + errorMessage);
                }
                mTpBannerAd.onAdShowFailed(tpError);
            }
        }
    };



    /**
     * Maps the size code to an SDK size: "1" BANNER, "2" BANNER_SHORT, "3" BANNER_LEADERBOARD, "0"
     * VUNGLE_MREC. Any other code falls back to BANNER. The argument must be non-null, which
     * loadCustomAd guarantees.
     */
    private BannerAdSize getBannerSize(String mAdSize) {
        if (mAdSize.equals("1")) {
            return BannerAdSize.BANNER;
        } else if (mAdSize.equals("2")) {
            return BannerAdSize.BANNER_SHORT;
        } else if (mAdSize.equals("3")) {
            return BannerAdSize.BANNER_LEADERBOARD;
        } else if (mAdSize.equals("0")) {
            return BannerAdSize.VUNGLE_MREC;
        } else {
            return BannerAdSize.BANNER;
        }

    }

    @Override
    public void clean() {
        // Finishes the ad, detaches the listener so it receives no further callbacks, and clears
        // the field so a second clean does nothing.
        if (bannerAd != null) {
            bannerAd.finishAd();
            bannerAd.setAdListener(null);
            bannerAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Falls back to "LiftOff" when no name was configured or the name is empty.
        return TextUtils.isEmpty(mName)?"LiftOff":mName;
    }


    @Override
    public String getNetworkVersion() {
        return VungleAds.getSdkVersion();
    }

    @Override
    public String getBiddingToken(Context context, Map<String, String> tpParams, Map<String, Object> localParams) {
        // The init callbacks are empty, so the token is returned whatever the init result is.
        VungleInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });
        return VungleAds.getBiddingToken(context);

    }

}
