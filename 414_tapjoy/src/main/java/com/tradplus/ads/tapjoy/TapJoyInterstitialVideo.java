/*
 * Adapts a Tapjoy placement to the TradPlus interstitial contract. loadInterstitial reads the app,
 * placement, SDK key and reward settings from the server extras. It registers the caller's
 * listener and reward parameters with the shared callback router under the placement id, then
 * requests content. If Tapjoy is not connected and the key is not yet recorded, it first applies
 * privacy flags from the local map, connects with an activity, and loads only after the connect
 * succeeds. Placement and video callbacks reach the caller only through the router.
 * showInterstitial plays whatever load left in mPlacement.
 */
package com.tradplus.ads.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlus;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.mobileads.util.TPContextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class TapJoyInterstitialVideo extends CustomEventInterstitial {
    private String appId;
    private String placementId;
    private TJPlacement mPlacement;
    private String mSdkKey;
    private String mParams,mVideoType,mCurrencyName,mAmount,mPassScan;
    public static final String VIDEO_TYPE_KEY = "vedioType";
    public static final String CURRENCY_NAME_KEY = "currencyName";
    public static final String AMOUNT_KEY = "amount";
    public static final String PASS_SCAN_KEY = "passScan";

    /**
     * Shared router from getInstance(). The anonymous listener fields below hold no reference to
     * the caller's listener, so every event is delivered by looking it up here by placement.
     */
    private TapjoyInterstitialCallbackRouter tapjoyInterstitialCallbackRouter;
    private TradPlusErrorCode tradPlusErrorCode;
    private WeakReference<Context> contextWeakReference;
    private TJPlacement examplePlacement;
    private String payload;
    private long mAdLoadTimeStamp;
    private String mAdUnitId;

    /**
     * Checks only that the appId and placementId keys exist, so a key mapped to null still passes;
     * a missing key fails at once with ADAPTER_CONFIGURATION_ERROR.
     */
    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> local, Map<String, String> serverExtras) {
           contextWeakReference = new WeakReference<>(context);
        tapjoyInterstitialCallbackRouter = TapjoyInterstitialCallbackRouter.getInstance();
        mAdLoadTimeStamp = System.currentTimeMillis();

        if (extrasAreValid(serverExtras)) {
            appId = serverExtras.get("appId");
            placementId = serverExtras.get("placementId");
            mVideoType = serverExtras.get(VIDEO_TYPE_KEY);
            mCurrencyName = serverExtras.get(CURRENCY_NAME_KEY);
            mAmount = serverExtras.get(AMOUNT_KEY);
            mPassScan = serverExtras.get(PASS_SCAN_KEY);
            mSdkKey = serverExtras.get("Sdk_Key");
            // Both casts throw ClassCastException if the local map holds a non-String under these
            // keys; an absent key gives null, and a null payload means a normal, non-bidding load.
            mAdUnitId = (String) local.get("com_mopub_ad_unit_id");
            payload = (String) local.get("Bidding-Payload");
            mParams = serverExtras.toString();
            // These flags are used only when connecting below. The user id is added only when
            // non-empty, and Tapjoy.setUserID applies the same check on that path.
            Hashtable<String, Object> connectFlags = new Hashtable<>();
            if (!TextUtils.isEmpty(TradPlus.getUserId())) {
                connectFlags.put("TJC_OPTION_USER_ID", TradPlus.getUserId());
            }

            //回调listener
            tapjoyInterstitialCallbackRouter.addListener(placementId, customEventInterstitialListener);
            // The currency and amount are stored under the placement id so that onVideoComplete
            // can find them after playback.
            TapJoyPidRewardPara tapJoyPidRewardPara = new TapJoyPidRewardPara(mCurrencyName, mAmount);
            tapjoyInterstitialCallbackRouter.addPidListener(placementId, tapJoyPidRewardPara);
            // The connect path runs only when both tests hold: Tapjoy is not connected and
            // AppKeyManager has no record of this key for INTERSTITIALVIDEO. Otherwise the
            // placement is requested at once in the else branch.
            if (!Tapjoy.isConnected() && !AppKeyManager.getInstance().isInited(mSdkKey,AppKeyManager.AdType.INTERSTITIALVIDEO)) {
                suportGDPR(context,local);
                if (TradPlus.getUserId() != null && TradPlus.getUserId().length() > 0) {
                    Tapjoy.setUserID(TradPlus.getUserId());
                }
                // A null here means no usable activity was found, so the load fails with
                // ADAPTER_ACTIVITY_ERROR before connecting. Any non-null result is cast to
                // Activity on the next line.
                Context activityContext = TPContextUtils.getInstance(context).compareContext(context);
                if(null == activityContext){
                    customEventInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_ACTIVITY_ERROR);
                    return;
                }
                Tapjoy.setActivity((Activity) activityContext);
                Tapjoy.connect(activityContext, mSdkKey, connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectFailure() {
                        Log.d("TradPlus", "Tapjoy connect call failed，placementId is " + placementId);
                        // The message is set on INIT_FAILED before the code is passed to the
                        // listener registered for this placement.
                        tradPlusErrorCode = TradPlusErrorCode.INIT_FAILED;
                        tradPlusErrorCode.setErrormessage("Tapjoy connect call failed");
                        tapjoyInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(tradPlusErrorCode);
                    }

                    @Override
                    public void onConnectSuccess() {
                        Log.d("TradPlus", "Tapjoy connect success，placementId is " + placementId);
                        //需要在初始化成功以后，，load一次
                        load();
                        // The key is recorded only after a successful connect, so a failed connect
                        // leaves it unrecorded and the next load tries to connect again.
                        if(!TextUtils.isEmpty(mSdkKey)) {
                            AppKeyManager.getInstance().addAppKey(mSdkKey, AppKeyManager.AdType.INTERSTITIALVIDEO);
                        }
                    }
                });

            }else{
                load();
            }
        } else {
            customEventInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

    }

    @Override
    protected void onInvalidate() {

    }

    @Override
    protected void showInterstitial() {
        // mPlacement is null until load has run, for instance while a connect is pending or after
        // it failed. In that case SHOW_FAILED is reported, provided a listener is registered.
        if (mPlacement != null) {
            mPlacement.showContent();
        } else {
            if(tapjoyInterstitialCallbackRouter.getListener(placementId)!=null)
                tapjoyInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean isReadyInterstitial() {
        // Ready only once load has created the placement and Tapjoy reports its content as
        // available.
        if(mPlacement == null){
            return false;
        }
        return mPlacement.isContentAvailable();
    }


    private boolean extrasAreValid( Map<String, String> serverExtras ) {
        return serverExtras.containsKey( "appId" ) && serverExtras.containsKey("placementId");
    }

    /**
     * Each call builds a new placement and replaces the previous one. Both listeners are attached
     * before requestContent so the request's callbacks reach them.
     */
    private void load() {
        mPlacement = Tapjoy.getPlacement(placementId, placementListener);
        mPlacement.setVideoListener(placementVideoListener);
        if (TextUtils.isEmpty(payload)) {
            LogUtil.ownShow("normal load");
        } else {
            LogUtil.ownShow("bidding load");
            // The payload must be JSON holding "id" and "ext_data". Any parse error is swallowed
            // and the map keeps what was already put. A payload with "id" but no "ext_data" yields
            // a map holding only "id"; a non-JSON payload yields an empty map, which is still set
            // as auction data.
            HashMap<String, String> auctionData = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(payload);
                String id = jsonObject.getString("id");
                String ext_data = jsonObject.getString("ext_data");
                auctionData.put("id", id);
                auctionData.put("ext_data", ext_data);
            } catch (Exception mE) {
            }
            mPlacement.setAuctionData(auctionData);
        }
        mPlacement.requestContent();
    }

    /**
     * Converts placement events into listener calls. A successful request without available
     * content counts as no-fill, while a successful request with content waits for onContentReady
     * to report the load.
     */
    TJPlacementListener placementListener = new TJPlacementListener() {
        // 请求不成功就相当请求失败了，请求之前没有需要判断当前videoad是否可播放

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // Success with no content is reported as NETWORK_NO_FILL because no content-ready
            // event would follow to finish the load.
            if (!placement.isContentAvailable()) {
                Log.d("TradPlus", "Tapjoy request call failed，the placementId is " + placementId);
                if (tapjoyInterstitialCallbackRouter.getListener(placement.getName()) != null)
                    tapjoyInterstitialCallbackRouter.getListener(placement.getName()).onInterstitialFailed(TradPlusErrorCode.NETWORK_NO_FILL);

            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            Log.d("TradPlus", "Tapjoy request call failed，the placementId is " + placementId);
            // The Tapjoy error is passed to TapjoyErrorUtil together with NETWORK_NO_FILL to build
            // the failure code reported.
            if (tapjoyInterstitialCallbackRouter.getListener(placement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(placement.getName()).onInterstitialFailed(TapjoyErrorUtil.getTradPlusErrorCode(TradPlusErrorCode.NETWORK_NO_FILL,error));

        }

        @Override
        public void onContentReady(TJPlacement placement) {
            String s = placementId;
            Log.d("TradPlus", "Tapjoy rewardedvideo ad loaded successfully，the placementId is " + s);
            // Listeners here are found by the placement's name, while registration used
            // placementId. Delivery relies on the two being the same string.
            if (tapjoyInterstitialCallbackRouter.getListener(placement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(placement.getName()).onInterstitialLoaded();
        }

        // Nothing is reported here; the shown event comes from onVideoStart in the video listener.
        @Override
        public void onContentShow(TJPlacement placement) {


        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            Log.d("TradPlus", "Tapjoy rewardedvideo ad closed，the placementId is " + placementId);

            if (tapjoyInterstitialCallbackRouter.getListener(placement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(placement.getName()).onInterstitialDismissed();
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        }

        @Override
        public void onClick(TJPlacement placement) {

            Log.d("TradPlus", "Tapjoy rewardedvideo ad clicked，the placementId is " + placementId);
            if (tapjoyInterstitialCallbackRouter.getListener(placement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(placement.getName()).onInterstitialClicked();

        }
    };
    /**
     * Handles video playback events. Start maps to shown, and completion may pay the reward stored
     * at load time; video errors are only logged.
     */
    TJPlacementVideoListener placementVideoListener = new TJPlacementVideoListener() {
        // Interface used to listen for TJPlacement events that happen while playing video.

        @Override
        public void onVideoStart(TJPlacement placement) {
            Log.d("TradPlus", "Showing TJPlacement interstitial ad, the TJPlacement is " + placement.getName());
            if (tapjoyInterstitialCallbackRouter.getListener(placement.getName()) != null)
                tapjoyInterstitialCallbackRouter.getListener(placement.getName()).onInterstitialShown();

        }

        @Override
        public void onVideoError(TJPlacement placement, String errorMessage) {
            Log.d("TradPlus", "TJPlacement:" + placement.getName() + " , Error :" + errorMessage);
        }

        @Override
        public void onVideoComplete(TJPlacement placement) {
            // The reward parameters and listener are looked up by the placementId field, not by
            // the placement's name as in the other callbacks.
            Log.d("TradPlus", "Tapjoy rewardedvideo ad onVideoComplete，the placementId is " + placementId);

            // A reward is sent only when both currency and amount came from the server extras and a
            // listener is registered. The amount must be a decimal integer string, or no reward is
            // sent.
            if (tapjoyInterstitialCallbackRouter.getTapJoyPidRewardPara(placementId).getCurrency() != null && tapjoyInterstitialCallbackRouter.getTapJoyPidRewardPara(placementId).getAmount() != null && tapjoyInterstitialCallbackRouter.getListener(placementId) != null) {
                String currency = tapjoyInterstitialCallbackRouter.getTapJoyPidRewardPara(placementId).getCurrency();
                String amount_tradplus = tapjoyInterstitialCallbackRouter.getTapJoyPidRewardPara(placementId).getAmount();
                try {
                    // For example, an amount of "10" pays 10 of the stored currency, while "10.5"
                    // or "" throws and is only logged.
                    int amount = Integer.parseInt(amount_tradplus);
                    tapjoyInterstitialCallbackRouter.getListener(placementId).onInterstitialRewarded(currency, amount);
                } catch (NumberFormatException e) {
                    Log.d("TradPlus", "Tapjoy reward amount is not an integer，the placementId is " + placementId);
                }
            }
            // A currency balance request follows every completion, whether or not a reward was
            // sent, and both of its result handlers are empty.
            Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
                @Override
                public void onGetCurrencyBalanceResponse(String tjcCurrencyName, int tjcAmount) {

                }

                @Override
                public void onGetCurrencyBalanceResponseFailure(String error) {

                }
            });
        }
    };

    /**
     * Runs only on the connect path, before Tapjoy.connect. A null or empty map changes nothing.
     * Each flag is read only when its key is present, and a value of the wrong boxed type throws
     * ClassCastException.
     */
    private void suportGDPR(Context context,Map<String, Object> local) {
       if( local != null && local.size() > 0 ) {

           TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
           // GDPR is applied only when both keys exist. "isue" sets subject-to-GDPR, and
           // gdpr_consent 0 sets consent "1", while any other value, such as 1, sets "0".
           if(local.containsKey("gdpr_consent")&&local.containsKey("isue")) {
               boolean isGDPR = false;
               int gdrdr = (int) local.get("gdpr_consent");
               if (gdrdr == 0) {
                   isGDPR = true;
               }
               boolean isUe = (boolean) local.get("isue");
               Log.i("gdpr", "suportGDPR: " + isGDPR + ":isUe:" + isUe);
               privacyPolicy.setSubjectToGDPR(isUe);
               String isConsent;
               if (isGDPR)
                   isConsent = "1";
               else
                   isConsent = "0";
               privacyPolicy.setUserConsent(isConsent);
           }
           Log.i("TapJoyInterstitialVideo", "suportGDPR ccpa: " + local.get("CCPA")+":COPPA:"+local.get("COPPA"));


           // COPPA true marks the user as below the consent age; false clears it.
           if (local.containsKey("COPPA")) {
               boolean isAgeRestrictedUser = (boolean) local.get("COPPA");
               privacyPolicy.setBelowConsentAge(isAgeRestrictedUser);
           }
           // The CCPA flag chooses between the two fixed US privacy strings below, one for true
           // and one for false.
           if (local.containsKey("CCPA")) {
               boolean CCPA = (boolean) local.get("CCPA");
               if (CCPA) {
                   privacyPolicy.setUSPrivacy("1YYY");
               } else {
                   privacyPolicy.setUSPrivacy("1YNN");
               }
           }
       }
    }
}
