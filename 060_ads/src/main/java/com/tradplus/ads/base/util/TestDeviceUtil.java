package com.tradplus.ads.base.util;

/** Whether the networks are to serve test ads. */
public class TestDeviceUtil {

    private static final TestDeviceUtil sInstance = new TestDeviceUtil();

    private volatile boolean mNeedTestDevice;

    public static TestDeviceUtil getInstance() {
        return sInstance;
    }

    public boolean isNeedTestDevice() {
        return mNeedTestDevice;
    }

    /** Turns the networks' test mode on or off, for the app's own testing. */
    public void setNeedTestDevice(boolean needTestDevice) {
        mNeedTestDevice = needTestDevice;
    }
}
