/*
 * Stand-in for the Tapjoy SDK (com.tapjoy), which can't be had here. It connects with an SDK key,
 * hands out placements and keeps the user's virtual currency: each placement shown earns some,
 * which the app can then read and spend.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

import standin.StandIn;

public class Tapjoy {

    static final String CURRENCY = "coins";

    private static boolean sConnected;
    private static String sUserId;
    private static Activity sActivity;
    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();
    private static int sBalance;
    private static TJEarnedCurrencyListener sEarnedCurrencyListener;

    public static boolean isConnected() {
        return sConnected;
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty key connects in this stub, with no network call. The Tapjoy SDK
                // checks the key with its servers and can also fail for other reasons.
                if (StandIn.isEmpty(sdkKey)) {
                    listener.onConnectFailure();
                    return;
                }
                sConnected = true;
                listener.onConnectSuccess();
            }
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setUserID(String userId) {
        sUserId = userId;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        sEarnedCurrencyListener = listener;
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!sConnected) {
                    listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
                    return;
                }
                listener.onGetCurrencyBalanceResponse(CURRENCY, sBalance);
            }
        });
    }

    public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!sConnected || amount < 0 || amount > sBalance) {
                    listener.onSpendCurrencyResponseFailure("cannot spend " + amount + " of " + sBalance);
                    return;
                }
                // The balance lives only in this process here. The Tapjoy SDK keeps managed
                // currency on its servers.
                sBalance -= amount;
                listener.onSpendCurrencyResponse(CURRENCY, sBalance);
            }
        });
    }

    /** Credits what a shown placement earned. */
    static void earn(int amount) {
        sBalance += amount;
        if (sEarnedCurrencyListener != null) {
            sEarnedCurrencyListener.onEarnedCurrency(CURRENCY, amount);
        }
    }
}
