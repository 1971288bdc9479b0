/*
 * Loads and shows a Tanx splash ad, either as a normal load reported to mLoadAdapterListener or as
 * a client-side bid reported to onC2STokenListener. loadCustomAd reads the placement from the
 * server extras and initialises the SDK. requestAd then asks for one ad, prices it with
 * getbidPric, confirms it through biddingResult and keeps the first ad returned. In bidding mode,
 * a second loadCustomAd after a won bid skips the request and reports the stored ad as loaded.
 * showAd places the SDK view in the container and attaches splashAdListener.
 */
package com.tradplus.ads.tanx;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alimm.tanx.core.SdkConstant;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdLoadType;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TanxSplash extends TPSplashAdapter {

    private ITanxSplashExpressAd mITanxSplashExpressAd;
    private ITanxAdLoader mITanxAdLoader;
    private static final String TAG = "TanxSplash";
    /**
     * Both come from the server extras; mName is what getNetworkName reports.
     */
    private String mPlacementId, mName;
    /**
     * Latches: onLoaded gates isReady, while onAdClicked and onAdClosed limit each event to one
     * forward per adapter instance.
     */
    private int onLoaded = 0, onAdClicked = 0,
            onAdClosed = 0;
    /**
     * Set once a bid result has been handed to onC2STokenListener; it lets the follow-up load
     * reuse the stored ad.
     */
    private boolean isBiddingLoaded;
    /**
     * Switched on by getC2SBidding and never reset, so every later failure goes to the bidding
     * listener.
     */
    private boolean isC2SBidding;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // Without a load listener, a normal load has nowhere to report its result, so the call is
        // dropped; bidding mode has its own listener.
        if (mLoadAdapterListener == null
                && !isC2SBidding) {
            return;
        }

        // A null or empty extras map is a configuration error, reported to the current mode's
        // listener before any SDK work starts.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            mName = serverExtras.get("name");
        } else {
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed("", "Native Network or Custom Event adapter was configured incorrectly.");
                }
            } else {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }

        // The request starts only after the SDK reports a successful init; an init failure carries
        // the SDK's code and message.
        TaxInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        onC2STokenListener.onC2SBiddingFailed(code, msg);
                    }
                } else {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(code);
                        tpError.setErrorMessage(msg);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            }
        });

    }

    private void requestAd() {
        // Second phase of a bid: the ad won during getC2SBidding is reused, so no new request is
        // made.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mITanxSplashExpressAd);
                onLoaded = 1;
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }
        // Creating the loader needs the current Activity; without one, the load fails with an
        // empty code and message.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            loadFailed(new TPError("Context is not Acvitiy context"), "", "");
            return;
        }

        // Requests a single ad for the placement read from the extras.
        TanxAdSlot adSlot = new TanxAdSlot.Builder()
                .adCount(1)
                .pid(mPlacementId)
                .setFeedBackDialog(true)
                .setLoadType(TanxAdLoadType.LOAD)
                .build();

        mITanxAdLoader = TanxSdk.getSDKManager().createAdLoader(activity);
        mITanxAdLoader.loadSplashAd(adSlot, new ITanxAdLoader.OnAdLoadListener<ITanxSplashExpressAd>() {
            @Override
            public void onLoaded(List<ITanxSplashExpressAd> list) {
                // When getbidPric returns 0 or less it has already reported the failure, so
                // returning here avoids a second report.
                long bidPric = getbidPric(list);
                if (bidPric <= 0) {
                    return;
                }
                // clean nulls the loader, so a response that arrives after clean is reported as a
                // failure.
                if (mITanxAdLoader == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "mITanxAdLoader == null");
                    return;
                }
                // The priced list goes back to the SDK, which returns the ads to use; only the
                // first is kept.
                mITanxAdLoader.biddingResult(list, new ITanxRequestLoader.OnBiddingListener<ITanxSplashExpressAd>() {
                    @Override
                    public void onResult(List<ITanxSplashExpressAd> list) {
                        if (list == null || list.size() == 0) {
                            loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onResult,list == null");
                            return;
                        }
                        mITanxSplashExpressAd = list.get(0);
                        if (isC2SBidding) {
                            if (onC2STokenListener != null) {
                                Map<String, Object> loadedExtrasMap = new HashMap<String, Object>();
                                // The bid price is reported as ecpm, converted from long to
                                // double; for example, a price of 150 becomes 150.0.
                                loadedExtrasMap.put("ecpm", (double) bidPric);
                                onC2STokenListener.onC2SBiddingResult(loadedExtrasMap);
                                isBiddingLoaded = true;
                                Log.i(TAG, "isBiddingLoaded :" + bidPric);
                            }
                        } else {
                            if (mLoadAdapterListener != null) {
                                Log.i(TAG, "onLoaded: ");
                                setNetworkObjectAd(mITanxSplashExpressAd);
                                onLoaded = 1;
                                mLoadAdapterListener.loadAdapterLoaded(null);
                            }
                        }

                    }
                });
            }

            @Override
            public void onTimeOut() {
                Log.i(TAG, "onTimeOut: ");
                loadFailed(new TPError("Third-party network failed to respond in a timely manner."), "", "");
            }

            @Override
            public void onError(TanxError tanxError) {
                Log.i(TAG, "onError: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (tanxError != null) {
                    loadFailed(tpError, tanxError.getCode() + "", tanxError.getMessage());
                } else {
                    loadFailed(tpError, "", "");
                }
            }
        });
    }

    /**
     * Walks every ad, marks each one as won at its own bid price and returns the last price. A
     * null ad, missing bidding info, missing bid info or a non-positive price reports a load
     * failure and returns at once. For example, prices 120 then 0 mark the first ad as won, fail
     * on the second and return 0, so onLoaded stops. A null or empty list also reports a failure
     * and returns 0.
     */
    private long getbidPric(List<ITanxSplashExpressAd> list) {
        long bidPrice = 0;
        if (list == null || list.size() == 0) {
            loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onLoaded,list == null");
            return bidPrice;
        }
        for (ITanxSplashExpressAd iTanxSplashExpressAd : list) {
            if (iTanxSplashExpressAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "iTanxSplashExpressAd == null");
                return bidPrice;
            }

            TanxBiddingInfo mTanxBiddingInfo = iTanxSplashExpressAd.getBiddingInfo();
            if (mTanxBiddingInfo == null) {
                iTanxSplashExpressAd.setBiddingResult(mTanxBiddingInfo);
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "biddingResult == null");
                return bidPrice;
            }

            BidInfo bidInfo = iTanxSplashExpressAd.getBidInfo();
            if (bidInfo == null) {
                iTanxSplashExpressAd.setBiddingResult(mTanxBiddingInfo);
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "bidInfo == null");
                return bidPrice;
            }


            bidPrice = bidInfo.getBidPrice();

            if (bidPrice <= 0) {
                iTanxSplashExpressAd.setBiddingResult(mTanxBiddingInfo);
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "bidPrice <= 0");
                return bidPrice;
            }
            mTanxBiddingInfo.setWinPrice(bidPrice);
            mTanxBiddingInfo.setBidResult(true);//返回胜出
            iTanxSplashExpressAd.setBiddingResult(mTanxBiddingInfo);
        }

        return bidPrice;
    }

    /**
     * In bidding mode the TPError is dropped and only the code and message reach the bidding
     * listener. Otherwise both are written into the error before it is passed on.
     */
    private void loadFailed(TPError error, String code, String message) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, message);
            }
            return;
        }

        if (error != null && mLoadAdapterListener != null) {
            Log.i(TAG, "onError code: " + code + ",message:" + message);
            error.setErrorCode(code);
            error.setErrorMessage(message);
            mLoadAdapterListener.loadAdapterLoadFailed(error);
        }
    }

    @Override
    public void clean() {
        // Destroying and clearing the loader makes a later onLoaded take the failure branch
        // instead of calling biddingResult.
        if (mITanxAdLoader != null) {
            mITanxAdLoader.destroy();
            mITanxAdLoader = null;
        }
    }

    @Override
    public boolean isReady() {
        // Ready requires a stored ad, a completed load report, and that the base class's timeout
        // has not expired.
        return mITanxSplashExpressAd != null && onLoaded == 1 && !isAdsTimeOut();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return SdkConstant.getSdkVersion();
    }

    @Override
    public void showAd() {
        if (mShowListener == null) {
            return;
        }
        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
        // mAdContainerView comes from the base adapter; without it, or without a loaded ad, the
        // show fails at once.
        if (mAdContainerView == null || mITanxSplashExpressAd == null) {
            tpError.setErrorMessage("AdContainerView == null or mITanxSplashExpressAd == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }
        View splashView;
        // When an Activity is available the SDK builds the view with it; otherwise the no-argument
        // getAdView is used.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            splashView = mITanxSplashExpressAd.getAdView();
        } else {
            splashView = mITanxSplashExpressAd.getAdView(activity);
        }
        if (splashView == null) {
            tpError.setErrorMessage("adView == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }

        // Clears the container first, so only this splash view is shown in it.
        mAdContainerView.removeAllViews();
        mAdContainerView.addView(splashView);

        // From here on, SDK events reach mShowListener through splashAdListener.
        mITanxSplashExpressAd.setOnSplashAdListener(splashAdListener);


    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localExtras, serverExtras);
    }

    /**
     * A single listener instance whose click and close reports are limited by the adapter-level
     * latches.
     */
    private final ITanxSplashExpressAd.OnSplashAdListener splashAdListener = new ITanxSplashExpressAd.OnSplashAdListener() {

        @Override
        public void onAdRender(ITanxSplashExpressAd tanxSplashExpressAd) {
            Log.i(TAG, "onAdRender: ");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                if (onAdClicked == 0) {
                    onAdClicked = 1;
                    mShowListener.onAdClicked();
                }
            }
        }

        @Override
        public void onAdShake() {
            Log.i(TAG, "onAdShake: ");
            if (mShowListener != null) {
                // A shake counts as a click and shares the click latch, so a click plus a shake
                // reports one click in total.
                if (onAdClicked == 0) {
                    onAdClicked = 1;
                    mShowListener.onAdClicked();
                }
            }
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: ");
            if (mShowListener != null) {
                if (onAdClosed == 0) {
                    onAdClosed = 1;
                    mShowListener.onAdClosed();
                }
            }
        }

        @Override
        public void onAdFinish() {
            Log.i(TAG, "onAdFinish: ");
            if (mShowListener != null) {
                // Finish and close share one latch, so whichever arrives first reports the close
                // and the other is ignored.
                if (onAdClosed == 0) {
                    onAdClosed = 1;
                    mShowListener.onAdClosed();
                }
            }
        }

        @Override
        public void onShowError(TanxError tanxError) {
            Log.i(TAG, "onShowError: ");
            // The SDK's code and message replace the default text when a TanxError is given;
            // otherwise the default error is sent as it is.
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            if (tanxError != null) {
                int code = tanxError.getCode();
                String msg = tanxError.getMessage();
                tpError.setErrorCode(code + "");
                tpError.setErrorMessage(msg);
                Log.i(TAG, "onShowError code: " + code + ",message:" + msg);
            }

            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }

        }

    };
}
