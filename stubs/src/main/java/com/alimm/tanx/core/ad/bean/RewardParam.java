/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.bean;

public class RewardParam {
    public RewardParam(boolean first, boolean second) {
    }
}
