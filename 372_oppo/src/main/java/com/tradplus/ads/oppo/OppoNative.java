/*
 * Wraps the network's native ads in the mediation native-adapter contract, choosing between two
 * kinds of ad by the server value is_template_rendering. A value of 2 loads a self-rendered
 * NativeAdvanceAd bound to the current activity. Any other value loads a template NativeTempletAd,
 * which must render before it counts as loaded. Both listeners wrap their result in OppoNativeAd
 * (type 0 for self-rendered data, 1 for a rendered template view), and for templates that wrapper
 * later receives click, show and close events. getC2SBidding sets the bidding flags and then calls
 * loadCustomAd; a successful bid keeps the wrapper, so the follow-up load hands it over without a
 * new request. Failures from configuration, init, empty results or rendering all pass through
 * loadFailed.
 */
package com.tradplus.ads.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OppoNative extends TPNativeAdapter {

    private static final String TAG = "OppoNative";
    private NativeAdvanceAd nativeAdvanceAd;
    private NativeTempletAd nativeTempletAd;
    private String mPlacementId;
    /**
     * 2 selects the self-rendered ad; the default 0, or any other value, selects the template ad.
     */
    private int mIsTemplateRendering;
    /**
     * Width and height are in dp, and take effect only when both are positive.
     */
    private int mAdWidth;
    private int mAdHeight;
    /**
     * Becomes true only when the local param is exactly "true"; it is passed to
     * downloadAndCallback on the self-rendered path.
     */
    private boolean mNeedDownloadImg;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    private boolean isC2SBidding;
    private boolean isBiddingLoaded;
    /**
     * Created on load or render success. It is kept so the second bidding phase can return it, and
     * so template callbacks can forward events to it.
     */
    private OppoNativeAd mOppoNativeAd;
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        if (mLoadAdapterListener != null || isC2SBidding) {
            if (serverParams != null && serverParams.size() > 0) {
                mPlacementId = serverParams.get("placementId");
                mName = serverParams.get("name");
                String isTemplateRendering = serverParams.get("is_template_rendering");
                if (!TextUtils.isEmpty(isTemplateRendering)) {
                    mIsTemplateRendering = Integer.parseInt(isTemplateRendering);
                }

                // Local params are optional, and a missing key leaves the default in place. Width
                // and height are accepted only as boxed Integer values; values of any other type
                // are ignored.
                if (localParams != null && localParams.size() > 0) {
                    if (localParams.containsKey("com_tp_ad_width")) {
                        Object objectWidth = localParams.get("com_tp_ad_width");
                        if (objectWidth instanceof Integer) {
                            mAdWidth = (int) objectWidth;
                        }
                    }

                    if (localParams.containsKey("com_tp_ad_height")) {
                        Object objectHeight = localParams.get("com_tp_ad_height");
                        if (objectHeight instanceof Integer) {
                            mAdHeight = (int) objectHeight;
                        }
                    }

                    if (localParams.containsKey("need_down_load_img")) {
                        String needDownLoadImg = (String) localParams.get("need_down_load_img");
                        if (needDownLoadImg.equals("true")) {
                            mNeedDownloadImg = true;
                        }
                    }
                }

                OppoInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
                    @Override
                    public void onSuccess() {
                        request(context);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        loadFailed(new TPError("Third-party network SDK failed to init"), code + "", msg);
                    }
                });
            } else {
                loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            }
        }
    }


    private void request(Context context) {
        // In the second bidding phase, a self-rendered ad still goes through downloadAndCallback,
        // as it does in a normal load, while a template ad is reported directly.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                if (mIsTemplateRendering == 2) {
                    downloadAndCallback(mOppoNativeAd, mNeedDownloadImg);
                } else {
                    mLoadAdapterListener.loadAdapterLoaded(mOppoNativeAd);
                }
            }
            return;
        }

        if (mIsTemplateRendering == 2) {
            Log.i(TAG, "request 自渲染2.0: " + mPlacementId);
            // The self-rendered ad is built on the activity held by GlobalTradPlus, not on the
            // context passed in.
            Activity activity = GlobalTradPlus.getInstance().getActivity();
            nativeAdvanceAd = new NativeAdvanceAd(activity, mPlacementId, advanceLoadListener);
            nativeAdvanceAd.loadAd();
        } else {
            Log.i(TAG, "request 模板: " + mPlacementId);
            // If either dimension is missing, a null size is passed. For example, width 320 with
            // height 0 gives null, while 320 by 250 builds a 320x250 dp size.
            NativeAdSize nativeAdSize = null;
            if (mAdWidth > 0 && mAdHeight > 0) {
                nativeAdSize = new NativeAdSize.Builder().setWidthInDp(mAdWidth).setHeightInDp(mAdHeight).build();
                Log.i(TAG, "AdWidth: " + mAdWidth + ", AdHeight:" + mAdHeight);
            }
            nativeTempletAd = new NativeTempletAd(context, mPlacementId, nativeAdSize, templetAdListener);
            nativeTempletAd.loadAd();
        }
    }

    private final INativeTempletAdListener templetAdListener = new INativeTempletAdListener() {

        @Override
        public void onAdSuccess(List<INativeTempletAdView> list) {
            // Only the first view is used. Success here does not finish the load; render() leads
            // to onRenderSuccess or onRenderFailed, which report the result.
            if (list != null && list.size() > 0) {
                INativeTempletAdView nativeTempletAdView = list.get(0);
                if (nativeTempletAdView == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "iNativeTempletAdView == null");
                    return;
                }
                Log.i(TAG, "onAdSuccess start render: ");
                nativeTempletAdView.render();
            } else {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "list == null");
            }
        }

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            // The SDK's numeric code is passed on as a string; a null error gives an empty code
            // and message.
            TPError requestError = new TPError("Third-party network failed to provide an ad.");
            if (nativeAdError != null) {
                int errorCode = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                Log.i(TAG, "onAdFailed code: " + errorCode + ", msg:" + msg);
                loadFailed(requestError, errorCode + "", msg);
            } else {
                Log.i(TAG, "onAdFailed: ");
                loadFailed(requestError, "", "");
            }
        }

        @Override
        public void onAdClick(INativeTempletAdView nativeTempletAdView) {
            Log.i(TAG, "onAdClick: ");
            // Template click, show and close events are forwarded only once the wrapper exists,
            // which happens after render success.
            if (mOppoNativeAd != null) {
                mOppoNativeAd.onAdClick();
            }
        }

        @Override
        public void onAdShow(INativeTempletAdView nativeTempletAdView) {
            Log.i(TAG, "onAdShow: ");
            if (mOppoNativeAd != null) {
                mOppoNativeAd.onAdShow();
            }
        }

        @Override
        public void onAdClose(INativeTempletAdView nativeTempletAdView) {
            Log.i(TAG, "onAdClose: ");
            if (mOppoNativeAd != null) {
                mOppoNativeAd.onAdClose();
            }
        }

        @Override
        public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {
            // The wrapper is built on the global context, and a missing context or view counts as
            // a failed load.
            Context context = GlobalTradPlus.getInstance().getContext();
            if (nativeTempletAdView == null || context == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "iNativeTempletAdView or context == null");
                return;
            }
            View view = nativeTempletAdView.getAdView();
            if (view == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "adView == null");
                return;
            }
            Log.i(TAG, "onRenderSuccess: ");
            // Type 1 marks a wrapper around a rendered template view, as opposed to 0 for
            // self-rendered data.
            mOppoNativeAd = new OppoNativeAd(context, view, 1);
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    // The price comes from the rendered view. A price of zero or less fails the
                    // bid directly; otherwise, for example, 120 is sent as {"ecpm": 120.0}.
                    int ecpmLevel = nativeTempletAdView.getECPM();
                    Log.i(TAG, "bid price: " + ecpmLevel);
                    if (ecpmLevel <= 0) {
                        onC2STokenListener.onC2SBiddingFailed("", "ecpmLevel is Empty");
                        return;
                    }
                    // Both the wrapper and the adapter are marked, so the follow-up load in
                    // request() returns this same wrapper.
                    mOppoNativeAd.isBiddingLoaded(true);
                    isBiddingLoaded = true;
                    Map<String, Object> map = new HashMap<>();
                    map.put("ecpm", (double) ecpmLevel);
                    onC2STokenListener.onC2SBiddingResult(map);
                }
            } else {
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoaded(mOppoNativeAd);
                }
            }
        }

        @Override
        public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView nativeTempletAdView) {
            TPError requestError = new TPError("Third-party network failed to provide an ad.");
            if (nativeAdError != null) {
                int errorCode = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                Log.i(TAG, "onRenderFailed code: " + errorCode + ", msg:" + msg);
                loadFailed(requestError, errorCode + "", msg);
            } else {
                Log.i(TAG, "onRenderFailed: ");
                loadFailed(requestError, "", "");
            }
        }
    };

    private final INativeAdvanceLoadListener advanceLoadListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> nativeAdvanceDataList) {
            Context context = GlobalTradPlus.getInstance().getContext();
            // An empty or null list, or a missing global context, is treated as no fill before any
            // element is read.
            if (nativeAdvanceDataList == null || nativeAdvanceDataList.size() <= 0 || context == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "list == null or context == null");
                return;
            }
            // Only the first data item is used, and a null first item fails the load.
            INativeAdvanceData nativeAdvanceData = nativeAdvanceDataList.get(0);
            if (nativeAdvanceData == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "list == null or context == null");
                return;
            }
            Log.i(TAG, "onAdSuccess: ");
            // Type 0 marks a wrapper around self-rendered data.
            mOppoNativeAd = new OppoNativeAd(context, nativeAdvanceData, 0);
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    // The same price rule applies as for templates: zero or less fails the bid,
                    // and a positive value is sent as a double under "ecpm".
                    int ecpmLevel = nativeAdvanceData.getECPM();
                    Log.i(TAG, "bid price: " + ecpmLevel);
                    if (ecpmLevel <= 0) {
                        onC2STokenListener.onC2SBiddingFailed("", "ecpmLevel is Empty");
                        return;
                    }
                    mOppoNativeAd.isBiddingLoaded(true);
                    isBiddingLoaded = true;
                    Map<String, Object> map = new HashMap<>();
                    map.put("ecpm", (double) ecpmLevel);
                    onC2STokenListener.onC2SBiddingResult(map);
                }
            } else {
                // In a normal load, a self-rendered ad goes through downloadAndCallback with the
                // image flag, whereas template success calls loadAdapterLoaded directly.
                downloadAndCallback(mOppoNativeAd, mNeedDownloadImg);
            }
        }

        @Override
        public void onAdFailed(int errorCode, String errorMsg) {
            Log.i(TAG, "onAdFailed errorCode: " + errorCode + ", errorMsg :" + errorMsg);
            loadFailed(new TPError("Third-party network failed to provide an ad."), errorCode + "", errorMsg);
        }
    };

    /**
     * Routes the failure the same way as the reward adapter does: code and message go to the token
     * listener in bidding mode, and otherwise they fill the TPError reported to the load listener.
     */
    private void loadFailed(TPError tpError, String code, String msg) {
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


    @Override
    public void clean() {
        // Destroys whichever kind of ad was created; either reference may be null, depending on
        // the rendering mode.
        if (nativeAdvanceAd != null) {
            nativeAdvanceAd.destroyAd();
        }
        if (nativeTempletAd != null) {
            nativeTempletAd.destroyAd();
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MobAdManager.getInstance().getSdkVerName();
    }

    @Override
    public void getC2SBidding(final Context context, Map<String, Object> localParams, Map<String, String> serverParams, final TPBaseAdapter.OnC2STokenListener token) {
        // The flag and listener are set before loadCustomAd so that its guard admits bidding, and
        // so that every result and failure goes to the token listener.
        onC2STokenListener = token;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }

}
