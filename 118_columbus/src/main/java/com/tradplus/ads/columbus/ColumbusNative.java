/*
 * Connects a third-party native SDK to the mediation framework's native adapter. loadCustomAd
 * reads the placement id, bid payload and name from the server map and an image-download flag from
 * the local map, then waits on the shared init manager before request() builds the NativeAd and
 * starts a bid-based or a plain load. On the first load, the SDK ad is wrapped in ColumbusNativeAd
 * and handed to the base adapter's downloadAndCallback. Later click and impression callbacks are
 * routed to that wrapper. getBiddingToken separately initialises the SDK and returns a bid token,
 * or "" on failure.
 */
package com.tradplus.ads.columbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumbusNative extends TPNativeAdapter {

    private static final String TAG = "ColumbusNative";
    private String mName;

    /**
     * Taken from the local map's "need_down_load_img" entry and passed to downloadAndCallback; it
     * stays false when the key is missing.
     */
    private boolean mNeedDownloadImg = false;
    private String serverBiddingAdm;
    private String mPlacementId;
    private NativeAd nativeAd;
    private ColumbusNativeAd columbusNativeAd;
    /**
     * Lazily created map shared by every instance through getInstance(), which is synchronized so
     * that concurrent first calls create one map.
     */
    private static ConcurrentHashMap<String, String> mBiddingToken;

    public static synchronized ConcurrentHashMap<String, String> getInstance() {
        if (mBiddingToken == null) {
            mBiddingToken = new ConcurrentHashMap<>();
        }
        return mBiddingToken;
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localMap, Map<String, String> serverMap) {

        // Without a load listener the load is skipped entirely.
        if (mLoadAdapterListener == null) {
            return;
        }

        // A null or empty server map leaves the placement id, payload and name unchanged; the
        // payload is only replaced when the new one is non-empty.
        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");

            String bidPayload = serverMap.get("Bidding-Payload");
            if (!TextUtils.isEmpty(bidPayload)) {
                serverBiddingAdm = bidPayload;
            }
            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }
        }

        if (localMap != null && localMap.size() > 0 && localMap.containsKey("need_down_load_img")) {
            // The entry is cast to String and compared case-sensitively, so only exactly "true"
            // enables the download; "TRUE" or "false" both give false.
            String needImg = (String) localMap.get("need_down_load_img");
            mNeedDownloadImg = "true".equals(needImg);
        }

        // request() runs only after a successful SDK init; an init failure becomes a load failure
        // carrying the init manager's code and message.
        ColumbusInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {

            @Override
            public void onSuccess() {
                request();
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
     * Set to 1 on the first onAdLoaded and never reset here, so the wrapper and callback are
     * produced at most once per instance.
     */
    private int onAdLoaded = 0;

    private void request() {
        // Uses the framework's global context, not the one passed to loadCustomAd, and fails the
        // load at once if it is null.
        final Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }
        nativeAd = new NativeAd(context, mPlacementId);
        nativeAd.setAdEventListener(new AdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                Log.i(TAG, "onAdLoaded: ");
                // Report the load only once
                if (onAdLoaded == 0) {
                    onAdLoaded = 1;
                    Map<String, Object> extrasMap = new HashMap<>();
                    // The extras map is registered with the base adapter before the wrapper is
                    // built and the load is reported.
                    extrasMap.put("native_need_hight", true);
                    setNetworkhashMap(extrasMap);

                    // The wrapper is kept in a field so that the click and impression callbacks
                    // below can reach it.
                    columbusNativeAd = new ColumbusNativeAd(context, ad);
                    // Completion is handed to the base adapter's downloadAndCallback with the
                    // wrapper and the image-download flag; this method itself never calls
                    // loadAdapterLoaded.
                    downloadAndCallback(columbusNativeAd, mNeedDownloadImg);
                }
            }

            @Override
            public void onAdError(AdError error) {
                Log.i(TAG, "onAdError: ");
                // The error is built before the listener check; a null error keeps only the
                // generic message, and nothing is reported without a load listener.
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    int code = error.getErrorCode();
                    String message = error.getErrorMessage();
                    tpError.setErrorMessage(message);
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                Log.i(TAG, "onAdClicked: ");
                // Clicks and impressions go to the wrapper rather than to a show listener, and are
                // dropped while the wrapper is still null.
                if (columbusNativeAd != null) {
                    columbusNativeAd.adClicked();
                }
            }

            @Override
            public void onLoggingImpression(NativeAd ad) {
                Log.i(TAG, "onLoggingImpression: ");
                if (columbusNativeAd != null) {
                    columbusNativeAd.adShown();
                }
            }
        });

        Log.i(TAG, "nativeAd.loadAd: " + serverBiddingAdm);
        // A non-empty bid payload selects the bidding load; null or "" uses the plain loadAd().
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            nativeAd.loadAdWithBid(serverBiddingAdm);
        } else {
            nativeAd.loadAd();
        }
    }

    @Override
    public void clean() {
        // Only the SDK ad is destroyed; the nativeAd and columbusNativeAd fields keep their
        // references.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return AdGlobalSdk.getColumbusVersion();
    }

    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        try {
            // placementId stays null when serverExtras is null or empty, and is passed to
            // getBidToken unchanged.
            String placementId = null;
            if (serverExtras != null && serverExtras.size() > 0) {
                placementId = serverExtras.get("placementId");
            }

            ColumbusInitManager.getInstance().setInitState("2");
            final String finalPlacementId = placementId;
            // The token goes to the listener on success; an init failure, a throw from
            // getBidToken, or a throw before initSDK returns yields "" instead.
            ColumbusInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {

                @Override
                public void onSuccess() {
                    try {
                        String token = BidderTokenProvider.getBidToken(context, finalPlacementId);
                        Log.i(TAG, "placementId == " + finalPlacementId + ", getBiddingToken: " + token);
                        if (onS2STokenListener != null) {
                            onS2STokenListener.onTokenResult(token, null);
                        }
                    } catch (Throwable t) {
                        if (onS2STokenListener != null) {
                            onS2STokenListener.onTokenResult("", null);
                        }
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (onS2STokenListener != null) {
                        onS2STokenListener.onTokenResult("", null);
                    }
                }
            });
        } catch (Throwable t) {
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult("", null);
            }
        }
    }
}
