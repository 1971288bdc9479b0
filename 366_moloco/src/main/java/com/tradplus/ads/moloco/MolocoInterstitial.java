/*
 * Loads and shows Moloco interstitial ads for TradPlus mediation. loadCustomAd reads the placement
 * id, bid payload and network name from the server extras and goes through the shared
 * MolocoInitManager. Only after init succeeds does requestInterstitial create the ad and load it
 * with the payload. The created ad is kept in interstitialAd, which isReady, showAd and clean all
 * use. showAd attaches adShowListener, so shows, failures, closes and clicks reach mShowListener.
 * getBiddingToken uses the same init path to return a bid token.
 */
package com.tradplus.ads.moloco;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MolocoInterstitial extends TPInterstitialAdapter {

    private String mPlacementId;
    /**
     * Bid payload passed to load; it is replaced only by a non-empty value, so a later request
     * without a payload keeps the earlier one.
     */
    private String serverBiddingAdm;
    /**
     * Set in the create callback before loading finishes, which is why isReady asks isLoaded
     * rather than checking for null alone; cleared by clean.
     */
    private InterstitialAd interstitialAd;
    private String mName;
    private static final String TAG = "MolocoInterstitial";

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a load listener no result could be delivered, so nothing is started.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (null != serverExtras && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            String adm = serverExtras.get("Bidding-Payload");
            if (!TextUtils.isEmpty(adm)) {
                serverBiddingAdm = adm;
            }

            if (serverExtras.containsKey(MolocoConstant.NAME)) {
                mName = serverExtras.get(MolocoConstant.NAME);
            }
        }

        // requestInterstitial runs only from onSuccess, so creation always happens after the SDK
        // is initialized.
        MolocoInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestInterstitial();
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

    private void requestInterstitial() {
        // A null ad means creation failed and adCreateError holds the reason; otherwise the ad is
        // kept and loaded with serverBiddingAdm.
        Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit> createCallback =
                (ad, adCreateError) -> {
                    if (ad == null) {
                        Log.i(TAG, "loadFailed: ");
                        if (mLoadAdapterListener != null) {
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");
                            tpError.setTpErrorCode(adCreateError.getErrorCode() + "");
                            tpError.setErrorMessage(adCreateError.getDescription());
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    } else {
                        interstitialAd = ad;
                        //  call the InterstitialAd Listener to listen for interstitialAd loading events.
                        interstitialAd.load(serverBiddingAdm, new AdLoad.Listener() {
                            @Override
                            public void onAdLoadSuccess(@NotNull MolocoAd molocoAd) {
                                Log.i(TAG, "onAdLoadSuccess: ");
                                if (mLoadAdapterListener != null) {
                                    // The SDK ad is registered through setNetworkObjectAd and the
                                    // loaded callback gets null, unlike the banner adapter, which
                                    // passes a wrapper.
                                    setNetworkObjectAd(ad);
                                    mLoadAdapterListener.loadAdapterLoaded(null);
                                }
                            }

                            @Override
                            public void onAdLoadFailed(@NotNull MolocoAdError molocoAdError) {
                                Log.i(TAG, "onAdLoadFailed: ");
                                // The code and message are copied only when the SDK supplies an
                                // error type; otherwise only the generic text is reported.
                                TPError tpError = new TPError("Third-party network failed to provide an ad.");

                                MolocoAdError.ErrorType errorType = molocoAdError.getErrorType();
                                if (errorType != null) {
                                    int code = errorType.getErrorCode();
                                    String message = errorType.getDescription();
                                    tpError.setErrorMessage(message);
                                    tpError.setErrorCode(code + "");
                                    Log.i(TAG, "code :" + code + ", message :" + message);
                                }

                                if (mLoadAdapterListener != null) {
                                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                                }
                            }
                        });

                    }
                    // Unit.INSTANCE is the return value a Kotlin Function2 needs when it is
                    // written in Java.
                    return Unit.INSTANCE;
                };

        Moloco.createInterstitial(new MediationInfo(MolocoConstant.MEDIATION), mPlacementId, null, createCallback);
    }

    /**
     * Attached in showAd rather than at load, so these events follow a show call; each one is
     * forwarded only when mShowListener is set.
     */
    private final InterstitialAdShowListener adShowListener = new InterstitialAdShowListener() {

        @Override
        public void onAdShowSuccess(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdShowSuccess: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAdShowFailed(@NotNull MolocoAdError molocoAdError) {
            Log.i(TAG, "onAdShowFailed: ");
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");

            MolocoAdError.ErrorType errorType = molocoAdError.getErrorType();
            if (errorType != null) {
                int code = errorType.getErrorCode();
                String message = errorType.getDescription();
                tpError.setErrorMessage(message);
                tpError.setErrorCode(code + "");
                Log.i(TAG, "code :" + code + ", message :" + message);
            }

            if (mShowListener != null) {
                // Show failures go to onAdVideoError, the same channel showAd uses when there is
                // no ad.
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onAdHidden(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdHidden: ");
            if (mShowListener != null) {
                // Hiding the ad is reported as a close.
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }
    };

    @Override
    public boolean isReady() {
        // interstitialAd is null before creation and after clean; otherwise readiness is whatever
        // the SDK ad reports.
        if (interstitialAd != null) {
            // check if the ad is ready to be shown
            return interstitialAd.isLoaded();
        }

        return false;
    }

    @Override
    public void showAd() {
        // With no show listener the call returns silently, since no outcome could be reported.
        if (mShowListener == null) {
            return;
        }

        TPError tpErrorShow = new TPError("Didn't find valid adv.Show Failed");
        if (interstitialAd == null) {
            if (mShowListener != null) {
                tpErrorShow.setErrorMessage("showFailed: rewardedAd == null");
                mShowListener.onAdVideoError(tpErrorShow);
            }
            return;
        }

        // Success and failure arrive later through adShowListener; nothing is reported here.
        interstitialAd.show(adShowListener);

    }

    @Override
    public void clean() {
        // Destroying and nulling the ad makes isReady false and turns a second clean into a no-op.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Name from the last server extras that held the name key; null if none was given.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MolocoInitManager.getInstance().getNetworkVersionCode();
    }


    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtra, Map<String, Object> localExtra, TPBaseAdapter.OnS2STokenListener l) {
        // Same token flow as the banner adapter: init state "2", then init, then a bid token.
        MolocoInitManager.getInstance().setInitState("2");
        MolocoInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Moloco.getBidToken(new MediationInfo(MolocoConstant.MEDIATION), context, new MolocoBidTokenListener() {
                    @Override
                    public void onBidTokenResult(@NotNull String token, @Nullable MolocoAdError.ErrorType errorType) {
                        // An SDK error, like a failed init, still answers with an empty token, so
                        // the caller gets a result either way.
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

}
