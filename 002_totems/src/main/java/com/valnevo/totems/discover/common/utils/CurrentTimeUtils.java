package com.valnevo.totems.discover.common.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Current time in milliseconds, never the same value twice (used to make ids unique).
 */
public class CurrentTimeUtils {

    private static final AtomicLong LAST = new AtomicLong();

    public static long uniqueCurrentTimeMS() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = LAST.get();
            long next = now > last ? now : last + 1;
            if (LAST.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
