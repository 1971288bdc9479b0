/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.ad.reward;

import com.alimm.tanx.core.ad.ITanxAd;

/** A rewarded video ad as its show callbacks name it. */
public interface ITanxRewardVideoAd extends ITanxAd {
}
