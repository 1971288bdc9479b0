/*
 * Adapts a Tapjoy placement to the host SDK's interstitial contract. loadInterstitial checks the
 * server extras and registers the host listener in a shared router keyed by placement id. If
 * Tapjoy is not yet connected, it applies privacy settings and connects, then requests content
 * once the connection succeeds; otherwise it requests content right away, attaching bidding
 * auction data when a payload is present. Placement events reach placementListener, which looks up
 * the listener by the placement's name and forwards load, failure, show, click and dismiss.
 * showInterstitial and isReadyInterstitial work only after a load has set mPlacement.
 */
package com.tradplus.ads.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;
import com.tradplus.ads.common.LifecycleListener;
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

/**
 * Per-load state lives in the fields below, but host callbacks are not held here: every event is
 * routed through the router singleton by placement id.
 */
public class TapJoyInterstitial extends CustomEventInterstitial {

    public static final String VIDEO_TYPE_KEY = "vedioType";
    public static final String CURRENCY_NAME_KEY = "currencyName";
    public static final String AMOUNT_KEY = "amount";
    public static final String PASS_SCAN_KEY = "passScan";

    /**
     * Context of the latest load, held weakly so the adapter does not keep it alive.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Stays null until a load reaches Tapjoy.getPlacement, either directly or inside
     * onConnectSuccess; the show and ready checks test it for null.
     */
    private TJPlacement mPlacement;
    private String appId;
    private String mAdUnitId;
    private String placementId;
    private String mVideoType;
    private String mCurrencyName;
    private String mAmount;
    private String mPassScan;
    private String payload;
    private TapjoyInterstitialCallbackRouter tapjoyInterstitialCallbackRouter;
    private TradPlusErrorCode tradPlusErrorCode;
    private String mParams;
    /**
     * Set at the start of every load, before validation, so a rejected load still updates it.
     */
    private long mAdLoadTimeStamp;
    /**
     * Passed to Tapjoy.connect and used as the key under which AppKeyManager records that
     * interstitial init succeeded.
     */
    private String mSdkKey;

    private TJPlacement examplePlacement;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        contextWeakReference = new WeakReference<>(context);
        mAdLoadTimeStamp = System.currentTimeMillis();
        // Only the presence of the keys is checked, so an appId or placementId mapped to null
        // still passes.
        if (!extrasAreValid(serverExtras)) {
            customEventInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        appId = serverExtras.get("appId");
        placementId = serverExtras.get("placementId");
        mVideoType = serverExtras.get(VIDEO_TYPE_KEY);
        mCurrencyName = serverExtras.get(CURRENCY_NAME_KEY);
        mAmount = serverExtras.get(AMOUNT_KEY);
        mPassScan = serverExtras.get(PASS_SCAN_KEY);
        mSdkKey = serverExtras.get("Sdk_Key");
        // These casts throw ClassCastException if the local extras hold a non-String value under
        // either key.
        mAdUnitId = (String) localExtras.get("com_mopub_ad_unit_id");
        payload = (String) localExtras.get("Bidding-Payload");
        mParams = serverExtras.toString();

        // The listener is registered before any SDK call so that every later callback, including
        // onConnectFailure, can find it by placement id.
        tapjoyInterstitialCallbackRouter = TapjoyInterstitialCallbackRouter.getInstance();
        tapjoyInterstitialCallbackRouter.addListener(placementId, customEventInterstitialListener);
        // Create a hashtable to pass any connect flags.
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        // Example connect flag where publishers who have enabled virtual currency can pass in a user ID to associate with their currency points.
        if (!TextUtils.isEmpty(TradPlus.getUserId())) {
            connectFlags.put("TJC_OPTION_USER_ID", TradPlus.getUserId());
        }
        // The connect path runs only when both conditions hold; if Tapjoy is already connected or
        // this key was recorded as initialised, content is requested directly.
        if (!Tapjoy.isConnected() && !AppKeyManager.getInstance().isInited(mSdkKey, AppKeyManager.AdType.INTERSTITIAL)) {
            // Pass the GDPR configuration before connecting
            this.suportGDPR(context, localExtras);

            // A null result fails the load with ADAPTER_ACTIVITY_ERROR without ever connecting.
            Context activity = TPContextUtils.getInstance(context).compareContext(context);
            if (activity == null) {
                customEventInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_ACTIVITY_ERROR);
                return;
            } else {
                initTapJoyData((Activity) activity, connectFlags);
            }
        } else {
            mPlacement = Tapjoy.getPlacement(placementId, placementListener);
            // For a payload of {"id":"abc","ext_data":"xyz"} the map gets id=abc and ext_data=xyz.
            // Both values are read before either is put, so if parsing fails the map stays empty
            // and the empty map is still set.
            if(!TextUtils.isEmpty(payload)){
                HashMap<String, String> auctionData = new HashMap<String, String>();
                try {
                    JSONObject jsonObject = new JSONObject(payload);
                    String uid = jsonObject.getString("id");
                    String ext_data = jsonObject.getString("ext_data");
                     auctionData.put("id", uid);
                     auctionData.put("ext_data", ext_data);

                }catch (Exception e){}

                mPlacement.setAuctionData(auctionData);
            }
            // The request is asynchronous; its outcome arrives only through placementListener.
            mPlacement.requestContent();
        }
    }


    /**
     * The user id is set globally here, in addition to the connect flag, and the activity is set
     * before connect.
     */
    private void initTapJoyData(Activity activity,Hashtable<String, Object> connectFlags) {
        if (TradPlus.getUserId() != null && TradPlus.getUserId().length() > 0)
        {
            Tapjoy.setUserID(TradPlus.getUserId());
        }
        Tapjoy.setActivity(activity);
        Tapjoy.connect(activity,mSdkKey,connectFlags,new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The call to Tapjoy.connect succeeded
                Log.d("TradPlus",
                        "Tapjoy connect success，placementId is "+placementId);
                // No auction data is attached on this path, so the bidding payload is used only
                // when the SDK was already connected at load time.
                mPlacement = Tapjoy.getPlacement(placementId, placementListener);
                mPlacement.requestContent();
                if (!TextUtils.isEmpty(mSdkKey)) {
                    // Recording the key lets later interstitial loads with the same key skip the
                    // connect path.
                    AppKeyManager.getInstance().addAppKey(mSdkKey, AppKeyManager.AdType.INTERSTITIAL);
                }

            }

            @Override
            public void onConnectFailure() {
                Log.d("TradPlus",
                        "Tapjoy connect call failed，placementId is " + placementId);
                tradPlusErrorCode = TradPlusErrorCode.INIT_FAILED;
                tradPlusErrorCode.setErrormessage("Tapjoy connect call failed");
                // The connect failure is reported through the router rather than the load's
                // listener argument, which is not in scope here.
                tapjoyInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(tradPlusErrorCode);
            }
        });

    }


    /**
     * Does nothing for a null or empty map. Each value is cast and unboxed, so a missing value or
     * one of the wrong type under a present key throws.
     */
    private void suportGDPR(Context context, Map<String, Object> localExtrases) {
        if (localExtrases != null) {
            if (localExtrases.size() > 0) {
                Boolean need_set_gdpr = false;
                TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
                // GDPR values are applied only when both keys are present.
                if (localExtrases.containsKey("gdpr_consent") && localExtrases.containsKey("isue")) {
                    int gdpr_consent = (int) localExtrases.get("gdpr_consent");
                    // A consent of 0 sets the user consent string to "1"; any other value gives
                    // "0".
                    if (gdpr_consent==0){
                        need_set_gdpr = true;
                    }
                    boolean isUe = (boolean) localExtrases.get("isue");
                    Log.i("gdpr", "suportGDPR: " + need_set_gdpr + ":isUe:" + isUe);
                    privacyPolicy.setSubjectToGDPR(isUe);
                    String gdprStr = need_set_gdpr?"1":"0";
                    privacyPolicy.setUserConsent(gdprStr);
                }

                Log.i("TapJoyInterstitial", "suportGDPR ccpa: " + localExtrases.get("CCPA") + ":COPPA:" + localExtrases.get("COPPA"));
                // The boolean is passed to the privacy policy as the below-consent-age flag.
                if (localExtrases.containsKey("COPPA")) {
                    boolean coppa = (boolean) localExtrases.get("COPPA");
                    //COPPA协议
                    privacyPolicy.setBelowConsentAge(coppa);
                }

                if (localExtrases.containsKey("CCPA")) {
                    //美国加州消费者隐私法 条例
                    boolean ccpa = (boolean) localExtrases.get("CCPA");
                    // true sets the US privacy string to "1YYY" and false sets it to "1YNN".
                    if (ccpa) {
                        privacyPolicy.setUSPrivacy("1YYY");
                    } else {
                        privacyPolicy.setUSPrivacy("1YNN");
                    }
                }
            }
        }
    }

    @Override
    protected void showInterstitial() {
        // Content availability is not checked here; showContent is called whenever a placement
        // exists.
        if(mPlacement != null ){
            mPlacement.showContent();
        }else{
            // With no placement, SHOW_FAILED is reported only if a listener is still registered
            // for the placement id.
            if(tapjoyInterstitialCallbackRouter.getListener(placementId)!=null){
                tapjoyInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            }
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
        // Ready means a load has created the placement and Tapjoy reports its content available.
        if(mPlacement == null)
            return false;
        return  mPlacement.isContentAvailable();
    }

    /**
     * Callbacks look up the listener by tjPlacement.getName(), while the log lines print this
     * adapter's placementId field.
     */
    TJPlacementListener placementListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A successful request with no content counts as no fill; when content is available
            // nothing happens here, and the load is reported from onContentReady.
            if (!tjPlacement.isContentAvailable()) {
                Log.d("TradPlus" ,
                        "Tapjoy request call failed，the placementId is " + placementId);
                if(tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) !=null){
                    tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialFailed(TradPlusErrorCode.NETWORK_NO_FILL);
                }

            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            Log.d("TradPlus" ,
                    "Tapjoy request call failed，the placementId is " + placementId);
            if(tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) !=null){
                // The error passed on is built from NETWORK_NO_FILL and the Tapjoy error.
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialFailed(TapjoyErrorUtil.getTradPlusErrorCode(TradPlusErrorCode.NETWORK_NO_FILL,tjError));
            }
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            Log.d("TradPlus" ,
                    "Tapjoy interstitial ad loaded successfully，the placementId is " + placementId);
            if(tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) !=null){
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialLoaded();
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            Log.d("TradPlus" ,
                    "Showing Tapjoy interstitial ad，the placementId is " + placementId);
            if(tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) !=null){
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialShown();
            }
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            Log.d("TradPlus" ,
                    "Tapjoy interstitial ad closed，the placementId is " + placementId);
            if(tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) !=null){
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialDismissed();
            }
        }

        // Purchase and reward requests are ignored and nothing is forwarded for them.
        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            Log.d("TradPlus" ,
                    "Tapjoy interstitial ad clicked，the placementId is " + placementId);
            if(tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()) !=null){
                tapjoyInterstitialCallbackRouter.getListener(tjPlacement.getName()).onInterstitialClicked();
            }
        }
    };

    //Checks if all necessary server parameters are present
    private boolean extrasAreValid(final Map<String, String> extras) {
        // Sdk_Key is not required here, so a load can proceed to connect with a null key.
        return extras.containsKey("appId") && extras.containsKey("placementId");
    }
}
