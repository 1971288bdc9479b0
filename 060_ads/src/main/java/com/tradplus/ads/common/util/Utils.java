package com.tradplus.ads.common.util;

import java.util.concurrent.atomic.AtomicLong;

public class Utils {

    private static final AtomicLong sNextId = new AtomicLong(1);

    /** An id that no other call in this process returns. */
    public static long generateUniqueId() {
        return sNextId.getAndIncrement();
    }
}
