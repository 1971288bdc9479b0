/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here.
 */
package com.vungle.ads;

/** How a full-screen ad plays: its orientation and whether the back button closes it at once. */
public class AdConfig {

    private boolean backButtonImmediatelyEnabled;
    private int adOrientation;

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }
}
