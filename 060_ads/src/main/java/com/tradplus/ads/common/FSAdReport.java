package com.tradplus.ads.common;

/** A report on a loaded ad, which an ad view may hand to its custom event. */
public class FSAdReport {
}
