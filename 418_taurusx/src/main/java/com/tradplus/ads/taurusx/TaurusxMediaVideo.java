/*
 * Adapts TaurusX in-stream video ads to the TradPlus media-video adapter contract. loadCustomAd
 * checks the host's video object, reads the placement, bid payload, name and mute setting from
 * server extras, and initializes the SDK through the shared init manager. request() runs only from
 * the init success callback; it builds a TaurusXInstreamAds and loads it either by waterfall or
 * from the bid payload. SDK events arrive at the single instreamListener, which wraps the loaded
 * ad with the resolved player and forwards show, click, progress, end and skip events to the show
 * listener. getBiddingToken separately returns a server-to-server token for the placement.
 */
package com.tradplus.ads.taurusx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.taurusx.tax.api.BidManager;
import com.taurusx.tax.api.OnTaurusXInstreamListener;
import com.taurusx.tax.api.OnTaurusXTokenListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.api.TaurusXInstreamAds;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.mediavideo.TPMediaVideoAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPVideoAdPlayer;
import com.tradplus.ads.base.common.TPVideoPlayerListener;

import java.util.Map;

public class TaurusxMediaVideo extends TPMediaVideoAdapter {

    private static final String TAG = "TaurusxMediaVideo";
    private String mPlacementId;
    private TaurusXInstreamAds mTaurusXInstreamAds;
    private String serverBiddingAdm;
    /**
     * Defaults to 1, so the ad is muted unless server extras say otherwise; request() compares
     * against 1, so any other number unmutes.
     */
    private int isVideoMute = 1;
    private String mName;
    private TPVideoAdPlayer tpVideoAdPlayer;
    /**
     * Set to 1 the first time onPlayEnd or onSkip fires and never reset here, so onAdClosed
     * reaches the show listener at most once per adapter instance.
     */
    private int onAdClosed = 0;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras,
                             Map<String, String> serverExtras) {
        // Without a load listener there is nowhere to report success or failure, so the load is
        // dropped silently.
        if (mLoadAdapterListener == null) {
            return;
        }

        // The object must either be a player or be a listener that can hand one over, because
        // request() casts it on that basis.
        if (mVideoObject == null || !(mVideoObject instanceof TPVideoAdPlayer
                || mVideoObject instanceof TPVideoPlayerListener)) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError(" Video object is not TPVideoAdPlayer"));
            return;
        }

        // A container is created when the host supplies none, because onAdLoaded passes it to the
        // ad and registers it as the network object.
        if (mAdContainerView == null) {
            mAdContainerView = new FrameLayout(context);
        }
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            // A non-empty payload switches request() to the bid path. An empty payload leaves any
            // earlier value in place.
            String payload = serverExtras.get("Bidding-Payload");
            if (!TextUtils.isEmpty(payload)) {
                serverBiddingAdm = payload;
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            String videoMute = serverExtras.get("video_mute");
            if (!TextUtils.isEmpty(videoMute)) {
                // parseInt throws NumberFormatException on non-numeric text, and nothing here
                // catches it.
                isVideoMute = Integer.parseInt(videoMute);
                Log.i(TAG, "videoMute: " + isVideoMute);
            }
        }
        // On failure, the network's error and reason become the code and message of a load
        // failure.
        TaurusxInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request();
            }

            @Override
            public void onFailed(String error, String reason) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(reason);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });


    }

    private void request() {
        // Uses the global context rather than the one passed to loadCustomAd. Without it, the load
        // fails before any ad object exists.
        Context mContext = GlobalTradPlus.getInstance().getContext();
        if (mContext == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }

        // This check comes first, so an object that is both a listener and a player takes the
        // listener path and supplies its player through getTPVideoPlayer.
        if (mVideoObject instanceof TPVideoPlayerListener) {
            TPVideoPlayerListener tpVideoPlayerListener = (TPVideoPlayerListener) mVideoObject;
            tpVideoAdPlayer = (TPVideoAdPlayer) tpVideoPlayerListener.getTPVideoPlayer();
        } else {
            tpVideoAdPlayer = (TPVideoAdPlayer) mVideoObject;
        }
        // Mute, listener and unit id are all set before either load call, so every SDK callback
        // reaches instreamListener.
        mTaurusXInstreamAds = new TaurusXInstreamAds(mContext);
        mTaurusXInstreamAds.setMute(isVideoMute == 1);
        mTaurusXInstreamAds.setListener(instreamListener);
        mTaurusXInstreamAds.setAdUnitId(mPlacementId);
        // No bid payload means a plain waterfall load for the unit; otherwise the ad is loaded
        // from the payload.
        if (TextUtils.isEmpty(serverBiddingAdm)) {
            Log.i(TAG, "request waterfall AdUnitId: " + mPlacementId);
            mTaurusXInstreamAds.loadInstream();
        } else {
            Log.i(TAG, "request bidding AdUnitId: " + mPlacementId);
            mTaurusXInstreamAds.loadInstreamFromBid(serverBiddingAdm);
        }
    }


    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener onS2STokenListener) {

            if (serverExtras != null && serverExtras.size() > 0) {
                mPlacementId = serverExtras.get("placementId");
                // Both init callbacks are empty, so the token request below goes ahead without
                // waiting for initialization to finish.
                TaurusxInitManager.getInstance().setInitState("2");
                TaurusxInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(String error, String reason) {

                    }
                });
                // The token is forwarded as returned, with null as the second argument of the
                // result.
                BidManager.getInstance().getToken(mPlacementId, new OnTaurusXTokenListener() {
                    @Override
                    public void getToken(String token) {
                        Log.i(TAG, "getToken: " + token);
                        if (onS2STokenListener != null) {
                            onS2STokenListener.onTokenResult(token, null);
                        }
                    }
                });
            } else {
                // With no server extras there is no placement to ask about, so an empty token is
                // returned right away.
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }
    }

    @Override
    public boolean isReady() {
        // Stays false until request() has created the ad object, and false if init failed.
        return mTaurusXInstreamAds != null && mTaurusXInstreamAds.isReady();
    }

    @Override
    public String getNetworkName() {
        // Null unless the server extras carried a "name" key.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return TaurusXAds.getSdkVersion();
    }


    private final OnTaurusXInstreamListener instreamListener = new OnTaurusXInstreamListener() {
        @Override
        public void onAdLoaded() {
            Log.i(TAG, "onAdLoaded: ");
            if (mLoadAdapterListener != null) {

                // Wraps the instream object and the player resolved in request(). The same
                // container is both given to the ad and reported as the network object.
                TaurusxMediaVideoAd mediaVideoAd = new TaurusxMediaVideoAd(mTaurusXInstreamAds, tpVideoAdPlayer);
                mediaVideoAd.setAdContainerView(mAdContainerView);
                setNetworkObjectAd(mAdContainerView);
                mLoadAdapterListener.loadAdapterLoaded(mediaVideoAd);
            }
        }

        @Override
        public void onAdShown() {
            Log.i(TAG, "onAdShown: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                // With a null error, only the default message is sent and no code is set.
                if (taurusXAdError != null) {
                    String msg = taurusXAdError.getMessage();
                    int code = taurusXAdError.getCode();
                    tpError.setErrorMessage(msg);
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "onAdFailedToLoad code: " + code + ", message: " + msg);
                } else {
                    Log.i(TAG, "onAdFailedToLoad: ");
                }
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }

        @Override
        public void onAdShowFailed(TaurusXAdError taurusXAdError) {
            if (mShowListener != null) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (taurusXAdError != null) {
                    String msg = taurusXAdError.getMessage();
                    int code = taurusXAdError.getCode();
                    tpError.setErrorMessage(msg);
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "onAdShowFailed code: " + code + ", message: " + msg);
                } else {
                    Log.i(TAG, "onAdShowFailed: ");
                }
                // Show failures reach the host as a video error, not as a separate show-failed
                // event.
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onPlayStart() {
            Log.i(TAG, "onPlayStart: ");
            if (mShowListener != null) {
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void onProgress(int progress, int totaltime) {
            Log.i(TAG, "onProgress: " + progress + ", totaltime:" + totaltime);
            if (mShowListener != null) {
                // Both values are divided by 1000, progress to a float and total to a double; for
                // example 2500 and 15000 become 2.5 and 15.0. Zero or negative values are sent as
                // 0.
                mShowListener.onAdProgress(progress > 0 ? progress / 1000.f : 0, totaltime > 0 ? totaltime / 1000.0 : 0);
            }
        }

        @Override
        public void onPlayEnd() {
            Log.i(TAG, "onPlayEnd: ");
            if (mShowListener != null) {
                // The video end is reported every time, but close only on the first end or skip.
                mShowListener.onAdVideoEnd();
                if (onAdClosed == 0) {
                    onAdClosed = 1;
                    mShowListener.onAdClosed();
                }
            }
        }

        @Override
        public void onSkip() {
            Log.i(TAG, "onSkip: ");
            if (mShowListener != null) {
                // A skip after playback has already ended reports only the skip, because the close
                // flag is already set.
                mShowListener.onAdSkiped();
                if (onAdClosed == 0) {
                    onAdClosed = 1;
                    mShowListener.onAdClosed();
                }
            }
        }
    };
}
