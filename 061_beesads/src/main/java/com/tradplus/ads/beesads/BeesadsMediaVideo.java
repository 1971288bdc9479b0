/*
 * Adapts a BeesAds in-stream video ad to the TradPlus media-video adapter contract. loadCustomAd
 * checks the host's video player object and copies server and local parameters into fields. After
 * SDK init, CreateAdsLoader wraps the player, builds a BeesMediaAdLoader from those fields and
 * starts the load. Depending on video_protocol, load success reaches mLoadAdapterListener from
 * either the IMA LOADED event or onAdLoadSuccess, and playback callbacks are forwarded to
 * mShowListener. initRequestParams must run before CreateAdsLoader, because the builder reads the
 * URL, mute, countdown, language, timeout and preload values that it sets.
 */
package com.tradplus.ads.beesads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.beesads.sdk.ads.BeesMediaAd;
import com.beesads.sdk.ads.BeesMediaAdLoader;
import com.beesads.sdk.listener.BeesMediaAdListener;
import com.beesads.sdk.listener.BeesMediaAdOptionsCallback;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.mediavideo.TPMediaVideoAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPVideoAdPlayer;
import com.tradplus.ads.base.common.TPVideoPlayerListener;
import com.tradplus.ads.common.util.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.ad.media.MediaAdPlayer;
import org.wgt.ads.core.ad.media.MediaContentProgressProvider;
import org.wgt.ads.core.ad.media.MediaProgressUpdate;

public class BeesadsMediaVideo extends TPMediaVideoAdapter {
    private static final String TAG = "BeesadsMediaVideo";

    private Object tpVideoPlayerObj;
    public Object mContentProgressProvider;
    private String mLocalLanguage;
    /**
     * Read as a flag: 1, the default, builds a muted loader, and any other Integer from local
     * extras builds an unmuted one.
     */
    private Integer mVideoMute = 1;
    /**
     * 1, the default, keeps the countdown. Any other value turns the countdown off in the builder
     * and also clears the UI elements in onAdsRender.
     */
    private Integer mUICountDown = 1;
    /**
     * Load timeout passed to the builder. Only a positive Integer from local extras replaces the
     * 8000 default.
     */
    private int mLoadVideoTimeout = 8000;
    /**
     * Ad request URL. It starts as the server placementId and may be rebuilt by setCustomPlatForm
     * with merged query parameters.
     */
    private String mURl;
    /**
     * Selects the "platform_" + id entry in the custom URL parameters.
     */
    private String id;
    private String networkName;

    private BeesMediaAd mBeesMediaVideo;
    private BeesMediaAdLoader mMediaAdLoader;
    private BeesadsMediaVideoAd mBeesadsMediaVideoAd;
    private MediaAdPlayer mVideoPlayer;

    /**
     * One-shot flag, so onAdClicked reaches the show listener at most once per adapter instance,
     * however often the SDK repeats the callback.
     */
    private boolean isClicked;
    /**
     * One-shot flag, so onAdShown is reported only on the first onAdStarted.
     */
    private boolean isShown;


    // 预加载状态，非0表示预加载
    private int preloadStatus;

    /**
     * With 2, load success is reported from onAdLoadSuccess, and preload is off unless
     * preloadStatus is nonzero. Any other value, 0 when absent, reports success on the IMA LOADED
     * event.
     */
    private int video_protocol;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> userParams, Map<String, String> tpParams) {
        // With no load listener, no outcome could be reported, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }
        // Three player types pass this check. TPVideoPlayerListener passes here but is still
        // rejected later in CreateAdsLoader, after SDK init.
        if (mVideoObject == null || !((mVideoObject instanceof TPVideoAdPlayer) || (mVideoObject instanceof VideoAdPlayer)||(mVideoObject instanceof TPVideoPlayerListener))) {
            TPError tpError = new TPError("Configuration Error Occurred. Please check your appID and placementIDs.");
            tpError.setErrorMessage("VideoObject not instanceof TPVideoAdPlayer");
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            return;
        }

        // The loader needs a container view, so a bare FrameLayout is created when the host
        // supplied none.
        if (mAdContainerView == null) {
            mAdContainerView = new FrameLayout(context);
        }

        initRequestParams(tpParams, userParams);

        // This check comes after initRequestParams because mURl is filled from the server
        // placementId there. An empty or absent id fails before any SDK init.
        if (TextUtils.isEmpty(mURl)) {
            TPError tpError = new TPError("Configuration Error Occurred. Please check your appID and placementIDs.");
            tpError.setErrorMessage("placemntId is Empty");
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            return;
        }

        BeesadsInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess init Beesads SDK : ");
                // The loader is created only from the init success callback, so every builder call
                // runs against an initialized SDK.
                CreateAdsLoader(context);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    Log.i(TAG, "loadFailed: errorCode: " + code + ", errorMsg: " + msg);
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });


    }

    private void CreateAdsLoader(Context context) {
        // Each accepted player type gets its own wrapper as the SDK's MediaAdPlayer:
        // TPVideoAdPlayer goes to BeesadsPlayerAdapter, and any other non-listener object is cast
        // to VideoAdPlayer.
        if (mVideoObject instanceof TPVideoAdPlayer) {
            mVideoPlayer = new BeesadsPlayerAdapter(((TPVideoAdPlayer) mVideoObject));
            Log.i(TAG, "pass VideoObject is TPVideoAdPlayer: ");
        } else {
            // No wrapper exists for TPVideoPlayerListener, so the load fails here and no loader is
            // built.
            if (mVideoObject instanceof TPVideoPlayerListener) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                tpError.setErrorMessage(
                        "BeesAds can't get createAdDisplayContainer，not support");
                Log.i(TAG, "BeesAds can't get createAdDisplayContainer，not support ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }

                return;

            } else {
                mVideoPlayer = new BeesadsVideoAdPlayer(((VideoAdPlayer) mVideoObject));
                Log.i(TAG, "pass VideoObject is VideoAdPlayer : ");
            }
        }


        // Reports the wrapped player's ad progress by copying current time and duration into a new
        // MediaProgressUpdate. It answers VIDEO_TIME_NOT_READY when the player is missing or the
        // read throws.
        MediaContentProgressProvider contentProgressProvider = new MediaContentProgressProvider() {
            @NonNull
            @Override
            public MediaProgressUpdate getContentProgress() {
                if (mVideoPlayer == null) {
                    return MediaProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                try {
                    MediaProgressUpdate progress = mVideoPlayer.getAdProgress();
                    return new MediaProgressUpdate(
                            progress.getCurrentTimeMs(), progress.getDurationMs());
                } catch (Throwable throwable) {
                    return MediaProgressUpdate.VIDEO_TIME_NOT_READY;
                }
            }
        };

        // A nonzero preloadStatus forces preload on. Otherwise video_protocol 2 turns it off and
        // any other value turns it on. Example: preloadStatus 0 with protocol 2 gives false, while
        // preloadStatus 1 with protocol 2 gives true.
        boolean videopreload = false;
        if (preloadStatus != 0) {
            videopreload = true;
        } else {
            if (video_protocol == 2) {
                videopreload = false;

            } else {
                videopreload = true;
            }
        }
        Log.i(TAG, "CreateAdsLoader video_protocol: " + video_protocol + ", videopreload :" + videopreload);
        // The ad label is always off. Muted and countdown are true only when their fields equal 1.
        mMediaAdLoader = new BeesMediaAdLoader.Builder(context, mURl).setMuted(mVideoMute == 1).setPreload(videopreload).setLanguage(mLocalLanguage).setLoadTimeout(mLoadVideoTimeout).setCountdown(mUICountDown == 1).setAdLabel(false).setContentProgressProvider(contentProgressProvider).build();

        // The SDK passes IMA settings objects as plain Object, so each is type-checked before use.
        // Only the rendering settings are modified.
        mMediaAdLoader.setAdOptionsCallback(new BeesMediaAdOptionsCallback() {
            @Override
            public void onAdsSetting(@NonNull Object o) {
                if (o instanceof ImaSdkSettings) {
                    ImaSdkSettings ImaSdkSetting = (ImaSdkSettings) o;
                    Log.d(TAG, "ImaSdkSetting: " + ImaSdkSetting);
                }
            }

            @Override
            public void onAdsRequest(@NonNull Object o) {
                if (o instanceof AdsRequest) {
                    AdsRequest adsRequest = (AdsRequest) o;
                    Log.d(TAG, "AdsRequest: " + adsRequest);
                }
            }

            @Override
            public void onAdsRender(@NonNull Object o) {
                if (o instanceof AdsRenderingSettings) {
                    AdsRenderingSettings renderingSetting = (AdsRenderingSettings) o;
                    // With the countdown off, an empty set of UI elements is passed, matching the
                    // builder's countdown setting.
                    if (mUICountDown != 1) {
                        renderingSetting.setUiElements(new HashSet<>());
                    }
                    Log.d(TAG, "onAdsRender: " + renderingSetting);
                }
            }
        });


        // When video_protocol is not 2, IMA events drive load reporting. Every AdEvent is then
        // passed on to onIMAEventListener, if one is set.
        mMediaAdLoader.setAdEventListener((event) -> {
            if (event instanceof AdEvent) {
                AdEvent adEvent = (AdEvent) event;
                if (mMediaAdLoader == null) {
                    TPError tpError = new TPError("Unspecified error.");
                    tpError.setErrorMessage("onAdLoadSuccess,but mediaAdLoader == null");
                    Log.i(TAG, "onAdLoadSuccess,but mediaAdLoader == null");
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }

                    return;
                }
                // The wrapper built here holds whatever mBeesMediaVideo contains at that moment;
                // onAdLoadSuccess stores that value.
                if (adEvent.getType() == AdEvent.AdEventType.LOADED) {
                    if (mLoadAdapterListener != null && video_protocol != 2) {
                        Log.i(TAG, "LOADED onAdLoadSuccess: ");
                        mBeesadsMediaVideoAd = new BeesadsMediaVideoAd(mBeesMediaVideo, tpVideoPlayerObj);
                        mLoadAdapterListener.loadAdapterLoaded(mBeesadsMediaVideoAd);
                    }
                }
                if (onIMAEventListener != null) {
                    onIMAEventListener.onEvent(adEvent);
                }

            }
        });
        mMediaAdLoader.setAdListener(new BeesMediaAdListener() {
            @Override
            public void onAdLoadSuccess(@NonNull BeesMediaAd beesMediaVideo) {
                // A null ad is reported as a load failure instead of being stored.
                if (beesMediaVideo == null) {
                    TPError tpError = new TPError("Unspecified error.");
                    tpError.setErrorMessage("onAdLoadSuccess,but beesMediaVideo == null");
                    Log.i(TAG, "onAdLoadSuccess,but beesMediaVideo == null");
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }

                    return;
                }
                Log.i(TAG, "onAdLoadSuccess: ");
                mBeesMediaVideo = beesMediaVideo;

                // With video_protocol 2, this callback reports load success instead of the LOADED
                // event, so each protocol reports from exactly one place.
                if (mLoadAdapterListener != null && video_protocol == 2) {
                    Log.i(TAG, "onAdLoadSuccess: ");
                    mBeesadsMediaVideoAd = new BeesadsMediaVideoAd(beesMediaVideo, tpVideoPlayerObj);
                    mLoadAdapterListener.loadAdapterLoaded(mBeesadsMediaVideoAd);
                }

            }

            @Override
            public void onAdLoadFailed(@NonNull AdsError adsError) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                // Without an AdsError, the failure carries only the generic TPError text and no
                // code.
                if (adsError != null) {

                    int errorCode = adsError.getErrorCode();
                    String message = adsError.getErrorMessage();
                    tpError.setErrorCode("" + errorCode);
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "onAdLoadFailed errorCode: " + errorCode + ", message: " + message);


                } else {
                    Log.i(TAG, "onAdLoadFailed: ");
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdStarted() {
                Log.i(TAG, "onAdStarted: ");

                // onAdVideoStart fires on every start, but onAdShown fires only while isShown is
                // still false.
                if (mShowListener != null) {
                    mShowListener.onAdVideoStart();
                    if (!isShown) {
                        isShown = true;
                        mShowListener.onAdShown();
                    }
                }

            }

            @Override
            public void onAdPaused() {
                Log.i(TAG, "onAdPaused: ");
                if (mShowListener != null) {
                    mShowListener.onAdPause();
                }
            }

            @Override
            public void onAdResumed() {
                Log.i(TAG, "onAdResumed: ");

                if (mShowListener != null) {
                    mShowListener.onAdResume();
                }
            }

            @Override
            public void onAdCompleted() {
                Log.i(TAG, "onAdCompleted: ");
                if (mShowListener != null) {
                    // Completing the ad also counts as closing it for the show listener.
                    mShowListener.onAdVideoEnd();
                    mShowListener.onAdClosed();
                }
            }

            @Override
            public void onAdAllCompleted() {
                Log.i(TAG, "onAdAllCompleted: ");

            }

            @Override
            public void onAdError(@NonNull AdsError adsError) {
                // Playback errors go to the show listener as onAdVideoError, not to the load
                // listener.
                Log.i(TAG, "onAdError: ");
                int errorCode = adsError.getErrorCode();
                String errorMessage = adsError.getErrorMessage();
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                tpError.setErrorCode("" + errorCode);
                tpError.setErrorMessage(errorMessage);
                Log.i(TAG, "onAdDisplayFailed errorCode: " + errorCode + ", errorMessage:" + errorMessage);
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }
            }

            @Override
            public void onAdSkipped() {
                Log.i(TAG, "onAdSkipped: ");
                if (mShowListener != null) {
                    mShowListener.onAdSkiped();
                }

            }

            @Override
            public void onAdTapped() {
                Log.i(TAG, "onAdTapped: ");
                if (mShowListener != null) {
                    mShowListener.onAdTapped();
                }

            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");

                if (mShowListener != null && !isClicked) {
                    isClicked = true;
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdProgress(long progress, long duration) {
                Log.i(TAG, "onAdProgress: ");
                if (mShowListener != null) {
                    // Both values are divided by 1000 before reporting, so 2500 and 30000 become
                    // 2.5 and 30.0. Progress becomes a float and duration a double.
                    mShowListener.onAdProgress(progress / 1000f, duration / 1000.0);
                }

            }

            @Override
            public void onContentPause() {
                Log.i(TAG, "onContentPause: ");
            }

            @Override
            public void onContentResume() {
                Log.i(TAG, "onContentResume: ");
            }

        });

        // The load starts only after the options, event and ad listeners are attached, so every
        // callback of this load reaches them.
        mMediaAdLoader.loadAd(mAdContainerView, mVideoPlayer);
    }

    @Override
    public boolean isReady() {
        // Returns false until SDK init has created a loader, and then defers to the loader's own
        // readiness.
        return mMediaAdLoader != null && mMediaAdLoader.isReady();
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public String getNetworkVersion() {
        return "2.0.5";
    }

    /**
     * Server extras supply placementId (which becomes mURl), id, name and video_protocol. Each
     * local extra overrides a field only when its value has the expected type.
     */
    private void initRequestParams(Map<String, String> serverExtra, Map<String, Object> localExtra) {
        if (serverExtra != null && serverExtra.size() > 0) {
            String placemntId = serverExtra.get("placementId");
            id = serverExtra.get("id");
            networkName = serverExtra.get("name");
            mURl = placemntId;
            if (serverExtra.containsKey("video_protocol")) {
                // A non-numeric value makes parseInt throw NumberFormatException, which propagates
                // out of loadCustomAd.
                video_protocol = Integer.parseInt(serverExtra.get("video_protocol"));
            }
        }

        if (localExtra != null && localExtra.size() > 0) {

            if (localExtra.containsKey("ima_setting_language")) {
                Object object = localExtra.get("ima_setting_language");
                if (object instanceof String) {
                    mLocalLanguage = (String) object;
                    Log.i(TAG, "LocalLanguage: " + mLocalLanguage);
                }
            }

            if (localExtra.containsKey("ima_content_provider")) {
                mContentProgressProvider = localExtra.get("ima_content_provider");
                Log.i(TAG, "mContentProgressProvider: " + mContentProgressProvider);

            }


            if (localExtra.containsKey("ima_preload")) {
                Object object = localExtra.get("ima_preload");
                if (object instanceof Integer) {
                    preloadStatus = (Integer) object;
                    Log.i(TAG, "preloadStatus: " + preloadStatus);
                }
            }
            if (localExtra.containsKey("video_mute")) {
                Object object = localExtra.get("video_mute");
                if (object instanceof Integer) {
                    mVideoMute = (Integer) object;
                    Log.i(TAG, "VideoMute: " + (mVideoMute == 1));
                }

            }

            if (localExtra.containsKey("ima_ui_countdown")) {
                Object object = localExtra.get("ima_ui_countdown");
                if (object instanceof Integer) {
                    mUICountDown = (Integer) object;
                    Log.i(TAG, "UICountDown: " + (mUICountDown == 1));
                }

            }

            if (localExtra.containsKey("ima_load_video_timeout")) {
                Object LoadVideoTimeoutObj = localExtra.get("ima_load_video_timeout");
                if (LoadVideoTimeoutObj instanceof Integer) {
                    int timeout = (int) LoadVideoTimeoutObj;
                    if (timeout > 0) {
                        mLoadVideoTimeout = timeout;
                        Log.i(TAG, "LoadVideoTimeout: " + mLoadVideoTimeout);
                    }
                }
            }
            // Custom URL parameters are merged only once mURl has been set from the server extras
            // above.
            Object custom_params = localExtra.get("ima_url_parameters");
            if (custom_params != null && !TextUtils.isEmpty(mURl)) {
                setCustomPlatForm(custom_params, mURl);
            }


        }

    }

    /**
     * 分平台自定义参数传参
     */
    private void setCustomPlatForm(Object custom_params, String url) {
        // Rebuilds mURl as the part before "?" plus the merged pairs. Existing query pairs go in
        // first, then trimmed custom values replace matching keys. Example: "a?x=1&y=2" with
        // {"y":" 5 ","z":"3"} gives pairs x=1, y=5 and z=3, joined by "&" in HashMap iteration
        // order.
        HashMap<String, Object> stringObjectHashMap = new HashMap<String, Object>();
        try {
            String url_prior = "";
            String url_middle = "";
            String[] split = url.split("\\?");
            if (split.length >= 2) {
                url_prior = split[0];
                url_middle = split[1];
                stringObjectHashMap = splitUrl(url_middle, stringObjectHashMap);

            } else if (split.length >= 1) {
                url_prior = split[0];

            }


            Map<String, Object> ima_custom_params = (Map<String, Object>) custom_params;
            // If a "platform_" + id entry exists, only its nested map is merged. Otherwise, the
            // top-level entries are used.
            if (ima_custom_params.containsKey("platform_" + id)) {
                Map<String, Map<String, String>> ima_custom_params_platform = (Map<String, Map<String, String>>) custom_params;
                if (ima_custom_params_platform.containsKey("platform_" + id)) {
                    Map<String, String> network_custom_params = ima_custom_params_platform.get("platform_" + id);
                    for (Map.Entry<String, String> entry : network_custom_params.entrySet()) {
                        String mapKey = entry.getKey();
                        String mapKeyTrim = mapKey.trim();
                        String mapValue = entry.getValue();
                        String mapValueTrim = mapValue.trim();
                        stringObjectHashMap.put(mapKeyTrim, mapValueTrim);
                    }
                }
            } else {

                for (Map.Entry<String, Object> entry : ima_custom_params.entrySet()) {
                    String mapKey = entry.getKey();
                    String mapKeyTrim = mapKey.trim();
                    Object mapValue = entry.getValue();
                    // Top-level values that are not strings, such as nested maps for other
                    // platforms, are skipped.
                    if (mapValue instanceof String) {
                        String mapValueTrim = ((String) mapValue).trim();
                        stringObjectHashMap.put(mapKeyTrim, mapValueTrim);
                    }
                }
            }
            String splitUrl = "";
            for (Map.Entry<String, Object> entry : stringObjectHashMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (TextUtils.isEmpty(splitUrl)) {
                    splitUrl = key + "=" + value;
                } else {
                    splitUrl = splitUrl + "&" + key + "=" + value;
                }
                LogUtil.ownShow("splitUrl: " + splitUrl, "TradPlusAd");
            }
            // If the input has no "?" and nothing was merged, the result is the input followed by
            // a bare "?".
            mURl = url_prior + "?" + splitUrl;
            Log.i(TAG, "分平台传参 setCustomPlatForm mURl: " + mURl);


        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    /**
     * Adds each "&"-separated pair to the given map and returns that same map. Only the first two
     * "="-pieces are kept, and a piece without "=" maps to "". Example: "x=1&flag&k=a=b" yields
     * x→1, flag→"" and k→a.
     */
    private HashMap<String, Object> splitUrl(String url_middle, HashMap<String, Object> stringObjectHashMap) {
        String[] splitValue = url_middle.split("&");
        for (int i = 0; i < splitValue.length; i++) {
            String key_value = splitValue[i];
            String[] splitSimple = key_value.split("=");
            String k = "", v = "";
            if (splitSimple.length >= 2) {
                k = splitSimple[0];
                v = splitSimple[1];
            } else if (splitSimple.length >= 1) {
                k = splitSimple[0];
            }
            stringObjectHashMap.put(k, v);
            LogUtil.ownShow("objectObjectHashMap === " + stringObjectHashMap, "TradPlusAd");

        }
        return stringObjectHashMap;
    }
}
