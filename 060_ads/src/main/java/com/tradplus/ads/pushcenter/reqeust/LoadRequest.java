package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/** A load of an ad unit and how it went (ec). */
public class LoadRequest extends BaseRequest {

    private String requestId;
    private String ec;

    public LoadRequest(Context context, String eventId) {
        super(context, eventId);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }
}
