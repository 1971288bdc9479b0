/*
 * Loads and shows a Vungle interstitial through the TradPlus splash adapter contract. loadCustomAd
 * reads the placement, bidding payload, name, orientation and back-button settings from the
 * extras, then initializes the SDK through VungleInitManager. Once init succeeds, VungleLoadAd
 * builds an AdConfig and a fresh InterstitialAd and loads it. The shared adListener turns SDK
 * callbacks into load-listener and show-listener calls, and showAd plays only an ad whose
 * canPlayAd is true. getBiddingToken runs its own init and hands back a bid token, and clean
 * detaches the listener and drops the ad.
 */
package com.tradplus.ads.vungle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tradplus.ads.adapter.ErrorUtil;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

public class VungleSplash extends TPSplashAdapter {

    /**
     * Set by each VungleLoadAd and read by the listener, isReady, showAd and clean; it is null
     * before the first load and after clean.
     */
    private InterstitialAd interstitialAd;
    private String placementId;
    private String payload;
    private String mName;
    /**
     * Adapter-side orientation code that AdOrientation converts; the server "direction" sets it
     * first and a local "ad_orientation" then overrides it.
     */
    private Integer mAdOri = 0; //Ad rotation
    private boolean backButtomEnable = false;//Back button
    private static final String TAG = "VungleSplash";

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no load listener there is nowhere to report a result, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty serverExtras map skips init entirely and goes to the configuration
        // failure below.
        if (serverExtras != null && serverExtras.size() > 0) {
            placementId = serverExtras.get("placementId");
            payload = serverExtras.get("Bidding-Payload");
            mName = serverExtras.get("name");
            if (serverExtras.containsKey("direction")) {
                String direction = serverExtras.get("direction");
                // A non-numeric direction makes parseInt throw NumberFormatException, which is not
                // caught in this method.
                mAdOri = Integer.parseInt(direction);
            }

            // Local extras are read only when server extras exist, and after them, so local values
            // win.
            if (localExtras != null && localExtras.size() > 0) {
                if (localExtras.containsKey("ad_orientation")) {
                    // The cast requires the stored value to be an Integer.
                    mAdOri = ((Integer) localExtras.get("ad_orientation")).intValue();
                }
                if (localExtras.containsKey("backbuttom_enabled")) {
                    Object obj = localExtras.get("backbuttom_enabled");
                    // A value of any other type is ignored, so the back-button setting stays
                    // false.
                    if (obj instanceof Boolean) {
                        backButtomEnable = (boolean) obj;
                    }
                }
            }

            // Loading waits for SDK init; an init failure reaches the load listener with the init
            // code and message.
            VungleInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    VungleLoadAd();
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (mLoadAdapterListener != null) {
                        TPError loadError = new TPError("Third-party network SDK failed to init");
                        loadError.setErrorCode(code);
                        loadError.setErrorMessage(msg);
                        mLoadAdapterListener.loadAdapterLoadFailed(loadError);
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }


    private void VungleLoadAd() {
        // Uses the global context rather than the one passed to loadCustomAd, and fails the load
        // if it is missing.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }
        VungleInitManager.getInstance().sendLTV(getAdUnitId());
        //Set ad rotation, back button
        AdConfig adConfig = new AdConfig();
        adConfig.setBackButtonImmediatelyEnabled(backButtomEnable);
        adConfig.setAdOrientation(AdOrientation(mAdOri));

        // Each load creates a new ad object and replaces the previous reference.
        interstitialAd = new InterstitialAd(context, placementId, adConfig);
        interstitialAd.setAdListener(adListener);
        // An empty payload is passed as null rather than "", so a non-bidding load gets null.
        String payload_new = null;
        if (!TextUtils.isEmpty(payload)) {
            payload_new = payload;
        }
        interstitialAd.load(payload_new);
    }


    /**
     * Maps 0 to 2, 1 to 0 and 2 to 1, and any other value to 2; for example, the default mAdOri of
     * 0 yields 2.
     */
    private int AdOrientation(int ori) {
        Log.i(TAG, "AdOrientation: " + ori);
        if (ori == 0) {
            return 2;
        } else if (ori == 1) {
            return 0;
        } else if (ori == 2) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * One listener instance per adapter, reused by every ad object this adapter creates.
     */
    private final InterstitialAdListener adListener = new InterstitialAdListener() {

        @Override
        public void onAdLoaded(BaseAd baseAd) {
            Log.i(TAG, "onAdLoaded: ");
            if (mLoadAdapterListener != null) {
                // The network object is set before loadAdapterLoaded so it is available when the
                // loaded callback runs.
                setNetworkObjectAd(interstitialAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }

        }

        @Override
        public void onAdStart(BaseAd baseAd) {
        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.i(TAG, "onAdImpression: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }

        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.i(TAG, "onAdEnd: ");
            if (mShowListener != null) {
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {
        }

        // The SDK's numeric code is stored as a string; a null error leaves only the generic
        // message.
        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToLoad: ");
            TPError loadError = new TPError("Third-party network failed to provide an ad.");
            if (mLoadAdapterListener != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    loadError.setErrorCode(code + "");
                    loadError.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                }
                mLoadAdapterListener.loadAdapterLoadFailed(loadError);
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            Log.i(TAG, "onAdFailedToPlay: ");
            TPError loadError = new TPError("Didn't find valid adv.Show Failed");
            if (mShowListener != null) {
                if (vungleError != null) {
                    int code = vungleError.getCode();
                    String errorMessage = vungleError.getErrorMessage();
                    loadError.setErrorCode(code + "");
                    loadError.setErrorMessage(errorMessage);
                    Log.i(TAG, "code: " + code + ", errorMessage :" + errorMessage);
                }
                mShowListener.onAdVideoError(loadError);
            }
        }
    };

    @Override
    public void clean() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }


    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.canPlayAd();
    }

    @Override
    public String getNetworkName() {
        // Falls back to "LiftOff" when no name came from the server extras.
        return TextUtils.isEmpty(mName) ? "LiftOff" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return VungleAds.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "7.16.11.0.2_7.7.8";
    }

    @Override
    public void showAd() {
        // Covers showAd called before any load or after clean.
        if (interstitialAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }
            return;
        }
        Context context = GlobalTradPlus.getInstance().getContext();
        final Activity activity = GlobalTradPlus.getInstance().getActivity();
        // Show fails only when both are null; the activity is preferred when playing.
        if (context == null && activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context == null"));
            }
            return;
        }

        // An ad that is present but not playable, for example already played, is reported as an
        // error instead of being played.
        if (interstitialAd.canPlayAd()) {
            interstitialAd.play(activity != null ? activity : context);

        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }
        }
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        try {
            VungleInitManager.getInstance().setInitState("2");
            // The token request waits for this init; an init failure goes to the token listener
            // with its code and message.
            VungleInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    try {
                        VungleAds.getBiddingToken(context, new BidTokenCallback() {
                            @Override
                            public void onBidTokenCollected(@NonNull String token) {
                                Log.i(TAG, "onBidTokenCollected: ");
                                if (onS2STokenListener != null) {
                                    // Returns "" when the token is null or empty, and always
                                    // passes null as the second argument.
                                    String biddingToken = TextUtils.isEmpty(token) ? "" : token;
                                    onS2STokenListener.onTokenResult(biddingToken, null);
                                }
                            }

                            @Override
                            public void onBidTokenError(@NonNull String s) {
                                // SDK token errors are reported with an empty code and the SDK's
                                // message.
                                ErrorUtil.biddingTokenError(onS2STokenListener, "", s);
                            }
                        });
                    } catch (Throwable e) {
                        // Catches anything thrown while requesting the token inside the init
                        // callback.
                        ErrorUtil.biddingTokenError(onS2STokenListener, e);
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    ErrorUtil.biddingTokenError(onS2STokenListener, code, msg);
                }
            });
        } catch (Throwable e) {
            // Catches anything thrown by setInitState or initSDK.
            ErrorUtil.biddingTokenError(onS2STokenListener, e);
        }
    }
}
