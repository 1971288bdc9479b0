/*
 * Connects the network SDK's native ad to the mediation native adapter contract. loadCustomAd
 * reads the placement id, an optional bid payload and a name from serverExtra, and an
 * image-download flag from the mixed map. It then asks ColumbusInitManager to start the SDK and,
 * on success, request builds a NativeAd. On load the SDK ad is wrapped in ColumbusNativeAd and
 * handed to downloadAndCallback, and later clicks and impressions are forwarded to that wrapper.
 * Tokens from getBiddingToken go into a static map shared by every instance, keyed by "bidToken"
 * plus placement id, which request reads when a bid payload is present.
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
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumbusNative extends TPNativeAdapter {
    private static final String TAG = "ColumbusNative";
    /**
     * Static token cache shared by all instances of this class, created by getInstance and written
     * only by getBiddingToken; request reads the field directly, so bidding is skipped while it is
     * still null.
     */
    private static ConcurrentHashMap<String, String> mBiddingToken;
    private String mPlacementId;
    private String serverBiddingAdm;
    private NativeAd nativeAd;
    private ColumbusNativeAd columbusNativeAd;
    /**
     * Set only when the mixed map carries "need_down_load_img" with the exact string "true"; any
     * other value turns it off, and a missing key keeps the earlier value.
     */
    private boolean mNeedDownloadImg = false;
    private String mName;

    public static synchronized ConcurrentHashMap<String, String> getInstance() {
        if (mBiddingToken == null) {
            mBiddingToken = new ConcurrentHashMap<>();
        }
        return mBiddingToken;
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> mixedAdTydeMap, Map<String, String> serverExtra) {
        // With no load listener there is no way to report a result, so loading is skipped.
        if (mLoadAdapterListener == null) return;
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");
            String adm = serverExtra.get("Bidding-Payload");
            if (!TextUtils.isEmpty(adm)) {
                serverBiddingAdm = adm;
            }
            if (serverExtra.containsKey("name")) {
                mName = serverExtra.get("name");
            }
        }
        if (mixedAdTydeMap != null && mixedAdTydeMap.size() > 0 && mixedAdTydeMap.containsKey("need_down_load_img")) {
            // The value is cast to String, so a non-String entry under this key throws here
            // instead of being read as false.
            String needload = (String) mixedAdTydeMap.get("need_down_load_img");
            mNeedDownloadImg = ("true").equals(needload);
        }

        // request runs only after SDK init succeeds; an init failure is passed on with the SDK's
        // code and message.
        ColumbusInitManager.getInstance().initSDK(context, mixedAdTydeMap, serverExtra, new TPInitMediation.InitCallback() {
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
     * Load latch: once set it is never reset, so only the first onAdLoaded per adapter instance
     * builds a wrapper.
     */
    private int onAdLoaded = 0;

    private void request() {
        // request has no context argument, so it uses the global one; null fails the load before a
        // NativeAd is created.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }

        nativeAd = new NativeAd(context, mPlacementId);
        nativeAd.setAdEventListener(new AdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                Log.i(TAG, "onAdLoaded: ");
                if (onAdLoaded == 0) {
                    onAdLoaded = 1;
                    Map<String, Object> localMap = new HashMap<>();
                    // Extra network data is set before the wrapper is built, so it is in place by
                    // the time downloadAndCallback runs.
                    localMap.put("native_need_hight", true);
                    setNetworkhashMap(localMap);
                    columbusNativeAd = new ColumbusNativeAd(context, nativeAd);
                    // The image flag decides how downloadAndCallback handles the wrapper's images
                    // before the load result is passed on.
                    downloadAndCallback(columbusNativeAd, mNeedDownloadImg);
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError) {
                Log.i(TAG, "onAdError: ");
                // The error is built before the listener check, and the SDK's int code is stored
                // as a string, e.g. 3 becomes "3".
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (nativeAdError != null) {
                    int code = nativeAdError.getErrorCode();
                    String message = nativeAdError.getErrorMessage();
                    tpError.setErrorMessage(message);
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                Log.i(TAG, "onAdClicked: ");
                // Clicks and impressions go to the wrapper rather than to a show listener; events
                // arriving before a wrapper exists are dropped.
                if (columbusNativeAd != null) {
                    columbusNativeAd.adClicked();
                }
            }

            @Override
            public void onLoggingImpression(NativeAd nativeAd) {
                Log.i(TAG, "onLoggingImpression: ");
                if (columbusNativeAd != null) {
                    columbusNativeAd.adShown();
                }
            }
        });
        // Bid mode needs both a non-empty payload and a token cached under "bidToken" plus the
        // placement id; e.g. placement "p1" sends {"payload":…,"bidToken":…} to setBid. If the
        // JSON build throws, setBid gets an empty string.
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            if (mBiddingToken != null && mBiddingToken.containsKey("bidToken" + mPlacementId)) {
                String bidtoken = mBiddingToken.get("bidToken" + mPlacementId);
                String serverBiddingAdm1 = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("payload", serverBiddingAdm);
                    jsonObject.put("bidToken", bidtoken);
                    serverBiddingAdm1 = jsonObject.toString();
                    Log.i(TAG, "serverBiddingAdm: " + serverBiddingAdm1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeAd.setBid(serverBiddingAdm1);
            }
        }


        Log.i(TAG, "nativeAd.loadAd: ");
        nativeAd.loadAd();
    }

    @Override
    public void clean() {
        // Destroys the SDK ad if request created one; the listener and the wrapper reference are
        // left as they are.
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
        return "3.2.9.0";
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtra, Map<String, Object> mediationadentityied, final TPBaseAdapter.OnS2STokenListener listener) {
        // With a null or empty serverExtra the id stays null, so the token is cached under
        // "bidTokennull".
        String placementId = null;
        if (serverExtra != null && serverExtra.size() > 0) {
            placementId = serverExtra.get("placementId");
        }
        BidTokenBean bidTokenBean = new BidTokenBean(context);
        try {
            // Token request data for the SDK: tag (placement id), user id, device model and
            // country from BidTokenBean.
            JSONObject jsonObject = new JSONObject();
            String country = bidTokenBean.getCountry();
            jsonObject.put("tagid", placementId);
            jsonObject.put("userid", bidTokenBean.getGaid());
            jsonObject.put("model", bidTokenBean.getModel());
            jsonObject.put("country", country);
            String bidToken = BidderTokenProvider.getBidToken(context, jsonObject.toString());
            // getInstance creates the map under the class lock if it does not exist yet.
            getInstance().put("bidToken" + placementId, bidToken);

            // Device details returned with the token; country reuses the value sent in the
            // request.
            Map<String, Object> localInfo = new HashMap<>();
            localInfo.put("country", country);
            localInfo.put("miui_version_name", bidTokenBean.getMIUIVersionName());
            localInfo.put("mimarket_version", bidTokenBean.getMIUIMarketVersionCode());
            localInfo.put("googleplay_version", bidTokenBean.getGPMarketVersionCode());
            if (listener != null) {
                listener.onTokenResult(bidToken, localInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "getBiddingToken failed: " + e.getMessage());
            if (listener != null) {
                listener.onTokenResult(null, null);
            }
        }
    }
}
