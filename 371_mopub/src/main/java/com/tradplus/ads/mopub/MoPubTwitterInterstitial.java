/*
 * Adapts a MoPub full-screen interstitial to the TradPlus interstitial adapter. loadCustomAd
 * checks the placement id and initializes the SDK through the shared init manager. On success,
 * startLoad creates the interstitial against the current activity and registers this class as its
 * listener. Load outcomes go to the load listener, while show, click and dismiss events go to the
 * show listener. showAd and isReady both depend on the interstitial that startLoad creates, and
 * clean releases it.
 */
package com.tradplus.ads.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.Map;

public class MoPubTwitterInterstitial extends TPInterstitialAdapter implements MoPubInterstitial.InterstitialAdListener {
    private MoPubInterstitial mInterstitial;
    private static final String TAG = "MopubInterstitial";

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        // Without a load listener no result could be delivered, so the call returns early.
        if (mLoadAdapterListener == null) {
            return;
        }


        if (extrasAreValid(serverExtras)) {

            final String adUnitId = serverExtras.get("placementId");


            MopubInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    startLoad(adUnitId);
                }

                @Override
                public void onFailed(String msg, String msgDetail) {
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(new TPError(msg));
                    }
                }
            });

        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }

    }

    private void startLoad(String adUnitId) {
        // The interstitial needs an Activity, which comes from the global holder rather than from
        // the context passed to loadCustomAd. When none is available the load fails.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context is not Acvitiy context"));
            }
            return;
        }

        mInterstitial = new MoPubInterstitial(activity, adUnitId);
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();
    }

    @Override
    public void showAd() {
        // The ad is shown only when a loaded one exists. Otherwise the show listener gets an error
        // rather than nothing happening.
        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.show();
        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }

    }

    @Override
    public void clean() {
        // Base cleanup runs first. The listener is then detached before destroy so that no late
        // callbacks arrive, and nulling the field makes isReady return false afterwards.
        super.clean();
        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    @Override
    public boolean isReady() {
        if (mInterstitial == null) {
            return false;
        }
        return mInterstitial.isReady();
    }


    /**
     * Accepts only a non-null, non-empty placement id, so an empty string is rejected.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        final String adUnitId = serverExtras.get("placementId");
        return (adUnitId != null && adUnitId.length() > 0);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.i(TAG, "onInterstitialClicked: ");
        if (mShowListener != null) {
            mShowListener.onAdVideoClicked();
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.i(TAG, "onInterstitialDismissed: ");
        if (mShowListener != null) {
            // Dismissing the interstitial is reported as the end of the ad.
            mShowListener.onAdVideoEnd();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.i(TAG, "onInterstitialFailed: errorCode :" + errorCode.name());
        if (mLoadAdapterListener != null) {
            mLoadAdapterListener.loadAdapterLoadFailed(
                    MopubErrorUtil.getTradPlusErrorCode("Third-party network failed to provide an ad.", errorCode));
        }
    }


    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.i(TAG, "onInterstitialLoaded: ");
        // A load callback that arrives after clean is ignored.
        if (mInterstitial == null) {
            return;
        }
        if (mLoadAdapterListener != null) {
            // No ad object is passed, because the ad is later shown through showAd on this
            // adapter.
            mLoadAdapterListener.loadAdapterLoaded(null);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.i(TAG, "onInterstitialShown: ");
        if (mShowListener != null) {
            mShowListener.onAdVideoStart();
        }
    }


    @Override
    public String getNetworkName() {
        return RequestUtils.getInstance().getCustomAs("3");
    }

    public String getNetworkVersion() {
        return "5.17.0";
    }
}
