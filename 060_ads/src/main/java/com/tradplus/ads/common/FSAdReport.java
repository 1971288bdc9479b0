package com.tradplus.ads.common;

/** A report on the ad a view shows, handed to the banner adapter; the loader makes none. */
public class FSAdReport {
}
