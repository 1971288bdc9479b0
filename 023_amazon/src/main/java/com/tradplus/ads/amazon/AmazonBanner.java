/*
 * Adapts the Amazon banner SDK to the TradPlus banner adapter contract, with loading built around
 * a client-side bid. getC2SBidding initialises the SDK through the shared AmazonInitManager,
 * requests a bid for the configured slot and size, keeps the returned response and reports its
 * price point. A later loadCustomAd initialises again and renders that stored response in a
 * DTBAdView. The shared adBannerListener wraps the loaded view in a centred container and forwards
 * clicks and impressions to the resulting TPBannerAdImpl. The isC2SBidding flag, set only by
 * getC2SBidding, decides whether most failures go to the token listener or to the load listener.
 */
package com.tradplus.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class AmazonBanner extends TPBannerAdapter {


    private static final String TAG = "AmazonBanner";

    /**
     * Created anew by each requestAd call that has a stored bid and an Activity, and destroyed and
     * cleared in clean.
     */
    private DTBAdView dtbAdView;
    /**
     * Bid response saved by requestBid. requestAd can render only when it is non-null, so a load
     * with no earlier successful bid fails with "failed to provide an ad".
     */
    private DTBAdResponse mDtbAdResponse;
    private String placementId, mName;
    private RelativeLayout mRelativeLayout;
    private TPBannerAdImpl tpBannerAd;

    /**
     * Set to true only in getC2SBidding and never reset. Once true, init failures and SDK load
     * failures are routed to onC2STokenListener instead of mLoadAdapterListener.
     */
    private boolean isC2SBidding;
    private OnC2STokenListener onC2STokenListener;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, final Map<String, String> tpParams) {
        // With no load listener there is nowhere to report to, unless bidding mode lets failures
        // go to the token listener.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        if (tpParams != null && tpParams.size() > 0) {
            placementId = tpParams.get("placementId");
            mName = tpParams.get(AmazonConstant.NAME);
            setAdHeightAndWidthByService(placementId,tpParams);
        } else {
            if (isC2SBidding){
                if (onC2STokenListener!=null){
                    onC2STokenListener.onC2SBiddingFailed("", "Native Network or Custom Event adapter was configured incorrectly.");
                }
            }else {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }
        // Runs after the size from the server params has been applied, with 320 by 50 given as the
        // default banner size.
        setDefaultAdSize(320, 50);
        // On init success the stored bid is rendered. On failure the load listener gets the SDK's
        // own error code and message inside the TPError.
        AmazonInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String error, String message) {
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        onC2STokenListener.onC2SBiddingFailed(error, message);
                    }
                } else {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(error);
                        tpError.setErrorMessage(message);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            }
        });

    }

    private void requestAd() {
        if (mDtbAdResponse != null) {
            // DTBAdView is built from an Activity, so the host's current Activity is used rather
            // than the context passed to loadCustomAd. This failure always goes to the load
            // listener, even in bidding mode.
            Activity activity = GlobalTradPlus.getInstance().getActivity();
            if (activity == null) {
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context is not Acvitiy context"));
                }
                return;
            }
            dtbAdView = new DTBAdView(activity, adBannerListener);
            // The winning bid's rendering bundle drives the fetch, and the outcome arrives later
            // in adBannerListener.
            Bundle bidInfo = mDtbAdResponse.getRenderingBundle();
            Log.i(TAG, "fetchAd: " );
            dtbAdView.fetchAd(bidInfo);

        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Third-party network failed to provide an ad."));
            }
        }
    }


    private final DTBAdBannerListener adBannerListener = new DTBAdBannerListener() {
        @Override
        public void onAdLoaded(View view) {
            Log.i(TAG, "onAdLoaded: " );
            // The view is wrapped and reported only in bidding mode with a token listener present.
            // Otherwise this callback only logs.
            if(isC2SBidding){
                if (onC2STokenListener!=null){
                    Context mContext= GlobalTradPlus.getInstance().getContext();
                    if(mContext==null){
                        onC2STokenListener.onC2SBiddingFailed("","context == null");
                        return;
                    }
                    mRelativeLayout =new RelativeLayout(mContext);
                    mRelativeLayout.setGravity(Gravity.CENTER);
                    // mAdWidth and mAdHeight are converted with DTBAdUtil.sizeToDevicePixels
                    // before the child is sized, so the default 320 by 50 banner is laid out at
                    // that size scaled to the device.
                    mRelativeLayout.addView(view, DTBAdUtil.sizeToDevicePixels(mAdWidth), DTBAdUtil.sizeToDevicePixels(mAdHeight));
                    // tpBannerAd is what the click and impression callbacks report to. Until it is
                    // set here, those callbacks do nothing.
                    tpBannerAd = new TPBannerAdImpl(null,mRelativeLayout);
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoaded(tpBannerAd);
                    }
                }
            }
        }

        @Override
        public void onAdFailed(View view) {
            Log.i(TAG, "onAdFailed: " );
            // Failure routing follows the bidding flag, matching the init failure handling in
            // loadCustomAd.
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed("", "onAdFailed");
                }

            } else {
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Third-party network failed to provide an ad."));
                }

            }
        }

        @Override
        public void onAdClicked(View view) {
            Log.i(TAG, "onAdClicked: " );
            if(tpBannerAd!=null){
                tpBannerAd.adClicked();
            }
        }

        @Override
        public void onAdLeftApplication(View view) {

        }

        @Override
        public void onAdOpen(View view) {
            Log.i(TAG, "onAdOpen: " );
        }

        @Override
        public void onAdClosed(View view) {
            Log.i(TAG, "onAdClosed: " );
        }

        @Override
        public void onImpressionFired(View view) {
            Log.i(TAG, "onImpressionFired: " );
            if(tpBannerAd!=null){
                tpBannerAd.adShown();
            }
        }
    };

    @Override
    public void clean() {
        // Destroys the SDK view and drops the reference. The container is emptied but kept, and
        // tpBannerAd is left as it is.
        if(dtbAdView!=null){
            dtbAdView.destroy();
            dtbAdView=null;
        }
        if(mRelativeLayout!=null){
            mRelativeLayout.removeAllViews();
        }
    }

    @Override
    public String getNetworkName() {
        // A missing or empty configured name falls back to "Amazon".
        return TextUtils.isEmpty(mName) ? "Amazon" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return AdRegistration.getVersion();
    }

    @Override
    public void getC2SBidding(final Context context, final Map<String, Object> localParams, final Map<String, String> tpParams, final OnC2STokenListener onC2STokenListener) {
        // Both fields are set before any early return or init, so the init callback and later
        // render callbacks know where to report.
        this.isC2SBidding = true;
        this.onC2STokenListener = onC2STokenListener;

        if (tpParams != null && tpParams.size() > 0) {
            placementId = tpParams.get("placementId");
            mName = tpParams.get(AmazonConstant.NAME);
            setAdHeightAndWidthByService(placementId,tpParams);
        } else {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed("", AmazonConstant.INIT_ERROR);
            }
            return;
        }
        setDefaultAdSize(320, 50);
        Log.i(TAG, "AdWidth: "+mAdWidth+",AdHeight："+mAdHeight);
        AmazonInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // localParams are passed on so that privacy settings can be applied to the bid
                // request.
                requestBid(localParams);
            }

            @Override
            public void onFailed(String error, String message) {
                if (onC2STokenListener != null) {
                    // The SDK's error code and message are dropped here, and every init failure
                    // reports the fixed INIT_ERROR text.
                    onC2STokenListener.onC2SBiddingFailed("", AmazonConstant.INIT_ERROR);
                }
            }
        });

    }
  
    private void requestBid(Map<String, Object> localParams) {
        // suportGDPR returns null when the LGPD value rejects consent, which ends the bid at this
        // point.
        DTBAdRequest loader = AmazonInitManager.getInstance().suportGDPR(localParams, new DTBAdRequest());
        if(loader==null){
            if(onC2STokenListener!=null){
                onC2STokenListener.onC2SBiddingFailed("","User has declined to provide consent for Amazon Ads under LGPD");
            }
            return;
        }
        // A single slot is requested, using the current width and height with placementId as the
        // slot id.
        loader.setSizes(new DTBAdSize(mAdWidth, mAdHeight, placementId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.i(TAG, "onFailure: ");
                if (onC2STokenListener != null) {
                    if (adError != null) {
                        AdError.ErrorCode errorCode = adError.getCode();
                        String errorMsg = adError.getMessage();
                        Log.i(TAG, "code: " + errorCode + ", message: " + errorMsg);
                        // errorCode + "" sends the enum's string form as the error code.
                        onC2STokenListener.onC2SBiddingFailed(errorCode + "", errorMsg);
                    } else {
                        onC2STokenListener.onC2SBiddingFailed("", "DTBAdRequest onFailure");
                    }
                }
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                if (onC2STokenListener == null) {
                    return;
                }
                if (dtbAdResponse == null) {
                    onC2STokenListener.onC2SBiddingFailed("", "DTBAdRequest onSuccess,but dtbAdResponse == null");
                    return;
                }
                // The response is stored before the price check, so it stays available to
                // requestAd even when this bid is then reported as failed.
                AmazonBanner.this.mDtbAdResponse = dtbAdResponse;
                // The price point string from SDKUtilities is passed on unchanged under the
                // encrypted_ecpm key. An empty one counts as no bid.
                String bidPrice = SDKUtilities.getPricePoint(dtbAdResponse);
                Log.i(TAG, "onSuccess bidPrice: " + bidPrice);
                if (TextUtils.isEmpty(bidPrice)) {
                    onC2STokenListener.onC2SBiddingFailed("", "DTBAdRequest onSuccess,but bidPrice isEmpty");

                } else {
                    Map<String, Object> result = new HashMap<>();
                    result.put(AmazonConstant.ENCRYTED_ECPM, bidPrice);
                    onC2STokenListener.onC2SBiddingResult(result);
                }
            }
        });
    }



}
