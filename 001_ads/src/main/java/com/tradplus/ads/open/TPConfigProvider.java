/*
 * Supplies a publisher's config string, read by the loader on demand.
 */
package com.tradplus.ads.open;

public interface TPConfigProvider {

    String getConfig();
}
