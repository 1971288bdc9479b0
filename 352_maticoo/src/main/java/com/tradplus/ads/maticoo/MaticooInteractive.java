/*
 * Loads a Maticoo interactive ad, keeps the entrance view it returns, and forwards show, click and
 * close events to the show listener. loadCustomAd reads the placement id and registers the load
 * listener with the InterstitialCallbackRouter under that id. It then uses the listener the router
 * returns, initialises the SDK, and calls requestAd on success. requestAd attaches an
 * InteractAdListener before calling loadAd. A ready event stores the view for getInterActiveView
 * and reports a load with no ad object. showAd only routes the show listener through the router,
 * and clean destroys the ad and detaches its listener.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.interact.InteractAd;
import com.maticoo.sdk.ad.interact.InteractAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interactive.TPInterActiveAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MaticooInteractive extends TPInterActiveAdapter {

    private static final String TAG = "MaticooInteractive";

    private InteractAd mInteractAd;

    private String mPlacementId;

    /**
     * Holds the view from onInteractAdReady; it stays null until a load succeeds, and clean does
     * not clear it.
     */
    private View interactiveAdView;

    /**
     * Set only after a configured load starts, so showAd does nothing on an adapter that never
     * loaded.
     */
    private InterstitialCallbackRouter mCallbackRouter;
    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (mLoadAdapterListener == null) {
            return;
        }
        // Any non-empty server map passes this check, even one without "placementId".
        boolean isConfigured = false;
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            isConfigured = true;
        }

        if (!isConfigured) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        // From here on the adapter reports through the listener the router holds for this
        // placement, not the one it was given.
        mLoadAdapterListener = mCallbackRouter.getListener(mPlacementId);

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

    private void requestAd(Context context) {
        mInteractAd = new InteractAd(context, mPlacementId);
        mInteractAd.setAdListener(new InteractAdListener() {
            @Override
            public void onInteractAdReady(String s, View view) {
                Log.i(TAG, "onInteractAdReady: ");
                if (mLoadAdapterListener != null){
                    interactiveAdView = view;
                    // No ad object is passed, so the loaded content is available only through
                    // getInterActiveView.
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onInteractAdFailed(String s, Error error) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code +"");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdFailed: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onInteractAdEntranceShowed(String s) {
                // An entrance that is shown is only logged; the show listener learns of a show
                // when the full screen opens.
                Log.i(TAG, "onInteractAdEntranceShowed: ");
            }

            @Override
            public void onInteractAdEntranceShowFailed(String s, Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code +"");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdEntranceShowFailed: ");
                // A failure to show the entrance is reported to the show listener as a video
                // error, not as a load failure.
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }
            }

            @Override
            public void onInteractAdEntranceClick(String s) {
                Log.i(TAG, "onInteractAdEntranceClick: ");
                if (mShowListener != null){
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onInteractAdFullScreenOpened(String s) {
                Log.i(TAG, "onInteractAdFullScreenOpened: ");
                if (mShowListener != null){
                    // onAdShown fires when the full screen opens, not when the entrance first
                    // appears.
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onInteractAdFullScreenOpenFailed(String s, Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code +"");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdFullScreenOpenFailed: ");
                if (mShowListener != null){
                    mShowListener.onAdVideoError(tpError);
                }
            }

            @Override
            public void onInteractAdFullScreenClose(String s) {
                // Closing the full screen is the only event that tells the show listener the ad is
                // closed.
                Log.i(TAG, "onInteractAdFullScreenClose: ");
                if (mShowListener != null){
                    mShowListener.onAdClosed();
                }
            }
        });
        mInteractAd.loadAd();


    }

    @Override
    public String getNetworkName() {
        return "zMaticoo";
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public View getInterActiveView() {
        return interactiveAdView;
    }

    @Override
    public boolean isReady() {
        // Reports ready whether or not a view has been loaded.
        return true;
    }

    @Override
    public void showAd() {
        // Both a router and a show listener are needed. The listener is registered under the
        // placement id and replaced by the one the router returns, and the InteractAd callbacks
        // above then read that one.
        if (mCallbackRouter != null && mShowListener != null) {
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);
            mShowListener = mCallbackRouter.getShowListener(mPlacementId);
        }
    }

    @Override
    public void clean() {
        if (mInteractAd != null) {
            mInteractAd.destroy();
            // Detaching the listener after destroy stops late SDK callbacks from reaching this
            // adapter, and nulling the field makes a second clean call do nothing.
            mInteractAd.setAdListener(null);
            mInteractAd = null;
        }
    }

}
