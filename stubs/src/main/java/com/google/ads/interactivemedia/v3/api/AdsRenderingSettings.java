/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the
 * rendering settings handed to the app before an ad renders.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.HashSet;
import java.util.Set;

public class AdsRenderingSettings {

    private Set<?> uiElements = new HashSet<>();

    /** The UI elements drawn over the ad; an empty set draws none. */
    public void setUiElements(Set<?> uiElements) {
        this.uiElements = uiElements;
    }
}
