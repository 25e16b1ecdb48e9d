/*
 * Tests the monitor and ClickHouse-maintenance endpoints by writing rows straight into ClickHouse
 * or MySQL and reading them back over MockMvc with basic auth. A BeforeEach gives each test a
 * fresh random 10.x.y.z address, used as a device key or table-name prefix so that rows of other
 * runs do not match. The trend tests share T0 and a 3000-second window, and expect eight 5-minute
 * buckets with zeros where no row falls. One test captures standard output to check the log lines
 * the endpoint writes.
 */
package com.valnevo.totems.monitor;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.Instant;
import java.util.Random;
import javax.sql.DataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class MonitorJobsTest {

    /** A 5-minute boundary; with timeTo = T0 + 3000 the trend has 8 buckets, T0 + 300 … T0 + 2400. */
    private static final long T0 = 1_700_000_100L;

    @Autowired
    private MockMvc mvc;

    @Autowired
    @Qualifier("firstDataSource")
    private DataSource mysql;

    @Autowired
    @Qualifier("secondDataSource")
    private DataSource clickhouse;

    private String ip;

    @BeforeEach
    void ownAddress() {
        Random random = new Random();
        // Second and third octets run from 0 to 249 and the last from 1 to 250, so the last octet
        // is never 0; an example is 10.17.203.5.
        ip = "10." + random.nextInt(250) + "." + random.nextInt(250) + "." + (1 + random.nextInt(250));
    }

    private MockHttpServletRequestBuilder signed(MockHttpServletRequestBuilder request) {
        return request.with(httpBasic("admin", "admin"));
    }

    @Test
    void logDiskAndTotalsAreSummedPerLogType() throws Exception {
        JdbcTemplate ch = new JdbcTemplate(clickhouse);
        // The two SECURITY_LOG rows, 100 and 20, are summed to 120, and TRAFFIC_LOG's 7 stands
        // alone. data[0] holds the category labels and data[1] the sums, in the same order.
        ch.update("INSERT INTO device_log_disk_all VALUES (?, 'SECURITY_LOG', 100), (?, 'SECURITY_LOG', 20), (?, 'TRAFFIC_LOG', 7)", ip, ip, ip);
        ch.update("INSERT INTO device_log_total_all VALUES (?, 'SECURITY_LOG', 5), (?, 'TRAFFIC_LOG', 9)", ip, ip);
        mvc.perform(signed(get("/monitor/deviceLog/GET/logDisk").param("ipAddress", ip)))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[0].list", contains("安全日志", "流量日志")))
                .andExpect(jsonPath("$.data[1].list", contains(120, 7)));
        // Totals use logTotalCount as the category of data[1], with 5 and 9 in the same type
        // order.
        mvc.perform(signed(get("/monitor/deviceLog/GET/logTotalCount").param("ipAddress", ip)))
                .andExpect(jsonPath("$.data[1].category").value("logTotalCount"))
                .andExpect(jsonPath("$.data[1].list", contains(5, 9)));
    }

    @Test
    void logTrendFillsMissingBucketsWithZeros() throws Exception {
        // Rows at T0+300 and T0+900 for SECURITY_LOG land in buckets 0 and 2, and T0+600 for
        // TRAFFIC_LOG in bucket 1. The bucket index is (t − T0 − 300) / 300; for example, (900 −
        // 300) / 300 = 2.
        new JdbcTemplate(clickhouse).update("INSERT INTO device_log_count_min_all VALUES "
                + "(?, 'SECURITY_LOG', ?, 1.5), (?, 'SECURITY_LOG', ?, 2.5), (?, 'TRAFFIC_LOG', ?, 4)",
                ip, T0 + 300, ip, T0 + 900, ip, T0 + 600);
        // data[0] is the time axis, from T0 + 300 to T0 + 2400. A log type with no rows, here the
        // one labelled 业务日志, is left out of the series rather than filled with zeros.
        mvc.perform(signed(get("/monitor/deviceLog/GET/logCountList").param("ipAddress", ip)
                        .param("timeFrom", "" + T0).param("timeTo", "" + (T0 + 3000))))
                .andExpect(jsonPath("$.data[0].list[0]").value(T0 + 300))
                .andExpect(jsonPath("$.data[0].list[7]").value(T0 + 2400))
                .andExpect(jsonPath("$.data[?(@.category == '安全日志')].list[*]", contains(1.5, 0.0, 2.5, 0.0, 0.0, 0.0, 0.0, 0.0)))
                .andExpect(jsonPath("$.data[?(@.category == '流量日志')].list[*]", contains(0.0, 4.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)))
                .andExpect(jsonPath("$.data[*].category", not(hasItem("业务日志"))));
    }

    @Test
    void serverTrendTakesRowsBucketByBucket() throws Exception {
        // Values 10, 20, 30 at T0+600 fall in bucket 1 and 50, 60, 70 at T0+2400 in bucket 7.
        // data[1] carries the first column under the CPU label and data[3] the third column.
        new JdbcTemplate(clickhouse).update("INSERT INTO system_usage_min_all VALUES (?, ?, 10, 20, 30), (?, ?, 50, 60, 70)",
                ip, T0 + 600, ip, T0 + 2400);
        mvc.perform(signed(get("/monitor/server/GET/listServerStatus").param("ipAddress", ip)
                        .param("timeFrom", "" + T0).param("timeTo", "" + (T0 + 3000))))
                .andExpect(jsonPath("$.data[1].category").value("CPU"))
                .andExpect(jsonPath("$.data[1].list", contains(0.0, 10.0, 0.0, 0.0, 0.0, 0.0, 0.0, 50.0)))
                .andExpect(jsonPath("$.data[3].list", contains(0.0, 30.0, 0.0, 0.0, 0.0, 0.0, 0.0, 70.0)));
    }

    @Test
    void nodeListDropsThisMachineWithoutAJobAdmin() throws Exception {
        // Reads this machine's host address from ClickHouse's system.clusters and expects the node
        // list to omit it.
        String local = new JdbcTemplate(clickhouse).queryForObject("SELECT host_address FROM system.clusters WHERE is_local = 1 LIMIT 1", String.class);
        mvc.perform(signed(get("/monitor/deviceLog/GET/ipAddresses")))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data", not(hasItem(local))));
    }

    @Test
    void serverTimeIsInSeconds() throws Exception {
        // The body is a bare number of seconds since the epoch. The 5-second margin allows for
        // request time, and a millisecond value would fall far outside it.
        long before = Instant.now().getEpochSecond();
        String body = mvc.perform(signed(post("/monitor/server/GET/systemTime"))).andReturn().getResponse().getContentAsString();
        org.assertj.core.api.Assertions.assertThat(Long.parseLong(body)).isBetween(before, before + 5);
    }

    @Test
    void retentionSettingsAreListedAndUpdated(CapturedOutput output) throws Exception {
        // Each of the three known ctypes accepts 85 and answers 1, and the captured output must
        // hold the line written for each.
        for (String ctype : new String[] {"syslog", "disk_warn", "biz_data"}) {
            mvc.perform(signed(post("/system/xxlCh/POST/xxlChConfig").param("ctype", ctype).param("objValue", "85")))
                    .andExpect(content().string("1"));
        }
        org.assertj.core.api.Assertions.assertThat(output.getOut())
                .contains("更新syslog保存天数为85天成功。", "更新磁盘利用率为85%成功。", "更新业务数据保存天数为85天成功。");
        // An unknown ctype answers 0.
        mvc.perform(signed(post("/system/xxlCh/POST/xxlChConfig").param("ctype", "no_such").param("objValue", "1")))
                .andExpect(content().string("0"));
        // disk_warn reads back as "85".
        mvc.perform(signed(post("/system/xxlCh/GET/xxlChConfig")))
                .andExpect(jsonPath("$.data[?(@.ctype == 'disk_warn')].objValue", contains("85")));
    }

    @Test
    void deletionHistoryIsPagedAndMarkedRead() throws Exception {
        JdbcTemplate db = new JdbcTemplate(mysql);
        // Inserts two new rows at status 0, named after the random address. MAX picks the newest
        // log_id if the same name exists more than once.
        db.update("INSERT INTO sys_xxl_ch_del_log (table_name, del_time, status) VALUES (?, NOW(), 0), (?, NOW(), 0)", ip + "_a", ip + "_b");
        Integer id = db.queryForObject("SELECT MAX(log_id) FROM sys_xxl_ch_del_log WHERE table_name = ?", Integer.class, ip + "_b");
        // Filtering by the bare address matches both suffixed names, so total is 2 while page size
        // 1 returns a single row.
        mvc.perform(signed(post("/system/xxlCh/GET/xxlChDelLog").param("tableName", ip).param("pageNum", "1").param("pageSize", "1")))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.data.length()").value(1));
        // Marking the second row read answers 1, and a status 1 filter then lists only that row.
        mvc.perform(signed(post("/system/xxlCh/POST/xxlChDelLog").param("logId", "" + id))).andExpect(content().string("1"));
        mvc.perform(signed(post("/system/xxlCh/GET/xxlChDelLog").param("tableName", ip).param("status", "1")))
                .andExpect(jsonPath("$.data[*].tableName", containsInAnyOrder(ip + "_b")));
        // An unmatched name answers total 0 and an empty data array.
        mvc.perform(signed(post("/system/xxlCh/GET/xxlChDelLog").param("tableName", "none-" + ip)))
                .andExpect(jsonPath("$.total").value(0))
                .andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void diskWarningsAreCountedAndListed() throws Exception {
        JdbcTemplate db = new JdbcTemplate(mysql);
        db.update("INSERT INTO sys_warn_message (message, create_time) VALUES (?, NOW())", "disk of " + ip + " at 91%");
        // The expected total is read from the whole table after the insert, because the unfiltered
        // listing counts every warning, not only this test's.
        int total = db.queryForObject("SELECT COUNT(*) FROM sys_warn_message", Integer.class);
        mvc.perform(signed(post("/system/xxlCh/GET/sysWarnMessage")))
                .andExpect(jsonPath("$.total").value(total))
                .andExpect(jsonPath("$.data[*].message", hasItem("disk of " + ip + " at 91%")));
    }
}
