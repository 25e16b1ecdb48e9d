package com.valnevo.totems.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Date helpers: those of commons-lang3 DateUtils, formatting, parsing of the usual patterns, and
 * Unix timestamps in seconds cut to the hour or day.
 */
public class DateUtils extends org.apache.commons.lang3.time.DateUtils {

    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM",
            "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM",
            "yyyy.MM.dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM"};

    /** date in pattern (yyyy-MM-dd when none is given). */
    public static String formatDate(Date date, Object... pattern) {
        if (date == null) {
            return null;
        }
        if (pattern != null && pattern.length > 0 && pattern[0] != null) {
            return DateFormatUtils.format(date, pattern[0].toString());
        }
        return DateFormatUtils.format(date, "yyyy-MM-dd");
    }

    /** date as yyyy-MM-dd HH:mm:ss. */
    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getDateTime() {
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** Today as yyyy-MM-dd. */
    public static String getDate() {
        return formatDate(new Date());
    }

    /**
     * The date that str reads as in one of the usual patterns (yyyy-MM-dd, yyyy-MM-dd HH:mm:ss, with
     * "/" or "." too); null when str is null or reads as none.
     */
    public static Date parseDate(Object str) {
        if (str == null) {
            return null;
        }
        try {
            return parseDate(str.toString(), PARSE_PATTERNS);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A Unix time in seconds (as text) in the given pattern; "" when blank. */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || "null".equals(seconds)) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /** A Unix time in seconds cut down to the start of its hour (local time). */
    public static Long getHourTimestamp(Long seconds) {
        if (seconds == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** A Unix time in seconds cut down to the start of its day (local time). */
    public static Long getDayTimestamp(Long seconds) {
        if (seconds == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Whole hours between two Unix times in seconds. */
    public static int getDistanceOfTwoDateHour(Long startSeconds, Long endSeconds) {
        return (int) ((endSeconds - startSeconds) / 3600L);
    }

    /** Whole days between two Unix times in seconds. */
    public static int getDistanceOfTwoDateDay(Long startSeconds, Long endSeconds) {
        return (int) ((endSeconds - startSeconds) / 86400L);
    }
}
