/*
 * Adapts Tanx table-screen ads to the TradPlus interstitial interface, either as a plain load or
 * as a two-phase client-side bid. loadCustomAd reads the placement and name and waits for SDK
 * initialisation. requestAd then asks the Tanx loader for ads, prices them in getbidPric and
 * confirms them through biddingResult. In bidding mode the price goes to onC2STokenListener and
 * the ad is kept, and a later load with isBiddingLoaded set reports that kept ad without a new
 * request. Failures go through loadFailed, while showAd attaches adListener to forward display
 * events.
 */
package com.tradplus.ads.tanx;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alimm.tanx.core.SdkConstant;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TanxInterstitial extends TPInterstitialAdapter {

    /**
     * Set to 1 once an ad has been reported loaded; isReady requires it.
     */
    private int onLoaded = 0;
    /**
     * Set to 1 on the first click or shake and never reset, so at most one click is reported per
     * adapter instance.
     */
    private int onAdClicked = 0;
    /**
     * Kept so that clean can destroy it, and so that the load callback can tell whether clean has
     * already run.
     */
    private ITanxAdLoader mITanxAdLoader;
    /**
     * First ad from the confirmed bidding list; showAd displays it and isReady checks it.
     */
    private ITanxTableScreenExpressAd mITanxTableScreenExpressAd;

    private static final String TAG = "TanxInterstitial";
    private String mName;
    private String mPlacementId;
    /**
     * Set once a bid price has reached the bidding listener; lets the next load call reuse the
     * stored ad.
     */
    private boolean isBiddingLoaded;
    /**
     * Set by getC2SBidding and never cleared in this class, so it also decides which listener
     * receives later failures.
     */
    private boolean isC2SBidding;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> mUserExtraData, final Map<String, String> tpParams) {
        // Without a load listener the call goes on only in bidding mode, where results go to
        // onC2STokenListener instead.
        if (mLoadAdapterListener == null && !isC2SBidding) return;

        // A null or empty server map leaves the placement unknown, so the request fails before the
        // SDK is touched.
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");
            mName = tpParams.get(TanxConstant.NAME);
        } else {
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed("", "Native Network or Custom Event adapter was configured incorrectly.");
                }
            } else if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }
        // The ad request starts only after initialisation succeeds; an init failure is reported
        // with the init code and message.
        TaxInitManager.getInstance().initSDK(context, mUserExtraData, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String code, String error) {

                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        onC2STokenListener.onC2SBiddingFailed(code, error);
                    }
                } else {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(code);
                        tpError.setErrorMessage(error);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            }
        });
    }

    private void requestAd() {
        // Second phase of a client-side bid: the ad fetched during getC2SBidding is reported as
        // loaded and no new request is made.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mITanxTableScreenExpressAd);
                onLoaded = 1;
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
        } else {
            Context context = GlobalTradPlus.getInstance().getContext();
            // Uses the global context rather than the one passed to loadCustomAd, and fails with
            // an empty code when it is not yet available.
            if (context == null) {
                loadFailed(new TPError("Context == null"), "", "");
                return;
            }
            TanxAdSlot adSlot = new TanxAdSlot.Builder()
                    .pid(mPlacementId)
                    .setClickAdClose(false)
                    .build();

            mITanxAdLoader = TanxSdk.getSDKManager().createAdLoader(context);
            mITanxAdLoader.loadTableScreenAd(adSlot, new ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd>() {
                @Override
                public void onLoaded(List<ITanxTableScreenExpressAd> list) {
                    // getbidPric has already reported its own failures, so a price of zero or less
                    // only ends this callback and avoids a second report.
                    long bidPric = getbidPric(list);
                    if (bidPric <= 0) {
                        return;
                    }
                    // clean may have destroyed and cleared the loader while the request was in
                    // flight.
                    if (mITanxAdLoader == null) {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "mITanxAdLoader == null");
                        return;
                    }
                    // The priced list goes back to Tanx, and only the ads it returns in onResult
                    // are used.
                    mITanxAdLoader.biddingResult(list, new ITanxRequestLoader.OnBiddingListener<ITanxTableScreenExpressAd>() {
                        @Override
                        public void onResult(List<ITanxTableScreenExpressAd> list) {
                            if (list == null || list.size() == 0) {
                                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onResult,list == null");
                                return;
                            }
                            // Only the first returned ad is kept; the others are ignored.
                            mITanxTableScreenExpressAd = list.get(0);

                            if (isC2SBidding) {
                                if (onC2STokenListener != null) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // The price is sent as a double under the ecpm key, so a bid
                                    // price of 500 becomes 500.0.
                                    map.put(TanxConstant.ECPM, (double) bidPric);
                                    onC2STokenListener.onC2SBiddingResult(map);
                                    // Marked only when a listener received the price, so a later
                                    // load reuses the ad only in that case.
                                    isBiddingLoaded = true;
                                    Log.i(TAG, "isBiddingLoaded :" + bidPric);
                                }
                            } else {
                                if (mLoadAdapterListener != null) {
                                    Log.i(TAG, "onLoaded: ");
                                    setNetworkObjectAd(mITanxTableScreenExpressAd);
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
    }

    /**
     * Marks each ad as a won bid at its own price and returns the last price seen; for prices 300
     * and 500, both ads are marked and 500 is returned. A null ad, null bidding info or null bid
     * info reports a failure and returns the price held so far, which is 0 if this happens on the
     * first ad. A price of zero or less reports a failure and returns that price. Ads after the
     * failing one stay unmarked.
     */
    private long getbidPric(List<ITanxTableScreenExpressAd> list) {
        long bidPrice = 0l;
        if (list == null || list.size() == 0) {
            loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onLoaded,list == null");
            return bidPrice;
        }
        for (ITanxTableScreenExpressAd iTanxTableScreenExpressAd : list) {

            if (iTanxTableScreenExpressAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "iTanxTableScreenExpressAd == null");
                return bidPrice;
            }

            TanxBiddingInfo biddingResult = iTanxTableScreenExpressAd.getBiddingInfo();

            if (biddingResult == null) {
                iTanxTableScreenExpressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "biddingResult == null");
                return bidPrice;
            }

            BidInfo bidInfo = iTanxTableScreenExpressAd.getBidInfo();
            if (bidInfo == null) {
                iTanxTableScreenExpressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "bidInfo == null");
                return bidPrice;
            }
            bidPrice = bidInfo.getBidPrice();
            //竞价胜出，记录胜出价格
            if (bidPrice <= 0) {
                iTanxTableScreenExpressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "bidPrice <= 0");
                return bidPrice;
            }

            biddingResult.setWinPrice(bidPrice);
            biddingResult.setBidResult(true);//竞价结果为胜出
            iTanxTableScreenExpressAd.setBiddingResult(biddingResult);
        }
        return bidPrice;
    }

    /**
     * In bidding mode only code and message go to onC2STokenListener and tpError is ignored.
     * Otherwise code and message overwrite the TPError's fields before it reaches the load
     * listener. Nothing happens when the chosen listener is null.
     */
    private void loadFailed(TPError tpError, String code, String message) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, message);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                Log.i(TAG, "onError code: " + code + ",message:" + message);
                tpError.setErrorCode(code);
                tpError.setErrorMessage(message);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }

    }

    @Override
    public boolean isReady() {
        // isAdsTimeOut comes from the base adapter, so an ad that loaded but has since expired
        // reports not ready.
        return mITanxTableScreenExpressAd != null && onLoaded == 1 && !isAdsTimeOut();
    }

    @Override
    public void clean() {
        // Destroys and clears only the loader; the stored ad and onLoaded keep their values.
        if (mITanxAdLoader != null) {
            mITanxAdLoader.destroy();
            mITanxAdLoader = null;
        }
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
        // Without a show listener nothing is shown, because no outcome could be reported.
        if (mShowListener == null) {
            return;
        }
        if (mITanxTableScreenExpressAd == null) {
            TPError error = new TPError("Didn't find valid adv.Show Failed");
            error.setErrorMessage("mITanxTableScreenExpressAd == null");
            mShowListener.onAdVideoError(error);
            return;
        }
        // Tanx shows the ad on an activity, which is taken from GlobalTradPlus.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            return;
        }
        // The listener is attached before showAd so that show, click, close and error events from
        // this display reach mShowListener.
        mITanxTableScreenExpressAd.setOnTableScreenAdListener(adListener);
        mITanxTableScreenExpressAd.showAd(activity);
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localExtraData, Map<String, String> serverExtraData, TPBaseAdapter.OnC2STokenListener listener) {
        // Both fields must be set before loadCustomAd runs, because its first check lets a call
        // through without a load listener only when isC2SBidding is true.
        onC2STokenListener = listener;
        isC2SBidding = true;
        loadCustomAd(context, localExtraData, serverExtraData);
    }

    /**
     * Forwards display events of the shown ad to mShowListener; each callback does nothing when
     * mShowListener is null.
     */
    private final ITanxTableScreenExpressAd.OnTableScreenAdListener adListener = new ITanxTableScreenExpressAd.OnTableScreenAdListener() {

        @Override
        public void onError(TanxError tanxError) {
            Log.i(TAG, "onError: ");
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            if (tanxError != null) {
                final int errCode = tanxError.getCode();
                final String errMsg = tanxError.getMessage();
                // The numeric Tanx code is stored on the TPError as a string.
                tpError.setErrorCode(errCode + "");
                tpError.setErrorMessage(errMsg);
                Log.i(TAG, "onError code: " + errCode + ",message:" + errMsg);
            }
            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose: ");
            if (mShowListener != null) {
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdShake() {
            Log.i(TAG, "onAdShake: ");
            // A shake counts as a click and shares the onAdClicked flag with taps, so a shake and
            // a tap together report one click.
            if (mShowListener != null && onAdClicked == 0) {
                onAdClicked = 1;
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdClicked(TanxAdView tanxAdView, ITanxAd iTanxAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null && onAdClicked == 0) {
                onAdClicked = 1;
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdShow(ITanxAd iTanxAd) {
            Log.i(TAG, "onAdShow: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

    };

}
