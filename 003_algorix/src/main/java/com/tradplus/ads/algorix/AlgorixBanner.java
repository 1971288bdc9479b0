/*
 * Bridges an Alx banner view into the mediation banner adapter, for both a plain load and a
 * client-side bid. loadCustomAd reads the placement id and name, waits for SDK init through
 * AlgorixInitManager, then requestBanner creates and loads an AlxBannerView whose callbacks are
 * forwarded to a TPBannerAdImpl wrapper. In bidding mode getC2SBidding sets isC2SBidding first,
 * the loaded price goes to the token listener, and a later loadCustomAd call finds isBiddingLoaded
 * set and hands over the already-loaded view instead of requesting again. loadFailed routes every
 * error to the listener that matches the current mode.
 */
package com.tradplus.ads.algorix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alxad.api.AlxAdSDK;
import com.alxad.api.AlxBannerView;
import com.alxad.api.AlxBannerViewAdListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Collections;
import java.util.Map;

public class AlgorixBanner extends TPBannerAdapter {

    private static final String TAG = "AlgorixBanner";
    private AlxBannerView mAlxBannerView;
    private TPBannerAdImpl mTpBannerAd;
    private String mPlacementId;
    private String mName;
    private boolean isC2SBidding;
    /**
     * Set only after a nonzero price has been reported, and it makes the next request reuse the
     * loaded view.
     */
    private boolean isBiddingLoaded;
    private double ecpmLevel;//c2s bidding price
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localParams, final Map<String, String> tpParams) {
        // With no load listener there is no one to notify, except during a bid, where
        // getC2SBidding calls this method and only the token listener is set.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        // A null or empty tpParams leaves the placement id and name as they were, which is null on
        // the first call.
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");
            mName = tpParams.get("name");
        }
        // The banner is requested only after init succeeds; an init failure goes through
        // loadFailed, so it reaches the bid listener or the load listener depending on the mode.
        AlgorixInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestBanner();
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                loadFailed(new TPError("Third-party network SDK failed to init"), errorCode, msg);
            }
        });


    }

    /**
     *  load the adview
     */
    private void requestBanner() {

        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        // This is the second step of a bid: the view is already loaded and priced, so the same
        // wrapper is delivered and no second load is made.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
            }
            return;
        }


        mAlxBannerView = new AlxBannerView(context);

        //Setting banner to be closeable
        mAlxBannerView.setBannerCanClose(true);
        mAlxBannerView.setBannerRefresh(0);

        mAlxBannerView.loadAd(mPlacementId, new AlxBannerViewAdListener() {

            @Override
            public void onAdError(int code, String msg) {
                Log.i(TAG, "onAdError: ");
                loadFailed(new TPError("Third-party network failed to provide an ad."), code+"", msg);
            }


            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");
                if (isC2SBidding) {

                    if (onC2STokenListener != null) {

                        if (mAlxBannerView == null) {
                            loadFailed(new TPError("Unspecified error."), "", "AlxBannerView == null");
                            return;
                        }

                        double price = mAlxBannerView.getPrice();
                        // A zero price counts as a failed bid, so no zero ecpm is ever offered; a
                        // price of 1.5 is sent as the map {"ecpm": 1.5}.
                        if (price == 0) {
                            loadFailed(new TPError("Unspecified error."), "", "onAdLoaded, but price == 0");
                            return;
                        }
                        ecpmLevel = price;

                        // The wrapper is created only on a successful load, so clicks, closes and
                        // shows that arrive earlier are ignored by the null checks below.
                        mTpBannerAd = new TPBannerAdImpl(null, mAlxBannerView);

                        onC2STokenListener.onC2SBiddingResult(Collections.<String, Object>singletonMap("ecpm", ecpmLevel));

                        isBiddingLoaded = true;
                    }


                } else {
                    if (mLoadAdapterListener != null) {
                        mTpBannerAd = new TPBannerAdImpl(null, mAlxBannerView);
                        mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                    }
                }

            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClicked();
                }
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "onAdClose: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: ");

                if (mTpBannerAd != null) {
                    // Bidding and charging URLs are reported only for a view that went through the
                    // bid path, once on each onAdShow callback.
                    if (isC2SBidding && isBiddingLoaded) {
                        if (mAlxBannerView != null) {
                            mAlxBannerView.reportBiddingUrl();
                            mAlxBannerView.reportChargingUrl();
                        }
                    }
                    mTpBannerAd.adShown();
                }

            }

        });

    }



    /**
     * In bidding mode only the code and message reach the token listener and tpError is not used;
     * otherwise tpError takes the message and code before it is passed on.
     */
    private void loadFailed(TPError tpError, String errorcode, String errorMsg) {
        Log.i(TAG, "loadFailed: errorCode ：" + errorcode + ", errorMsg :" + errorMsg);
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorcode, errorMsg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorMessage(errorMsg);
                tpError.setErrorCode(errorcode+"");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    @Override
    public void clean() {
        // Destroys the SDK view; the wrapper in mTpBannerAd still refers to it afterwards.
        if (mAlxBannerView != null) {
            mAlxBannerView.destroy();
        }
    }


    @Override
    public String getNetworkName() {
        // A non-empty "name" from tpParams takes precedence over the SDK's own network name.
        return TextUtils.isEmpty(mName)?AlxAdSDK.getNetWorkName():mName;
    }


    @Override
    public String getNetworkVersion() {
        return AlxAdSDK.getNetWorkVersion();
    }

    /**
     * The flag has to be set before loadCustomAd, because that method returns early when there is
     * no load listener and no bid in progress.
     */
    @Override
    public void getC2SBidding(final Context context, final Map<String, Object> localParams, final Map<String, String> tpParams, final TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, tpParams);
    }
}
