/*
 * Exercises the intrusion-detection endpoints against rows written straight into the hourly
 * ClickHouse table. Each test derives a fresh /24 from the current minute, inserts
 * source-to-destination rows timestamped a minute ago and queries the last hour. The source lookup
 * must turn a chain of attacks into a tree rooted at the queried destination, a two-host cycle
 * must stop after one repeat, the page list must count the destination's rows, and a request
 * without endTime must be refused.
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
 * Intrusion detection (ClickHouse hourly table): the chain of sources reaching a destination
 * is built as a tree, the events of the period are paged, and a period without end is refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class IntrusionDetectionJobTest {

    private static final String BASE = "/risk/api/event/intrusionDetection";

    @Autowired
    private MockMvc mvc;

    /**
     * The hourly event rows live behind this qualified data source, so each test wraps it in its
     * own JdbcTemplate.
     */
    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    @Test
    void attackChainToDestinationIsBuiltAsTree() throws Exception {
        // Epoch seconds, the unit the startTime and endTime fields are sent in.
        long now = System.currentTimeMillis() / 1000;
        // one address a minute, so no earlier run within the queried hours (less than 200 minutes) shares it
        int n = (int) (now / 60 % 200) + 20;
        // Example: now = 1,000,000,000 gives now / 60 = 16,666,666, remainder 66 by 200, n = 86,
        // so the target is 172.31.86.1.
        String target = "172.31." + n + ".1";
        String hop = "172.31." + n + ".2";
        String origin = "172.31." + n + ".3";
        // Two rows a minute back: hop attacked target 20 times by brute force, and origin attacked
        // hop 3 times by SQL injection, so origin reaches target only through hop.
        new JdbcTemplate(clickhouse).update("INSERT INTO event_intrusion_detection_hour (statistics_time, src_ipv4, src_ipv6, dst_ipv4, dst_ipv6, sub_event_type, count) VALUES "
                + "(?, ?, '', ?, '', 'brute-force', 20), (?, ?, '', ?, '', 'sql-injection', 3)", now - 60, hop, target, now - 60, origin, hop);
        // The last hour as a JSON fragment, spliced into both requests; both inserted rows fall
        // inside it.
        String period = "\"startTime\":" + (now - 3600) + ",\"endTime\":" + now;

        // The direct source of target becomes the root entry with its own count, and the source of
        // that source hangs under it in childList with its event type.
        mvc.perform(post(BASE + "/getSrcInfoListByDstIP").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{" + period + ",\"dstIpv4\":\"" + target + "\"}"))
                .andExpect(jsonPath("$.data[0].srcIpv4").value(hop))
                .andExpect(jsonPath("$.data[0].count").value(20))
                .andExpect(jsonPath("$.data[0].childList[0].srcIpv4").value(origin))
                .andExpect(jsonPath("$.data[0].childList[0].subEventType").value("sql-injection"));

        // The query sits under val with page 1 and limit 1; total is 1 because only the hop row
        // has target as its destination.
        mvc.perform(post(BASE + "/pageList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":1,\"val\":{" + period + ",\"dstIpv4\":\"" + target + "\"}}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].srcIpv4").value(hop));
    }

    @Test
    void hostsAttackingEachOtherGiveAFiniteTree() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // one address a minute, so no earlier run within the queried hours (less than 200 minutes) shares it
        int n = (int) (now / 60 % 200) + 20;
        String target = "172.30." + n + ".1";
        String peer = "172.30." + n + ".2";
        // peer attacks target and target attacks peer back, a cycle of two hosts.
        new JdbcTemplate(clickhouse).update("INSERT INTO event_intrusion_detection_hour (statistics_time, src_ipv4, src_ipv6, dst_ipv4, dst_ipv6, sub_event_type, count) VALUES "
                + "(?, ?, '', ?, '', 'brute-force', 7), (?, ?, '', ?, '', 'port-scan', 2)", now - 60, peer, target, now - 60, target, peer);
        String period = "\"startTime\":" + (now - 3600) + ",\"endTime\":" + now;

        // The expected tree has target once more below peer and then an empty childList, so
        // following the cycle must stop there rather than repeat.
        mvc.perform(post(BASE + "/getSrcInfoListByDstIP").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{" + period + ",\"dstIpv4\":\"" + target + "\"}"))
                .andExpect(jsonPath("$.data[0].srcIpv4").value(peer))
                .andExpect(jsonPath("$.data[0].childList[0].srcIpv4").value(target))
                .andExpect(jsonPath("$.data[0].childList[0].childList").isEmpty());
    }

    @Test
    void periodWithoutEndIsRefused() throws Exception {
        // startTime without endTime must get the time-range refusal message.
        mvc.perform(post(BASE + "/pageList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":1,\"val\":{\"startTime\":1}}"))
                .andExpect(jsonPath("$.msg").value("时间范围参数异常！"));
    }
}
