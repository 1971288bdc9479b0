/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core;

public interface TanxInitListener {
    void succ();

    void error(int code, String msg);
}
