/*
 * Adapts the Beizi splash SDK to the TradPlus splash adapter, supporting a normal load,
 * client-side (C2S) bidding and a server-side (S2S) bid token. loadCustomAd reads the placement,
 * payload, timeout and size from the extras, initializes the SDK through BeiziInitManager, and
 * then requestAd builds and loads a SplashAd whose events arrive in mAdListener. In C2S mode the
 * first load only reports the eCPM to onC2STokenListener and sets isBiddingLoaded. A later
 * loadCustomAd call, once init succeeds, hands the already loaded ad to mLoadAdapterListener
 * without requesting again. loadFailed sends each error to the listener for the current mode, and
 * showAd needs a loaded ad and a container view.
 */
package com.tradplus.ads.beizi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.SplashAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPTaskManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BeiziSplash extends TPSplashAdapter {
    private static final String TAG = "BeiziSplash";
    /**
     * Passed to the SplashAd constructor; the default of 5000 is replaced only by a local
     * "time_out" Integer of at least 1000.
     */
    private int timeout = 5000;
    private SplashAd mSplashAd;
    /**
     * Size in dp passed to loadAd; if either dimension is 0, both fall back to the screen size.
     */
    private int mHeight;
    private int mWidth;
    private String mPlacementId;
    private String mName;
    private String mPayload;
    /**
     * Set only in the C2S branch of onAdLoaded, so outside bidding it stays 0 and
     * setWinNotifications sends nothing.
     */
    private int ecpm;
    private boolean isC2SBidding;
    /**
     * Set once a bid result was reported; requestAd then reuses mSplashAd instead of loading a
     * second ad.
     */
    private boolean isBiddingLoaded;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras,
                             final Map<String, String> serverExtras) {

        // Without a load listener nobody could receive the result, unless the call comes from
        // getC2SBidding with its own bid listener.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }

        if (serverExtras == null || serverExtras.size() <= 0) {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            return;
        }

        mPlacementId = serverExtras.get("placementId");

        if (serverExtras.containsKey("name")){
            mName  = serverExtras.get("name");
        }
        mPayload = serverExtras.get("Bidding-Payload");
        if (localExtras != null && localExtras.size() > 0) {
            if (localExtras.containsKey("time_out")) {
                try {
                    // The cast throws if the value is null or not an Integer, and the catch then
                    // keeps the current timeout.
                    int localTimeOut = (int) localExtras.get("time_out");

                    // 只支持毫秒单位
                    if (localTimeOut >= 1000) {
                        timeout = localTimeOut;
                        Log.i(TAG, "timeout: " + timeout);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (localExtras.containsKey("splash_height")) {

                try {
                    mHeight = (int) localExtras.get("splash_height");
                    Log.i(TAG, "Height:" + mHeight);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            if(localExtras.containsKey("splash_width")){
                try {
                    mWidth = (int) localExtras.get("splash_width");
                    Log.i(TAG, "Width:" + mWidth);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
        // A partial size is discarded: if only one dimension is set, both are overwritten with the
        // screen size, truncated to whole dp.
        if(mHeight == 0||mWidth == 0){

            mHeight = (int) UIUtils.getScreenHeightDp(context);
            mWidth = (int) UIUtils.getScreenWidthDp(context);
        }

        // requestAd runs only after the SDK reports a successful init.
        BeiziInitManager.getInstance().initSDK(context,localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String code, String msg) {
                // While bidding, the init failure answers the bid.
                loadFailed(new TPError("Third-party network SDK failed to init"), code, msg);
            }
        });
    }

    private void requestAd() {

        // This is the second pass of the C2S flow: the ad was already loaded during bidding, so it
        // is handed over as it is.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mSplashAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        // SplashAd is built with the Activity from GlobalTradPlus, not with the context passed to
        // loadCustomAd.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            loadFailed(new TPError("Context is not Acvitiy context"), "", "loadAd Failed, activity == null");
            return;
        }

        mSplashAd = new SplashAd(activity, null, mPlacementId, mAdListener, timeout);

        // When the server supplies a bidding payload, it is set as the bid response before loadAd.
        if (!TextUtils.isEmpty(mPayload)){
            mSplashAd.setBidResponse(mPayload);
        }
        mSplashAd.loadAd(mWidth, mHeight);
    }

    /**
     * In C2S mode only code and msg reach the bid listener and tpError is ignored, which is why
     * onAdLoaded can pass null. Otherwise the error's code and message are overwritten with code
     * and msg before it is reported.
     */
    private void loadFailed(TPError tpError, String code,String msg) {

        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, msg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorCode(code);
                tpError.setErrorMessage(msg);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }

    }

    private final AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // mSplashAd is null if clean() ran before this callback arrived.
            if (mSplashAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."),"","onAdLoaded,but mSplashAd == null");
                return;
            }
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    ecpm = mSplashAd.getECPM();
                    // In test mode an eCPM of 0 or less is replaced by 2, so bidding can go on.
                    if(ecpm<=0 && BeiziInitManager.getInstance().isTestMode()){
                        ecpm = 2;
                    }
                    // A non-positive eCPM fails the bid and leaves isBiddingLoaded false, so a
                    // later load requests a fresh ad.
                    if (ecpm<=0){
                        loadFailed(null,"","ecpmLevel is Empty");
                    }else {

                        isBiddingLoaded = true;
                        Map<String, Object> ecpmMap = new HashMap<>();
                        // The integer eCPM is reported as a double, so 150 becomes 150.0.
                        ecpmMap.put("ecpm", (double) ecpm);
                        onC2STokenListener.onC2SBiddingResult(ecpmMap);
                    }

                }
            } else {
                Log.i(TAG, "onAdLoaded: ");
                if (mLoadAdapterListener != null) {
                    setNetworkObjectAd(mSplashAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void onAdShown() {
            Log.i(TAG, "onAdShown: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
            // The win notice is sent when the ad is shown and only has an effect after a positive
            // C2S eCPM.
            setWinNotifications();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i(TAG, "onAdFailedToLoad: "+errorCode);
            // The SDK's numeric error code becomes the string code, with an empty message.
            loadFailed(new TPError("Third-party network failed to provide an ad."), errorCode + "", "");
        }


        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: ");
            if (mShowListener != null) {
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdTick(long millisUnitFinished) {
            Log.i(TAG, "onAdTick: ");
            if (mShowListener != null) {
                mShowListener.onTick(millisUnitFinished);
            }
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }
    };
    /**
     * Sends the stored bid eCPM as a string price, so an ecpm of 150 is sent as "150".
     */
    private void setWinNotifications(){
        if (ecpm>0&& mSplashAd!=null){
            Map<String, String> winInfo = new HashMap<String, String>();
            winInfo.put("winPrice",ecpm + "");
            winInfo.put("adnId", "9999");
            mSplashAd.sendWinNotificationWithInfo(winInfo);
        }
    }
    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason){
        if (mSplashAd==null){
            return;
        }
        try {
            // Converts the price string to whole hundredths and truncates the rest: "1.236" gives
            // 123.6 and then 123. A null or non-numeric price throws, and the catch skips the
            // notice. This local ecpm shadows the field.
            int ecpm = BigDecimal.valueOf(Double.valueOf(auctionPriceCny)).multiply(BigDecimal.valueOf(100)).intValue();
            Log.i(TAG, "setLossNotifications PriceCny : "+auctionPriceCny+", ecpm :"+ecpm);
            Map<String, String> winInfo = new HashMap<String, String>();
            winInfo.put("winPrice",ecpm + "");
            winInfo.put("adnId", "9999");
            winInfo.put("lossReason", "1");
            mSplashAd.sendLossNotificationWithInfo(winInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clean() {
        // cancel needs a context; if there is none, mSplashAd stays set.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (mSplashAd != null && context != null) {
            mSplashAd.cancel(context);
            mSplashAd = null;
        }
    }


    @Override
    public boolean isReady() {
        // Readiness depends only on the base class timeout check, not on whether mSplashAd exists.
        return !isAdsTimeOut();
    }

    @Override
    public String getNetworkName() {
        // A "name" from the server extras replaces the default network name.
        return TextUtils.isEmpty(mName)?"Beizi":mName;
    }

    @Override
    public String getNetworkVersion() {
        return BeiZis.getSdkVersion();
    }

    @Override
    public void showAd() {
        // mAdContainerView must be set before showAd; otherwise the failure is reported through
        // onAdVideoError.
        if (mSplashAd != null && mAdContainerView != null) {
            mSplashAd.show(mAdContainerView);
        } else {
            if (mShowListener != null) {
                TPError tpError = new TPError("Unspecified error.");
                tpError.setErrorMessage("ShowFailed, mAdContainerView or SplashAd == null");
                mShowListener.onAdVideoError(tpError);
            }
        }
    }

    @Override
    public void getC2SBidding(final Context context, final Map<String, Object> localParams, final Map<String, String> map, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        // Bidding mode is set before the load, so loadCustomAd skips its listener check and
        // loadFailed answers the bid listener. The flag is never reset in this class.
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        // loadCustomAd is posted to the main thread rather than run on the calling thread.
        TPTaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadCustomAd(context, localParams, map);
            }
        });
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, final Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {

        // Empty server extras still answer the token listener, with an empty token.
        if (serverExtras == null || serverExtras.size() <= 0) {
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult("", null);
            }
            return;
        }
        mPlacementId = serverExtras.get("placementId");
        BeiziInitManager.getInstance().setInitState("2");
        BeiziInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String token = BeiZis.getBidToken(mPlacementId);
                Log.i(TAG, "bidToken: " + token);

                if (onS2STokenListener != null) {
                    // A null or empty token is passed on as "".
                    token = TextUtils.isEmpty(token)?"":token;
                    onS2STokenListener.onTokenResult(token, null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (onS2STokenListener != null) {
                    // An init failure also answers with an empty token, so the caller still gets a
                    // result.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });

    }

}
