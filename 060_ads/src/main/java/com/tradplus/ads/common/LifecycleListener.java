package com.tradplus.ads.common;

/** The Activity lifecycle hooks of a custom event; the custom events here need none. */
public interface LifecycleListener {
}
