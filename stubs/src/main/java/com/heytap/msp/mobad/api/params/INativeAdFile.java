/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
