/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

/** A slot: its size and its id. */
public class DTBAdSize {

    final int mWidth;
    final int mHeight;
    final String mSlotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        mWidth = width;
        mHeight = height;
        mSlotUUID = slotUUID;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {

        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }
}
