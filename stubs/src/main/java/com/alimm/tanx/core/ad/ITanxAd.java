/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;

public interface ITanxAd {
    TanxBiddingInfo getBiddingInfo();

    void setBiddingResult(TanxBiddingInfo info);

    BidInfo getBidInfo();
}
