/*
 * Adapts the Beizi native ad SDK to the TradPlus native adapter contract for plain loads,
 * client-side (C2S) bidding and server-side (S2S) token bidding. loadCustomAd reads server and
 * local extras into fields and initializes the SDK through BeiziInitManager. On success, requestAd
 * builds either a self-rendered NativeUnifiedAd or a template NativeAd. The two SDK listeners wrap
 * the result in a BeiziNativeAd and either report the load or, in C2S mode, report a price first;
 * a later loadCustomAd then hands over the cached ad. loadFailed sends each error to the bid
 * listener or the load listener, depending on isC2SBidding.
 */
package com.tradplus.ads.beizi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.beizi.fusion.BeiZis;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.beizi.fusion.NativeUnifiedAd;
import com.beizi.fusion.NativeUnifiedAdListener;
import com.beizi.fusion.NativeUnifiedAdResponse;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPTaskManager;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BeiziNative extends TPNativeAdapter {

    /**
     * SDK load timeout in milliseconds; the native_time_out extra replaces it only when the value
     * is at least 1000.
     */
    private int timeout = 5000;
    private static final String TAG = "BeiziNative";
    private String mPlacementId;
    private NativeUnifiedAd mNativeUnifiedAd;
    private NativeAd mNativeAd;

    /**
     * A value of 2 selects self-rendering through NativeUnifiedAd; any other value, including the
     * default 0 when the extra is absent, selects the template NativeAd.
     */
    private int mIsTemplateRendering;
    private BeiziNativeAd mBeizinativeAd;

    /**
     * Requested template size from local extras; when both are zero or less, the template ad is
     * sized to the screen width with height 0.
     */
    private int mAdWidth;
    private int mAdHeight;
    private boolean mNeedDownloadImg = false;
    private String mName;
    private String mPayload;
    /**
     * Price read from the template ad during C2S bidding; it stays 0 otherwise, which keeps
     * setWinNotifications from sending anything.
     */
    private int ecpm;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Set by getC2SBidding before its load runs; it redirects failures and load results to
     * onC2STokenListener.
     */
    private boolean isC2SBidding;
    /**
     * Becomes true once a bid price has been reported, so the next loadCustomAd in C2S mode skips
     * a new request and returns the cached ad.
     */
    private boolean isBiddingLoaded;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // Without a load listener there is nowhere to report, except in C2S bidding, where results
        // go to the token listener.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            String isTemplate = serverExtras.get("is_template_rendering");
            if (!TextUtils.isEmpty(isTemplate)) {
                // A non-numeric value makes Integer.parseInt throw NumberFormatException, which is
                // not caught here.
                mIsTemplateRendering = Integer.parseInt(isTemplate);
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
            // Carries a server bid response; when present it is passed to the SDK ad with
            // setBidResponse before loading.
            mPayload = serverExtras.get("Bidding-Payload");
        } else {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            return;
        }

        if (localExtras != null && localExtras.size() > 0) {
            if (localExtras.containsKey("need_down_load_img")) {
                // The value is cast to String, and only the exact text "true" turns image download
                // on.
                String needDownloadImg = (String) localExtras.get("need_down_load_img");
                if (needDownloadImg.equals("true")) {
                    mNeedDownloadImg = true;
                }
            }
            if (localExtras.containsKey("com_tp_ad_width")) {
                // Width and height must be stored as boxed Integers in the map, or the cast
                // throws.
                mAdWidth = (int) localExtras.get("com_tp_ad_width");
            }
            if (localExtras.containsKey("com_tp_ad_height")) {
                mAdHeight = (int) localExtras.get("com_tp_ad_height");
            }

            Log.i(TAG, "Width :" + mAdWidth + ", Height :" + mAdHeight);
            //native广告默认加载时长 native_time_out
            if (localExtras.containsKey("native_time_out")) {
                try {
                    // Values below 1000 are ignored, e.g. 800 keeps the 5000 default while 3000
                    // replaces it; a non-Integer value is caught and logged.
                    int tempTimeOut = (int) localExtras.get("native_time_out");
                    if (tempTimeOut >= 1000) {
                        timeout = tempTimeOut;
                        Log.i(TAG, "timeout: " + timeout);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        Log.i(TAG, "AdWidth : " + mAdWidth + ", AdHeight : " + mAdHeight);

        // Loading waits for SDK initialization, and requestAd runs only from onSuccess.
        BeiziInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {

            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // While bidding, the init failure answers the bid.
                loadFailed(new TPError("Third-party network SDK failed to init"), errorCode, errorMsg);
            }
        });

    }

    private void requestAd() {
        // Second phase of C2S bidding: after the price was reported, a new loadCustomAd call ends
        // here and returns the ad already loaded instead of requesting again.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(mBeizinativeAd);
            }
            return;
        }

        // Both SDK ad constructors take an Activity, taken from the global TradPlus instance
        // rather than from the passed context.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            loadFailed(new TPError("Context is not Acvitiy context"), "", "loadAd Failed, activity == null");
            return;
        }
        if (mIsTemplateRendering == 2) {
            Log.i(TAG, "自渲染: ");
            mNativeUnifiedAd = new NativeUnifiedAd(activity, mPlacementId, nativeUnifiedAdListener, timeout, 3);
            if (!TextUtils.isEmpty(mPayload)) {
                mNativeUnifiedAd.setBidResponse(mPayload);
            }
            mNativeUnifiedAd.loadAd();
        } else {
            Log.i(TAG, "模板: ");
            mNativeAd = new NativeAd(activity, mPlacementId, mNativeAdListener, timeout, 1);
            if (!TextUtils.isEmpty(mPayload)) {
                mNativeAd.setBidResponse(mPayload);
            }
            // The screen width is used only when both dimensions are zero or less, with a height
            // of 0.0F; a size such as 300 x 0 is passed through unchanged.
            if (mAdWidth <= 0 && mAdHeight <= 0) {
                float screenWidthDp = UIUtils.getScreenWidthDp(activity);
                mNativeAd.loadAd(screenWidthDp, 0.0F);
            } else {
                mNativeAd.loadAd(mAdWidth, mAdHeight);
            }

        }
    }

    /**
     * 加载失败
     */
    private void loadFailed(TPError error, String errorCode, String errorMsg) {
        // In bidding mode the TPError is ignored and only the code and message reach the bid
        // listener. Outside bidding, both a non-null error and a load listener are needed for
        // anything to be reported.
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
        } else {
            if (error != null && mLoadAdapterListener != null) {
                error.setErrorCode(errorCode);
                error.setErrorMessage(errorMsg);
                mLoadAdapterListener.loadAdapterLoadFailed(error);
            }
        }
    }

    /**
     * Template-ad callbacks; the loaded View is wrapped with render type 1.
     */
    private final NativeAdListener mNativeAdListener = new NativeAdListener() {

        @Override
        public void onAdFailed(int errorId) {
            Log.i(TAG, "onAdFailed: " + errorId);
            loadFailed(new TPError("Third-party network failed to provide an ad."), errorId + "", "");
        }

        @Override
        public void onAdLoaded(View view) {
            if (view == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoaded,but view == null");
                return;
            }
            mBeizinativeAd = new BeiziNativeAd(view, 1);

            // In C2S mode the ad is held, not reported as loaded, until requestAd hands it over
            // after the bid.
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    if (mNativeAd != null) {
                        ecpm = mNativeAd.getECPM();
                        // In test mode a missing price is replaced by 2 so the bid can proceed;
                        // otherwise a price of 0 or less fails the bid.
                        if (ecpm <= 0 && BeiziInitManager.getInstance().isTestMode()) {
                            ecpm = 2;
                        }
                        if (ecpm <= 0) {
                            loadFailed(null, "", "ecpmLevel is Empty");
                            return;
                        }
                        isBiddingLoaded = true;
                        Map<String, Object> map = new HashMap<>();
                        // The integer price is sent boxed as a Double under the key ecpm, e.g. 15
                        // becomes 15.0.
                        map.put("ecpm", (double) ecpm);
                        onC2STokenListener.onC2SBiddingResult(map);
                    } else {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoaded,but mNativeAd == null");
                    }
                }
            } else {
                Log.i(TAG, "onAdLoaded: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoaded(mBeizinativeAd);
                }
            }

        }

        @Override
        public void onAdShown() {
            if (mBeizinativeAd != null) {
                Log.i(TAG, "onAdShown: ");
                mBeizinativeAd.onAdViewExpanded();
                // The win notice is sent on impression, and only when a positive ecpm was recorded
                // during C2S bidding.
                setWinNotifications();
            }
        }

        @Override
        public void onAdClosed() {
            if (mBeizinativeAd != null) {
                Log.i(TAG, "onAdClosed: ");
                mBeizinativeAd.onAdClosed();
            }
        }

        // Both close overloads forward to the same show-listener close event.
        @Override
        public void onAdClosed(View view) {
            if (mBeizinativeAd != null) {
                Log.i(TAG, "onAdClosed: ");
                mBeizinativeAd.onAdClosed();
            }
        }

        @Override
        public void onAdClick() {
            if (mBeizinativeAd != null) {
                Log.i(TAG, "onAdClick: ");
                mBeizinativeAd.onAdViewClicked();
            }
        }

    };

    /**
     * 竞胜上报
     */
    private void setWinNotifications() {
        // The ecpm guard limits this to template ads that won a C2S bid; the same integer price is
        // reported back as the win price.
        if (ecpm > 0 && mNativeAd != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("winPrice", ecpm + "");
            map.put("adnId", "9999");
            mNativeAd.sendWinNotificationWithInfo(map);
        }
    }

    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        // Only the template ad receives loss notices; a unified ad gets none from here.
        if (mNativeAd != null) {
            try {
                // The CNY price string is scaled by 100 and truncated to an int, e.g. "0.357"
                // gives 35; a null or non-numeric string throws and is caught below.
                Double winPriceValue = Double.valueOf(auctionPriceCny);
                int unitPrice = BigDecimal.valueOf(winPriceValue).multiply(BigDecimal.valueOf(100)).intValue();
                Log.i(TAG, "setLossNotifications PriceCny : " + auctionPriceCny + ", ecpm :" + unitPrice);
                HashMap<String, String> map = new HashMap<>();
                map.put("winPrice", unitPrice + "");
                map.put("adnId", "9999");
                map.put("lossReason", "1");
                mNativeAd.sendLossNotificationWithInfo(map);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * Self-render callbacks; the response is wrapped with render type 0, which also copies its
     * fields into a TPNativeAdView.
     */
    private final NativeUnifiedAdListener nativeUnifiedAdListener = new NativeUnifiedAdListener() {

        @Override
        public void onAdFailed(int errorId) {
            Log.i(TAG, "onAdFailed: " + errorId);
            loadFailed(new TPError("Third-party network failed to provide an ad."), errorId + "", "");
        }

        @Override
        public void onAdLoaded(NativeUnifiedAdResponse response) {
            if (response == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoaded,but response == null");
                return;
            }
            //广告填充渲染完成的对象
            mBeizinativeAd = new BeiziNativeAd(response, 0);

            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    if (mNativeUnifiedAd != null) {
                        // With a test device configured, a fixed price of 20.0 is bid instead of
                        // the SDK's price.
                        if (TestDeviceUtil.getInstance().isNeedTestDevice()) {
                            isBiddingLoaded = true;
                            Map<String, Object> map = new HashMap<>();
                            map.put("ecpm", 20.0);
                            onC2STokenListener.onC2SBiddingResult(map);
                        } else {
                            int ecpmLevel = mNativeUnifiedAd.getECPM();
                            if (ecpmLevel <= 0) {
                                loadFailed(null, "", "ecpmLevel is Empty");
                                return;
                            }
                            isBiddingLoaded = true;
                            Map<String, Object> map = new HashMap<>();
                            map.put("ecpm", (double) ecpmLevel);
                            onC2STokenListener.onC2SBiddingResult(map);
                        }
                    } else {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoaded,but mNativeUnifiedAd == null");
                    }
                }
            } else {
                Log.i(TAG, "onAdLoaded: ");
                // Outside bidding, the self-render ad goes through downloadAndCallback with the
                // image-download flag, while the template path reports directly.
                downloadAndCallback(mBeizinativeAd, mNeedDownloadImg);
            }
        }

        @Override
        public void onAdShown() {
            if (mBeizinativeAd != null) {
                Log.i(TAG, "onAdShown: ");
                mBeizinativeAd.onAdViewExpanded();
            }
        }

        @Override
        public void onAdClick() {
            if (mBeizinativeAd != null) {
                Log.i(TAG, "onAdClick: ");
                mBeizinativeAd.onAdViewClicked();
            }
        }

    };

    @Override
    public void clean() {
        //清理资源
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        // A non-empty server-supplied name overrides the default network name.
        return TextUtils.isEmpty(mName) ? "Beizi" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return BeiZis.getSdkVersion();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        // The listener and flag are set before the load is posted to the main thread, so
        // loadFailed and both SDK listeners see bidding mode.
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        TPTaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadCustomAd(context, localExtras, serverExtras);
            }
        });
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {

        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            BeiziInitManager.getInstance().setInitState("2");
            BeiziInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {

                        @Override
                        public void onSuccess() {

                            // The token is read only after init succeeds. A null or empty token,
                            // and every failure path, report an empty string, so a non-null S2S
                            // listener is always answered.
                            String token = BeiZis.getBidToken(mPlacementId);
                            Log.i(TAG, "bidToken: " + token);

                            if (onS2STokenListener != null) {

                                onS2STokenListener.onTokenResult(!TextUtils.isEmpty(token) ? token : "", null);
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            if (onS2STokenListener != null) {
                                onS2STokenListener.onTokenResult("", null);
                            }
                        }
                    }
            );
        } else {
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult("", null);
            }
        }


    }

}
