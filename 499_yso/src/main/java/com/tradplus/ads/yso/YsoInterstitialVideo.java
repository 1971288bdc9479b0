/*
 * Loads and shows a Yso rewarded ad from a server bidding payload, reporting through the TradPlus
 * reward adapter. loadCustomAd reads the placement id, payload, name and the always_reward setting
 * from the server extras and initializes the SDK through the shared YsoInitManager. requestAd then
 * calls rewardedLoad and sets the loaded flag that isReady returns. showAd needs the current
 * activity and turns the SDK's display, click and close callbacks into listener events. On a
 * displayed close, it grants the reward when the video completed or when always_reward is on.
 * getBiddingToken returns the SDK's signal as the bidding token.
 */
package com.tradplus.ads.yso;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;
import com.ysocorp.ysonetwork.YNManager;
import com.ysocorp.ysonetwork.YsoNetwork;
import com.ysocorp.ysonetwork.enums.YNEnumActionError;

import java.util.Map;

public class YsoInterstitialVideo extends TPRewardAdapter {

    private static final String TAG = "YsoInterstitialVideo";
    /**
     * Set only by a successful load and read by isReady; nothing in this class sets it back to
     * false.
     */
    private boolean loaded = false;
    private String mPlacementId;
    private String serverBiddingAdm;
    private String mName;
    /**
     * When true, onReward is sent on every displayed close, even when the video did not complete.
     */
    private boolean alwaysRewardUser;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a load listener there is nowhere to report, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }

        // With null or empty extras, the earlier field values remain and loading continues.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            //bidding  Bidding-Payload
            String bid = serverExtras.get("Bidding-Payload");
            // A missing or empty payload fails at once, so initialization and the SDK load are
            // skipped.
            if (TextUtils.isEmpty(bid)) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Can not init config data.");
                    tpError.setErrorMessage("payload is Empty");
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
                return;
            }
            serverBiddingAdm = bid;

            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            if (serverExtras.containsKey("always_reward")) {
                // The value is parsed as an integer: "1" gives true, and any other integer, such
                // as "0", gives false. If the key is absent, the field keeps its earlier value,
                // which is false on a new instance.
                boolean always = Integer.parseInt(serverExtras.get("always_reward")) == 1 ? true : false;
                alwaysRewardUser = always;
            }
        }

        // Init runs before every load; on failure, the manager's error code and message are copied
        // into the TPError.
        YsoInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String error, String message) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(message);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void requestAd() {
        YsoNetwork.rewardedLoad(mPlacementId, serverBiddingAdm, new YNManager.ActionLoad() {
            @Override
            public void onLoad(YNEnumActionError yNEnumActionError) {
                // Only None counts as success; any other value fails the load, with the enum's
                // name as the message.
                if (yNEnumActionError == YNEnumActionError.None) {
                    loaded = true;
                    Log.i(TAG, "onLoad: ");
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                } else {
                    String message = yNEnumActionError.name();
                    Log.i(TAG, "onLoadFailed: "+message);
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setErrorMessage(message);

                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        // A show request with no listener is dropped, since none of its outcomes could be
        // reported.
        if (mShowListener == null) {
            return;
        }

        Activity activity = GlobalTradPlus.getInstance().getActivity();

        // Without a current activity, the show fails through onAdVideoError and the SDK is not
        // called.
        if (activity == null && mShowListener != null) {
            mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            return;
        }

        YsoNetwork.rewardedShow(mPlacementId, new YNManager.ActionDisplay() {
            @Override
            public void onDisplay(View view) {
                Log.i(TAG, "onDisplay: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                    // Shown and video start are sent together, because the SDK gives a single
                    // display callback.
                    mShowListener.onAdVideoStart();
                }
            }

            @Override
            public void onClick() {
                Log.i(TAG,"onClick: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onClose(boolean display, boolean complete) {

                // A close with display false means the ad never appeared; it becomes a show error,
                // with no reward, video end or close.
                if(!display){
                    Log.i(TAG,"not display: ");
                    if (mShowListener != null) {
                        mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
                    }
                    return;
                }

                if (mShowListener != null) {
                    // For example, complete false with alwaysRewardUser true still sends onReward,
                    // while complete false with it false skips the reward.
                    if (complete || alwaysRewardUser) {
                        Log.i(TAG, "complete: "+complete);
                        mShowListener.onReward();
                    }

                    // Video end and then closed follow every displayed close, whether or not a
                    // reward was sent.
                    mShowListener.onAdVideoEnd();
                    mShowListener.onAdClosed();
                }
            }
        },activity);
    }


    @Override
    public boolean isReady() {
        // True from the first successful load onward.
        return loaded;
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return YsoNetwork.getSdkVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        YsoInitManager.getInstance().setInitState("2");
        // The shared manager's init state is set first; on init failure the listener gets an empty
        // token instead of the SDK signal.
        YsoInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(YsoNetwork.getSignal(), null);
                }
            }

            @Override
            public void onFailed(String error, String message) {
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }


}
