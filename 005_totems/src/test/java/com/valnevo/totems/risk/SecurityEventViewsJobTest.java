/*
 * Seeds ClickHouse event_log with three events and event_src_ip with two statistics rows for one
 * source address, then queries the event endpoints over the last hour (three hours for the chart)
 * and checks the totals they derive. The log list filters by the address as text and by sub event
 * type, while the drill-down endpoints take the address as a number made by ipToLong. A last test
 * expects a devIpStr that is not an address to be refused with a message naming that field.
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

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Security event statistics beyond the sub event type view: the raw log (filtered by an IPv4
 * text), the per-source statistics with their chart and the drill-down from the log, and the check of
 * a malformed address.
 */
@SpringBootTest
@AutoConfigureMockMvc
class SecurityEventViewsJobTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Every event row is written and read through this ClickHouse data source.
     */
    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    @Test
    void rawLogSourceStatisticsAndDrillDown() throws Exception {
        // Times are epoch seconds; the seeded rows sit 40 to 60 seconds back, inside every queried
        // window.
        long now = System.currentTimeMillis() / 1000;
        // one address a minute, so no earlier run within the queried hours (less than 200 minutes) shares it
        int n = (int) (now / 60 % 200) + 20;
        String src = "10.77." + n + ".5";
        JdbcTemplate ch = new JdbcTemplate(clickhouse);
        // Two port-scan rows with counts 4 and 2 and one brute-force row with count 1, towards two
        // destinations: 7 events in all, 6 of them port-scan. IPv4StringToNum is the ClickHouse
        // function turning dotted text into a number.
        ch.update("INSERT INTO event_log (ldp_timestamp, ldp_event_type, ldp_sub_event_type, ldp_level, ldp_src_ip, ldp_dst_ip, ldp_count_num) VALUES "
                + "(?, 'attack', 'port-scan', '3', IPv4StringToNum(?), IPv4StringToNum('10.78.0.1'), 4), "
                + "(?, 'attack', 'brute-force', '2', IPv4StringToNum(?), IPv4StringToNum('10.78.0.2'), 1), "
                + "(?, 'attack', 'port-scan', '3', IPv4StringToNum(?), IPv4StringToNum('10.78.0.1'), 2)", now - 60, src, now - 50, src, now - 40, src);
        // Two rows for the same source at levels 3 and 2 with category counts 6 and 1 and one
        // destination each; the endpoint below is expected to give categoryCount 7 (6 + 1) and
        // dstIpCount 2 (1 + 1).
        ch.update("INSERT INTO event_src_ip (statistics_time, src_ipv4, src_ipv6, category_level, category_count, sub_event_type_count, dst_ipv4_count, dst_ipv6_count) VALUES "
                + "(?, ?, '', '3', 6, 1, 1, 0), (?, ?, '', '2', 1, 1, 1, 0)", now - 60, src, now - 60, src);
        // JSON fragment for the last hour, spliced into the log query body.
        String period = "\"startTime\":" + (now - 3600) + ",\"endTime\":" + now;

        // Filtering on port-scan leaves two rows; the first is expected to be the one with count
        // 2, the newest port-scan row at now - 40.
        mvc.perform(post("/risk/api/findEventLogEntityList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{" + period + ",\"ldpSrcIpStr\":\"" + src + "\",\"ldpSubEventType\":\"port-scan\"}}"))
                .andExpect(jsonPath("$.status").value("0"))
                .andExpect(jsonPath("$.data.list.total").value(2))
                .andExpect(jsonPath("$.data.list.list[0].ldpCountNum").value(2));

        mvc.perform(post("/risk/api/findEventSrcIpDtoList").with(httpBasic("admin", "admin"))
                        .param("startTime", String.valueOf(now - 3600)).param("endTime", String.valueOf(now)).param("srcIpv4", src).param("page", "1").param("limit", "10"))
                .andExpect(jsonPath("$.data.list.list[0].categoryCount").value(7))
                .andExpect(jsonPath("$.data.list.list[0].advancedLevel").value(6))
                .andExpect(jsonPath("$.data.list.list[0].dstIpCount").value(2));

        // Hourly chart over three hours; at least one entry of time_list_count is expected to be
        // the string '1'.
        mvc.perform(post("/risk/api/getEventSrcIpChartData").with(httpBasic("admin", "admin"))
                        .param("timeType", "hour").param("startTime", String.valueOf(now - 3 * 3600)).param("endTime", String.valueOf(now)).param("srcIpv4", src))
                .andExpect(jsonPath("$.status").value("0"))
                .andExpect(jsonPath("$.data.countByGroupTimeMap.time_list_count[?(@ == '1')]").exists());

        // event_count 6 for port-scan is 4 + 2 from the log rows; the counts come back as strings.
        mvc.perform(post("/risk/api/findEventSrcIpSubEventTypeListByFromLog").with(httpBasic("admin", "admin"))
                        .param("startTime", String.valueOf(now - 3600)).param("endTime", String.valueOf(now))
                        .param("ldpSrcIp", String.valueOf(ipToLong(src))).param("page", "1").param("limit", "10"))
                .andExpect(jsonPath("$.data.list.list[0].sub_event_type").value("port-scan"))
                .andExpect(jsonPath("$.data.list.list[0].event_count").value("6"));

        // Across the whole log: 4 + 1 + 2 = 7 events towards 2 distinct destinations.
        mvc.perform(post("/risk/api/findEventSrcIpListByFromLog").with(httpBasic("admin", "admin"))
                        .param("startTime", String.valueOf(now - 3600)).param("endTime", String.valueOf(now)).param("ldpSrcIp", String.valueOf(ipToLong(src))))
                .andExpect(jsonPath("$.data.list.event_count").value("7"))
                .andExpect(jsonPath("$.data.list.dst_ip_count").value("2"));
    }

    @Test
    void malformedDeviceAddressIsRefused() throws Exception {
        // fw-core is not an IPv4 address, so the expected message names devIpStr.
        mvc.perform(post("/risk/api/findEventLogEntityList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{\"devIpStr\":\"fw-core\"}}"))
                .andExpect(jsonPath("$.errmsg").value("devIpStr 无效ip！"));
    }

    private static long ipToLong(String ip) {
        long v = 0;
        for (String p : ip.split("\\.")) {
            v = v * 256 + Integer.parseInt(p);
        }
        return v;
    }
}
