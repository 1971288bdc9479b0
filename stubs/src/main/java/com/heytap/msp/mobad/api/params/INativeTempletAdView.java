/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    void render();

    View getAdView();

    int getECPM();
}
