package com.valnevo.totems.discover.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Date formatting, parsing and the effective-period checks of the discovery tasks.
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss"};

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses the text with the usual patterns; null for empty or unparsable text.
     */
    public static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(text.trim(), PATTERNS);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when now lies within [startDate, endDate]; a missing bound is open.
     */
    public static boolean isEffectiveDate(Date now, Date startDate, Date endDate) {
        if (startDate != null && now.before(startDate)) {
            return false;
        }
        return endDate == null || !now.after(endDate);
    }

    /**
     * True when date is not after endDate (no end date: always true).
     */
    public static boolean beforeEndDate(Date date, Date endDate) {
        return endDate == null || !date.after(endDate);
    }
}
