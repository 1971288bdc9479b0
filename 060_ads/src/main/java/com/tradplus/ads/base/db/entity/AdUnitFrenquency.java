package com.tradplus.ads.base.db.entity;

/** How often an ad unit has been shown: the count since the start of its frequency period. */
public class AdUnitFrenquency {

    private String id;
    private int count;
    private long startTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
