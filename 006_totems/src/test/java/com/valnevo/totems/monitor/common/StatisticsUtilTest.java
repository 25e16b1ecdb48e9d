/*
 * Checks two StatisticsUtil behaviours: which time type a span of seconds maps to, and how
 * parseStatisticsUtil rewrites a model's range and table suffix for time type 2.
 */
package com.valnevo.totems.monitor.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class StatisticsUtilTest {

    @Test
    void timeTypeFollowsTheLengthOfTheRange() throws Exception {
        assertThat(StatisticsUtil.generateTimeType(0L, 60L * 60 * 24 * 2)).isEqualTo(2);
        assertThat(StatisticsUtil.generateTimeType(0L, 60L * 60 * 24 * 14)).isEqualTo(3);
        assertThat(StatisticsUtil.generateTimeType(0L, 60L * 60 * 24 * 61)).isEqualTo(5);
        // Equal start and end already throw the first message, and a null start throws the second;
        // only the message text is checked.
        assertThatThrownBy(() -> StatisticsUtil.generateTimeType(10L, 10L)).hasMessage("结束时间小于开始时间");
        assertThatThrownBy(() -> StatisticsUtil.generateTimeType(null, 10L)).hasMessage("未传入时间参数");
    }

    @Test
    void aRangeIsAlignedToWholeBucketsEndingThreeBucketsBeforeItsEnd() {
        StatisticsModel model = new StatisticsModel();
        model.setTimeType(2);
        model.setTimeFrom(1_700_000_100L + 10);
        model.setTimeTo(1_700_000_100L + 3000);
        StatisticsUtil.parseStatisticsUtil(model);
        assertThat(model.getTableSuffix()).isEqualTo("_min_all");
        // Traced: timeFrom 1_700_000_110 moves down 10 to 1_700_000_100, and timeTo 1_700_003_100
        // moves down 600 to 1_700_002_500.
        assertThat(model.getTimeFrom()).isEqualTo(1_700_000_100L);
        assertThat(model.getTimeTo()).isEqualTo(1_700_000_100L + 2400);
    }
}
