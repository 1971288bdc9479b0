/*
 * Loads a banner from the network SDK under the TradPlus banner-adapter contract, either as a
 * normal load or as a client-side bid. loadCustomAd reads the placement, name and optional size
 * from the extras, then asks the shared OppoInitManager to start the SDK and calls request only
 * from the init success callback. request either hands back the banner kept from a bid or builds a
 * BannerAd on an Activity, and the shared bannerAdListener turns the SDK's result into a loaded
 * banner, a bid price or a failure. loadFailed sends failures to the bid listener or the load
 * listener depending on isC2SBidding, which getC2SBidding must set before it reuses loadCustomAd.
 */
package com.tradplus.ads.oppo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class OppoBanner extends TPBannerAdapter {
    private static final String TAG = "OppoBanner";
    private String mPlacementId;
    private String mName;
    private BannerAd mBannerAd;
    private TPBannerAdImpl tpBannerAd;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Set true only by getC2SBidding. It decides where onAdReady reports and where loadFailed
     * routes errors, for the rest of this adapter's life.
     */
    private boolean isC2SBidding;
    /**
     * Becomes true once a bid produced a banner with a positive eCPM, so the next request reuses
     * tpBannerAd instead of loading again.
     */
    private boolean isBiddingLoaded;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> longAdapterLocalExtra, Map<String, String> longAdapterServerExtra) {
        // Without a load listener the call proceeds only in bidding mode, where results go to
        // onC2STokenListener; otherwise it returns with no callback at all.
        if (mLoadAdapterListener != null || isC2SBidding) {
            if (longAdapterServerExtra != null && longAdapterServerExtra.size() > 0) {
                mPlacementId = longAdapterServerExtra.get("placementId");
                mName = longAdapterServerExtra.get(OppoConstant.NAME);
                if (longAdapterLocalExtra != null && longAdapterLocalExtra.size() > 0) {
                    // Size extras are taken only as Integer values of at least 300 wide and 75
                    // high. For example, a width of 320 is kept, while 250 or a Long leaves
                    // mAdWidth at whatever the base adapter already holds.
                    if (longAdapterLocalExtra.containsKey("com_tp_ad_width")) {
                        Object extra = longAdapterLocalExtra.get("com_tp_ad_width");
                        if (extra instanceof Integer) {
                            if ((int) extra >= 300) {
                                mAdWidth = (int) extra;
                            }
                        }
                    }
                    if (longAdapterLocalExtra.containsKey("com_tp_ad_height")) {
                        Object extra = longAdapterLocalExtra.get("com_tp_ad_height");
                        if (extra instanceof Integer) {
                            if ((int) extra >= 75) {
                                mAdHeight = (int) extra;
                            }
                        }
                    }
                }
                // The banner is built inside the init success callback, so no BannerAd exists
                // until the SDK reports that it is ready.
                OppoInitManager.getInstance().initSDK(context, longAdapterLocalExtra, longAdapterServerExtra, new TPInitMediation.InitCallback() {
                    @Override
                    public void onSuccess() {
                        request(context);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // code + "" turns a null code into the string "null" rather than passing
                        // null on.
                        loadFailed(new TPError("Third-party network SDK failed to init"), code + "", msg);
                    }
                });
            } else {
                loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            }
        }
    }

    private void request(Context context) {
        // A bid already won: hand over the banner loaded during bidding
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(tpBannerAd);
            }
        } else {
            // BannerAd needs an Activity: the given context is used if it is one, otherwise the
            // Activity tracked by GlobalTradPlus, and failing both the load fails.
            Activity activity = null;
            if (context instanceof Activity) {
                activity = ((Activity) context);
            } else {
                activity = GlobalTradPlus.getInstance().getActivity();
            }
            if (activity == null) {
                loadFailed(new TPError("Context is not Acvitiy context"), "", "");
                return;
            }
            // Each fresh request replaces mBannerAd, and the listener reads mBannerAd, so its
            // callbacks always refer to the latest banner.
            mBannerAd = new BannerAd(activity, mPlacementId);

            mBannerAd.setAdListener(bannerAdListener);
            mBannerAd.loadAd();
        }

    }

    private final IBannerAdListener bannerAdListener = new IBannerAdListener() {
        @Override
        public void onAdReady() {
            Log.i(TAG, "onAdReady: ");
            View view = mBannerAd.getAdView();
            if (view != null) {
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        // The SDK's eCPM is the bid. A value of zero or below is reported as a
                        // failed bid with the message "ecpmLevel is Empty", while 150 is sent as
                        // 150.0 under the key "ecpm".
                        int bidPrice = mBannerAd.getECPM();
                        Log.i(TAG, "bid price: " + bidPrice);
                        if (bidPrice <= 0) {
                            loadFailed(new TPError("Third-party network failed to provide an ad."), "", "ecpmLevel is Empty");
                            return;
                        }
                        // The wrapper is kept so that request can return this same view once the
                        // bid has won.
                        tpBannerAd = new TPBannerAdImpl(null, view);
                        isBiddingLoaded = true;
                        Map map = new HashMap<String, Object>();
                        map.put("ecpm", Double.valueOf(bidPrice));
                        onC2STokenListener.onC2SBiddingResult(map);
                    }
                } else {
                    if (mLoadAdapterListener != null) {
                        tpBannerAd = new TPBannerAdImpl(null, view);
                        mLoadAdapterListener.loadAdapterLoaded(tpBannerAd);
                    }
                }

            } else {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "BannerAd.getAdView == null");
            }
        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose: ");
            // tpBannerAd stays null until onAdReady builds it, so close, show and click events
            // that arrive earlier are dropped.
            if (tpBannerAd != null) {
                tpBannerAd.adClosed();
            }
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            if (tpBannerAd != null) {
                tpBannerAd.adShown();
            }
        }

        @Override
        public void onAdFailed(String msg) {

        }

        @Override
        public void onAdFailed(int errorCode, String errorMsg) {
            Log.i(TAG, "onAdFailed errorCode: " + errorCode + ", errorMsg :" + errorMsg);
            loadFailed(new TPError("Third-party network failed to provide an ad."), errorCode + "", errorMsg);
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick: ");
            if (tpBannerAd != null) {
                tpBannerAd.adClicked();
            }
        }
    };

    /**
     * In bidding mode tpError is discarded and only code and msg reach the bid listener; otherwise
     * they are written into tpError before it is passed to the load listener.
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
        // Releases the SDK banner if one was ever created. mBannerAd keeps pointing at it.
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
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
    public void getC2SBidding(Context context, Map<String, Object> longAdapterLocalExtra, Map<String, String> longAdapterServerExtra, TPBaseAdapter.OnC2STokenListener c2STokenListener) {
        // Both fields must be set before loadCustomAd runs: the flag lets its guard pass without a
        // load listener and sends every outcome to this bid listener.
        onC2STokenListener = c2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, longAdapterLocalExtra, longAdapterServerExtra);
    }
}
