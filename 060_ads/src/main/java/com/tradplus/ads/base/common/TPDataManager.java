package com.tradplus.ads.base.common;

/**
 * Reads the prices that bid answers carry in a form other than a plain number.
 */
public class TPDataManager {

    private static final TPDataManager sInstance = new TPDataManager();

    public static TPDataManager getInstance() {
        return sInstance;
    }

    /**
     * The price in a bid's ext.value that is not a plain number. No such form is known here (the
     * ad server sends plain numbers), so it reads as no price: 0, and the configured eCPM stays.
     */
    public double dataForImp(String value) {
        return 0;
    }
}
