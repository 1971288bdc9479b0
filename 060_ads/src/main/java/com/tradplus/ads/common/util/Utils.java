package com.tradplus.ads.common.util;

import java.util.concurrent.atomic.AtomicLong;

/** Small helpers. */
public class Utils {

    private static final AtomicLong sNextId = new AtomicLong(1);

    /** A number no other call in this process returns. */
    public static long generateUniqueId() {
        return sNextId.getAndIncrement();
    }
}
