package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/**
 * A full-screen ad closed: how (ic), its total and played time (tt, pt, ms), the share played
 * (pr), its scene and ad source.
 */
public class VideoCloseRequest extends BaseRequest {

    private String requestId;
    private String scid;
    private String ic;
    private String tt;
    private String pt;
    private String pr;
    private String as;
    private String asu;
    private int apid;

    public VideoCloseRequest(Context context, String eventId) {
        super(context, eventId);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setPr(String pr) {
        this.pr = pr;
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
