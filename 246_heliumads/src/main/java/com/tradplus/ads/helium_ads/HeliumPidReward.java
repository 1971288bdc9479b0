package com.tradplus.ads.helium_ads;

/**
 * The reward that the server config sets for a placement: its currency name and amount.
 */
public class HeliumPidReward {
    private final String currencyName;
    private final String amount;

    public HeliumPidReward(String currencyName, String amount) {
        this.currencyName = currencyName;
        this.amount = amount;
    }
}
