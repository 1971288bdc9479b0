/*
 * Bridges a native ad view to a Unity game. The create methods build or reuse one ad view on the
 * UI thread, start its load, and place it in a container over the activity content, either at
 * pixel offsets or at a position code handed to ScreenUtil.prepLayout. Load, failure, click and
 * expand callbacks are passed on to Unity as events, and a successful load resizes the view from
 * dp to pixels. The ad view and its container are shared state that hideNative and destroyNative
 * act on later, so those calls do nothing until a create call has run.
 */
package com.tradplus.ads.unity;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tradplus.ads.common.util.ScreenUtil;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusView;

public class NativeUnityPlguin extends TradplusUnityPlugin implements TradPlusView.FSAdViewListener {


    /**
     * Created on first use and reused across create calls; destroyNative sets it back to null, so
     * the next create call builds a fresh view.
     */
    private TradPlusView nativeAdView;

    /**
     * Passed back into prepLayout on each create call, which gets the current container and
     * returns the one to use.
     */
    private RelativeLayout adContainer;

    public NativeUnityPlguin(String unitId) {
        super(unitId);
    }

    /**
     * Places the container at the absolute offsets x and y: prepLayout is given position 0, and
     * setX and setY then move the container.
     */
    public void createNative(final int x, final int y) {

        TradplusUnityPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdView == null) {
                    nativeAdView = new TradPlusView(TradplusUnityPlugin.getActivity());
                }
                // The unit id, listener and layout names are set again even on a reused view, and
                // all of them are set before loadAd starts the request.
                nativeAdView.setAdUnitId(adUnitId);
                nativeAdView.setAdLayoutName("native_ad_list_item", "video_ad_list_item", "native_banner_ad_unit");
                // 320 by 340 is also the fallback size that onAdViewLoaded uses when the loaded ad
                // reports a height of 0.
                nativeAdView.setAdSize(320, 340);
                nativeAdView.setAdViewListener(NativeUnityPlguin.this);
                nativeAdView.loadAd();

                adContainer = ScreenUtil.prepLayout(0, adContainer, TradplusUnityPlugin.getActivity());
                // The window size is only logged and plays no part in placement.
                WindowManager wm = TradplusUnityPlugin.getActivity().getWindowManager();
                int wWidth = wm.getDefaultDisplay().getWidth();
                int wHeight = wm.getDefaultDisplay().getHeight();
                Log.d("NativeUnity","WindowWidth : "+wWidth +",WindowHeight :"+wHeight);

                Log.d("NativeUnity","x : "+ x +",y :"+ y);
                adContainer.setX(x);
                adContainer.setY(y);
                adContainer.addView(nativeAdView);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                TradplusUnityPlugin.getActivity().addContentView(adContainer, params);

                adContainer.setVisibility(View.VISIBLE);
            }
        });

    }

    public void createNative(final int position) {
        TradplusUnityPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdView == null) {
                    nativeAdView = new TradPlusView(TradplusUnityPlugin.getActivity());
                }
                nativeAdView.setAdUnitId(adUnitId);
                nativeAdView.setAdLayoutName("native_ad_list_item", "video_ad_list_item", "native_banner_ad_unit");
                nativeAdView.setAdSize(320, 340);
                nativeAdView.setAdViewListener(NativeUnityPlguin.this);
                nativeAdView.loadAd();


                adContainer = ScreenUtil.prepLayout(position, adContainer, TradplusUnityPlugin.getActivity());
                adContainer.addView(nativeAdView);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                TradplusUnityPlugin.getActivity().addContentView(adContainer, params);

                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideNative(final boolean hidden) {

        // The early return stops work from being posted when no view exists. The same check is
        // repeated inside the runnable, because destroyNative may have cleared the view by the
        // time that runnable runs.
        if (nativeAdView == null) {
            return;
        }
        TradplusUnityPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdView == null) {
                    return;
                }
                // GONE means the hidden view takes no layout space, while the container itself
                // stays visible.
                if (hidden) {
                    Log.d("refreshTime", "Native GONE");
                    nativeAdView.setVisibility(View.GONE);
                } else {
                    Log.d("refreshTime", "Native VISIBLE");
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the calling thread without switching to the UI thread, and does nothing before a
     * create call.
     */
    public void entryAdScenario() {
        if (nativeAdView != null) {
            nativeAdView.entryAdScenario();
        }
    }


    public void destroyNative() {
        TradplusUnityPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both fields must be set for this to run. The container is only emptied and
                // hidden, not cleared, so the next create call passes it to prepLayout again.
                if (nativeAdView == null || adContainer == null) {
                    return;
                }
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
                nativeAdView.destroy();
                nativeAdView = null;
            }
        });
    }

    @Override
    public void onAdViewLoaded(TradPlusView tradPlusView) {
        // Unity is told of the load first, with the reported height as a string. If destroyNative
        // has already cleared nativeAdView, no resize follows.
        TradplusUnityPlugin.UnityEvent.AdNativeLoaded.Emit(tradPlusView.getAdUnitId(),String.valueOf(tradPlusView.getAdHeight()) ,tradPlusView.getChannelName());
        if (nativeAdView != null) {
            int adHeight;
            int adWidth;
            // That one channel always gets 320 by 250. Any other channel uses the view's own size
            // when its height is non-zero, and 320 by 340 otherwise. For example, a reported
            // height of 0 gives 320 by 340.
            if(tradPlusView.getChannelName().equals("DisplayIO JSTag")) {
                adHeight = 250;
                adWidth = 320;
            }else {
                if (nativeAdView.getAdHeight() != 0) {
                    adHeight = nativeAdView.getAdHeight();
                    adWidth = nativeAdView.getAdWidth();
                } else {
                    adHeight = 340;
                    adWidth = 320;
                }
            }
            Log.i("NativeUnity", "onAdViewLoaded: height : " + adHeight + ",width :" + adWidth);

            // Ad sizes are in dp; scale them to pixels.
            float density = ScreenUtil.getScreenDensity(TradplusUnityPlugin.getActivity());

            // The cast relies on the view having been added to the RelativeLayout container in a
            // create method.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nativeAdView.getLayoutParams();
            // For example, a density of 2.0 turns 320 by 340 into 640 by 680 pixels, and the int
            // cast drops any fraction.
            params.width = (int) (adWidth * density);
            params.height = (int) (adHeight * density);

            Log.i("NativeUnity", "onAdViewLoaded:  params.height : " + params.height + ", params.width :" + params.width);

            nativeAdView.setLayoutParams(params);

        }
    }

    @Override
    public void onAdViewFailed(TradPlusView tradPlusView, TradPlusErrorCode tradPlusErrorCode) {
        UnityEvent.AdNativeFailed.Emit(tradPlusView.getAdUnitId(), tradPlusErrorCode.toString());
    }

    @Override
    public void onAdViewClicked(TradPlusView tradPlusView) {
        UnityEvent.AdNativeClicked.Emit(tradPlusView.getAdUnitId());
    }

    @Override
    public void onAdViewExpanded(TradPlusView tradPlusView) {
        UnityEvent.AdNativeExpanded.Emit(tradPlusView.getAdUnitId());
    }

    @Override
    public void onAdViewCollapsed(TradPlusView tradPlusView) {

    }

    @Override
    public void onAdsSourceLoaded(Object o) {

    }
}
