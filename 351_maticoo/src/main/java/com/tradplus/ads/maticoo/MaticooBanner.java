/*
 * Wraps a Maticoo SDK banner ad for the mediation layer. loadCustomAd pulls the placement id and
 * optional bidding payload from serverExtra and initializes the SDK through MaticooInitManager.
 * requestAd then builds a BannerAd whose listener turns SDK events into load results on
 * mLoadAdapterListener. Click and show-failure events go to the TPBannerAdImpl created when the
 * view arrives. getBiddingToken follows the same init path but returns a token instead of loading,
 * and clean destroys the BannerAd.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooBanner extends TPBannerAdapter {

    private String mPlacementId;
    /**
     * Created anew by each requestAd call and destroyed in clean.
     */
    private BannerAd mBannerAd;
    private String payload;
    private static final String TAG = "MaticooBanner";
    /**
     * Set only once a non-null banner view is ready; click and show-failure callbacks are dropped
     * until then.
     */
    private TPBannerAdImpl mTpBannerAd;

    public MaticooBanner() {
    }


    /**
     * Ad loading entry
     *
     * @param context
     * @param serverExtra
     */
    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtra, Map<String, String> serverExtra) {
        if (mLoadAdapterListener == null) {
            return;
        }
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");
            if (!TextUtils.isEmpty(serverExtra.get("Bidding-Payload"))) {
                payload = serverExtra.get("Bidding-Payload");
            }

            // The load request is deferred to the init callback, so requestAd runs only after the
            // SDK reports successful initialization.
            MaticooInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd(context);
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
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    private void requestAd(Context context) {
        // The context given to loadCustomAd is captured by the init callback and used here to
        // construct the banner.
        mBannerAd = new BannerAd(context, mPlacementId);
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onBannerAdReady(String placementId, View view) {
                // A ready callback without a view cannot be wrapped, so it becomes a load failure
                // carrying an explanatory message.
                if (view == null) {
                    TPError tpError = new TPError("Unspecified error.");
                    Log.i(TAG, "Load Failed, view == null");
                    tpError.setErrorMessage("Load Failed, view == null");
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    return;
                }
                Log.i(TAG, "onBannerAdReady:");
                if (mLoadAdapterListener != null) {
                    // The impl pairs the view to display with the BannerAd and becomes the target
                    // for later click and show-failure events.
                    mTpBannerAd = new TPBannerAdImpl(view, mBannerAd);
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                }
            }

            @Override
            public void onBannerAdFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                Log.i(TAG, "onBannerAdFailed: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    // setErrorCode takes a string, so the SDK's integer code is converted; when
                    // the SDK gives no error object, the generic message is sent with no code.
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onBannerAdClicked(String placementId) {
                Log.i(TAG, "onBannerAdClicked: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClicked();
                }
            }

            @Override
            public void onBannerAdShowFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                Log.i(TAG, "onBannerAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mTpBannerAd != null) {
                    mTpBannerAd.onAdShowFailed(tpError);
                }
            }

        });

        // A non-empty payload from serverExtra is handed to loadAd; otherwise the placement loads
        // without one.
        if (!TextUtils.isEmpty(payload)) {
            mBannerAd.loadAd(payload);
        } else {
            mBannerAd.loadAd();
        }
    }

    @Override
    public void clean() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        return "zMaticoo";
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtra, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener listener) {
        // Only a non-empty serverExtra updates the placement id; otherwise the value from an
        // earlier call on this instance is used for the token.
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");
        }
        // Whether the SDK was already initialized is read before initSDK runs, so the success path
        // can tell a fresh initialization from an existing one.
        final boolean initSuccess = MaticooAds.isInit();
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtra, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                if (!initSuccess) {
                    // Only an initialization that happened during this call is reported as
                    // successful to sendInitRequest.
                    MaticooInitManager.getInstance().sendInitRequest(true, "2");
                }
                Map<String, Object> bidTrac = new HashMap<>();
                long timestamp = System.currentTimeMillis();
                // The token is generated for this placement and the current time, and the same
                // timestamp travels back in bidTrac under time_stamp.
                String biddingToken = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + biddingToken);
                bidTrac.put("time_stamp", timestamp);
                listener.onTokenResult(biddingToken, bidTrac);
            }

            @Override
            public void onFailed(String error, String message) {
                MaticooInitManager.getInstance().sendInitRequest(false, "2");
                // On init failure the listener still gets a result, an empty token and no tracking
                // map, after the failure is reported through sendInitRequest.
                listener.onTokenResult("", null);
            }
        });

    }
}
