package com.valnevo.totems.common.lang;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Date helpers of the product.
 */
public class TotemsDateUtils extends org.apache.commons.lang3.time.DateUtils {

    private static final AtomicLong LAST_TIME_MS = new AtomicLong();

    /** date in the given pattern. */
    public static String formatDate(Date date, String pattern) {
        return date == null ? null : DateFormatUtils.format(date, pattern);
    }

    /**
     * The current time in milliseconds, but never the same value twice in this JVM: when two calls
     * fall in the same millisecond the later one gets the next millisecond.
     */
    public static long uniqueCurrentTimeMS() {
        while (true) {
            long now = System.currentTimeMillis();
            long last = LAST_TIME_MS.get();
            long next = now > last ? now : last + 1;
            if (LAST_TIME_MS.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
