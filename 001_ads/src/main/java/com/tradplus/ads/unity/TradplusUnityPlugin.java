package com.tradplus.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.TPTaskManager;
import com.unity3d.player.UnityPlayer;

/**
 * The base of the plug-ins that a Unity game calls for one ad unit. Events reach the game through
 * UnityPlayer.UnitySendMessage: to the game object "TradPlusManager", at the method named after the
 * event, with the event's values joined by ",".
 */
public class TradplusUnityPlugin {

    private static final String GAME_OBJECT = "TradPlusManager";

    protected final String adUnitId;

    public TradplusUnityPlugin(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void runOnUiThread(Runnable runnable) {
        TPTaskManager.getInstance().runOnMainThread(runnable);
    }

    /** The game's Activity: the one in the foreground. */
    public static Activity getActivity() {
        return GlobalTradPlus.getInstance().getActivity();
    }

    public enum UnityEvent {
        AdNativeLoaded, AdNativeFailed, AdNativeClicked, AdNativeExpanded;

        public void Emit(String... values) {
            UnityPlayer.UnitySendMessage(GAME_OBJECT, name(), TextUtils.join(",", values));
        }
    }
}
