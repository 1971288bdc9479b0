/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.bean;

/** The outcome of the media's auction for an ad, which the media reports back. */
public class TanxBiddingInfo {
    private long winPrice;
    private boolean bidResult;

    public void setWinPrice(long winPrice) {
        this.winPrice = winPrice;
    }

    public void setBidResult(boolean won) {
        this.bidResult = won;
    }

    /** Whether the ad won (read by the stand-in loader). */
    public boolean getBidResult() {
        return bidResult;
    }
}
