/*
 * Loads a native ad from the ad network SDK for the mediation framework and wraps the result for
 * rendering. loadCustomAd reads the placement, bid payload and name from the server extras and the
 * image-download flag from the local extras, then initialises the SDK through the shared init
 * manager. On success, requestNative creates a native ad asynchronously and loads it with the
 * stored payload. A successful load wraps the SDK ad in MolocoNativeAd and passes it to
 * downloadAndCallback with the download flag, while creation, load and init failures each reach
 * mLoadAdapterListener as a TPError. getBiddingToken follows the same init path before asking the
 * SDK for a token.
 */
package com.tradplus.ads.moloco;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MolocoNative extends TPNativeAdapter {


    private final static String TAG = "MolocoNative";
    /**
     * SDK ad kept so clean can destroy it; it is set when creation succeeds, before its load
     * finishes.
     */
    private NativeAd nativeAd;
    /**
     * Wrapper built only after a successful load.
     */
    private MolocoNativeAd molocoNativeAd;
    /**
     * Passed to downloadAndCallback to choose whether images are downloaded before the load is
     * reported.
     */
    private boolean mNeedDownloadImg = false;
    private String mPlacementId;
    private String serverBiddingAdm;

    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> extras) {
        // With no listener there is no way to report a result, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (extras != null && extras.size() > 0) {
            mPlacementId = extras.get("placementId");
            String adm = extras.get("Bidding-Payload");
            if (!TextUtils.isEmpty(adm)) {
                serverBiddingAdm = adm;
            }

            if (extras.containsKey("name")) {
                mName = extras.get("name");
            }
        }

        if (localExtras != null && localExtras.size() > 0) {
            if (localExtras.containsKey("need_down_load_img")) {
                String needDownLoadImg = (String) localExtras.get("need_down_load_img");
                // Matching is exact and case-sensitive: "true" sets the flag, while "TRUE" or "1"
                // leave it false.
                mNeedDownloadImg = ("true".equals(needDownLoadImg));
            }

        }


        // The native request starts only from the init success callback.
        MolocoInitManager.getInstance().initSDK(context, localExtras, extras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestNative();
            }

            @Override
            public void onFailed(String error, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });

    }

    private void requestNative() {
        // SDK create callback; a null ad means creation failed, and adCreateError carries the
        // reason.
        Function2<NativeAd, MolocoAdError.AdCreateError, Unit> createCallback = (ad, adCreateError) -> {
            if (ad == null) {
                Log.i(TAG, "loadFailed: ");
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setTpErrorCode(adCreateError.getErrorCode() + "");
                    tpError.setErrorMessage(adCreateError.getDescription());
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            } else {
                nativeAd = ad;
                nativeAd.load(serverBiddingAdm, new AdLoad.Listener() {
                    @Override
                    public void onAdLoadSuccess(@NotNull MolocoAd molocoAd) {
                        Log.i(TAG, "onAdLoadSuccess: ");
                        if (mLoadAdapterListener != null) {
                            // Wraps the lambda's ad, the same object stored in nativeAd, so the
                            // wrapper and clean act on one SDK instance.
                            molocoNativeAd = new MolocoNativeAd(ad);
                            // Delivery of the loaded ad, with or without image download, is left
                            // to the inherited downloadAndCallback.
                            downloadAndCallback(molocoNativeAd, mNeedDownloadImg);
                        }
                    }

                    @Override
                    public void onAdLoadFailed(@NotNull MolocoAdError molocoAdError) {
                        Log.i(TAG, "onAdLoadFailed: ");
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        // Without an error type, only the default message is reported.
                        MolocoAdError.ErrorType errorType = molocoAdError.getErrorType();
                        if (errorType != null) {
                            int errorCode = errorType.getErrorCode();
                            String description = errorType.getDescription();

                            tpError.setErrorMessage(description);
                            tpError.setErrorCode(errorCode + "");

                            Log.i(TAG, "code :" + errorCode + ", message :" + description);
                        }

                        if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }
                });
            }

            return Unit.INSTANCE;
        };

        MediationInfo mediationInfo = new MediationInfo("TRADPLUS");
        // Asynchronous; results arrive only through createCallback.
        Moloco.createNativeAd(mediationInfo, mPlacementId, null, createCallback);
    }

    @Override
    public void clean() {
        // Destroys the SDK ad and drops the reference, so a later clean does nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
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
    public void getBiddingToken(Context context, Map<String, String> extras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener onBiddingTokenListener) {
        // Sets the init manager's state to "2" before the token path initialises the SDK.
        MolocoInitManager.getInstance().setInitState("2");

        MolocoInitManager.getInstance().initSDK(context, localExtras, extras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                MediationInfo info = new MediationInfo("TRADPLUS");
                Moloco.getBidToken(info, context, new MolocoBidTokenListener() {
                    @Override
                    public void onBidTokenResult(@NotNull String bidTokenResult, @Nullable MolocoAdError.ErrorType errorType) {

                        // Errors produce an empty token, so the caller gets an empty string
                        // instead of an error.
                        if (errorType != null) {
                            String description = errorType.getDescription();
                            int errorCode = errorType.getErrorCode();
                            Log.i(TAG, "onBidTokenResult" + " errorCode: " + errorCode + ", description :" + description);
                            if (onBiddingTokenListener != null) {
                                onBiddingTokenListener.onTokenResult("", null);
                            }
                        } else {
                            Log.i(TAG, "onBidTokenResult: ");
                            if (onBiddingTokenListener != null) {
                                onBiddingTokenListener.onTokenResult(!TextUtils.isEmpty(bidTokenResult) ? bidTokenResult : "", null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                // Init failure likewise yields an empty token.
                if (onBiddingTokenListener != null) {
                    onBiddingTokenListener.onTokenResult("", null);
                }
            }
        });

    }

}
