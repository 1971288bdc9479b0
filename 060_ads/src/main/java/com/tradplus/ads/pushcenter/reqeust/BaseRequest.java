package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/**
 * One tracking event for the ad server: its id, when it was made (ms), the app and the ad unit.
 * Subclasses add their own fields; every field goes into the event as it is named.
 */
public class BaseRequest {

    private final String ev;
    private final long ct;
    private final String pn;
    private String luid;

    public BaseRequest(Context context, String eventId) {
        this.ev = eventId;
        this.ct = System.currentTimeMillis();
        this.pn = context == null ? null : context.getPackageName();
    }

    public long getCreateTime() {
        return ct;
    }

    public String getLuid() {
        return luid;
    }

    public void setLuid(String luid) {
        this.luid = luid;
    }
}
