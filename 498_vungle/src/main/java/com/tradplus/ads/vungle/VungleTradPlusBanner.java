/*
 * Connects the Vungle banner SDK to TradPlus's banner adapter callbacks. loadCustomAd reads the
 * placement, bid payload, network name and size code from the server extras, then asks
 * VungleInitManager to start the SDK. Only after that succeeds does requestBanner build and load a
 * VungleBannerView. The single adListener turns SDK events into load success or failure, and, once
 * a TPBannerAdImpl wrapper exists, into shown, clicked and show-failed events. getBiddingToken
 * runs its own init-then-fetch path, and clean tears down the banner view.
 */
package com.tradplus.ads.vungle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.Map;

public class VungleTradPlusBanner extends TPBannerAdapter {
    private static final String TAG = "VungleBanner";
    private VungleBannerView bannerAd;
    private String placementId;
    private String mName;
    /**
     * Size code string; "0" to "3" pick a fixed size in getBannerSize, and any other value falls
     * back to 320 by 50.
     */
    private String mAdSize;
    /**
     * Bidding payload; when it is empty or null the banner is loaded with no payload.
     */
    private String payload;
    /**
     * Created only in onAdLoaded, so impression, click and show-failed events that arrive before a
     * successful load are dropped.
     */
    private TPBannerAdImpl mTpBannerAd;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no load listener there is nowhere to report a result, so the request is abandoned
        // without loading.
        if (mLoadAdapterListener == null) {
            return;
        }
        if (serverExtras != null && serverExtras.size() > 0) {
            placementId = serverExtras.get("placementId");
            payload = serverExtras.get("Bidding-Payload");
            mName = serverExtras.get("name");
            // The size key is built per placement: placementId "abc" gives the key "ad_sizeabc",
            // and a missing placementId gives "ad_sizenull".
            String adSizeKey = "ad_size" + placementId;
            if (serverExtras.get(adSizeKey) != null) {
                // Both branches store the raw value, so any present value is kept as is and only a
                // missing key defaults to "1".
                if ("0".equals(serverExtras.get(adSizeKey))) {
                    mAdSize = "0";
                } else {
                    mAdSize = serverExtras.get(adSizeKey);
                }

            } else {
                mAdSize = "1";
            }
            Log.i(TAG, "BannerSize: " + mAdSize + ". '1' means ad size will be 320 * 50 , '2' means ad size will be 300*50 , '3' means ad size will be 728* 90 only for tablets,'0' means ad size will be 300 * 250");

            // requestBanner runs only from the init success callback; an init failure is reported
            // with the code and message that the init manager supplies.
            VungleInitManager.getInstance().initSDK(context, localExtras,serverExtras,new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestBanner();
                }

                @Override
                public void onFailed(String error, String message) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(error);
                        tpError.setErrorMessage(message);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });

        } else {
            // Null or empty server extras fail at once, without starting the SDK.
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }


    private void requestBanner() {
        // The banner is built with the global application context, not the context passed to
        // loadCustomAd; if that is missing, the load fails instead of building a view.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }
        VungleInitManager.getInstance().sendLTV(getAdUnitId());
        bannerAd = new VungleBannerView(context, placementId, getBannerSize(mAdSize));
        bannerAd.setAdListener(adListener);
        // An empty payload is turned into null, so the SDK receives either a real bid payload or
        // null.
        bannerAd.load(TextUtils.isEmpty(payload) ? null : payload);
    }
    /**
     * Overwrites the error's code and message before reporting; nothing is reported if the error
     * or the listener is null.
     */
    private void loadFailed(TPError error, String code, String msg) {
        Log.i(TAG, "loadFailed: errorCode :" + code + ", errorMsg :" + msg);
        if (error != null) {
            if (mLoadAdapterListener != null) {
                error.setErrorCode(code);
                error.setErrorMessage(msg);
                mLoadAdapterListener.loadAdapterLoadFailed(error);
            }
        }
    }

    private VungleAdSize getBannerSize(String size) {
        int width;
        int height;
        // mAdSize is always assigned in loadCustomAd before init starts, so the switch gets a
        // non-null value. For example, "3" gives 728 by 90, and "7" falls through to the default
        // 320 by 50.
        switch (size) {
            case "1":
            default:
                width = 320;
                height = 50;
                break;
            case "2":
                width = 300;
                height = 50;
                break;
            case "3":
                width = 728;
                height = 90;
                break;
            case "0":
                width = 300;
                height = 250;
                break;

        }
        return VungleAdSize.getAdSizeWithWidthAndHeight(width, height);
    }

    /**
     * One listener instance serves the whole adapter and reads the bannerAd and mTpBannerAd fields
     * at callback time, not values captured when the load started.
     */
    private final BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(BaseAd baseAd) {
            // If clean cleared bannerAd before this callback arrived, the load is reported as
            // failed instead of handing on a view that is gone.
            if (bannerAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "bannerAd == null");
                return;
            }
            if ("0".equals(mAdSize)) {
                // For size code "0" the adapter's default view size is set to 320 by 250 before
                // the view is handed over.
                setDefaultAdViewSize(320, 250);
            }
            if (mLoadAdapterListener != null) {
                // The loaded VungleBannerView is passed as the second argument, with null as the
                // first.
                mTpBannerAd = new TPBannerAdImpl(null, bannerAd);
                mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
            }
        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.i(TAG, "onAdImpression: ");
            if (mTpBannerAd != null) {
                mTpBannerAd.adShown();
            }

        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.i(TAG, "onAdEnd: ");
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mTpBannerAd != null) {
                mTpBannerAd.adClicked();
            }

        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {
        }

        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToLoad: ");
            TPError error = new TPError("Third-party network failed to provide an ad.");
            if (mLoadAdapterListener != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                    // The SDK's integer code is turned into a string, so code 7 is reported as
                    // "7".
                    loadFailed(error, code + "", errorMessage);

                } else {
                    loadFailed(error, "", "onAdFailedToLoad");
                }
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToPlay: ");
            TPError error = new TPError("Didn't find valid adv.Show Failed");
            // Show failures are reported only through the wrapper created on load. When
            // vungleError is null, the error keeps only its description.
            if (mTpBannerAd != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    error.setErrorCode(code + "");
                    error.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                }
                mTpBannerAd.onAdShowFailed(error);
            }
        }
    };

    @Override
    public void clean() {
        if (bannerAd != null) {
            // The listener is detached after finishAd so no later SDK callback reaches this
            // adapter. Clearing the field makes a second clean call do nothing.
            bannerAd.finishAd();
            bannerAd.setAdListener(null);
            bannerAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Falls back to "LiftOff" when the server extras gave no name or an empty one.
        return TextUtils.isEmpty(mName) ? "LiftOff" : mName;

    }

    @Override
    public String getNetworkVersion() {
        return VungleAds.getSdkVersion();

    }



    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras,TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // The init manager's state is set to "2" before init starts on this token path.
        VungleInitManager.getInstance().setInitState("2");
        VungleInitManager.getInstance().initSDK(context, localExtras,serverExtras,new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The token is requested only after init succeeds. If init fails or token
                // collection errors, an empty string is reported, and a null or empty token is
                // also reported as "".
                VungleAds.getBiddingToken(context, new BidTokenCallback() {
                    @Override
                    public void onBidTokenCollected(@NonNull String token) {
                        Log.i(TAG, "onBidTokenCollected: ");
                        if (onS2STokenListener != null) {
                            onS2STokenListener.onTokenResult(TextUtils.isEmpty(token) ? "" : token,null);
                        }
                    }

                    @Override
                    public void onBidTokenError(@NonNull String s) {
                        if (onS2STokenListener != null) {
                            onS2STokenListener.onTokenResult("",null);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String error, String message) {
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("",null);
                }
            }
        });

    }
}
