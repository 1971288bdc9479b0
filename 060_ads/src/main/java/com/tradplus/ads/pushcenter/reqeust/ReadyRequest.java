package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/**
 * Whether an ad was ready (iar: 1 no, 2 yes) when the app asked or entered an ad scene (scid), how
 * long after the unit was made (lt, ms), and the ad source of the ready ad.
 */
public class ReadyRequest extends BaseRequest {

    private String requestId;
    private String iar;
    private String lt;
    private String scid;
    private String as;
    private String asu;
    private int apid;

    public ReadyRequest(Context context, String eventId) {
        super(context, eventId);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setIar(String iar) {
        this.iar = iar;
    }

    public void setLt(String lt) {
        this.lt = lt;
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
}
