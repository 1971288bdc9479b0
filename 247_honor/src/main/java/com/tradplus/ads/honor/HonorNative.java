/*
 * Adapts the network SDK's picture-text feed ad to the mediation native adapter, building a
 * HonorNativeAd from the first loaded ad either around the SDK's ready-made express view or for
 * self-rendering. As in the reward adapter, loadCustomAd reads config, waits for SDK init through
 * the shared init manager and calls request. getC2SBidding first switches the whole flow to
 * bidding mode. In bidding mode the load reports a price to the token listener, and a repeat load
 * hands over the held HonorNativeAd. Express ads get a dislike listener that turns the first
 * feedback or cancel into a single close event.
 */
package com.tradplus.ads.honor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HonorNative extends TPNativeAdapter {
    private static final String TAG = "HonorNative";
    private PictureTextExpressAd mPictureTextExpressAd;
    /**
     * Object handed to the load listener; built in onAdLoaded and reused in the second bidding
     * phase.
     */
    private HonorNativeAd mHonorNativeAd;
    private String mPlacementId;
    /**
     * Not assigned anywhere in this class, so self-rendered loads call downloadAndCallback with
     * false.
     */
    private boolean mNeedDownloadImg = false;
    private String mName;
    /**
     * Render mode from is_template_rendering: 2 selects self-rendering (SDK render type 1); any
     * other value, including the default 0, selects the express view (render type 0).
     */
    private int mIsTemplateRendering;
    /**
     * Default ad label applied to self-rendered ads; a String under ad_flag_text in local extras
     * replaces it, and values of other types are ignored.
     */
    private String adFlagText = "广告";
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    private long ecpm;
    private boolean isC2SBidding ;
    private boolean isBiddingLoaded ;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // Normal mode needs a load listener to report to; bidding mode reports through the token
        // listener and goes on without one.
        if (mLoadAdapterListener == null  && !isC2SBidding) {
            return;
        }

        if (serverExtras == null || serverExtras.size() <= 0) {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            return;
        }

        mPlacementId = serverExtras.get("placementId");
        mName = serverExtras.get("name");
        String renderType = serverExtras.get("is_template_rendering");
        if (!TextUtils.isEmpty(renderType)) {
            // Integer.parseInt throws on a non-numeric value; an absent or empty value keeps the
            // previous mode.
            mIsTemplateRendering = Integer.parseInt(renderType);
        }

        if (localExtras != null && localExtras.size() > 0) {
            if (localExtras.containsKey("ad_flag_text")) {
                Object object = localExtras.get("ad_flag_text");
                if (object instanceof String) {
                    adFlagText = (String) object;
                }
            }
        }

        HonorInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request(context);
            }

            @Override
            public void onFailed(String code, String error) {
                loadFailed(new TPError("Third-party network SDK failed to init"), code + "", error);
            }
        });
    }


    private void request(final Context context) {
        // Second phase of a won bid: the object built during the bidding load is reported without
        // a new request. Unlike the waterfall path, self-rendered ads skip downloadAndCallback
        // here.
        if (isC2SBidding && isBiddingLoaded){
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(mHonorNativeAd);
            }
        }else {
            AdSlot adSlot = new AdSlot.Builder()
                    .setSlotId(mPlacementId)
                    .setRenderType(mIsTemplateRendering == 2 ? 1 : 0)
                    .build();

            PictureTextAdLoad pictureTextAdLoad = new PictureTextAdLoad.Builder()
                    .setAdSlot(adSlot)
                    .setPictureTextAdLoadListener(new PictureTextAdLoadListener() {
                        @Override
                        public void onAdLoaded(List<PictureTextExpressAd> list) {
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");

                            // Only the first ad of the list is used; a null or empty list, or a
                            // null first element, fails the load.
                            if (list == null || list.size() <= 0) {
                                loadFailed(tpError, "", "list == null");
                                return;
                            }

                            PictureTextExpressAd pictureTextExpressAd = list.get(0);

                            if (pictureTextExpressAd == null) {
                                loadFailed(tpError, "", "pictureTextExpressAd == null");
                                return;
                            }

                            mPictureTextExpressAd = pictureTextExpressAd;

                            // Express mode needs the SDK's ready-made view, and a null view fails
                            // the load. Only this mode gets the dislike listener.
                            if(mIsTemplateRendering != 2){
                                View expressAdView = mPictureTextExpressAd.getExpressAdView();
                                if (expressAdView == null) {
                                    loadFailed(tpError, "", "expressAdView == null");
                                    return;
                                }

                                mHonorNativeAd = new HonorNativeAd(mPictureTextExpressAd, expressAdView);
                                bindDislike(mPictureTextExpressAd);

                            }else {
                                // Self-rendering builds the object from the ad and context and
                                // applies the ad label.
                                mHonorNativeAd = new HonorNativeAd(mPictureTextExpressAd,context);
                                mHonorNativeAd.setAdFlagText(adFlagText);
                            }


                            if (isC2SBidding){
                                if (onC2STokenListener!=null){
                                    // A non-zero bid mode takes the price from getEcpm and needs
                                    // it to be positive. A zero mode reports a fixed 2000.0 only
                                    // in test mode and otherwise fails the bid.
                                    if (mPictureTextExpressAd.getMediaBidMode() != 0){
                                        ecpm = mPictureTextExpressAd.getEcpm();
                                        Log.i(TAG, "bid price: " + ecpm);
                                        if (ecpm <= 0) {
                                            loadFailed(tpError, "", "onLoadSuccess,but ecpmLevel == 0");
                                            return;
                                        }
                                        // The price is also stored on the object, so it travels
                                        // with the ad.
                                        mHonorNativeAd.setEcpmLevel(ecpm);
                                        Map<String, Object> biddingResult = new HashMap<>();
                                        biddingResult.put("ecpm", (double) ecpm);
                                        onC2STokenListener.onC2SBiddingResult(biddingResult);
                                        isBiddingLoaded = true;
                                    }else {
                                        boolean isTestMode = HonorInitManager.getInstance().isTestMode();
                                        if (isTestMode){
                                            Map<String, Object> biddingResult = new HashMap<>();
                                            biddingResult.put("ecpm", 2000.0d);
                                            onC2STokenListener.onC2SBiddingResult(biddingResult);
                                            isBiddingLoaded = true;
                                        }else {
                                            loadFailed(tpError, "", "托管模式，此时getEcpm接口无返回值");
                                        }
                                    }
                                }
                               
                            }else {
                                Log.i(TAG, "onLoadSuccess: ");
                                if (mLoadAdapterListener != null) {
                                    // Self-rendered ads go through downloadAndCallback with
                                    // mNeedDownloadImg, while express ads are reported loaded at
                                    // once.
                                    if (mIsTemplateRendering == 2) {
                                        downloadAndCallback(mHonorNativeAd, mNeedDownloadImg);
                                    } else {
                                        mLoadAdapterListener.loadAdapterLoaded(mHonorNativeAd);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            Log.i(TAG, "onFailed code: " + code + " , errorMsg:" + errorMsg);
                            loadFailed(new TPError("Third-party network failed to provide an ad."), code + "", errorMsg);
                        }
                    })
                    .build();
            pictureTextAdLoad.loadAd();
        }
    }

    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        try {
            String winnerPrice = auctionPriceCny;

            if (TextUtils.isEmpty(winnerPrice)) {
                return;
            }
            // The CNY price is multiplied by 100 and truncated to a long, e.g. "8.5" becomes 850.
            // A missing ad or a non-numeric string throws into the catch below, and no notice is
            // sent.
            long winnerPriceD = BigDecimal.valueOf(Double.valueOf(winnerPrice)).multiply(BigDecimal.valueOf(100)).longValue();
            Log.i(TAG, "setLossNotifications PriceCny : " + winnerPrice + ", ecpm :" + winnerPriceD);
            mPictureTextExpressAd.sendLossNotification(winnerPriceD, 1, "others", getValidContext().getPackageName());
        } catch (Throwable e) {

        }
    }

    @Override
    public void clean() {

    }

    /**
     * Guard shared by both dislike callbacks: the first feedback or cancel sets it to 1, and later
     * ones do nothing. Nothing here resets it, so at most one close is reported per adapter
     * instance.
     */
    private int onCancel = 0;

    // 反馈控制
    protected void bindDislike(PictureTextExpressAd pictureTextExpressAd) {
        Log.i(TAG, "bindDislike: ");
        pictureTextExpressAd.setDislikeClickListener(new DislikeItemClickListener() {
            @Override
            public void onFeedItemClick(int id, @Nullable DislikeInfo info, @Nullable View view) {
                Log.i(TAG, "onFeedItemClick: ");
                if (onCancel == 0) {
                    onCancel = 1;
                    // A dislike close goes to mDislikeListener when it is set, and otherwise
                    // straight to the object's onAdClosed.
                    if (mDislikeListener != null) {
                        mDislikeListener.onAdCloseButtonClick("");
                    } else if (mHonorNativeAd != null) {
                        mHonorNativeAd.onAdClosed();
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel: ");
                if (onCancel == 0) {
                    onCancel = 1;
                    if (mDislikeListener != null) {
                        mDislikeListener.onAdCloseButtonClick("");
                    } else if (mHonorNativeAd != null) {
                        mHonorNativeAd.onAdClosed();
                    }
                }
            }

            @Override
            public void onShow() {
                // Only logged; showing the dislike panel closes nothing.
                Log.i(TAG, "onShow: ");
            }
        });
    }

    /**
     * Routes failures by mode: bidding passes only code and message to onC2SBiddingFailed, while
     * normal mode fills tpError and calls loadAdapterLoadFailed. A null tpError in normal mode
     * reports nothing.
     */
    private void loadFailed(TPError tpError, String code, String msg) {
        if (isC2SBidding ){
            if (onC2STokenListener!=null){
                onC2STokenListener.onC2SBiddingFailed(code, msg);
            }
        }else if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorCode(code);
            tpError.setErrorMessage(msg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return HnAds.get().getAdManager().getSDKVersion();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras,TPBaseAdapter.OnC2STokenListener onBiddingListener) {
        // Listener and flag must be set before loadCustomAd, since its early check and every
        // result branch depend on isC2SBidding.
        onC2STokenListener = onBiddingListener;
        isC2SBidding = true;
        loadCustomAd(context, localExtras, serverExtras);
    }

}
