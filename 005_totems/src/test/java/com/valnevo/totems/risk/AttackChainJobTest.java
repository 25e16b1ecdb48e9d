/*
 * Exercises the attack-chain endpoints by seeding rows directly and then checking the JSON
 * answers. Event rows go into ClickHouse through a JdbcTemplate built over the qualified
 * clickhouse DataSource. Categories, event names and assets go into the relational tables through
 * the default JdbcTemplate. Times are epoch seconds counted back from now, and the queries cover
 * the last three hours. In the host-list tests an event links to a category when its
 * sub_event_type equals an event_name registered under that category's uuid.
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
 * Attack chain views (ClickHouse attack_chain_event_log): the trend of the events aimed at one
 * host gives one count per hour and type (0 where none) and their sums as pie, the log list is filtered
 * by the chosen menu values, the host list narrowed to a custom category names the hosts of its events
 * (also while another category holds no events) and attaches the category to a host holding all its event
 * types, and an unknown time granularity is refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AttackChainJobTest {

    private static final String BASE = "/risk/api/danger/attackChain";

    @Autowired
    private MockMvc mvc;

    /**
     * This is a second DataSource, separate from the one behind jdbcTemplate. It is wrapped in a
     * new JdbcTemplate each time it is used.
     */
    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void trendOfOneHostAndLogList() throws Exception {
        // The value is in seconds, the unit of statistics_time and of the startTime and endTime
        // fields.
        long now = System.currentTimeMillis() / 1000;
        // one address a minute, so no earlier run within the queried hours (less than 200 minutes) shares it
        String host = "10.66." + (now / 60 % 200 + 20) + ".1";
        // Three events are aimed at the host: attack with counts 5 and 4, and malware with count
        // 2. They are placed 3600, 60 and 3500 seconds ago.
        new JdbcTemplate(clickhouse).update("INSERT INTO attack_chain_event_log (statistics_time, src_ipv4, src_ipv6, dst_ipv4, dst_ipv6, event_type, sub_event_type, category_level, count) VALUES "
                + "(?, '10.1.1.7', '', ?, '', 'attack', 'port-scan', '3', 5), (?, '10.1.1.8', '', ?, '', 'malware', 'trojan', '2', 2), (?, '10.1.1.9', '', ?, '', 'attack', 'sql-injection', '3', 4)",
                now - 3600, host, now - 60, host, now - 3500, host);
        // Both calls below share this three-hour window.
        String period = "\"startTime\":" + (now - 3 * 3600) + ",\"endTime\":" + now;

        // The pie sums count by event_type: attack 5 + 4 = 9 and malware 2. The window spans at
        // least three hourly buckets, and the two attack rows can fill at most two of them, so
        // some attack entry matches '0'.
        mvc.perform(post(BASE + "/getTrendChartByHostIp").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"timeType\":\"hour\"," + period + ",\"hostIp\":\"" + host + "\"}"))
                .andExpect(jsonPath("$.data.pieChart.attack").value(9))
                .andExpect(jsonPath("$.data.pieChart.malware").value(2))
                .andExpect(jsonPath("$.data.trendChart.typeCountListMap.attack[?(@ == '0')]").exists());

        // Filtering on dstIpv4 and eventType attack leaves 2 of the 3 rows. The test expects the
        // sql-injection row first; it is the later of the two, 3500 seconds ago against 3600.
        mvc.perform(post(BASE + "/findLogListByButton").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{" + period + ",\"dstIpv4\":\"" + host + "\",\"eventType\":\"attack\"}}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].subEventType").value("sql-injection"));
    }

    @Test
    void hostListOfACategoryWhileAnotherHasNoEvents() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // This prefix marks every seeded uuid and name, so rows from other runs cannot match.
        String tag = "ac-" + UUID.randomUUID().toString().substring(0, 8);
        String net = "10.67." + (now % 200 + 20) + ".";
        // Both categories are level '1' under the 'attack' sort. Only the "-full" one receives
        // event names below.
        jdbcTemplate.update("INSERT INTO risk_security_custom_type_sort (uuid, custom_name, custom_level, custom_sort) VALUES (?, ?, '1', 'attack'), (?, ?, '1', 'attack')",
                tag + "-full", tag + "-full", tag + "-empty", tag + "-empty");
        // Both event names, "-sql" and "-xss", belong to the "-full" category.
        jdbcTemplate.update("INSERT INTO risk_security_event_custom (uuid, event_name, risk_security_custom_type_sort_uuid) VALUES (?, ?, ?), (?, ?, ?)",
                tag + "-e1", tag + "-sql", tag + "-full", tag + "-e2", tag + "-xss", tag + "-full");
        jdbcTemplate.update("INSERT INTO asset (uuid, name, type_id, created_time) VALUES (?, ?, 1, NOW())", tag, tag);
        for (int i = 1; i <= 3; i++) {
            // One asset gets three addresses, net+1 to net+3.
            jdbcTemplate.update("INSERT INTO asset_ip (uuid, asset_uuid, ip, type) VALUES (?, ?, ?, '4')", tag + "-ip" + i, tag, net + i);
        }
        // net+1 has events for both names, with counts 3 and 2. net+2 has only "-xss", with count
        // 1. net+3 has none.
        new JdbcTemplate(clickhouse).update("INSERT INTO event_intrusion_detection_hour (statistics_time, src_ipv4, src_ipv6, dst_ipv4, dst_ipv6, sub_event_type, count) VALUES "
                + "(?, '10.1.1.7', '', ?, '', ?, 3), (?, '10.1.1.7', '', ?, '', ?, 2), (?, '10.1.1.8', '', ?, '', ?, 1)",
                now - 3600, net + 1, tag + "-sql", now - 3600, net + 1, tag + "-xss", now - 3600, net + 2, tag + "-xss");

        try {
            // Asking for the "-full" category returns 2 hosts, so net+3, which has no events, is
            // left out. Only net+1, which holds every event name of the category, gets the
            // category attached; net+2 gets an empty group list.
            mvc.perform(post(BASE + "/findHostList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                            .content("{\"page\":1,\"limit\":10,\"val\":{\"startTime\":" + (now - 3 * 3600) + ",\"endTime\":" + now
                                    + ",\"customTypeSortUuidList\":[\"" + tag + "-full\"]}}"))
                    .andExpect(jsonPath("$.data.total").value(2))
                    .andExpect(jsonPath("$.data.list[0].ip").value(net + 1))
                    .andExpect(jsonPath("$.data.list[0].customTypeSortDTO.groupByCustomNameDTOList[0].customName").value(tag + "-full"))
                    .andExpect(jsonPath("$.data.list[1].ip").value(net + 2))
                    .andExpect(jsonPath("$.data.list[1].customTypeSortDTO.groupByCustomNameDTOList").isEmpty());
        } finally {
            // hosts without a subnet would count in the attack-surface runs of other tests
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid = ?", tag);
            jdbcTemplate.update("DELETE FROM asset WHERE uuid = ?", tag);
        }
    }

    @Test
    void hostListOfACategoryWithoutEventsIsEmpty() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String tag = "ac-" + UUID.randomUUID().toString().substring(0, 8);
        // This category has one event name, "-none". No event row in ClickHouse uses it.
        jdbcTemplate.update("INSERT INTO risk_security_custom_type_sort (uuid, custom_name, custom_level, custom_sort) VALUES (?, ?, '1', 'attack')", tag, tag);
        jdbcTemplate.update("INSERT INTO risk_security_event_custom (uuid, event_name, risk_security_custom_type_sort_uuid) VALUES (?, ?, ?)", tag + "-e1", tag + "-none", tag);
        jdbcTemplate.update("INSERT INTO asset (uuid, name, type_id, created_time) VALUES (?, ?, 1, NOW())", tag, tag);
        jdbcTemplate.update("INSERT INTO asset_ip (uuid, asset_uuid, ip, type) VALUES (?, ?, ?, '4')", tag + "-ip", tag, "10.68." + (now % 200 + 20) + ".1");
        try {
            // With no matching events, the endpoint answers with code -1 rather than an empty
            // page.
            mvc.perform(post(BASE + "/findHostList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                            .content("{\"page\":1,\"limit\":10,\"val\":{\"startTime\":" + (now - 3 * 3600) + ",\"endTime\":" + now
                                    + ",\"customTypeSortUuidList\":[\"" + tag + "\"]}}"))
                    .andExpect(jsonPath("$.code").value(-1))
                    .andExpect(jsonPath("$.msg").value("暂无数据！"));
        } finally {
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid = ?", tag);
            jdbcTemplate.update("DELETE FROM asset WHERE uuid = ?", tag);
        }
    }

    @Test
    void menuComesFromTheShippedLayout() throws Exception {
        // The call takes no body. The first menu entry pairs the type subEventType with port-scan,
        // the same field and value seeded in the trend test.
        mvc.perform(post(BASE + "/getButtonList").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data[0].name").value("attack"))
                .andExpect(jsonPath("$.data[0].list[0].includeMapList[0].type").value("subEventType"))
                .andExpect(jsonPath("$.data[0].list[0].includeMapList[0].name").value("port-scan"));
    }

    @Test
    void unknownGranularityIsRefused() throws Exception {
        // Only timeType differs from a valid trend call. The refusal message is matched in full.
        mvc.perform(post(BASE + "/getTrendChartByHostIp").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"timeType\":\"week\",\"startTime\":1,\"endTime\":2,\"hostIp\":\"10.0.0.1\"}"))
                .andExpect(jsonPath("$.msg").value("timeType 参数错误。"));
    }
}
