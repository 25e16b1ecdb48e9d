/*
 * Drives the rule check end to end through the HTTP API and both databases, and also tests the
 * rule-alarm file writer and the refusal of a second check. The first test seeds a topology node,
 * two zone levels and two zone-access rules with port details, creates two logic zones through the
 * zone endpoint and starts a check. It waits for the check's record to leave status 0, then reads
 * alarm rows from ClickHouse and per-level counts from the main database. The second test puts one
 * line in the writer's static queue and expects a .sgn file holding it; the third inserts a
 * running record and expects the check to be refused.
 */
package com.valnevo.totems.risk;

import com.alibaba.fastjson.JSON;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.risk.alarm.service.impl.RiskRuleZoneAccessCheckWriteFileIntoDB;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import javax.sql.DataSource;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Risk rule check: two zones over whale subnets (whale stand-in data: subnet-10-1-1 and
 * subnet-10-2-1 behind dev-hw-usg-01, which lets TCP 80 and 443 through) are checked against the
 * zone-access rules of their levels; the flow on port 80 hits the http rule, the ssh rule finds
 * nothing, and the record ends with the risk counted by rule and zone pair. Rule alarm lines
 * queued for the file loader are written out when its poll ends, even short of a full file.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RiskRuleCheckJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * rule_alarm is read through this ClickHouse data source, not the primary one behind
     * jdbcTemplate.
     */
    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    @Autowired
    private RiskRuleZoneAccessCheckWriteFileIntoDB writeFileIntoDB;

    /**
     * Base directory under which the storm-ch-data folder of the written alarm files is looked up.
     */
    @Value("${server.root.basedir}")
    private String serverRootBasedir;

    /**
     * Creates a logic zone on dev-hw-usg-01 with one /24 subnet through the API, requires code 0,
     * then reads the zone uuid back by name; the name must be unique, since queryForObject fails
     * on zero or several rows.
     */
    private String zone(String name, int sortId, String subnet, String ip) throws Exception {
        mvc.perform(post("/risk/api/alarm/zone/saveOrUpdateLogicZone").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"zoneName\":\"" + name + "\",\"sortId\":" + sortId + ","
                                + "\"logicZoneDeviceEntityList\":[{\"deviceUuid\":\"dev-hw-usg-01\",\"deviceName\":\"HW-USG-01\"}],"
                                + "\"logicZoneSubnetEntityList\":[{\"deviceUuid\":\"dev-hw-usg-01\",\"subnetUuid\":\"" + subnet + "\",\"ipAddress\":\"" + ip + "\",\"maskLength\":\"24\"}]}"))
                .andExpect(jsonPath("$.code").value(0));
        return jdbcTemplate.queryForObject("SELECT zone_uuid FROM logic_zone WHERE zone_name = ?", String.class, name);
    }

    @Test
    void httpFlowBetweenZonesHitsTheHttpRule() throws Exception {
        // The node is inserted only when no node with that uuid exists, so reruns add no
        // duplicate.
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name) SELECT '192.168.100.1', 'dev-hw-usg-01', '0', 'HW-USG-01', 'Huawei' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-hw-usg-01')");
        // INSERT IGNORE lets reruns pass over existing ids; sort ids 161 and 163 carry levels 61
        // and 63, the source and destination levels used by the rule details below.
        jdbcTemplate.update("INSERT IGNORE INTO zone_sort (id, zone_type, zone_detail, level, security_attribute) VALUES (161, 't', 'level-61', 61, 'x'), (163, 't', 'level-63', 63, 'x')");
        jdbcTemplate.update("INSERT IGNORE INTO rule_info (rule_id, rule_name, rule_level, rule_type, sort_id) VALUES ('YJT6101', 'http 61 to 63', 5, 0, 1), ('YJT6102', 'ssh 61 to 63', 2, 0, 1)");
        // Details are deleted and inserted again so each rule has exactly one port line: YJT6101
        // on TCP:80 and YJT6102 on TCP:22, both from level 61 to level 63.
        jdbcTemplate.update("DELETE FROM rule_detail WHERE rule_id IN ('YJT6101', 'YJT6102')");
        jdbcTemplate.update("INSERT INTO rule_detail (rule_id, port, src_zone_level, dst_zone_level) VALUES ('YJT6101', 'TCP:80', 61, 63), ('YJT6102', 'TCP:22', 61, 63)");
        // Marks every running (status 0) type-1 record as finished, so a leftover record does not
        // make the check below refuse to start, as checkIsRefusedWhileOneRuns shows it would.
        jdbcTemplate.update("UPDATE risk_alarm_record SET status = 1 WHERE type = 1 AND status = 0");
        // The random suffix keeps both zone names unique for the lookup inside zone.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        String office = zone("office-" + suffix, 161, "subnet-10-1-1", "10.1.1.0");
        String web = zone("web-" + suffix, 163, "subnet-10-2-1", "10.2.1.0");

        String body = mvc.perform(post("/risk/api/alarm/rule/check").with(httpBasic("admin", "admin")).param("mode", "1").param("isCheck", "false"))
                .andExpect(jsonPath("$.status").value("0"))
                .andReturn().getResponse().getContentAsString();
        // The record id is read from data.record.id of the check response.
        String recordId = JSON.parseObject(body).getJSONObject("data").getJSONObject("record").getString("id");
        // Checks every 100 ms for up to 600 rounds (about a minute) while the record is still at
        // status 0.
        for (int i = 0; i < 600 && jdbcTemplate.queryForObject("SELECT status FROM risk_alarm_record WHERE id = ?", Integer.class, recordId) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, jdbcTemplate.queryForObject("SELECT status FROM risk_alarm_record WHERE id = ?", Integer.class, recordId));

        List<Map<String, Object>> alarms = new JdbcTemplate(clickhouse).queryForList(
                "SELECT rule_id, dst_port_start FROM rule_alarm WHERE record_id = ? AND src_zone_uuid = ? AND dst_zone_uuid = ?", recordId, office, web);
        // Exactly one alarm is expected for the office-to-web pair: YJT6101 on port 80, while
        // YJT6102 on port 22 adds none.
        assertEquals(1, alarms.size());
        assertEquals("YJT6101", alarms.get(0).get("rule_id"));
        assertEquals("80", alarms.get(0).get("dst_port_start"));
        // level5_num is expected to be 1, the single hit of YJT6101, whose rule level is 5.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT level5_num FROM risk_alarm_detail WHERE record_id = ? AND src_zone_uuid = ? AND dst_zone_uuid = ?",
                Integer.class, recordId, office, web));

        // The list is filtered by sortId 1 and ruleLevel 5, the values the seeded rules carry.
        mvc.perform(post("/risk/api/alarm/rule/listRuleAlarm").with(httpBasic("admin", "admin"))
                        .param("recordId", recordId).param("sortId", "1").param("ruleLevel", "5").param("page", "1").param("limit", "100"))
                .andExpect(jsonPath("$.data.list.list[?(@.ruleId == 'YJT6101')].riskNum").exists());
        // the check runs over every zone: the zones of this test go again
        jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_uuid IN (?, ?)", office, web);
        // Subnet rows are keyed by the zone uuid and are removed apart from the zone rows.
        jdbcTemplate.update("DELETE FROM logic_zone_subnet WHERE zone_uuid IN (?, ?)", office, web);
    }

    @Test
    void alarmsShortOfAFullFileAreWrittenWhenThePollEnds() throws Exception {
        // The folder is made first so listFiles below has a directory to list before the writer
        // has written anything.
        File dir = new File(serverRootBasedir, "storm-ch-data");
        dir.mkdirs();
        String line = "rule-alarm-" + UUID.randomUUID();
        // RISK_RULE_PERCENTAGE is static and shared by every test in the JVM, so it is set to 100
        // only here and restored in finally.
        String percentage = Global.RISK_RULE_PERCENTAGE;
        Global.RISK_RULE_PERCENTAGE = "100";
        try {
            // offerCount is raised by one along with the single queued line, keeping the count in
            // step with the queue.
            RiskRuleZoneAccessCheckWriteFileIntoDB.RULE_ALARM_LIST_QUEUE.offer(line);
            RiskRuleZoneAccessCheckWriteFileIntoDB.offerCount.incrementAndGet();
            // The poll is started directly; one line, well short of a full file, is expected to be
            // written when it ends.
            writeFileIntoDB.startPoll();
            File written = null;
            // Checks every 100 ms, for about 10 seconds at most, for a rule_alarm_list_*.sgn file
            // whose text contains the unique line; other files in the folder are skipped.
            for (int i = 0; i < 100 && written == null; i++) {
                Thread.sleep(100);
                for (File file : dir.listFiles((d, name) -> name.startsWith("rule_alarm_list_") && name.endsWith(".sgn"))) {
                    if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(line)) {
                        written = file;
                    }
                }
            }
            assertNotNull(written);
            // The found file is removed from the shared folder; the test fails if the delete does.
            assertTrue(written.delete());
        } finally {
            Global.RISK_RULE_PERCENTAGE = percentage;
        }
    }

    @Test
    void checkIsRefusedWhileOneRuns() throws Exception {
        // A 32-character id: a random uuid with its dashes removed.
        String id = UUID.randomUUID().toString().replace("-", "");
        // A type-1 record at status 0 counts as a running check, so the check endpoint is expected
        // to answer with its busy message instead of starting.
        jdbcTemplate.update("INSERT INTO risk_alarm_record (id, type, list_type, mode, status, create_time) VALUES (?, 1, 0, 1, 0, NOW())", id);
        try {
            mvc.perform(post("/risk/api/alarm/rule/check").with(httpBasic("admin", "admin")).param("mode", "1").param("isCheck", "false"))
                    .andExpect(jsonPath("$.errmsg").value("当前检查正在执行，请稍后"));
        } finally {
            // Removed in finally so this running record cannot block later checks even when the
            // assertion fails.
            jdbcTemplate.update("DELETE FROM risk_alarm_record WHERE id = ?", id);
        }
    }
}
