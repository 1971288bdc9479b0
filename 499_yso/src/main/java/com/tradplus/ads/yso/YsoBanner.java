/*
 * Loads a banner from a server bidding payload through the Yso SDK and hands it to the TradPlus
 * banner pipeline. loadCustomAd reads the placement id, payload and name from the server extras
 * and initializes the SDK through the shared YsoInitManager. requestAd then loads the banner,
 * wraps a fresh FrameLayout in a TPBannerAdImpl, reports the load, and asks the SDK to show. The
 * shared actionDisplay callback later puts the SDK's view into that container and reports show,
 * click and close events. clean empties the container, and getBiddingToken returns the SDK's
 * signal as the bidding token.
 */
package com.tradplus.ads.yso;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.ysocorp.ysonetwork.YNManager;
import com.ysocorp.ysonetwork.YsoNetwork;
import com.ysocorp.ysonetwork.enums.YNEnumActionError;

import java.util.Map;

public class YsoBanner extends TPBannerAdapter {

    /**
     * Replaced on each successful load and kept until the next one; the display, click and close
     * callbacks report through whichever wrapper is current when they fire.
     */
    private TPBannerAdImpl mTpBannerAd;
    /**
     * Container handed to the platform inside the banner wrapper; the SDK's view is added to it
     * only after display, and clean sets it to null.
     */
    private FrameLayout mFrameLayout;
    /**
     * Bidding payload from the last load's server extras, passed to bannerLoad as the ad markup.
     */
    private String payload;
    private String mPlacementId;
    private static final String TAG = "YsoBanner";
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> map, Map<String, String> serviceExtras) {
        // Without a load listener no result could be reported, so nothing is started.
        if (mLoadAdapterListener == null) {
            return;
        }

        // With null or empty server extras, the placement id, payload and name keep whatever
        // values they held before, and initialization still runs.
        if (serviceExtras != null && serviceExtras.size() > 0) {
            mPlacementId = serviceExtras.get("placementId");
            String bid = serviceExtras.get("Bidding-Payload");
            // A missing or empty Bidding-Payload fails the load at once, before the SDK is
            // initialized.
            if (TextUtils.isEmpty(bid)) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Can not init config data.");
                    tpError.setErrorMessage("payload is Empty");
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
                return;
            }
            payload = bid;
            if (serviceExtras.containsKey("name")) {
                mName = serviceExtras.get("name");
            }
        }

        // Initialization runs before every load; on success the same context is passed on, because
        // it later builds the banner container.
        YsoInitManager.getInstance().initSDK(context, map, serviceExtras, new TPInitMediation.InitCallback() {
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
    }


    private void requestAd(final Context context) {

        Activity activity = GlobalTradPlus.getInstance().getActivity();

        // With no activity, a banner from an earlier load on this adapter is told the show failed,
        // and the load is reported as failed.
        if (activity == null && mTpBannerAd != null) {
            mTpBannerAd.onAdShowFailed(new TPError("Context is not Acvitiy context"));
        }
        if (activity == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context is not Acvitiy context"));
            }
            return;
        }

        // The activity fetched above is captured here and used later by bannerShow.
        YsoNetwork.bannerLoad(mPlacementId, payload, new YNManager.ActionLoad() {
            @Override
            public void onLoad(YNEnumActionError yNEnumActionError) {

                // Only None counts as success; any other enum value fails the load, with the
                // enum's name as the error message.
                if (yNEnumActionError == YNEnumActionError.None) {

                    Log.i(TAG,"onLoad bannerShow: ");

                    mFrameLayout = new FrameLayout(context);
                    // The wrapper gets no view of its own, only the container, which stays empty
                    // until onDisplay fills it.
                    mTpBannerAd = new TPBannerAdImpl(null,mFrameLayout);

                    if(mLoadAdapterListener != null){
                        // Loaded is reported before bannerShow is called, so the platform already
                        // holds the container when the SDK's view arrives.
                        mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                    }

                    YsoNetwork.bannerShow(mPlacementId,actionDisplay, activity);

                } else {
                    String message = yNEnumActionError.name();
                    Log.i(TAG, "onLoadFailed: "+message);
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setErrorMessage(message);

                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            }
        });

    }

    /**
     * Shared by every bannerShow call of this adapter; it reads the current mTpBannerAd and
     * mFrameLayout at the moment each callback fires.
     */
    private final YNManager.ActionDisplay actionDisplay = new YNManager.ActionDisplay() {
        @Override
        public void onDisplay(final View view) {

            Log.i(TAG, "onDisplay: ");

            if (view == null) {
                TPError tpError = new TPError();
                tpError.setErrorMessage("view == null");
                mTpBannerAd.onAdShowFailed(tpError);
                return;
            }

            // The view is attached and adShown reported 500 ms later. If clean() has cleared
            // mFrameLayout by then, the view is dropped and adShown is not sent.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFrameLayout != null) {
                        mFrameLayout.addView(view);
                        mTpBannerAd.adShown();
                    }
                }
            }, 500);

        }

        @Override
        public void onClick() {
            Log.i(TAG,"onClick: ");
            if(mTpBannerAd != null){
                mTpBannerAd.adClicked();
            }
        }

        @Override
        public void onClose(boolean display, boolean complete) {

            Log.i(TAG, "onClose complete: "+complete);

            // Closed is reported only when the SDK passes complete as true; the display flag is
            // not used here.
            if (complete) {
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }
        }
    };


    @Override
    public void clean() {
        // Once the field is null, later calls do nothing.
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
            mFrameLayout = null;
        }
    }

    @Override
    public String getNetworkName() {
        // The name from the last load's server extras, or null if none was sent.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return YsoNetwork.getSdkVersion();
    }


    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        YsoInitManager.getInstance().setInitState("2");
        // On init success the token is the SDK's signal; on init failure the listener still gets
        // an answer, with an empty token.
        YsoInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(YsoNetwork.getSignal(), null);
                }

            }

            @Override
            public void onFailed(String error, String message) {
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }
}
