package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/** The first ad that a unit loaded, and how long the load took (lt, ms). */
public class LoadFirstNetworkAd extends BaseRequest {

    private String requestId;
    private String lt;
    private String as;
    private String asu;
    private int apid;

    public LoadFirstNetworkAd(Context context, String eventId) {
        super(context, eventId);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public void setAsu(String asu) {
        this.asu = asu;
    }

    public void setApid(int apid) {
        this.apid = apid;
    }
}
