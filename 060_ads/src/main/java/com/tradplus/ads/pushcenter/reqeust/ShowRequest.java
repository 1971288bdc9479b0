package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/** A step of showing an ad (show, click, video start, reward): how it went (ec), its scene and ad source. */
public class ShowRequest extends BaseRequest {

    private String requestId;
    private String ec;
    private String scid;
    private String as;
    private String asu;
    private int apid;
    private String ecpm;

    public ShowRequest(Context context, String eventId) {
        super(context, eventId);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public void setScid(String scid) {
        this.scid = scid;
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

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
