/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: a view
 * over the ad that does not count against its visibility.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.View;

public interface FriendlyObstruction {
    View getView();

    FriendlyObstructionPurpose getPurpose();

    String getDetailedReason();
}
