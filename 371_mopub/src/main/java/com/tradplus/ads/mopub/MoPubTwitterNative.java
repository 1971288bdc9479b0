/*
 * Loads a MoPub native ad and hands it to TradPlus as a MopubNativeAd. loadCustomAd reads the
 * placement id and an optional image-download flag, then initializes the SDK through the shared
 * init manager. On success, startLoad issues a native request for the title, text, icon, main
 * image and call-to-action assets. A loaded ad is wrapped using the global context and passed with
 * the flag to downloadAndCallback. clean destroys the native loader.
 */
package com.tradplus.ads.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.EnumSet;
import java.util.Map;

class MoPubTwitterNative extends TPNativeAdapter {

    private MoPubNative mMoPubNative;
    private MopubNativeAd mopubNativeAd;

    /**
     * Becomes true only when the "need_down_load_img" user param is exactly "true"; otherwise it
     * stays false.
     */
    private boolean mNeedDownloadImg = false;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> userParams, Map<String, String> tpParams) {


        if (extrasAreValid(tpParams)) {
            final String adUnitId = tpParams.get("placementId");

            if (userParams != null && userParams.size() > 0 && userParams.containsKey("need_down_load_img")) {
                // The value is cast to String, so a non-string value throws ClassCastException,
                // and a null value throws on equals.
                String downLoadImg = (String) userParams.get("need_down_load_img");
                if (downLoadImg.equals("true")) {
                    mNeedDownloadImg = true;
                }
            }


            MopubInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    startLoad(context, adUnitId);
                }

                @Override
                public void onFailed(String msg, String msgDetail) {
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(new TPError(msg));
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    private void startLoad(Context context, String adUnitId) {
        mMoPubNative = new MoPubNative(context, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The wrapper is built from the global context rather than from the context passed
                // to loadCustomAd. When there is none, the load fails with a context error.
                Context context = GlobalTradPlus.getInstance().getContext();
                if (context == null) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Context == null");
                        tpError.setErrorMessage("context == null");
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                    return;
                }
                mopubNativeAd = new MopubNativeAd(context, nativeAd);
                // The flag read in loadCustomAd is passed on, and reporting the loaded ad is left
                // to downloadAndCallback.
                downloadAndCallback(mopubNativeAd, mNeedDownloadImg);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                mLoadAdapterListener.loadAdapterLoadFailed(
                        MopubErrorUtil.getTradPlusNativeErrorCode("Third-party network failed to provide an ad.", errorCode));
            }
        });

        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
        RequestParameters mRequestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();

        // Registers a renderer that claims support for every ad and does no rendering of its own:
        // createAdView returns null and renderAdView does nothing.
        mMoPubNative.registerAdRenderer(new MoPubAdRenderer() {
            @Override
            public View createAdView(Context context, ViewGroup viewGroup) {
                return null;
            }

            @Override
            public void renderAdView(View view, BaseNativeAd baseNativeAd) {

            }

            @Override
            public boolean supports(BaseNativeAd baseNativeAd) {
                return true;
            }
        });
        mMoPubNative.makeRequest(mRequestParameters);
    }

    @Override
    public void clean() {
        if (mMoPubNative != null) {
            mMoPubNative.destroy();
            mMoPubNative = null;
        }

    }

    public String getNetworkVersion() {
        return "5.17.0";
    }

    @Override
    public String getNetworkName() {
        return RequestUtils.getInstance().getCustomAs("3");
    }


    private boolean extrasAreValid(Map<String, String> serverExtras) {
        // Only the presence of the key is checked, so an empty or null placement id still passes
        // here.
        return serverExtras.containsKey("placementId");
    }
}
