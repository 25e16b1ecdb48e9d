/*
 * Writes rows straight into the ClickHouse table event_sub_event_type and reads them back through
 * the statistics endpoints over a window around them. The random type name makes the inserted rows
 * the only ones of that type, so sums, hourly chart values and the top-10 entry can be asserted
 * exactly. A last call asks for types outside a given list and expects the new type to be left
 * out.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import javax.sql.DataSource;
import java.util.UUID;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Security event statistics, sub event type view (ClickHouse): counts of a type are summed
 * over the period by level, the chart gives one count per hour (0 for hours without events), and
 * types not yet put in a custom category are listed without the named ones.
 */
@SpringBootTest
@AutoConfigureMockMvc
class EventStatisticsJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    @Test
    void subEventTypeCountsAreSummedAndCharted() throws Exception {
        String type = "scan-" + UUID.randomUUID().toString().substring(0, 8);
        // Floors the current epoch seconds to the hour and steps back one hour, e.g. 1700003000
        // floors to 1700002800 and becomes 1699999200.
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600 - 3600;
        // Two rows fall in hour and one an hour earlier: level 3 counts 12 and 8 make 20, level 1
        // adds 5, for 25 in all.
        new JdbcTemplate(clickhouse).update("INSERT INTO event_sub_event_type (statistics_time, sub_event_type, category_level, category_count, src_ipv4_count, src_ipv6_count, dst_ipv4_count, dst_ipv6_count) VALUES "
                + "(?, ?, '3', 12, 3, 0, 2, 0), (?, ?, '3', 8, 2, 0, 1, 0), (?, ?, '1', 5, 1, 0, 1, 0)", hour, type, hour - 3600, type, hour, type);
        // The window runs from three hours before hour to half an hour after, so both inserted
        // hours fall inside it.
        String start = String.valueOf(hour - 3 * 3600);
        String end = String.valueOf(hour + 1800);

        // Sums over the whole window, 12 + 8 + 5 = 25; the 20 of level 3 show as advancedLevel and
        // the 5 of level 1 as elementaryLevel.
        mvc.perform(post("/risk/api/findEventSubEventTypeDtoList").with(httpBasic("admin", "admin"))
                        .param("startTime", start).param("endTime", end).param("subEventType", type).param("page", "1").param("limit", "10"))
                .andExpect(jsonPath("$.status").value("0"))
                .andExpect(jsonPath("$.data.list.list[0].categoryCount").value(25))
                .andExpect(jsonPath("$.data.list.list[0].advancedLevel").value(20))
                .andExpect(jsonPath("$.data.list.list[0].elementaryLevel").value(5));

        // Per hour, hour holds 12 + 5 = 17 and the hour before holds 8; the filters compare with
        // strings, so time_list_count holds text values.
        mvc.perform(post("/risk/api/getEventSubEventTypeChartData").with(httpBasic("admin", "admin"))
                        .param("timeType", "hour").param("startTime", start).param("endTime", end).param("subEventType", type))
                .andExpect(jsonPath("$.data.countByGroupTimeMap.time_list_count[?(@ == '17')]").exists())
                .andExpect(jsonPath("$.data.countByGroupTimeMap.time_list_count[?(@ == '8')]").exists())
                .andExpect(jsonPath("$.data.countByTop10Map.top10_list_type[0]").value(type));

        // start and end go in as JSON numbers; the type is excluded through subEventTypeList and
        // must be absent even from a page of 1000.
        mvc.perform(post("/risk/api/eventCustom/findEventSubEventTypeDtoListByNotInSubEventTypeList").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":1000,\"val\":{\"startTime\":" + start + ",\"endTime\":" + end + ",\"subEventTypeList\":[\"" + type + "\"]}}"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.list[?(@.subEventType == '" + type + "')]").isEmpty());
    }

    @Test
    void unknownTimeTypeIsRefused() throws Exception {
        // hour is accepted above, while week is refused with the timeType errmsg.
        mvc.perform(post("/risk/api/getEventSubEventTypeChartData").with(httpBasic("admin", "admin"))
                        .param("timeType", "week").param("startTime", "1").param("endTime", "2"))
                .andExpect(jsonPath("$.errmsg").value("timeType 参数错误"));
    }
}
