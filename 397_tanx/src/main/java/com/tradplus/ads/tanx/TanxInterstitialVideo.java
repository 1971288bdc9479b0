/*
 * Adapts a Tanx reward-express ad to the TradPlus reward adapter and supports both a normal load
 * and client-side (C2S) bidding. loadCustomAd reads the server and local params, initialises the
 * SDK through TaxInitManager, and then requestAd loads ads with a loader bound to the current
 * Activity. getbidPric marks each ad as winning at its own bid, and biddingResult returns the ads
 * to keep, the first of which is stored. In bidding mode the price goes to the token listener and
 * isBiddingLoaded is set, so the next loadCustomAd reports loaded without a new request. showAd
 * attaches mRewardAdListener, which turns playback callbacks into show-listener events, and
 * loadFailed sends every load error to the listener that matches the mode.
 */
package com.tradplus.ads.tanx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alimm.tanx.core.SdkConstant;
import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.RewardParam;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TanxInterstitialVideo extends TPRewardAdapter {
    private String mPlacementId;
    private ITanxRewardExpressAd mITanxRewardExpressAd;
    /**
     * Starts muted; only a video_mute value that is present and not "1" turns sound on, and the
     * value is applied through VideoParam at show time.
     */
    private boolean mMute = true;
    private String userId;
    private String mName;
    /**
     * Set to 1 only after loadAdapterLoaded is called, so isReady stays false after the bidding
     * phase until the second load step reports the ad.
     */
    private int onLoaded;
    /**
     * Set to 1 by the first close or skip, so onAdClosed reaches the show listener once even when
     * both SDK callbacks fire.
     */
    private int onAdClosed;
    private ITanxAdLoader mITanxAdLoader;
    /**
     * When true, closing the ad grants the reward even if the SDK never reported a valid reward.
     */
    private boolean alwaysRewardUser;
    private static final String TAG = "TanxRewardVideo";
    /**
     * Overwritten by each onRewardArrived call, so the last reported validity decides the reward
     * at close.
     */
    private boolean hasGrantedReward = false;

    /**
     * Set by getC2SBidding and never cleared in this class, so every later failure and result in
     * this instance goes to onC2STokenListener.
     */
    private boolean isC2SBidding;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Set once the bid price is reported, and lets requestAd skip a second network request during
     * the following load.
     */
    private boolean isBiddingLoaded;

    public void loadCustomAd(final Context context, Map<String, Object> localParams,
                             Map<String, String> serverParams) {
        // With no load listener, only the bidding path has anyone to report to, so a plain load
        // without a listener does nothing.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            mName = serverParams.get("name");
            String mVideoMute = serverParams.get("video_mute");
            // Example: "0" unmutes; "1", an empty value or a missing key keep the ad muted.
            if (!TextUtils.isEmpty(mVideoMute) && !mVideoMute.equals("1")) {
                mMute = false;
            }
            String always_reward = serverParams.get("always_reward");
            if (!TextUtils.isEmpty(always_reward)) {
                // Only the value 1 enables always-reward; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException here.
                int rewardUser = Integer.parseInt(always_reward);
                alwaysRewardUser = rewardUser == 1;
            }
        } else {
            // Missing server params are reported as a configuration error to the mode's listener,
            // and the method stops before SDK init.
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed("",
                            "Native Network or Custom Event adapter was configured " +
                                    "incorrectly.");
                }
            } else {
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom " +
                            "Event adapter was configured incorrectly."));
                }
            }
            return;
        }

        if (localParams != null && localParams.size() > 0) {
            // The user id is used only when the key is present; a null or empty value becomes "",
            // which requestAd then leaves out of the slot.
            if (localParams.containsKey("user_id")) {
                userId = (String) localParams.get("user_id");
                if (TextUtils.isEmpty(userId)) {
                    userId = "";
                }
            }
        }
        // The ad is requested only after init succeeds; on init failure the bidding listener gets
        // the raw error pair, while the load listener gets it wrapped in a TPError.
        TaxInitManager.getInstance().initSDK(context,localParams,serverParams,new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String error, String erroMsg) {
                if(isC2SBidding){
                    if (onC2STokenListener!=null){
                        onC2STokenListener.onC2SBiddingFailed(error,erroMsg);
                    }
                }else {
                    if (mLoadAdapterListener != null){
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(error);
                        tpError.setErrorMessage(erroMsg);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            }
        });
    }
    private void requestAd(){
        // Second step of bidding: the ad stored when the bid was won is published and reported
        // loaded without requesting again; if no load listener is set, nothing is reported.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mITanxRewardExpressAd);
                onLoaded = 1;
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }
        // The loader and the show both use the Activity held by GlobalTradPlus rather than the
        // passed context; a null Activity fails this check and is reported as a load failure.
        Activity context = GlobalTradPlus.getInstance().getActivity();
        if (!(context instanceof Activity)) {
            loadFailed(new TPError("Context is not Acvitiy context"), "", "");
            return;
        }
        TanxAdSlot.Builder builder = new TanxAdSlot.Builder();
        builder.pid(mPlacementId);
        if (!TextUtils.isEmpty(userId))
            builder.setMediaUid(userId);
        RewardParam rewardParam = new RewardParam(true, true);
        builder.setRewardParam(rewardParam);

        // Kept in a field so clean can destroy it, and so a late onLoaded can see that the loader
        // was already cleaned.
        mITanxAdLoader = TanxSdk.getSDKManager().createAdLoader(context);
        mITanxAdLoader.loadRewardAd(builder.build(), new ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd>() {
            @Override
            public void onLoaded(List<ITanxRewardExpressAd> list) {
                // getbidPric reports its own failures, so a non-positive price only ends this
                // callback and sends no second error.
                long biddingResult = getbidPric(list);
                if (biddingResult <= 0) return;
                Log.i(TAG, "biddingResult > 0: ");
                if (mITanxAdLoader == null) {
                    loadFailed(new TPError("Third-party network failed to provide " +
                                    "an ad."), "",
                            "mITanxAdLoader == null");
                    return;
                }
                // Sends back the ads marked as winners in getbidPric; the SDK returns the ads to
                // keep in onResult, and only the first is stored.
                mITanxAdLoader.biddingResult(list, new ITanxRequestLoader.OnBiddingListener<ITanxRewardExpressAd>() {
                    @Override
                    public void onResult(List<ITanxRewardExpressAd> list) {
                        if (list == null || list.size() == 0) {
                            loadFailed(new TPError("Third-party network failed to provide " +
                                            "an ad."), "",
                                    "onResult,list == null");
                            return;
                        }
                        mITanxRewardExpressAd = list.get(0);
                        // The bid is reported as a double ecpm, so a bid price of 150 becomes
                        // 150.0; the ad is not yet marked loaded, and isBiddingLoaded is set only
                        // when a token listener exists.
                        if (isC2SBidding) {
                            if (onC2STokenListener != null) {
                                Map<String, Object> info = new HashMap<>();
                                info.put("ecpm", (double) biddingResult);
                                onC2STokenListener.onC2SBiddingResult(info);
                                isBiddingLoaded = true;
                                Log.i(TAG, "isBiddingLoaded :" + biddingResult);
                            }
                            return;
                        }
                        // Normal load path: the ad becomes the network object and onLoaded is set
                        // before the listener is told, so isReady is already true inside that
                        // callback.
                        if (mLoadAdapterListener != null) {
                            Log.i(TAG, "onLoaded: ");
                            setNetworkObjectAd(mITanxRewardExpressAd);
                            onLoaded = 1;
                            mLoadAdapterListener.loadAdapterLoaded(null);
                        }
                    }
                });
            }

            @Override
            public void onRewardVideoCached(ITanxRewardExpressAd iTanxRewardExpressAd) {
                // Caching only logs; readiness was already reported from the bidding result.
                Log.i(TAG, "onRewardVideoCached: ");
            }

            @Override
            public void onTimeOut() {
                Log.i(TAG, "onTimeOut: ");
                // A timeout is passed to loadFailed with empty code and message.
                loadFailed(new TPError("Third-party network failed to respond in a timely " +
                                "manner."), "",
                        "");
            }

            @Override
            public void onError(TanxError tanxError) {
                Log.i(TAG, "onError: ");
                // The SDK error code is turned into a string; without an error object, empty code
                // and message are sent.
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
     * Walks every ad, sets each one's win price to its own bid and marks it as won, then returns
     * the price of the last ad. Example: bids of 100 and 200 mark both ads as won and return 200.
     * An empty or null list fails at once and returns 0. A null ad, missing bidding info, missing
     * bid info or a non-positive price calls loadFailed and stops the loop.
     */
    private long getbidPric(List<ITanxRewardExpressAd> list) {
        long bidPrice = 0;
        if (list == null || list.size() == 0) {
            loadFailed(new TPError("Third-party network failed to provide an " +
                            "ad."), "",
                    "onLoaded,list == null");
            return bidPrice;
        }
        for (ITanxRewardExpressAd iTanxRewardExpressAd : list) {
            if (iTanxRewardExpressAd == null) {
                loadFailed(new TPError("Third-party network failed to provide " +
                                "an ad."), "",
                        "iTanxRewardExpressAd == null");
                return bidPrice;
            }
            //拿到出价 以及设置胜出结果
            TanxBiddingInfo biddingResult = iTanxRewardExpressAd.getBiddingInfo();
            if (biddingResult == null) {
                iTanxRewardExpressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an " +
                        "ad."), "", "biddingResult == null");
                return bidPrice;
            }
            BidInfo bidInfo = iTanxRewardExpressAd.getBidInfo();
            if (bidInfo == null) {
                // The bidding info goes back to the ad unchanged before the failure is reported.
                iTanxRewardExpressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an " +
                        "ad."), "", "bidInfo == null");
                return bidPrice;
            }

            bidPrice = bidInfo.getBidPrice();
            if (bidPrice <= 0) {
                // The unchanged bidding info is written back, and the non-positive price is
                // returned so the caller stops.
                iTanxRewardExpressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an ad."), "",
                        "bidPrice <= 0");
                return bidPrice;
            }
            // The win price equals the ad's own bid, so each ad counts as winning at the price it
            // offered.
            biddingResult.setWinPrice(bidPrice);
            biddingResult.setBidResult(true);
            iTanxRewardExpressAd.setBiddingResult(biddingResult);
        }
        return bidPrice;
    }


    /**
     * In bidding mode only the code and message are passed on and the TPError is ignored;
     * otherwise they overwrite the TPError's fields, and a null TPError means no callback at all.
     */
    private void loadFailed(TPError errorCode, String code, String message) {
        Log.i(TAG, "onError code: " + code+",message:"+message);
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, message);
            }
        } else {
            if (errorCode != null && mLoadAdapterListener != null) {
                errorCode.setErrorCode(code);
                errorCode.setErrorMessage(message);
                mLoadAdapterListener.loadAdapterLoadFailed(errorCode);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Requires a stored ad, the loaded flag, and that the base adapter's ad timeout has not
        // expired.
        return mITanxRewardExpressAd != null && onLoaded == 1 && !isAdsTimeOut();
    }

    @Override
    public void clean() {
        // The loader reference is nulled after destroy, so a pending onLoaded callback reports a
        // failure instead of calling the destroyed loader.
        if (mITanxAdLoader != null) {
            mITanxAdLoader.destroy();
            mITanxAdLoader = null;
        }
        if (mITanxRewardExpressAd != null)
            mITanxRewardExpressAd.destroy();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        // The version comes from the Tanx SDK constant, while the network name comes from the
        // server params.
        return SdkConstant.getSdkVersion();
    }

    @Override
    public void showAd() {
        // Without a show listener, nothing is shown and no error is reported.
        if (mShowListener == null) {
            return;
        }
        if (mITanxRewardExpressAd == null) {
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorMessage("mITanxRewardExpressAd == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }
        Activity context = GlobalTradPlus.getInstance().getActivity();
        // The Activity is looked up again at show time, because the one used for loading may be
        // gone.
        if (!(context instanceof Activity)) {
            mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            return;
        }
        // The listener is attached just before showing, so every playback event reaches
        // mShowListener, and the mute choice from the server params is applied.
        mITanxRewardExpressAd.setOnRewardAdListener(mRewardAdListener);
        mITanxRewardExpressAd.showAd(context, new VideoParam(mMute));
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localExtras,
                              Map<String, String> serverExtras, TPBaseAdapter.OnC2STokenListener listener) {
        // The listener and flag must be set before loadCustomAd, so its early return and all of
        // its failure paths route to the bidding listener.
        onC2STokenListener = listener;
        isC2SBidding = true;
        loadCustomAd(context, localExtras, serverExtras);
    }

    /**
     * Maps Tanx playback callbacks onto the show listener; the reward and close events depend on
     * hasGrantedReward, alwaysRewardUser and onAdClosed.
     */
    private final ITanxRewardExpressAd.OnRewardAdListener mRewardAdListener = new ITanxRewardExpressAd.OnRewardAdListener() {

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose: ");
            if (mShowListener != null) {
                // The reward is decided at close and sits outside the once-only close guard, so it
                // is sent before onAdClosed and on every onAdClose call that passes the check.
                if (hasGrantedReward || alwaysRewardUser)
                mShowListener.onReward();
                if(onAdClosed == 0){
                    onAdClosed = 1;
                    mShowListener.onAdClosed();
                }
            }

        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete: ");
            if (mShowListener != null) {
                // The end of the video only reports the video end; the reward waits for close.
                mShowListener.onAdVideoEnd();
            }
        }

        @Override
        public void onVideoError(TanxPlayerError tanxPlayerError) {
            Log.i(TAG, "onVideoError: ");
            // Player errors and general SDK errors both become onAdVideoError with the numeric
            // code turned into a string.
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            if (tanxPlayerError != null) {
                int code = tanxPlayerError.getCode();
                String message = tanxPlayerError.getMessage();
                tpError.setErrorCode(code+"");
                tpError.setErrorMessage(message);
                Log.i(TAG, "onVideoError code: " + code+",message:"+message);
            }
            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> extraInfo) {
            Log.i(TAG, "onRewardArrived: "+isRewardValid);
            // A later invalid report replaces an earlier valid one, which removes the reward at
            // close unless alwaysRewardUser is set.
            hasGrantedReward = isRewardValid;
        }

        @Override
        public void onSkippedVideo() {
            Log.i(TAG, "onSkippedVideo: ");
            if (mShowListener != null) {
                // A skip closes the ad without a reward; a later onAdClose can still grant the
                // reward but won't repeat the close event.
                if(onAdClosed == 0){
                    onAdClosed = 1;
                    mShowListener.onAdClosed();
                }
            }
        }

        @Override
        public void onError(TanxError tanxError) {
            Log.i(TAG, "onError: ");
            // A missing error object leaves only the generic show-failed message.
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            if (tanxError != null) {
                int code = tanxError.getCode();
                String message = tanxError.getMessage();
                tpError.setErrorCode(code+"");
                tpError.setErrorMessage(message);
                Log.i(TAG, "onError code: " + code+",message:"+message);
            }
            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onAdClicked(TanxAdView tanxAdView, ITanxRewardVideoAd iTanxRewardVideoAd) {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdShow(ITanxRewardVideoAd iTanxRewardVideoAd) {
            Log.i(TAG, "onAdShow: ");
            if (mShowListener != null) {
                // One SDK show callback produces both the shown and the video-start events, in
                // that order.
                mShowListener.onAdShown();
                mShowListener.onAdVideoStart();
            }
        }
    };
}
