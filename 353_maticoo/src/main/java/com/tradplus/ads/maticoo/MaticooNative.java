/*
 * Adapts the Maticoo native SDK to the TradPlus native adapter contract. loadCustomAd reads the
 * server parameters (tpParams) and the app parameters (userParams) into fields. It waits for
 * MaticooInitManager to initialize the SDK and only then calls requestAd, which builds
 * NativeAdOptions and VideoOptions and starts an AdLoader. The load listener wraps the returned ad
 * in a MaticooNativeAd, around either the NativeAd itself (mode 2) or its template view. Later
 * display, click, close and video events go to that same wrapper, held in mMaticooNativeAd.
 * getBiddingToken runs its own init and returns a token tied to the timestamp it was made for.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoAdListener;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaticooNative extends TPNativeAdapter {
    private static final String TAG = "MaticooNative";
    /**
     * Wrapper created by the load callback. The display, click, close and video callbacks act on
     * it only once it is set, so any such event before a successful load is dropped.
     */
    private MaticooNativeAd mMaticooNativeAd;
    private String mPlacementId;
    private boolean mNeedDownloadImg = false;
    /**
     * Videos start muted unless the video_mute server parameter turns muting off.
     */
    private boolean isVideoMute = true;
    private int mIsTemplateRendering = 0;// 1 sdk模板渲染，2 tradplus自渲染，其他取模板View
    /**
     * AdChoices corner passed to the SDK; 3 is used when the app gives none.
     */
    private int adChoicesPosition = 3;
    private String payload;
    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> userParams, Map<String, String> tpParams) {

        // With no load listener registered, nothing is read or requested, since no result could be
        // reported.
        if (mLoadAdapterListener != null) {

            // An absent or empty server map cannot hold a placement id, so the load fails at once.
            if (tpParams != null && tpParams.size() > 0) {

                mPlacementId = tpParams.get("placementId");

                // The bidding payload is kept only when present; requestAd then sends it as the
                // request id.
                if(!TextUtils.isEmpty(tpParams.get("Bidding-Payload"))){
                    payload = tpParams.get("Bidding-Payload");
                }
                String is_template_rendering = tpParams.get("is_template_rendering");
                if (!TextUtils.isEmpty(is_template_rendering)) {
                    // The value picks the rendering path in requestAd. A non-numeric string makes
                    // parseInt throw NumberFormatException out of this method.
                    mIsTemplateRendering = Integer.parseInt(is_template_rendering);
                }
                String videoMute = tpParams.get("video_mute");
                // Only a non-empty value other than "1" turns muting off. For example, "0" sets
                // isVideoMute to false, while "1" or a missing key keeps the default true.
                if (!TextUtils.isEmpty(videoMute) && !"1".equals(videoMute)) {
                    isVideoMute = false;
                    Log.i(TAG, "videoMute: " + isVideoMute);
                }

                if(tpParams.containsKey("name")){
                    mName = tpParams.get("name");
                }

                if (userParams != null && userParams.size() > 0) {
                    if (userParams.containsKey("need_down_load_img")) {
                        String downLoadImg = (String) userParams.get("need_down_load_img");
                        // Only the exact lowercase string "true" enables image download; the value
                        // is cast to String before the comparison.
                        if (downLoadImg.equals("true")) {
                            mNeedDownloadImg = true;
                        }
                    }
                    if(userParams.containsKey("adchoices_position")){
                        // The value is unboxed from the Object map, so it must be stored as an
                        // Integer.
                        adChoicesPosition = (int) userParams.get("adchoices_position");
                        Log.i(TAG, "adChoicesPosition: " + adChoicesPosition);
                    }
                }

                // The request waits for SDK init. The context captured here is the one requestAd
                // later hands to the AdLoader.
                MaticooInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
                    @Override
                    public void onSuccess() {
                        requestAd(context);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        if (mLoadAdapterListener != null) {
                            TPError tpError = new TPError("Third-party network SDK failed to init");
                            tpError.setErrorCode(errorCode);
                            tpError.setErrorMessage(errorMsg);
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }
                });

            } else {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }

    }

    private void requestAd(Context context) {

        NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
        // Every mode except SDK template rendering (1) asks for a 320 x 640 ad size; mode 1
        // instead selects the MEDIUM template further down.
        if(mIsTemplateRendering != 1){
            AdSize adSize = new AdSize(320, 640);
            builder.setAdSize(adSize);
        }
        builder.setAdChoicesPlacement(adChoicesPostition(adChoicesPosition));

        // Title, call to action, description and icon are marked as required elements of the
        // requested ad.
        List<NativeAdOptions.AdElement> elementList = new ArrayList<>();
        elementList.add(NativeAdOptions.AdElement.TITLE);
        elementList.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        elementList.add(NativeAdOptions.AdElement.DESCRIBE);
        elementList.add(NativeAdOptions.AdElement.ICON);
        builder.setRequiredElements(elementList);
        // Parameters kept by the init manager are passed to the SDK with this request.
        builder.setLocalExtra(MaticooInitManager.getInstance().getParameters());

        if(!TextUtils.isEmpty(payload)){
            builder.setRequestId(payload);
        }

        builder.setLoadListener(new NativeAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {

                // A success callback with no ad is reported as a load failure, so the loaded
                // callback here always carries a wrapper.
                if (nativeAd == null) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        tpError.setErrorMessage("nativeAd == null");
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                    return;
                }

                // Self-rendering (mode 2) wraps the NativeAd itself with template 0, and the
                // wrapper builds its own asset view. The wrapper and the need_down_load_img flag
                // go to downloadAndCallback instead of loadAdapterLoaded being called here.
                if (mIsTemplateRendering == 2) {
                    mMaticooNativeAd = new MaticooNativeAd(nativeAd, 0);
                    //不要在回调里面调用onAdLoaded
                    downloadAndCallback(mMaticooNativeAd, mNeedDownloadImg);
                }else{
                    // Every other mode, 1 included, uses the SDK-drawn template view, wraps it
                    // with template 1 and reports loaded straight away.
                    View nativeView = nativeAd.getTemplateView();
                    if (nativeView == null) {

                        if (mLoadAdapterListener != null) {
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");
                            tpError.setErrorMessage("templateView == null");
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }

                        return;
                    } else {
                        mMaticooNativeAd = new MaticooNativeAd(nativeView, 1);
                        if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoaded(mMaticooNativeAd);
                        }
                    }
                }

                Log.i(TAG, "onAdLoadSuccess: ");
            }

            @Override
            public void onAdLoadFailed(String s, Error error) {

                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String errorMessage = error.getMessage();
                    int errorCode = error.getCode();

                    tpError.setErrorMessage(errorMessage);
                    tpError.setErrorCode(errorCode + "");
                    Log.i(TAG, "onAdLoadFailed: " + "code :" + errorCode + ", message :" + errorMessage);
                }

                Log.i(TAG, "onAdLoadFailed: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }

            }

            @Override
            public void onAdDisplayed(String s) {
                Log.i(TAG, "onAdDisplayed: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdShown();
                }
            }

            @Override
            public void onAdDisplayFailed(String s, Error error) {

                if (mMaticooNativeAd != null) {
                    TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                    if (error != null) {
                        String errorMessage = error.getMessage();
                        int errorCode = error.getCode();

                        tpError.setErrorMessage(errorMessage);
                        tpError.setErrorCode(errorCode + "");
                        Log.i(TAG, "onAdDisplayFailed: " + "code :" + errorCode + ", message :" + errorMessage);

                    }

                    Log.i(TAG, "onAdDisplayFailed: ");
                    // A display failure reaches the show listener as a video error, relayed
                    // through the wrapper.
                    mMaticooNativeAd.onAdVideoError(tpError);
                }

            }

            @Override
            public void onAdClicked(String s) {
                Log.i(TAG, "onAdClicked: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(String s) {
                Log.i(TAG, "onAdClosed: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdClosed();
                }
            }
        });

        // Only SDK template rendering picks a template; the other modes rely on the ad size set
        // above.
        if(mIsTemplateRendering == 1){
            builder.setAdTemplate(NativeAdOptions.AdTemplate.MEDIUM);
        }

        //默认静音
        VideoOptions.Builder voBuilder = new VideoOptions.Builder();
        // Applies the mute choice made in loadCustomAd. Video start and completion events are
        // forwarded to the wrapper.
        voBuilder.setStartMuted(isVideoMute);
        voBuilder.setVideoAdListener(new VideoAdListener() {
            @Override
            public void onVideoStarted(String placementId) {
                Log.i(TAG, "onVideoStarted: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdVideoStart();
                }
            }

            @Override
            public void onVideoCompleted(String placementId) {
                Log.i(TAG, "onVideoCompleted: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdVideoEnd();
                }
            }
        });

        // The placement id and both option sets are fixed when the loader is built, and the load
        // starts right after.
        AdLoader adLoader = new AdLoader.Builder(context, mPlacementId)
                .setNativeAdOptions(builder.build())
                .setVideoOptions(voBuilder.build())
                .build();
        Log.i(TAG, "adLoader loadAd: ");
        adLoader.loadAd();
    }

    @Override
    public void clean() {

    }

    /**
     * Maps the app value to the SDK AdChoices placement. 1, 2 and 3 pass through unchanged; any
     * other value, such as 0 or 5, falls back to 3.
     */
    private int adChoicesPostition(int position){
        if(position == 1){
            return 1;
        }else if(position == 2){
            return 2;
        }else if(position == 3){
            return 3;
        }
        return 3;
    }

    @Override
    public String getNetworkName() {
        // Uses the server-given name when one was set, otherwise the fixed default.
        if(TextUtils.isEmpty(mName)){
            return "zMaticoo";
        }
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener listener) {
        // The placement id is taken here as well, because the token is requested for it before any
        // load runs.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
        }
        // The init state is set to "2" before init on the token path.
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The same timestamp goes into the token call and into the result map under
                // time_stamp, so the two stay paired.
                long timestamp = System.currentTimeMillis();
                String token = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + token);
                Map<String,Object> result = new HashMap<>();
                result.put("time_stamp", timestamp);
                if (listener != null) {
                    listener.onTokenResult(token, result);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // A failed init still answers the listener, with an empty token and no extra map.
                if (listener != null) {
                    listener.onTokenResult("", null);
                }
            }
        });
    }

}
