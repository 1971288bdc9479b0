/*
 * Loads a Maticoo banner for the TradPlus mediation layer and reports the result to the adapter's
 * load listener. loadCustomAd reads the placement id from the server extras and asks the shared
 * MaticooInitManager to start the SDK. Only when that succeeds does it call requestAd, which
 * builds a BannerAd, attaches a listener and starts the load. A ready view is wrapped together
 * with the BannerAd in a TPBannerAdImpl, which then receives click and show-failure events. clean
 * destroys the BannerAd.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MaticooBanner extends TPBannerAdapter {

    private static final String TAG = "MaticooBanner";
    /**
     * Read from the "placementId" server extra and passed to the BannerAd constructor in
     * requestAd.
     */
    private String mPlacementId;
    /**
     * Set only when a view arrives, so any click or show-failure callback that comes earlier is
     * dropped by its null check.
     */
    private TPBannerAdImpl mTpBannerAd;

    private BannerAd mBannerAd;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras, final Map<String,
            String> serverExtras) {
        // Without a load listener no result could be reported, so the whole load is skipped.
        if (mLoadAdapterListener == null) {
            return;
        }
        boolean isConfigured = false;
        // Any non-empty server map counts as configured, even one without "placementId", while an
        // empty or null map fails the load at once.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            isConfigured = true;
        }

        if (!isConfigured) {
            mLoadAdapterListener.loadAdapterLoadFailed
                    (new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        // The BannerAd is built only inside onSuccess, so a failed init never creates an ad and
        // reports the init code and message instead.
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }



    @Override
    public String getNetworkName() {
        return "zMaticoo";
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }


    private void requestAd(Context context){

        mBannerAd = new BannerAd(context, mPlacementId);
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onBannerAdReady(String s, View view) {
                // A ready callback with no view becomes a load failure, because there is nothing
                // to wrap for display.
                if (view == null){
                    TPError tpError = new TPError("Unspecified error.");
                    String msg = "Load Failed, view == null";
                    Log.i(TAG, "Load Failed, view == null");
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    return;
                }
                Log.i(TAG, "onBannerAdReady:");
                if (mLoadAdapterListener != null){
                    // Wrapping both the view and the BannerAd gives the platform the view to
                    // display and gives later SDK events an object to report through.
                    mTpBannerAd = new TPBannerAdImpl(view,mBannerAd);

                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                }
            }

            @Override
            public void onBannerAdFailed(String s, Error error) {
                Log.i(TAG, "onBannerAdFailed: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    // The SDK's integer code is stored as text, so a code of 204 becomes "204".
                    tpError.setErrorCode(code +"");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onBannerAdClicked(String s) {
                Log.i(TAG, "onBannerAdClicked: ");
                if (mTpBannerAd != null){
                    mTpBannerAd.adClicked();
                }
            }

            @Override
            public void onBannerAdShowFailed(String s, Error error) {
                Log.i(TAG, "onBannerAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code +"");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                // Show failures go to the wrapped banner rather than the load listener, because by
                // then the load has already been reported as successful.
                if (mTpBannerAd != null) {
                    mTpBannerAd.onAdShowFailed(tpError);
                }
            }
        });

        mBannerAd.loadAd();
    }

    @Override
    public void clean() {
        // Only the SDK object is destroyed; the listener and the field are left as they are.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

}
