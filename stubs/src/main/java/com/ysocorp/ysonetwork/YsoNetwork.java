/*
 * Stand-in for the YSO Network SDK (com.ysocorp.ysonetwork), which can't be had here. It loads an
 * ad for a placement and a bidding payload, and shows it: a banner stays on screen, an
 * interstitial or rewarded ad is displayed and then closed, having played to the end. A tap on the
 * view it displays is a click.
 */
package com.ysocorp.ysonetwork;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ysocorp.ysonetwork.enums.YNEnumActionError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandIn;

public class YsoNetwork {

    private static Application sApplication;
    /** The payload of each loaded placement, by format. */
    private static final Map<String, String> LOADED = new ConcurrentHashMap<>();

    public static boolean isInitialize() {
        return sApplication != null;
    }

    public static void initialize(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application == null");
        }
        sApplication = application;
    }

    public static String getSdkVersion() {
        return "1.2.7";
    }

    public static String getSignal() {
        return isInitialize() ? StandIn.token("yso", sApplication.getPackageName()) : "";
    }

    public static void bannerLoad(String placementId, String payload, YNManager.ActionLoad action) {
        load("banner", placementId, payload, action);
    }

    public static void interstitialLoad(String placementId, String payload, YNManager.ActionLoad action) {
        load("interstitial", placementId, payload, action);
    }

    public static void rewardedLoad(String placementId, String payload, YNManager.ActionLoad action) {
        load("rewarded", placementId, payload, action);
    }

    public static void bannerShow(String placementId, YNManager.ActionDisplay action, Activity activity) {
        show("banner", placementId, action, activity, false);
    }

    public static void interstitialShow(String placementId, YNManager.ActionDisplay action, Activity activity) {
        show("interstitial", placementId, action, activity, true);
    }

    public static void rewardedShow(String placementId, YNManager.ActionDisplay action, Activity activity) {
        show("rewarded", placementId, action, activity, true);
    }

    private static void load(String format, String placementId, String payload, final YNManager.ActionLoad action) {
        final YNEnumActionError result;
        if (!isInitialize()) {
            result = YNEnumActionError.NotInitialized;
        } else if (StandIn.isEmpty(placementId)) {
            result = YNEnumActionError.InvalidPlacement;
        } else if (TextUtils.isEmpty(payload)) {
            result = YNEnumActionError.InvalidPayload;
        } else {
            LOADED.put(format + "|" + placementId, payload);
            result = YNEnumActionError.None;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                action.onLoad(result);
            }
        });
    }

    private static void show(String format, String placementId, final YNManager.ActionDisplay action,
                             final Activity activity, final boolean closes) {
        final String payload = LOADED.remove(format + "|" + placementId);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (payload == null) {
                    action.onClose(false, false);
                    return;
                }
                // This stub displays the bidding payload as plain text, where the real SDK renders
                // the ad it loaded.
                TextView view = new TextView(activity != null ? activity : sApplication);
                view.setText(payload);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onClick();
                    }
                });
                action.onDisplay(view);
                // Here an interstitial or rewarded ad closes as played to the end as soon as it is
                // displayed, while the real SDK closes it only when the user does.
                if (closes) {
                    action.onClose(true, true);
                }
            }
        });
    }
}
