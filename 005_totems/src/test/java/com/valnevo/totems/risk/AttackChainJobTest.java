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
 * 005-J21 attack chain views (ClickHouse attack_chain_event_log): the trend of the events aimed at one
 * host gives one count per hour and type (0 where none) and their sums as pie, the log list is filtered
 * by the chosen menu values, and an unknown time granularity is refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AttackChainJobTest {

    private static final String BASE = "/risk/api/danger/attackChain";

    @Autowired
    private MockMvc mvc;

    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    @Test
    void trendOfOneHostAndLogList() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String host = "10.66." + (now % 200 + 20) + ".1";
        new JdbcTemplate(clickhouse).update("INSERT INTO attack_chain_event_log (statistics_time, src_ipv4, src_ipv6, dst_ipv4, dst_ipv6, event_type, sub_event_type, category_level, count) VALUES "
                + "(?, '10.1.1.7', '', ?, '', 'attack', 'port-scan', '3', 5), (?, '10.1.1.8', '', ?, '', 'malware', 'trojan', '2', 2), (?, '10.1.1.9', '', ?, '', 'attack', 'sql-injection', '3', 4)",
                now - 3600, host, now - 60, host, now - 3500, host);
        String period = "\"startTime\":" + (now - 3 * 3600) + ",\"endTime\":" + now;

        mvc.perform(post(BASE + "/getTrendChartByHostIp").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"timeType\":\"hour\"," + period + ",\"hostIp\":\"" + host + "\"}"))
                .andExpect(jsonPath("$.data.pieChart.attack").value(9))
                .andExpect(jsonPath("$.data.pieChart.malware").value(2))
                .andExpect(jsonPath("$.data.trendChart.typeCountListMap.attack[?(@ == '0')]").exists());

        mvc.perform(post(BASE + "/findLogListByButton").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{" + period + ",\"dstIpv4\":\"" + host + "\",\"eventType\":\"attack\"}}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].subEventType").value("sql-injection"));
    }

    @Test
    void menuComesFromTheShippedLayout() throws Exception {
        mvc.perform(post(BASE + "/getButtonList").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data[0].name").value("attack"))
                .andExpect(jsonPath("$.data[0].list[0].includeMapList[0].type").value("subEventType"))
                .andExpect(jsonPath("$.data[0].list[0].includeMapList[0].name").value("port-scan"));
    }

    @Test
    void unknownGranularityIsRefused() throws Exception {
        mvc.perform(post(BASE + "/getTrendChartByHostIp").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"timeType\":\"week\",\"startTime\":1,\"endTime\":2,\"hostIp\":\"10.0.0.1\"}"))
                .andExpect(jsonPath("$.msg").value("timeType 参数错误。"));
    }
}
