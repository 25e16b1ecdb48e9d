/*
 * Checks DateUtils' second-based timestamp helpers against instants built with a Calendar in the
 * default zone, two date-parsing calls, and the StringUtils text readers.
 */
package com.valnevo.totems.common.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

    @Test
    void secondsAreCutToHourAndDay() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current millisecond and other leftovers, so each instant set below
        // lies on a whole second.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 13, 47, 12);
        long seconds = c.getTimeInMillis() / 1000;
        c.set(2024, Calendar.MARCH, 5, 13, 0, 0);
        assertThat(DateUtils.getHourTimestamp(seconds)).isEqualTo(c.getTimeInMillis() / 1000);
        c.set(2024, Calendar.MARCH, 5, 0, 0, 0);
        assertThat(DateUtils.getDayTimestamp(seconds)).isEqualTo(c.getTimeInMillis() / 1000);
        assertThat(DateUtils.timeStamp2Date(String.valueOf(seconds), "yyyy-MM-dd HH:mm")).isEqualTo("2024-03-05 13:47");
        // Three hours and 59 seconds give 3, and one second short of a day gives 0, so distances
        // are cut down, not rounded.
        assertThat(DateUtils.getDistanceOfTwoDateHour(seconds, seconds + 3 * 3600 + 59)).isEqualTo(3);
        assertThat(DateUtils.getDistanceOfTwoDateDay(seconds, seconds + 86399)).isZero();
    }

    @Test
    void usualPatternsParse() {
        assertThat(DateUtils.formatDateTime(DateUtils.parseDate("2024/03/05 01:02:03"))).isEqualTo("2024-03-05 01:02:03");
        assertThat(DateUtils.parseDate("not a date")).isNull();
        assertThat(DateUtil.stringToDate("2024-03-05T01:02:03", "yyyy-MM-dd'T'HH:mm:ss")).isNotNull();
    }

    @Test
    void idListsAndNumbersReadFromText() {
        assertThat(StringUtils.parseStringArrayList("[3, 5,\"7\"]")).containsExactly("3", "5", "7");
        // "12.9" goes through BigDecimal.longValue, which drops the decimals; "x" fails to parse
        // and falls back to 0.
        assertThat(StringUtils.toInteger("12.9")).isEqualTo(12);
        assertThat(StringUtils.toInteger("x")).isZero();
        assertThat(StringUtils.isEmptyOrSpace("\u3000 ")).isTrue();
    }
}
