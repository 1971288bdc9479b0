/*
 * Adapts the Vungle ads SDK to the TradPlus native adapter contract. loadCustomAd reads placement,
 * bidding payload, rendering mode, size and AdChoices settings from the server extras and local
 * extras, then initialises the SDK through VungleInitManager. requestAd then loads either a
 * NativeAd or a VungleBannerView, chosen by mIsTemplateRendering. Both SDK listeners report
 * through mLoadAdapterListener and wrap the loaded object in a VungleTpNativeAd, which later
 * receives impression, click, close and play-error events. clean releases whichever SDK object was
 * created, and getBiddingToken fetches a bid token after the same initialisation.
 */
package com.tradplus.ads.vungle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.Map;

public class VungleNative extends TPNativeAdapter {

    private String placementId;
    private String appId;
    private String payload;
    private String mName;
    private String mAdSize;
    private String adType;
    /**
     * Zero means unset. These are filled either from local extras in mode 3 or by the presets in
     * calculateAdSize, and mAdHeight is later handed to VungleTpNativeAd for mode 3 banners.
     */
    private int mAdWidth = 0, mAdHeight = 0;
    /**
     * Parsed from the "is_template_rendering" extra. A value of 2 selects a NativeAd and 3 selects
     * a banner sized by calculateAdSize. Any other value, including the default 0 when the extra
     * is missing, selects a fixed MREC banner.
     */
    private int mIsTemplateRendering;

    /**
     * Created only in the onAdLoaded callbacks. Impression, click and error events that arrive
     * while it is still null are dropped.
     */
    private VungleTpNativeAd mVungleTpNativeAd;
    private NativeAd nativeAd;

    private VungleBannerView bannerVungleAd;
    /**
     * Starts at 1 and may be replaced by the server-side value from the helper, then by local
     * extras. requestAd forces it to 2 for interstitial-type native ads.
     */
    private int adChoicesPosition = 1;
    private boolean disableLlifecycle = false;

    private static final String TAG = "VungleNative";

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> extras) {


        // Without a listener no load result could be reported, so nothing is attempted.
        if (mLoadAdapterListener == null) {
            return;
        }
        // Empty extras cannot carry a placement id, so the load fails at once instead of reaching
        // the SDK.
        if (extras == null || extras.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        placementId = extras.get("placementId");

        payload = extras.get("Bidding-Payload");

        mName = extras.get("name");

        adType = extras.get("adType");

        String adrenderType = extras.get("is_template_rendering");

        // A missing or empty value keeps mIsTemplateRendering at 0, which leads to the MREC banner
        // path.
        if (!TextUtils.isEmpty(adrenderType)) {
            this.mIsTemplateRendering = Integer.parseInt(adrenderType);
        }


        // The size key is suffixed with the placement id; for placement "p1" the key read is
        // "ad_sizep1".
        if (extras.containsKey("ad_size" + placementId)) {
            mAdSize = extras.get("ad_size" + placementId);
        }


        // The server value is applied first and the local extras below override it, so the order
        // of precedence is local, then server, then the default of 1.
        adChoicesPosition = VungleNativeHelper.resolveAdChoicesPosition(extras,adChoicesPosition);

        if (localExtras != null && localExtras.size() > 0) {
            if(localExtras.containsKey("adchoices_position")){
                adChoicesPosition = (int)localExtras.get("adchoices_position");
                Log.i(TAG, "adChoicesPosition: " + adChoicesPosition);
            }
            if(localExtras.containsKey("disable_lifecycle")){
                disableLlifecycle = (boolean)localExtras.get("disable_lifecycle");
                Log.i(TAG, "disableLlifecycle: " + disableLlifecycle);
            }
        }



        // Custom width and height are only read in mode 3. A value that is not an Integer is
        // ignored and leaves the dimension at 0.
        if (mIsTemplateRendering == 3 && localExtras != null && localExtras.size() > 0) {
            Object object;
            if(localExtras.containsKey("com_tp_ad_width")){
                object = localExtras.get("com_tp_ad_width");
                if (object instanceof Integer) {
                    mAdWidth = (int) object;
                }
            }
            if(localExtras.containsKey("com_tp_ad_height")){
                object = localExtras.get("com_tp_ad_height");
                if (object instanceof Integer) {
                    mAdHeight = (int) object;
                }
            }
        }



        // requestAd runs only after initialisation succeeds. An init failure is reported as a load
        // failure carrying the SDK's code and message.
        VungleInitManager.getInstance().initSDK(context, localExtras, extras, new TPInitMediation.InitCallback() {

            @Override
            public void onSuccess() {
                requestAd();
            }


            @Override
            public void onFailed(String errCode, String errorMsg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(errCode);
                    tpError.setErrorMessage(errorMsg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });

    }


    private void requestAd(){
        // The global context is used here, not the one passed to loadCustomAd. A null context ends
        // the load with a failure.
        Context context = GlobalTradPlus.getInstance().getContext();
        if(context == null){
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }



        // The ad unit id is passed to sendLTV before each request.
        VungleInitManager.getInstance().sendLTV(getAdUnitId());

        if (mIsTemplateRendering == 2) {
            Log.i(TAG, "request NativeAd: " );
            nativeAd = new NativeAd(context, placementId);
            if("interstitial".equals(adType)){
                Log.i(TAG, "request NativeAdInterstitial: NativeAd.BOTTOM_RIGHT " );
                // Position 2 becomes 3 in adChoicesPostition, so interstitial native ads ignore
                // any configured position.
                adChoicesPosition = 2;
            }
            nativeAd.setAdOptionsPosition(adChoicesPostition(adChoicesPosition));

            nativeAd.setAdListener(adListener);
            // An empty payload is passed as null, giving a load without bidding data.
            nativeAd.load(TextUtils.isEmpty(payload)?null:payload);
        } else if(mIsTemplateRendering == 3 ){
            Log.i(TAG, "requestAd InlineMREC: " );
            // calculateAdSize runs before the view is built. It may also overwrite mAdWidth and
            // mAdHeight, which the banner listener reads when the ad loads.
            bannerVungleAd = new VungleBannerView(context, placementId, calculateAdSize(mAdSize));
            bannerVungleAd.setAdListener(adVungleBannerListener);
            bannerVungleAd.load(TextUtils.isEmpty(payload)?null:payload);
        } else {
            Log.i(TAG, "requestAd BannerMREC: " );
            bannerVungleAd  = new VungleBannerView(context, placementId, VungleAdSize.MREC);
            bannerVungleAd.setAdListener(adVungleBannerListener);
            bannerVungleAd.load(TextUtils.isEmpty(payload)?null:payload);
        }


    }

    /**
     * Copies the code and message onto the given error and reports it. When the error or the
     * listener is null, the failure is only logged.
     */
    private void loadFailed(TPError tpError, String errCode, String errorMsg){
        Log.i(TAG, "loadFailed: errorCode :" + errCode + ", errorMsg :" + errorMsg );
        if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorCode(errCode);
            tpError.setErrorMessage(errorMsg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    /**
     * Used only for mode 2 NativeAd loads.
     */
    private final NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(BaseAd baseAd) {
            if (nativeAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."),
                        "", "nativeAd == null");
                return;
            }

            // A load callback alone is not enough. An ad that reports it cannot play is treated as
            // a load failure.
            Boolean canPlayAd = nativeAd.canPlayAd();
            if(canPlayAd){
                Log.i(TAG, "onAdLoaded: " );
                Context context = GlobalTradPlus.getInstance().getContext();
                if(context == null){
                    loadFailed(new TPError("Context == null"),
                            "", "Context == null");
                    return;
                }
                if (mLoadAdapterListener != null) {
                    // The third argument 0 marks a native ad. The banner listener passes 1
                    // together with a height.
                    mVungleTpNativeAd = new VungleTpNativeAd(context, nativeAd, 0);
                    mLoadAdapterListener.loadAdapterLoaded(mVungleTpNativeAd);
                }
            }else {
                loadFailed(new TPError("Third-party network failed to provide an ad."),
                        "", "nativeAd can't PlayAd");
            }

        }

        @Override
        public void onAdStart(BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.i(TAG, "onAdImpression: " );
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdShown();
            }

        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.i(TAG, "onAdEnd: " );
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.i(TAG, "onAdClicked: " );
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdClicked();
            }
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
            Log.i(TAG, "onAdFailedToLoad: " );
            TPError tpError = new TPError("Third-party network failed to provide an ad.");
            // The SDK's integer code is turned into a string, so a code of 7 is reported as "7".
            // If no error object is given, an empty code and a fixed message are used.
            if (mLoadAdapterListener != null) {
                if (adError != null) {
                    int code = adError.getCode();
                    String errorMessage = adError.getErrorMessage();
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                    loadFailed(tpError, code+"", errorMessage);
                } else {
                    loadFailed(tpError, "", "onAdFailedToLoad");
                }
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToPlay: " );
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            // Play errors happen after a successful load, so they go to the wrapped ad instead of
            // the load listener. They are dropped if no wrapped ad exists.
            if (mVungleTpNativeAd != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    tpError.setErrorCode(code+"");
                    tpError.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                }
                mVungleTpNativeAd.onAdVideoError(tpError);
            }

        }
    };

    /**
     * Shared by the mode 3 banner and the default MREC banner.
     */
    private final BannerAdListener adVungleBannerListener= new BannerAdListener() {
        @Override
        public void onAdStart(BaseAd baseAd) {
            Log.i(TAG, "onAdStart: " );
        }

        @Override
        public void onAdLoaded(BaseAd baseAd) {
            Log.i(TAG, "onAdLoaded: " );
            if(bannerVungleAd == null){
                loadFailed(new TPError("Third-party network failed to provide an ad."),
                        "", "bannerAd == null");
                return;
            }

            Context context = GlobalTradPlus.getInstance().getContext();
            if(context == null){
                loadFailed(new TPError("Third-party network failed to provide an ad."),
                        "", "Context == null");
                return;
            }

            if (mLoadAdapterListener != null) {
                // mAdHeight may be a custom local value, a preset set by calculateAdSize, or 0
                // when the size extra was empty and no custom height was given.
                if(mIsTemplateRendering == 3){
                    mVungleTpNativeAd = new VungleTpNativeAd(context, bannerVungleAd, 1, mAdHeight);
                } else {
                    // The default path always loads an MREC, and 250 matches the MREC height
                    // preset in calculateAdSize.
                    mVungleTpNativeAd = new VungleTpNativeAd(context, bannerVungleAd, 1, 250);
                }

                mLoadAdapterListener.loadAdapterLoaded(mVungleTpNativeAd);
            }

        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.i(TAG, "onAdImpression: " );
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdShown();
            }
        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.i(TAG, "onAdEnd: " );
            if (mVungleTpNativeAd != null) {
                // Only banner views forward the end event as a close. The native listener just
                // logs it.
                mVungleTpNativeAd.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.i(TAG, "onAdClicked: " );
            if (mVungleTpNativeAd != null) {
                mVungleTpNativeAd.onAdClicked();
            }
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
            Log.i(TAG, "onAdFailedToLoad: " );
            TPError tpError = new TPError("Third-party network failed to provide an ad.");
            if (mLoadAdapterListener != null) {
                if (adError != null) {
                    int code = adError.getCode();
                    String errorMessage = adError.getErrorMessage();
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                    loadFailed(tpError, code+"", errorMessage);
                } else {
                    loadFailed(tpError, "", "onAdFailedToLoad");
                }
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToPlay: " );
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            if (mVungleTpNativeAd != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    tpError.setErrorCode(code+"");
                    tpError.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                }
                mVungleTpNativeAd.onAdVideoError(tpError);
            }
        }
    };



    @Override
    public void clean() {
        Log.i(TAG, "clean: " );
        // Unregistering the view and detaching the listener stops the released NativeAd from
        // reaching this adapter again.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.setAdListener(null);
            nativeAd = null;
        }
        if(bannerVungleAd != null) {
            // The banner is first detached from its host layout, then emptied and unhooked, and
            // the field is cleared so a second clean does nothing.
            ViewParent parent = bannerVungleAd.getParent();
            if(parent != null ) {
                ((ViewGroup)parent).removeView(bannerVungleAd);
            }
            bannerVungleAd.removeAllViews();
            bannerVungleAd.setAdListener(null);
            bannerVungleAd = null;
        }
    }

    // Maps the TradPlus AdChoices position to the Vungle ad options position
    private int adChoicesPostition(int position){
        // Values are mapped as 0 to 0, 2 to 3, 3 to 2, and anything else, including 1, to 1. For
        // example, the interstitial override of 2 yields 3.
        int postion = 1;
        if (position == 0){
            postion = 0;
        }else if (position == 2){
            postion = 3;
        }else if (position == 3){
            postion = 2;
        }
        return postion;
    }

    /**
     * An empty size returns MREC without touching the dimensions, even if custom ones are set.
     * Otherwise, positive custom width and height take priority over the presets. A code not in
     * "1" to "4" returns MREC and leaves the dimensions unchanged.
     */
    private VungleAdSize calculateAdSize(String adSize) {
        if (TextUtils.isEmpty(adSize)) {
            return VungleAdSize.MREC;
        }
        Log.i(TAG, "calculateAdSize adSize: " + adSize);

        /* Custom Ad Size*/
        if(mAdWidth > 0 && mAdHeight > 0){
            Log.i(TAG, "Custom Ad Size AdWidth: " + mAdWidth +", AdHeight:" + mAdHeight);
            return VungleAdSize.getAdSizeWithWidthAndHeight(mAdWidth, mAdHeight);
        }

        // Each preset also writes the width and height, so the height handed to VungleTpNativeAd
        // matches the chosen size; for example, "3" gives 728 by 90 and a leaderboard.
        if ("1".equals(adSize)) {
            mAdWidth = 320;
            mAdHeight = 50;
            return VungleAdSize.BANNER;
        } else if ("2".equals(adSize)) {
            mAdWidth = 300;
            mAdHeight = 50;
            return VungleAdSize.BANNER_SHORT;
        } else if ("3".equals(adSize)) {
            mAdWidth = 728;
            mAdHeight = 90;
            return VungleAdSize.BANNER_LEADERBOARD;
        } else if ("4".equals(adSize)) {
            mAdWidth = 300;
            mAdHeight = 250;
            return VungleAdSize.MREC;
        }
        return VungleAdSize.MREC;
    }

    @Override
    public String getNetworkName() {
        // Falls back to a fixed default name when the "name" extra is missing or empty.
        return TextUtils.isEmpty(mName)?"LiftOff":mName;
    }

    @Override
    public String getNetworkVersion() {
        // Reported at runtime from the SDK, not taken from BuildConfig.
        return VungleAds.getSdkVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // The init manager's state is set before initialisation starts on this token path.
        VungleInitManager.getInstance().setInitState("2");
        VungleInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // A token is requested only after initialisation succeeds.
                VungleAds.getBiddingToken(context, new BidTokenCallback() {
                    @Override
                    public void onBidTokenCollected(@NonNull String bidToken) {
                        Log.i(TAG, "onBidTokenCollected: " );
                        if(onS2STokenListener != null) {
                            // A null or empty token is reported as "", the same value used on each
                            // failure path below.
                            onS2STokenListener.onTokenResult(TextUtils.isEmpty(bidToken)?"":bidToken,null);
                        }
                    }

                    @Override
                    public void onBidTokenError(@NonNull String s) {
                        if(onS2STokenListener != null) {
                            // Token errors are not passed on. The caller only sees an empty token
                            // with a null second argument.
                            onS2STokenListener.onTokenResult("",null);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String errCode, String errorMsg) {
                if(onS2STokenListener != null) {
                    // An init failure also yields an empty token, so each path gives the listener
                    // one result.
                    onS2STokenListener.onTokenResult("",null);
                }
            }
        });

    }
}
