/*
 * Loads a native ad for one placement through the shared MaticooInitManager. loadCustomAd reads
 * the placement id and the optional bidding payload from serverExtra, then starts SDK
 * initialization and calls requestAd once it succeeds. An init failure or missing server config is
 * reported to the load listener as a TPError. The network name and SDK version are reported for
 * the mediation layer.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MaitcooNative extends TPNativeAdapter {

    private String mPlacementId;
    private String payload;
    private int mVideoMute = 1;
    private boolean mNeedDownloadImg = false;
    private static final String TAG = "MaitcooNative";

    public MaitcooNative() {
    }

    /**
     * Ad loading entry
     *
     * @param context
     * @param serverExtra
     */
    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtra, Map<String, String> serverExtra) {
        // Without a load listener there is nowhere to deliver a result, so loading stops silently.
        if (mLoadAdapterListener == null) {
            return;
        }
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");
            // The payload is only overwritten when non-empty, so a value kept from an earlier load
            // on this instance stays in place when a later serverExtra lacks it.
            if (!TextUtils.isEmpty(serverExtra.get("Bidding-Payload"))) {
                payload = serverExtra.get("Bidding-Payload");
            }

            MaticooInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String error, String message) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(error);
                        tpError.setErrorMessage(message);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });

        } else {
            // A null or empty serverExtra fails at once without touching the SDK.
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    private void requestAd() {
    }

    @Override
    public void clean() {
    }

    @Override
    public String getNetworkName() {
        return "zMaticoo";
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

}
