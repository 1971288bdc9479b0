/*
 * Wraps a loaded BeesMediaAd so the host can start, pause and resume playback, register friendly
 * obstructions and release the ad. The native-ad view methods return null or 0, or do nothing.
 * Every SDK call is guarded by a null check, so once clean has dropped the ad, those methods
 * become no-ops.
 */
package com.tradplus.ads.beesads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.beesads.sdk.ads.BeesMediaAd;
import com.beesads.sdk.ads.BeesMediaFriendlyType;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.ArrayList;
import java.util.List;

public class BeesadsMediaVideoAd extends TPBaseAd {

    private static final String TAG = "BeesadsMediaVideo";
    /**
     * Set once by the constructor and cleared only by clean. Every SDK call below is skipped while
     * it is null.
     */
    private BeesMediaAd mBeesMediaAd;

    /**
     * Returned unchanged by getTPAdVideoPlayer. No other method reads it.
     */
    private Object tpVideoPlayerObj;
    public BeesadsMediaVideoAd(BeesMediaAd mBeesMediaVideo, Object tpVideoPlayerObj) {
        this.mBeesMediaAd = mBeesMediaVideo;
        this.tpVideoPlayerObj = tpVideoPlayerObj;
    }


    @Override
    public void registerClickView(ViewGroup adContainerView, ArrayList<View> clickViews) {

    }

    @Override
    public int getNativeAdType() {
        return 0;
    }

    @Override
    public View getRenderView() {
        return null;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public Object getNetworkObj() {
        // Returns the SDK ad itself, or null after clean.
        return mBeesMediaAd;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    /**
     * Destroys the SDK ad once and drops the reference, so repeated calls and later playback calls
     * do nothing.
     */
    @Override
    public void clean() {
        if (mBeesMediaAd != null) {
            mBeesMediaAd.destroy();
            mBeesMediaAd = null;
        }
    }

    @Override
    public void pause() {
        if (mBeesMediaAd!=null){
            Log.i(TAG, "BeesMediaVideo pause 暂停: ");
            mBeesMediaAd.pause();
        }
    }

    @Override
    public void resume() {
        if (mBeesMediaAd != null) {
            Log.i(TAG, "BeesMediaVideo resume 继续播放: ");
            mBeesMediaAd.resume();
        }
    }

    @Override
    public void start() {
        if (mBeesMediaAd != null) {
            Log.i(TAG, "BeesMediaVideo start 播放: ");
            mBeesMediaAd.start();
        }
    }

    @Override
    public Object getTPAdVideoPlayer() {
        Log.i(TAG, "getTPAdVideoPlayer: "+tpVideoPlayerObj);
        return tpVideoPlayerObj;
    }

    /**
     * Maps the host purpose code: 0 to VIDEO_CONTROLS, 1 to CLOSE_AD, 2 to NOT_VISIBLE, and any
     * other code to OTHER. The reason text is passed through unchanged.
     */
    @Override
    public void registerFriendlyObstruction(View view, int code, String reason) {
        if (mBeesMediaAd != null) {
            Log.i(TAG, "registerFriendlyObstruction purpose: "+code+", detailedReason :"+reason);
            BeesMediaFriendlyType type = BeesMediaFriendlyType.OTHER;
            if (code == 0) {
                type = BeesMediaFriendlyType.VIDEO_CONTROLS;
            }else if(code == 1) {
                type = BeesMediaFriendlyType.CLOSE_AD;
            }else if (code == 2){
                type = BeesMediaFriendlyType.NOT_VISIBLE;
            }
            mBeesMediaAd.registerFriendlyObstruction(view, type, reason);
        }
    }

    @Override
    public void unregisterAllFriendlyObstructions() {
        Log.i(TAG, "unregisterAllFriendlyObstructions: ");
        if (mBeesMediaAd != null) {
            mBeesMediaAd.unregisterAllFriendlyObstructions();
        }
    }


}
