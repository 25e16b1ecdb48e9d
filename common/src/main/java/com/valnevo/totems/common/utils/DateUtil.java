package com.valnevo.totems.common.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting: compact stamps (yyyyMMddHHmmss) for file names, standard text
 * (yyyy-MM-dd HH:mm:ss) for display.
 */
public class DateUtil {

    public static final String COMPACT_PATTERN = "yyyyMMddHHmmss";
    public static final String STANDARD_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /** Now, as a SQL timestamp. */
    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /** Now as yyyyMMddHHmmss. */
    public static String getTimeStamp() {
        return getTimeStamp(new Date());
    }

    /** date as yyyyMMddHHmmss; null gives "". */
    public static String getTimeStamp(Date date) {
        return getTimeStamp(date, COMPACT_PATTERN);
    }

    /** date in the given pattern; null gives "". */
    public static String getTimeStamp(Date date, String pattern) {
        return dateToString(date, pattern);
    }

    /** date as yyyy-MM-dd HH:mm:ss; null gives "". */
    public static String getTimeStampWithStandard(Date date) {
        return dateToString(date, STANDARD_PATTERN);
    }

    /** date in the given pattern; null gives "". */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The date that text reads as in the given pattern; null when it does not parse. */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
