package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/**
 * A header-bidding step of one ad source (bi is "id:placement"): how it went (ec), its no-bid
 * reason (nbr) and error (emsg), and how long the bid took (rt, ms).
 */
public class BiddingEndRequest extends BaseRequest {

    private String requestid;
    private String bi;
    private String ec;
    private String nbr;
    private String emsg;
    private String rt;
    private String as;
    private String asu;
    private String apid;

    public BiddingEndRequest(Context context, String eventId) {
        super(context, eventId);
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public void setBi(String bi) {
        this.bi = bi;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public void setNbr(String nbr) {
        this.nbr = nbr;
    }

    public void setEmsg(String emsg) {
        this.emsg = emsg;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public void setAsu(String asu) {
        this.asu = asu;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }
}
