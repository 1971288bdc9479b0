/*
 * Loads one native ad from the zMaticoo SDK for TradPlus mediation, and also supplies S2S bidding
 * tokens. loadCustomAd reads the placement, bidding payload, mute, name and ad-type settings from
 * the extras, then asks MaticooInitManager to initialise the SDK. Only when that init succeeds
 * does requestAd build a NativeAdLoader and start a load, using the payload when there is one. The
 * loader's listener wraps the loaded ad in a MaticooNativeAd and passes later click, display and
 * display-failure events to that wrapper. getBiddingToken shares mPlacementId with the load path
 * and returns a token made with the current time.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.annotation.NonNull;
import com.tradplus.ads.base.common.TPError;
import com.zmaticoo.sdk.ads.nativead.NativeAd;
import com.zmaticoo.sdk.ads.nativead.NativeAdListener;
import com.zmaticoo.sdk.ads.nativead.NativeAdLoader;
import com.zmaticoo.sdk.ads.nativead.NativeAdOptions;
import com.zmaticoo.sdk.ads.nativead.VideoOptions;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class MaticooNative extends TPNativeAdapter {
    private final static String TAG = "MaticooNative";

    /**
     * A new loader is built on each requestAd call and released in clean; its listener is what
     * forwards SDK events to mMaticooNativeAd.
     */
    private NativeAdLoader mNativeAdLoader;
    /**
     * True only when the server extra need_down_load_img equals "true"; it is handed to
     * downloadAndCallback when the ad loads.
     */
    private boolean mNeedDownloadImg = false;
    /**
     * Wrapper for the last loaded ad; it stays null until onAdLoaded, which is why the click and
     * display callbacks check it first.
     */
    private MaticooNativeAd mMaticooNativeAd;
    private NativeAd mNativeAd;
    private String mName;
    private String mPlacementId;
    /**
     * Bidding payload from localExtras; when it is non-empty, requestAd loads with it instead of
     * making a plain request.
     */
    private String payload;
    private String adType;
    private boolean isVideoMute = true;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> serverExtras,
                             Map<String, String> localExtras) {
        // With no load listener there is nowhere to report a result, so the request is dropped
        // without a callback.
        if (mLoadAdapterListener == null) return;
        // The placement id and the other settings come only from localExtras, so a null or empty
        // map fails the load at once.
        if (localExtras == null || localExtras.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }
        mPlacementId = localExtras.get("placementId");
        if (!TextUtils.isEmpty(localExtras.get("Bidding-Payload"))) {
            payload = localExtras.get("Bidding-Payload");
        }

        String videoMute = localExtras.get("video_mute");
        // Video starts muted unless video_mute is present and is not "1"; for example, "0" turns
        // muting off, while a missing value keeps it on.
        if (!TextUtils.isEmpty(videoMute) && !"1".equals(videoMute)) {
            isVideoMute = false;
            Log.i(TAG, "videoMute: " + isVideoMute);
        }
        if (localExtras.containsKey(MaticooConstant.NAME)) {
            mName = localExtras.get(MaticooConstant.NAME);
        }
        // Read with no default; a null value means MaticooNativeAd applies no interstitial or
        // splash height setting.
        adType = localExtras.get(MaticooConstant.ADTYPE);

        // serverExtras may be null or empty here, and the cast assumes the stored value is a
        // String.
        if (!(serverExtras == null || serverExtras.size() <= 0) && serverExtras.containsKey("need_down_load_img")) {
            String downLoadImg = (String) serverExtras.get("need_down_load_img");
            mNeedDownloadImg = "true".equals(downLoadImg);
        }

        // The ad is requested only after the SDK reports a successful init; a failed init becomes
        // a load failure that carries the SDK's code and message.
        MaticooInitManager.getInstance().initSDK(context, serverExtras, localExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });

    }

    /**
     * Applies the mute flag to the video options, adds any parameters held by MaticooInitManager
     * as extras, and builds a loader whose listener reports through mLoadAdapterListener and
     * mMaticooNativeAd.
     */
    private void requestAd(Context context) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(isVideoMute)
                .build();
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        Map<String, Object> map = MaticooInitManager.getInstance().getParameters();
        // Extras are set only when the shared parameter map has entries.
        if (map != null && !map.isEmpty()) {
            builder.setExtras(map);
        }
        mNativeAdLoader = new NativeAdLoader.Builder(mPlacementId)
                .withNativeAdOptions(builder.build())
                .withAdListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(MaticooIds adUnit, @NonNull NativeAd ad) {
                        // The raw SDK ad is kept so that clean can destroy it.
                        mNativeAd = ad;
                        Map<String, Object> localHashMap = new HashMap<>();
                        localHashMap.put(MaticooConstant.NATIVE_NEED_HEIGHT, true);
                        setNetworkhashMap(localHashMap);

                        // The wrapper copies the ad's assets into its TPNativeAdView in its
                        // constructor, and adType decides that view's height setting; the finished
                        // wrapper then goes to downloadAndCallback.
                        mMaticooNativeAd = new MaticooNativeAd(context, ad, adType);
                        downloadAndCallback(mMaticooNativeAd, mNeedDownloadImg);
                        Log.i(TAG, "onAdLoaded: ");
                    }

                    @Override
                    public void onAdFailedToLoad(MaticooIds adUnit, @NonNull ComponentError error) {

                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        tpError.setErrorMessage(error.getMessage());
                        tpError.setErrorCode(String.valueOf(error.getErrorCode()));
                        Log.i(TAG, "onAdFailedToLoad: " + "code :" + error.getErrorCode() + ", " + "message :" + error.getMessage());

                        if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }

                    @Override
                    public void onAdClicked(MaticooIds adUnit) {
                        Log.i(TAG, "onAdClicked: ");
                        // Click and display events are forwarded only after onAdLoaded has created
                        // the wrapper.
                        if (mMaticooNativeAd != null) {
                            mMaticooNativeAd.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaticooIds adUnit) {
                        Log.i(TAG, "onAdDisplayed: ");
                        if (mMaticooNativeAd != null) {
                            mMaticooNativeAd.onAdShown();
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(MaticooIds adUnit, ComponentError error) {
                        // A display failure that arrives before a wrapper exists is ignored; if
                        // error is null, the generic message is sent with no code.
                        if (mMaticooNativeAd != null) {
                            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                            if (error != null) {
                                tpError.setErrorMessage(error.getMessage());
                                tpError.setErrorCode(String.valueOf(error.getErrorCode()));
                                Log.i(TAG, "onAdDisplayFailed: " + "code :" + error.getErrorCode() + ", " + "message :" + error.getMessage());
                            }
                            mMaticooNativeAd.onAdVideoError(tpError);
                        }
                    }
                }).build();
        Log.i(TAG, "NativeAdLoader.loadAd: " + mPlacementId);

        // A non-empty bidding payload is loaded directly; otherwise the loader makes a plain
        // request for mPlacementId.
        if(!TextUtils.isEmpty(payload)) {
            mNativeAdLoader.loadAd(payload);
        } else {
            mNativeAdLoader.loadAd();
        }
    }

    @Override
    public void clean() {
        // Destroys the ad before its loader and sets both to null, so a second call to clean does
        // nothing.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mNativeAdLoader != null) {
            mNativeAdLoader.destroy();
            mNativeAdLoader = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Falls back to zMaticoo when the name extra was missing or empty.
        return TextUtils.isEmpty(mName) ? MaticooConstant.ZMATICOO : mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> localExtras, Map<String, Object> serverExtras, TPBaseAdapter.OnS2STokenListener listener) {
        // The placement is read from localExtras when present; otherwise mPlacementId keeps
        // whatever an earlier call set.
        if (localExtras != null && localExtras.size() > 0) {
            mPlacementId = localExtras.get("placementId");
        }

        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, serverExtras, localExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String token = null;
                long timeStamp = 0;
                // The same timestamp goes to the SDK to make the token and is returned under
                // time_stamp, so the two stay paired; a token made at time T is reported with T.
                timeStamp = System.currentTimeMillis();
                token = MaticooAds.getBiddingToken(mPlacementId, timeStamp);
                Log.i(TAG, "biddingToken: " + token);
                Map<String, Object> map = new HashMap<>();
                map.put(MaticooConstant.TIME_STAMP, timeStamp);
                if (listener != null) {
                    listener.onTokenResult(token, map);
                }

            }

            @Override
            public void onFailed(String code, String msg) {
                // If init fails, the listener gets an empty token and no extras map.
                if (listener != null) {
                    listener.onTokenResult("", null);
                }
            }
        });
    }
}
