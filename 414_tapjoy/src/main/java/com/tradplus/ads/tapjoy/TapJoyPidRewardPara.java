package com.tradplus.ads.tapjoy;

/**
 * The reward a placement pays when its video completes: the currency name and the amount, as the
 * server extras give them (either may be null).
 */
public class TapJoyPidRewardPara {

    private final String currency;
    private final String amount;

    public TapJoyPidRewardPara(String currency, String amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }
}
