/*
 * Adapts a Tapjoy offer-wall placement to the TradPlus interstitial contract. loadInterstitial
 * checks the server extras and registers the caller's listener with the shared callback router
 * under the placement id. It then either connects the Tapjoy SDK, applying privacy settings first,
 * or uses the existing connection, and requests placement content. The placement and video
 * listeners send SDK events to whatever listener the router holds for that placement: loaded,
 * failed, clicked, and shown once. When the wall is dismissed, the currency balance is fetched,
 * reported as a reward and spent before dismissal is reported.
 */
package com.tradplus.ads.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlus;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.mobileads.util.TPContextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class TapJoyOfferWall extends CustomEventInterstitial {
    /**
     * Holds the load context weakly, so this adapter does not keep it alive.
     */
    private WeakReference<Context> contextWeakReference;
    public static final String PASS_SCAN_KEY = "passScan";
    private String placementId;
    private String mAdUnitId;
    private String mParams;
    private long mAdLoadTimeStamp;
    private Handler mHandler;
    private String appId;
    private TJPlacement mPlacement;
    private boolean isTapJoyFirstRequest;
    private TapjoyInterstitialCallbackRouter tapjoyInterstitialCallbackRouter;
    private CustomEventInterstitialListener mInterstitialListener;
    private TradPlusErrorCode tradPlusErrorCode;
    /**
     * Starts true and is cleared by the first video start. Nothing shown here sets it back, so one
     * instance reports shown at most once.
     */
    private boolean onVideoStart = true;
    private String mSdkKey;

    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        contextWeakReference = new WeakReference<>(context);
        mInterstitialListener = customEventInterstitialListener;
        mHandler = new Handler();

        mAdLoadTimeStamp = System.currentTimeMillis();

        tapjoyInterstitialCallbackRouter = TapjoyInterstitialCallbackRouter.getInstance();

        // Only appId and placementId must be present. Sdk_Key is not checked, so mSdkKey may be
        // null when it reaches connect and AppKeyManager.
        if (extrasAreValid(serverExtras)) {
            appId = serverExtras.get("appId");
            placementId = serverExtras.get("placementId");
            mSdkKey = serverExtras.get("Sdk_Key");
            // If the local extras lack this key, the cast yields null.
            mAdUnitId = (String) localExtras.get("com_mopub_ad_unit_id");
            mParams = serverExtras.toString();
            tapjoyInterstitialCallbackRouter = TapjoyInterstitialCallbackRouter.getInstance();
            tapjoyInterstitialCallbackRouter.addListener(placementId, customEventInterstitialListener);
        } else {
            mInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // The SDK connects only when Tapjoy reports not connected and this key has not been
        // recorded for the OFFERWALL type. If either condition fails, the placement is requested
        // directly in the else branch.
        if (!Tapjoy.isConnected() && !AppKeyManager.getInstance().isInited(mSdkKey, AppKeyManager.AdType.OFFERWALL)) {
            // Privacy flags are set before connect, so they are already in place for the session
            // that connect starts.
            suportGDPR(context, localExtras);
            if (TradPlus.getUserId() != null && TradPlus.getUserId().length() > 0) {
                Tapjoy.setUserID(TradPlus.getUserId());
            }

            // A null result fails the load with an activity error. A non-null result is cast to
            // Activity, so it must be one.
            Context mContext = TPContextUtils.getInstance(context).compareContext(context);
            if (mContext == null) {
                customEventInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_ACTIVITY_ERROR);
                return;
            }
            Tapjoy.setActivity((Activity) mContext);
            Tapjoy.connect(mContext, mSdkKey, null, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    Log.d("TradPlus", "Tapjoy connect success，placementId is " + placementId);
                    // On this path the placement exists only after connect succeeds. Until then,
                    // readiness checks return false.
                    mPlacement = Tapjoy.getPlacement(placementId, placementListener);
                    mPlacement.setVideoListener(placementVideoListener);

                    // Trigger the request.
                    mPlacement.requestContent();

                    Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
                        @Override
                        public void onEarnedCurrency(String currencyName, int amount) {
                            Log.i("Tapjoy", "You've just earned " + amount + " " + currencyName);
                        }
                    });

                    // Recording the key makes later loads with the same key skip connect.
                    if (!TextUtils.isEmpty(mSdkKey)) {
                        AppKeyManager.getInstance().addAppKey(mSdkKey, AppKeyManager.AdType.OFFERWALL);
                    }
                }

                @Override
                public void onConnectFailure() {
                    Log.d("TradPlus", "Tapjoy connect call failed，placementId is " + placementId);
                    tradPlusErrorCode = TradPlusErrorCode.INIT_FAILED;
                    tradPlusErrorCode.setErrormessage("Tapjoy connect call failed");
                    tapjoyInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(tradPlusErrorCode);
                }
            });

        } else {
            mPlacement = Tapjoy.getPlacement(placementId, placementListener);
            mPlacement.setVideoListener(placementVideoListener);

            // Trigger the request.
            mPlacement.requestContent();
        }

        // This is set on every load, right away. On the connect path, the success callback sets
        // its own listener again when it runs.
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
                Log.i("Tradplus", "all currencyName == " + currencyName + " ,amount ==" + amount);
            }
        });
    }

    /**
     * Only checks that the keys exist. A present key with a null or empty value passes.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return (serverExtras.containsKey("appId") && serverExtras.containsKey("placementId"));
    }

    /**
     * Does nothing when localExtras is null or empty. Each value must have the type its cast
     * expects, or the unboxing cast throws.
     */
    private void suportGDPR(Context context, Map<String, Object> localExtras) {
        if (localExtras != null && localExtras.size() > 0) {
            TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();

            // GDPR settings are applied only when both the consent value and the EU flag are
            // supplied.
            if (localExtras.containsKey("gdpr_consent") && localExtras.containsKey("isue")) {
                boolean need_set_gdpr = false;
                int consentValue = (int) localExtras.get("gdpr_consent");
                // The mapping is inverted. For example, gdpr_consent 0 sets the flag, so consent
                // becomes "1"; any other value, such as 1, gives "0".
                if (consentValue == 0) {
                    need_set_gdpr = true;
                }
                boolean isEu = (boolean) localExtras.get("isue");
                Log.i("gdpr", "suportGDPR: " + need_set_gdpr + ":isUe:" + isEu);

                privacyPolicy.setSubjectToGDPR(isEu);   //设置gdpr的国家地区
                String consent = need_set_gdpr ? "1" : "0";
                privacyPolicy.setUserConsent(consent);  //需要获取各渠道用户同意
            }

            Log.i("TapJoyOfferWall", "suportGDPR ccpa: " + (localExtras.get("CCPA")) + ":COPPA:" + localExtras.get("COPPA"));
            // COPPA and CCPA are handled independently of the GDPR keys above.
            if (localExtras.containsKey("COPPA")) {
                boolean coppa = (boolean) localExtras.get("COPPA");
                privacyPolicy.setBelowConsentAge(coppa);
            }
            if (localExtras.containsKey("CCPA")) {
                boolean ccpa = (boolean) localExtras.get("CCPA");
                // true selects the first fixed US privacy string and false selects the second.
                if (ccpa) {
                    privacyPolicy.setUSPrivacy("1YYY");
                } else {
                    privacyPolicy.setUSPrivacy("1YNN");
                }
            }
        }
    }

    @Override
    protected void showInterstitial() {
        // Does nothing until a placement has been created by one of the load paths.
        if (mPlacement != null) {
            mPlacement.showContent();
        }
    }

    @Override
    protected void onInvalidate() {
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean isReadyInterstitial() {
        // False before any placement exists; after that it follows the SDK's content-availability
        // flag.
        if (mPlacement == null) {
            return false;
        } else {
            return mPlacement.isContentAvailable();
        }
    }

    /**
     * Each callback looks up the listener by the placement's name, and the null checks skip the
     * event when no listener is registered under that name.
     */
    TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A request can succeed with no content. That case is reported as no fill, posted
            // through the Handler created during load.
            if (!tjPlacement.isContentAvailable()) {
                Log.d("TradPlus", "Tapjoy request call failed.");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                            tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialFailed(TradPlusErrorCode.NETWORK_NO_FILL);
                    }
                });
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            Log.d("TradPlus", "Tapjoy request call failed.");
            // The Tapjoy error's code and message are copied into the no-fill error object before
            // it is reported.
            if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialFailed(TapjoyErrorUtil.getTradPlusErrorCode(TradPlusErrorCode.NETWORK_NO_FILL, tjError));
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            Log.d("TradPlus", "Tapjoy offerWall ad loaded successfully.");
            if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialLoaded();
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
        }

        // Dismissal is reported only after the currency steps finish. If the balance query fails,
        // it is reported at once.
        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            Log.d("TradPlus", "Tapjoy offerWall ad closed.");
            Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
                @Override
                public void onGetCurrencyBalanceResponseFailure(String s) {
                    if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                        tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialDismissed();
                }

                @Override
                public void onGetCurrencyBalanceResponse(String currencyName, int amout) {
                    Log.i("tradplus", "GetCurrencyBalance placementId ：" + currencyName + " amout = " + amout);
                    if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                        tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialRewarded(currencyName, amout);

                    Tapjoy.spendCurrency(amout, new TJSpendCurrencyListener() {
                        @Override
                        public void onSpendCurrencyResponse(String currencyName, int amout) {
                            Log.i("tradplus", "spendCurrency placementId ：" + currencyName + " amout = " + amout);
                            if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialDismissed();
                        }

                        @Override
                        public void onSpendCurrencyResponseFailure(String s) {
                            if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialDismissed();
                        }
                    });
                }
            });

        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            Log.d("TradPlus", "Tapjoy OfferWall ad clicked.");
            if (tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialClicked();
        }
    };

    TJPlacementVideoListener placementVideoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
            Log.d("TradPlus", "Showing TJPlacement offerwall ad" + ", the TJPlacement is " + tjPlacement.getName());
            // Report the shown event only once
            if (onVideoStart) {
                onVideoStart = false;
                if (tapjoyInterstitialCallbackRouter.getListener(placementId) != null) {
                    tapjoyInterstitialCallbackRouter.getListener(placementId).onInterstitialShown();
                }
            }
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String error) {
        }
    };
}
