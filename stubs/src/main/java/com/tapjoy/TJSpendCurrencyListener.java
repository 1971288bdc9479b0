/*
 * Stand-in for the Tapjoy SDK (com.tapjoy), which can't be had here.
 */
package com.tapjoy;

public interface TJSpendCurrencyListener {
    void onSpendCurrencyResponse(String currencyName, int balance);

    void onSpendCurrencyResponseFailure(String error);
}
