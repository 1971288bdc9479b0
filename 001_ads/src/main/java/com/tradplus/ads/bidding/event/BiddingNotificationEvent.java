/*
 * Holds the fields of one bidding notification as a request object. The constructor passes context
 * and uuid to the BaseRequest parent, hands lun to the inherited setLuid, and stores the remaining
 * strings, which plain getters and setters then expose.
 */
package com.tradplus.ads.bidding.event;

import android.content.Context;

import com.tradplus.ads.pushcenter.reqeust.BaseRequest;

public class BiddingNotificationEvent extends BaseRequest {

    // values for lc
    public static final String LC_WIN = "0";
    public static final String LC_NOFILL = "1";
    public static final String LC_PAYLOAD_TIMEOUT = "102";
    public static final String LC_NETWORK_TIMEOUT = "4902";

    private String ec;
    private String lc;
    //广告位id
    private String apid;
    private String requestid;
    private String as;
    private String asu;

    /**
     * Every argument is stored as given, with no null or format check, so a null lc or apid stays
     * null until a setter replaces it.
     */
    public BiddingNotificationEvent(Context context, String uuid, String lun, String ec,
                                    String lc, String apid, String requestid, String as, String asu) {
        super(context, uuid);

        this.ec = ec;
        this.lc = lc;
        this.apid = apid;
        // lun is not kept in a field of this class; it goes only to the parent through setLuid.
        setLuid(lun);
        this.requestid = requestid;
        this.as = as;
        this.asu = asu;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public String getLc() {
        return lc;
    }

    /**
     * Accepts any string, so nothing limits lc to the constants above.
     */
    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getApid() {
        return apid;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public String getAsu() {
        return asu;
    }

    public void setAsu(String asu) {
        this.asu = asu;
    }
}
