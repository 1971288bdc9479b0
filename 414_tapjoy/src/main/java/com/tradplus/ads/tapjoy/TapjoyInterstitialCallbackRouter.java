package com.tradplus.ads.tapjoy;

import com.tradplus.ads.mobileads.CustomEventInterstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds, per placement id, the listener of the adapter that loaded it and the reward the placement
 * pays, so that placement callbacks (which name only the placement) reach the right adapter.
 * Adding the same placement again replaces the earlier entry.
 */
public class TapjoyInterstitialCallbackRouter {

    private static TapjoyInterstitialCallbackRouter instance;

    private final Map<String, CustomEventInterstitial.CustomEventInterstitialListener> listeners = new HashMap<>();
    private final Map<String, TapJoyPidRewardPara> rewardParas = new HashMap<>();

    private TapjoyInterstitialCallbackRouter() {
    }

    public static synchronized TapjoyInterstitialCallbackRouter getInstance() {
        if (instance == null) {
            instance = new TapjoyInterstitialCallbackRouter();
        }
        return instance;
    }

    public void addListener(String placementId, CustomEventInterstitial.CustomEventInterstitialListener listener) {
        listeners.put(placementId, listener);
    }

    public CustomEventInterstitial.CustomEventInterstitialListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    public void addPidListener(String placementId, TapJoyPidRewardPara rewardPara) {
        rewardParas.put(placementId, rewardPara);
    }

    public TapJoyPidRewardPara getTapJoyPidRewardPara(String placementId) {
        return rewardParas.get(placementId);
    }
}
