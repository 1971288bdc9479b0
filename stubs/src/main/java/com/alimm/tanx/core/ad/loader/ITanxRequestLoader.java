/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.loader;

import java.util.List;

public interface ITanxRequestLoader {
    interface OnBiddingListener<T> {
        void onResult(List<T> list);
    }
}
