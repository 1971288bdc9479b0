/*
 * Loads a Magnite native ad for the TradPlus native-adapter contract. loadCustomAd reads the
 * placement id, name and optional bid payload from tpParams, plus an image-download flag and two
 * image sizes from userParams, then initializes the SDK through MagniteInitManager and calls
 * requestAd on success. requestAd asks for three ads but wraps only the first in MagniteNativeData
 * and passes it to the base adapter's downloadAndCallback. Failures go straight to
 * mLoadAdapterListener. getBiddingToken follows the same token path as the rewarded adapter.
 */
package com.tradplus.ads.magnite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.magnite.sdk.ads.nativead.MagniteNativeAd;
import com.magnite.sdk.ads.nativead.NativeAdDetails;
import com.magnite.sdk.ads.nativead.NativeAdPreferences;
import com.magnite.sdk.adsbase.Ad;
import com.magnite.sdk.adsbase.MagniteSDK;
import com.magnite.sdk.adsbase.adlisteners.AdEventListener;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.Map;

public class MagniteNative extends TPNativeAdapter {
    public static final String TAG = "MagniteNative";

    private String mPlacementId;

    /**
     * Wrapper around the first returned native ad, built in onReceiveAd.
     */
    private MagniteNativeData mMagniteNativeData;

    /**
     * Replaced on each requestAd; clean sets it to null, which makes a pending onReceiveAd return
     * early.
     */
    private MagniteNativeAd mNativeView;
    /**
     * These defaults are passed to setSecondaryImageSize and setPrimaryImageSize unless userParams
     * supply integer overrides.
     */
    private int mSecondaryImageSize = 2;
    private int mPrimaryImageSize = 4;
    /**
     * Only the String "true" turns this on; any other value, including other types, leaves it
     * false.
     */
    private boolean mNeedDownloadImg = false;

    private String mName;
    private String serverBiddingAdm;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> userParams, Map<String, String> tpParams) {

        if (mLoadAdapterListener == null) {
            return;
        }

        if (tpParams != null && tpParams.containsKey("placementId")) {
            mPlacementId = tpParams.get("placementId");
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        if (tpParams.containsKey("name")) {
            mName = tpParams.get("name");
        }

        String adm = tpParams.get("Bidding-Payload");
        if(!TextUtils.isEmpty(adm)){
            serverBiddingAdm = adm;
        }

        // With null or empty userParams, the default flag and sizes are kept.
        if(userParams != null && userParams.size() > 0){
            if (userParams.containsKey("need_down_load_img")) {
                Object param = userParams.get("need_down_load_img");
                if ("true".equals(param)) {
                    mNeedDownloadImg = true;
                }
            }

            if (userParams.containsKey("start_native_secondary_image")) {
                try {
                    // The cast unboxes an Integer. A null or any other type throws and is caught,
                    // so the default stays; for example, passing 3L leaves the size at 2.
                    mSecondaryImageSize = (int) userParams.get("start_native_secondary_image");
                    Log.i(TAG, "userParams SecondaryImageSize: " +mSecondaryImageSize);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            if (userParams.containsKey("start_native_primary_image")) {
                try {
                    mPrimaryImageSize = (int) userParams.get("start_native_primary_image");
                    Log.i(TAG, "userParams PrimaryImageSize: " +mPrimaryImageSize);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // User params and server params are both handed to the shared init manager, and the ad
        // request starts only on a successful init.
        MagniteInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context);
            }

            @Override
            public void onFailed(String code, String error) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Unspecified error.");
                    tpError.setErrorMessage(error);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void requestAd(final Context context) {
        mNativeView = new MagniteNativeAd(context);
        // Requests three ads with automatic bitmap download and the configured image sizes, tagged
        // with the placement id.
        NativeAdPreferences adPreferences = new NativeAdPreferences().setAdsNumber(3)
                .setAutoBitmapDownload(true)
                .setSecondaryImageSize(mSecondaryImageSize)
                .setPrimaryImageSize(mPrimaryImageSize);
        adPreferences.setAdTag(mPlacementId);

        mNativeView.loadAd(adPreferences, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                Log.d(TAG, "onReceiveAd ad: " + ad + ", mPlacementId :" + mPlacementId);
                // A null view means clean ran before the SDK answered, so the result is dropped
                // without reporting.
                if (mNativeView == null) {
                    return;
                }
                final ArrayList<NativeAdDetails> nativeAds = mNativeView.getNativeAds();
                if (nativeAds == null || nativeAds.size() <= 0) {
                    if(mLoadAdapterListener != null){
                        TPError tpError = new TPError("Unspecified error.");
                        tpError.setErrorMessage("onReceiveAd , but nativeAds == null || nativeAds.size() <= 0");
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                    return;
                }

                // Only the first of the returned ads is used.
                final NativeAdDetails nativeAdDetails = nativeAds.get(0);
                if (nativeAdDetails == null) {
                    if(mLoadAdapterListener != null){
                        TPError tpError = new TPError("Unspecified error.");
                        tpError.setErrorMessage("onReceiveAd , but nativeAdDetails == null");
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                    return;
                }

                // No loaded callback fires here; the wrapped ad goes to downloadAndCallback
                // together with the image-download flag.
                mMagniteNativeData = new MagniteNativeData(context, nativeAdDetails);
                downloadAndCallback(mMagniteNativeData, mNeedDownloadImg);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // The SDK may pass null, in which case a null detail message is set on the error.
                String errorMessage = ad != null ? ad.getErrorMessage() : null;
                Log.d(TAG, "onFailedToReceiveAd: " + errorMessage);
                if (mLoadAdapterListener != null) {
                    final TPError error = new TPError("Third-party network failed to provide an ad.");
                    error.setErrorMessage(errorMessage);
                    mLoadAdapterListener.loadAdapterLoadFailed(error);
                }
            }
        }, TextUtils.isEmpty(serverBiddingAdm) ? null : serverBiddingAdm);
    }


    @Override
    public void clean() {
        // Only the SDK ad reference is dropped; no router or listener cleanup happens here.
        Log.i(TAG, "clean: ");
        if (mNativeView != null) {
            mNativeView = null;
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

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverParams, Map<String, Object> localParams, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // Sets the init state to "2", initializes, then reports the bid token or "" exactly as the
        // rewarded adapter does.
        MagniteInitManager.getInstance().setInitState("2");
        MagniteInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String bidToken = MagniteSDK.getBidToken();
                Log.i(TAG, "bidToken: " + bidToken);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(!TextUtils.isEmpty(bidToken) ? bidToken : "", null);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }


}
