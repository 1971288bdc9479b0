/*
 * Adapts the Vungle SDK to the TradPlus native ad slot. loadCustomAd reads server and local
 * extras, waits for VungleInitManager to initialize the SDK, then requestAd loads either a Vungle
 * NativeAd or an MREC BannerAd on the current activity. The two listeners wrap a loaded ad in
 * VungleTpNativeAd and hand it to mLoadAdapterListener, then forward impression, click and
 * play-failure events to that wrapper. The listeners read the nativeAd and bannerAd fields that
 * requestAd assigns before calling load, and clean releases whichever of the two was created.
 */
package com.tradplus.ads.vungle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

public class VungleNative extends TPNativeAdapter {
    private static final String TAG = "VungleNative";
    private String placementId;
    private String payload;
    private String mName;
    private String adType;
    /**
     * Starts at 1 and is overwritten only by the local extra "adchoices_position" or, for native
     * interstitials, forced to 2 in requestAd.
     */
    private int adChoicesPosition = 1;
    private boolean disableLlifecycle = false;

    private com.vungle.ads.NativeAd nativeAd;

    private com.vungle.ads.BannerAd bannerAd;
    private VungleTpNativeAd mVungleTpNativeAd;
    private String appId;

    /**
     * Zero on a fresh instance; only the value 2 selects the NativeAd path, and every other value,
     * including an unset one, selects the MREC banner path.
     */
    private int mIsTemplateRendering;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no load listener there is nowhere to report a result, so the load is skipped
        // entirely.
        if (mLoadAdapterListener == null) {
            return;
        }
        // All configuration comes from the server extras; a null or empty map fails at once with a
        // configuration error and never touches the SDK.
        if (serverExtras != null && serverExtras.size() > 0) {
            placementId = serverExtras.get("placementId");
            payload = serverExtras.get("Bidding-Payload");
            mName = serverExtras.get("name");
            adType = serverExtras.get("adType");
            String mIsTemplate = serverExtras.get("is_template_rendering");
            // A missing or empty value leaves mIsTemplateRendering unchanged, so the banner path
            // is used unless 2 was set earlier.
            if (!TextUtils.isEmpty(mIsTemplate)) {
                mIsTemplateRendering = Integer.parseInt(mIsTemplate);
            }

            // Local extras are only consulted when server extras exist, and each key is read only
            // when present, so the field defaults survive otherwise.
            if (localExtras != null && localExtras.size() > 0) {
                if (localExtras.containsKey("adchoices_position")) {
                    adChoicesPosition = (int) localExtras.get("adchoices_position");
                    Log.i(TAG, "adChoicesPosition: "+adChoicesPosition);
                }

                if (localExtras.containsKey("disable_lifecycle")) {
                    disableLlifecycle = (boolean) localExtras.get("disable_lifecycle");
                    Log.i(TAG, "disableLlifecycle: "+disableLlifecycle);
                }
            }

            // The ad request waits for SDK initialization; on failure the network's own code and
            // message are copied onto the reported error.
            VungleInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String code, String message) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(code);
                        tpError.setErrorMessage(message);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    /**
     * Both ad types are built from the global activity rather than the context given to
     * loadCustomAd, and a missing activity ends the load with a failure.
     */
    private void requestAd() {
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context is not Acvitiy context"));
            }
            return;
        }

        if (mIsTemplateRendering == 2) {
            Log.i(TAG, "request NativeAd: ");
            nativeAd = new com.vungle.ads.NativeAd(activity, placementId);
            // An interstitial-type native ad ignores the configured position and uses 2, which
            // adChoicesPostition turns into 3.
            if ("interstitial".equals(adType)) {
                Log.i(TAG, "request NativeAdInterstitial: NativeAd.BOTTOM_RIGHT ");
                adChoicesPosition = 2;
            }
            nativeAd.setAdOptionsPosition(adChoicesPostition(adChoicesPosition));
            nativeAd.setAdListener(adListener);
            // An empty bidding payload is passed as null, so the load is made without bid data;
            // otherwise the payload from "Bidding-Payload" is used.
            nativeAd.load(TextUtils.isEmpty(payload) ?  null : payload);
        } else {
            Log.i(TAG, "request BannerMREC: ");
            // Non-native placements are rendered as a fixed MREC-size banner.
            bannerAd = new com.vungle.ads.BannerAd(activity, placementId,
                    com.vungle.ads.BannerAdSize.VUNGLE_MREC);
            bannerAd.setAdListener(adBannerListener);
            bannerAd.load(TextUtils.isEmpty(payload) ?  null : payload);
        }
    }

    /**
     * Shared failure path: attaches the code and message to the given error before reporting it,
     * and does nothing if either the error or the listener is null; locally detected problems pass
     * an empty code.
     */
    private void loadFailed(TPError error, String errorCode, String errorMsg){
        Log.i(TAG, "loadFailed: errorCode :"+errorCode+", errorMsg :"+errorMsg);
        if (error != null && mLoadAdapterListener != null) {
            error.setErrorCode(errorCode);
            error.setErrorMessage(errorMsg);
            mLoadAdapterListener.loadAdapterLoadFailed(error);
        }
    }

    /**
     * Receives banner callbacks; only onAdLoaded and onAdFailedToLoad use the load listener, the
     * rest go through mVungleTpNativeAd once it exists.
     */
    private final com.vungle.ads.BannerAdListener adBannerListener = new BannerAdListener() {
        @Override
        public void onAdStart(BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(BaseAd baseAd) {
            // bannerAd can be null here if clean ran before the callback arrived.
            if (bannerAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad.") , "", "bannerAd == null");
                return;
            }

            BannerView bannerView = bannerAd.getBannerView();
            if (bannerView == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad.") , "", "bannerView == null");
                return;
            }

            // canPlay is only logged on this path; unlike the native listener, the banner is
            // reported as loaded whatever it returns.
            Boolean canPlay = bannerAd.canPlayAd();
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad.") , "", "Context == null");
                return;
            }

            Log.i(TAG, "onAdLoaded　canPlayAd："+canPlay);
            if (mLoadAdapterListener != null) {

                // The wrapper keeps a reference in a field so later impression, close, click and
                // play-failure callbacks can reach it; the native listener passes 0 as the third
                // argument instead of 1.
                mVungleTpNativeAd = new VungleTpNativeAd(context, bannerAd, 1);

                mLoadAdapterListener.loadAdapterLoaded(mVungleTpNativeAd);
            }
        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.i(TAG, "onAdImpression: ");
            // Events that arrive before a successful load find no wrapper and are dropped.
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdShown();
            }
        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.i(TAG, "onAdEnd: ");
            // On the banner path the end of the ad is reported as a close; the native listener's
            // onAdEnd only logs.
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdClicked();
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
                // The numeric SDK code is turned into a string, so a code of 7 is reported as "7";
                // with no SDK error, an empty code and the text "onAdFailedToLoad" are used.
                if (vungleError!= null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    Log.i(TAG, "code: "+code +", errorMessage :"+errorMessage);
                    loadFailed(error , code+ "", errorMessage);
                }else {
                    loadFailed(error, "", "onAdFailedToLoad");
                }
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError error) {
            Log.i(TAG, "onAdFailedToPlay: ");
            // Play failures are reported through the wrapper as a show error, not through the load
            // listener; without a wrapper nothing is reported.
            TPError failedTPError = new TPError("Didn't find valid adv.Show Failed");
            if (mVungleTpNativeAd != null) {
                if (error != null){
                    int errorCode = error.getCode();
                    String errorMessage = error.getErrorMessage();
                    failedTPError.setErrorCode(errorCode + "");
                    failedTPError.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: "+errorCode +", errorMessage :"+errorMessage);
                }
                mVungleTpNativeAd.onAdVideoError(failedTPError);
            }
        }
    };

    /**
     * Receives NativeAd callbacks and mirrors the banner listener, except that loading also
     * requires canPlayAd and the end of the ad is not forwarded.
     */
    private final com.vungle.ads.NativeAdListener adListener = new  com.vungle.ads.NativeAdListener () {

        @Override
        public void onAdLoaded(BaseAd baseAd) {

            // nativeAd is cleared by clean, so a late load callback after clean ends here as a
            // failure.
            if (nativeAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad.") , "", "nativeAd == null");
                return;
            }

            Boolean canPlay = nativeAd.canPlayAd();
            // A load callback is not enough on this path: if the SDK says the ad cannot play, the
            // load is reported as failed.
            if (canPlay) {
                Log.i(TAG, "onAdLoaded: ");
                Context context = GlobalTradPlus.getInstance().getContext();

                if (context == null) {
                    loadFailed(new TPError("Context == null") , "", "Context == null");
                    return;
                }

                if (mLoadAdapterListener != null) {

                    // The wrapper is created only when both a context and the load listener exist,
                    // so later event forwarding depends on this step.
                    mVungleTpNativeAd = new VungleTpNativeAd(context, nativeAd, 0);

                    mLoadAdapterListener.loadAdapterLoaded(mVungleTpNativeAd);
                }
            } else {
                loadFailed(new TPError("Third-party network failed to provide an ad.") , "", "nativeAd can't PlayAd");
            }
        }

        @Override
        public void onAdStart(BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.i(TAG, "onAdImpression: ");
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdShown();
            }
        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            // Unlike the banner listener, the end of a native ad is only logged and no close event
            // reaches the wrapper.
            Log.i(TAG, "onAdEnd: ");
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdClicked();
            }
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToLoad: ");

            TPError error = new TPError("Third-party network failed to provide an ad.");
            // Same error mapping as the banner listener: SDK code and message when present,
            // otherwise an empty code and a fixed message.
            if (mLoadAdapterListener != null) {
                if (vungleError!= null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    Log.i(TAG, "code: "+code +", errorMessage :"+errorMessage);
                    loadFailed(error , code+ "", errorMessage);
                }else {
                    loadFailed(error, "", "onAdFailedToLoad");
                }
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToPlay: ");
            TPError failedTPError = new TPError("Didn't find valid adv.Show Failed");
            // The error is built before the null check, but it is delivered only when a wrapper
            // exists.
            if (mVungleTpNativeAd != null) {
                if (vungleError != null){
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    failedTPError.setErrorCode(code+ "");
                    failedTPError.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: "+code +", errorMessage :"+errorMessage);
                }
                mVungleTpNativeAd.onAdVideoError(failedTPError);
            }
        }

    };

    /**
     * Releases the banner with finishAd and the native ad with unregisterView, detaches each
     * listener so later SDK callbacks no longer reach this adapter, and nulls the fields so load
     * callbacks already in flight take their null branches; mVungleTpNativeAd is left as it is.
     */
    @Override
    public void clean() {
        Log.i(TAG, "clean: ");

        if (bannerAd != null) {
            bannerAd.finishAd();
            bannerAd.setAdListener(null);
            bannerAd = null;
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.setAdListener(null);
            nativeAd = null;
        }
    }

    // Maps the configured position to the value passed to setAdOptionsPosition
    private int adChoicesPostition(int adChoicesPosition){
        // Values 0 and 1 pass through unchanged, 2 and 3 are swapped, and anything else falls back
        // to 1; for example 2 becomes 3 and 5 becomes 1.
        int position = 1;
        switch (adChoicesPosition){
            case 0:
                position = 0;
                break;
            case 1:
                position = 1;
                break;
            case 2:
                position = 3;
                break;
            case 3:
                position = 2;
                break;
        }
        return  position;
    }

    @Override
    public String getNetworkName() {
        // Uses the server-supplied "name" when it is non-empty, else "LiftOff".
        return TextUtils.isEmpty(mName) ? "LiftOff" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return VungleAds.getSdkVersion();
    }

    @Override
    public String getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras) {
        // Initialization is started with empty callbacks, and the token is read right after
        // initSDK returns rather than from onSuccess.
        VungleInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String message) {

            }
        });
        String token = VungleAds.getBiddingToken(context);
        return token;
    }
}
