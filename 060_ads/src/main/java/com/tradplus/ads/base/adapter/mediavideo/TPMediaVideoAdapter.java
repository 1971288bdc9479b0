package com.tradplus.ads.base.adapter.mediavideo;

import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/**
 * A media (in-stream) video adapter: the app supplies the player (a TPVideoAdPlayer, or a
 * TPVideoPlayerListener that hands one out) and, optionally, the container.
 */
public abstract class TPMediaVideoAdapter extends TPBaseAdapter {

    protected Object mVideoObject;
    protected ViewGroup mAdContainerView;
    protected OnIMAEventListener onIMAEventListener;

    /** Hears each of the network's ad events. */
    public interface OnIMAEventListener {
        void onEvent(Object adEvent);
    }

    public abstract boolean isReady();

    public void setVideoObject(Object videoObject) {
        mVideoObject = videoObject;
    }

    public void setAdContainerView(ViewGroup adContainerView) {
        mAdContainerView = adContainerView;
    }

    public void setOnIMAEventListener(OnIMAEventListener listener) {
        onIMAEventListener = listener;
    }
}
