/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the events of a show.
 */
package com.magnite.sdk.adsbase.adlisteners;

import com.magnite.sdk.adsbase.Ad;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
