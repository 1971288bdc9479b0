/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.request;

public enum TanxAdLoadType {
    LOAD
}
