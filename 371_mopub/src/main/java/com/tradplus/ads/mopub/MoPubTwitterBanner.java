/*
 * Adapts a MoPub banner view to the TradPlus banner adapter. loadCustomAd validates the placement
 * id, picks a size code from the server extras and asks the shared init manager to start the SDK.
 * Only on init success does startLoad build and configure a MoPubView, which reports back through
 * this class as its BannerAdListener. A successful load wraps the view in a TPBannerAdImpl that
 * later click callbacks use, and clean tears the view down.
 */
package com.tradplus.ads.mopub;

import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.common.util.Views;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.Map;

class MoPubTwitterBanner extends TPBannerAdapter implements MoPubView.BannerAdListener {

    private static final String TAG = "MopubBanner";
    private MoPubView mMoPubView;
    private TPBannerAdImpl mTpBannerAd;
    /**
     * Size code "1", "2" or "3" that calculateAdSize maps to a height; it is set in loadCustomAd
     * before init so that startLoad can read it.
     */
    private String mAdSize;


    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // Without a load listener there is nowhere to report success or failure, so the request is
        // dropped silently.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverExtrasAreValid(serverExtras)) {

            final String placementId = serverExtras.get("placementId");


            Log.d(TAG, "banner size == " + serverExtras.get("ad_size" + placementId));

            // The size key is the literal "ad_size" joined with the placement id, so placement
            // "abc" reads "ad_sizeabc". A missing value or "0" falls back to "1", the 50-high
            // size.
            if (serverExtras.get("ad_size" + placementId) != null && !"0".equals(serverExtras.get("ad_size" + placementId))) {
                mAdSize = serverExtras.get("ad_size" + placementId);
            } else {
                mAdSize = "1";
            }



            MopubInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    startLoad(context, placementId);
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

    private void startLoad(Context context, String placementId) {
        mMoPubView = new MoPubView(context);
        mMoPubView.setAdUnitId(placementId);
        // With auto-refresh disabled, further loads happen only through calls to loadAd.
        mMoPubView.setAutorefreshEnabled(false);
        mMoPubView.setAdSize(calculateAdSize(mAdSize));
        mMoPubView.setBannerAdListener(this);
        try {
            mMoPubView.loadAd(calculateAdSize(mAdSize));
        } catch (NoClassDefFoundError e) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Third-party network failed to provide an ad."));
        }
    }

    @Override
    public void clean() {
        // The view is detached from its parent and its listener is dropped before destroy, so no
        // later callbacks reach this adapter. Nulling the field makes a second call a no-op.
        if (mMoPubView != null) {
            Views.removeFromParent(mMoPubView);
            mMoPubView.setBannerAdListener(null);
            mMoPubView.destroy();
            mMoPubView = null;
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        if (mTpBannerAd != null) {
            mTpBannerAd.adClicked();
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        if (mLoadAdapterListener != null) {
            mLoadAdapterListener.loadAdapterLoadFailed(
                    MopubErrorUtil.getTradPlusErrorCode("Third-party network failed to provide an ad.", errorCode));
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {

        // A load that arrives after clean has nulled the view is ignored.
        if (mMoPubView == null) {
            return;
        }

        mTpBannerAd = new TPBannerAdImpl(null, mMoPubView);
        if (mLoadAdapterListener != null) {
            mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
        }
        // The impression is reported right after the ad is handed over, not when the view is
        // attached to the screen.
        mTpBannerAd.adShown();
    }

    private boolean localExtrasAreValid(Map<String, Object> localExtras) {
        return localExtras.get("com_tp_ad_width") instanceof Integer
                && localExtras.get("com_tp_ad_height") instanceof Integer;
    }

    private boolean serverExtrasAreValid(Map<String, String> serverExtras) {
        final String placementId = serverExtras.get("placementId");
        return placementId != null && placementId.length() > 0;
    }

    @Override
    public String getNetworkName() {
        return RequestUtils.getInstance().getCustomAs("3");
    }

    public String getNetworkVersion() {
        return "5.17.0";
    }

    /**
     * Maps the size code to a MoPub height: "1" gives 50, "2" gives 250, "3" gives 90, and any
     * other code gives 50. adSize must not be null.
     */
    private MoPubView.MoPubAdSize calculateAdSize(String adSize) {
        if (adSize.equals("1")) {
            return MoPubView.MoPubAdSize.HEIGHT_50;
        } else if (adSize.equals("2")) {
            return MoPubView.MoPubAdSize.HEIGHT_250;
        } else if (adSize.equals("3")) {
            return MoPubView.MoPubAdSize.HEIGHT_90;
        }
        return MoPubView.MoPubAdSize.HEIGHT_50;
    }
}
