package com.valnevo.totems.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * String helpers: everything of commons-lang3 StringUtils plus the product's own few.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    private static final String SEPARATOR = ",";

    /** Whether str is null, empty or only whitespace (also full-width spaces). */
    public static boolean isEmptyOrSpace(String str) {
        return str == null || trim2(str).isEmpty();
    }

    /** Trims whitespace at both ends, full-width and no-break spaces included; null stays null. */
    public static String trim2(String str) {
        if (str == null) {
            return null;
        }
        int start = 0;
        int end = str.length();
        while (start < end && isSpace(str.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(start, end);
    }

    private static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\u00A0' || c == '\u3000';
    }

    /** The items of list joined by ","; null or an empty list gives "". */
    public static String list2string(Collection<?> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return join(list, SEPARATOR);
    }

    /**
     * The comma-separated items of str, each trimmed and without quotes, blanks left out; enclosing
     * brackets are dropped, so "[3,5]" gives ["3", "5"]; null gives an empty list.
     */
    public static List<String> parseStringArrayList(String str) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        String text = str.trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }
        for (String item : text.split(SEPARATOR)) {
            String s = strip(item.trim(), "\"'").trim();
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    /** The whole number that val reads as (decimals cut off); 0 when it reads as none. */
    public static Integer toInteger(Object val) {
        return toLong(val).intValue();
    }

    /** The whole number that val reads as (decimals cut off); 0 when it reads as none. */
    public static Long toLong(Object val) {
        if (val == null) {
            return 0L;
        }
        try {
            return new java.math.BigDecimal(trim(val.toString())).longValue();
        } catch (Exception e) {
            return 0L;
        }
    }
}
