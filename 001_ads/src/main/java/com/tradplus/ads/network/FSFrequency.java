package com.tradplus.ads.network;

/** An ad unit's frequency cap from its config: at most number shows in each interval (seconds); 0 is no cap. */
public class FSFrequency {

    private int number;
    private long interval;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
