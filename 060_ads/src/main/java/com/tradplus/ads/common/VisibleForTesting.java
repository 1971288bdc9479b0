package com.tradplus.ads.common;

/** Marks a member that is wider than its callers need, so that tests reach it. */
public @interface VisibleForTesting {
}
