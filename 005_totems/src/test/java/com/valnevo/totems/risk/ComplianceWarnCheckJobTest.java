/*
 * Runs the compliance warning check against a real server on port 18005, because the check posts
 * its pages over HTTP to the risk-prefix URL, which the properties point back at this same
 * application. Each test makes sure the device row and two logic zones exist, starts the check
 * through MockMvc, then polls risk_warn_record while its status stays 0, the running state. Hits
 * go to ClickHouse while the per-pair count goes to risk_warn_detail in the main database, so the
 * first test checks the two agree. Another test swaps riskPrefix by reflection to force a failing
 * post, and the last plants a running record.
 */
package com.valnevo.totems.risk;

import com.valnevo.totems.risk.alarm.service.impl.RiskWarnCheckExecuteServiceImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

import javax.sql.DataSource;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Compliance warning check: the check pages the whale flow ids between two zones (whale
 * stand-in: subnet-10-1-1 and subnet-10-2-1 behind dev-hw-usg-01, TCP 80 and 443) and posts each
 * page to its own addFlow endpoint (over HTTP with a bearer token, so this test serves the part on a
 * port of its own), which checks the flows against the compliance rule between the zones and writes
 * the hits to ClickHouse zone_warn; the record ends with the hits counted per zone pair. A page that cannot be
 * posted leaves the record failed (status 2) instead of done.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18005", "topology.risk-prefix=http://127.0.0.1:18005/risk/"})
@AutoConfigureMockMvc
class ComplianceWarnCheckJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    // zone_warn lives in ClickHouse, so it is queried through this second data source instead of
    // the autowired JdbcTemplate.
    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    // The concrete service bean whose riskPrefix field one test replaces by reflection and later
    // restores.
    @Autowired
    private RiskWarnCheckExecuteServiceImpl service;

    // Saves a logic zone with one device and one /24 subnet, then reads back its zone_uuid by
    // name; the name must be unique, as queryForObject throws when several zones share it.
    private String zone(String name, String subnet, String ip) throws Exception {
        mvc.perform(post("/risk/api/alarm/zone/saveOrUpdateLogicZone").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"zoneName\":\"" + name + "\",\"sortId\":1,"
                                + "\"logicZoneDeviceEntityList\":[{\"deviceUuid\":\"dev-hw-usg-01\",\"deviceName\":\"HW-USG-01\"}],"
                                + "\"logicZoneSubnetEntityList\":[{\"deviceUuid\":\"dev-hw-usg-01\",\"subnetUuid\":\"" + subnet + "\",\"ipAddress\":\"" + ip + "\",\"maskLength\":\"24\"}]}"))
                .andExpect(jsonPath("$.code").value(0));
        return jdbcTemplate.queryForObject("SELECT zone_uuid FROM logic_zone WHERE zone_name = ?", String.class, name);
    }

    @Test
    void flowsBetweenZonesBreakingTheRuleAreCounted() throws Exception {
        // Inserts the device row only when no topo_node has its uuid yet, so reruns and the other
        // classes that insert it add no duplicates.
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name) SELECT '192.168.100.1', 'dev-hw-usg-01', '0', 'HW-USG-01', 'Huawei' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-hw-usg-01')");
        // The check is refused while a status 0 record exists, as the last test shows, so any
        // leftover running record is closed first or it would block this check.
        jdbcTemplate.update("UPDATE risk_warn_record SET status = 1 WHERE status = 0");
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        String officeName = "office-" + suffix;
        String webName = "web-" + suffix;
        // The two zones' UUIDs serve as the rule's source and destination district ids below.
        String office = zone(officeName, "subnet-10-1-1", "10.1.1.0");
        String web = zone(webName, "subnet-10-2-1", "10.2.1.0");
        String ruleId = "W-" + suffix;
        try {
            // Saves through the merge endpoint with the zone UUIDs as districts and the zone names
            // and subnets as matrix names and scopes; the ruleId is later looked for inside
            // rule_name of the hits.
            mvc.perform(post("/risk/api/compliance/rulesMerge/save").with(httpBasic("admin", "admin"))
                            .param("ruleId", ruleId).param("ruleType", "0")
                            .param("srcDistrictId", office).param("dstDistrictId", web)
                            .param("srcCheckType", "2").param("srcAddress", officeName).param("dstCheckType", "2").param("dstAddress", webName)
                            .param("serviceCheckType", "1").param("services", "any")
                            .param("matrixSrcDistrictName", officeName).param("matrixDstDistrictName", webName)
                            .param("matrixSrcAddress", "10.1.1.0/24").param("matrixDstAddress", "10.2.1.0/24"))
                    .andExpect(jsonPath("$.status").value("0"));

            // The call returns code 0 right away, and the record's status changes later, hence the
            // polling below.
            mvc.perform(post("/risk/api/complianceMerge/warning/check").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.code").value(0));
            // The newest record by create_time is taken as the one this check created.
            String recordId = jdbcTemplate.queryForObject("SELECT id FROM risk_warn_record ORDER BY create_time DESC LIMIT 1", String.class);
            // Polls every 100 ms, at most 1200 times, about two minutes, while the status is still
            // 0.
            for (int i = 0; i < 1200 && jdbcTemplate.queryForObject("SELECT status FROM risk_warn_record WHERE id = ?", Integer.class, recordId) == 0; i++) {
                Thread.sleep(100);
            }
            // Status 1 marks a finished check; a loop that ran out leaves 0 and fails here.
            assertEquals(1, jdbcTemplate.queryForObject("SELECT status FROM risk_warn_record WHERE id = ?", Integer.class, recordId));

            // anyMatch needs at least one hit tied to this rule; warns.toString() becomes the
            // failure message, showing what was found.
            List<Map<String, Object>> warns = new JdbcTemplate(clickhouse).queryForList(
                    "SELECT dst_port, rule_name FROM zone_warn WHERE record_id = ? AND src_zone_uuid = ? AND dst_zone_uuid = ?", recordId, office, web);
            assertTrue(warns.stream().anyMatch(w -> String.valueOf(w.get("rule_name")).contains(ruleId)), warns.toString());
            // warn_num for this record and zone pair must equal the number of zone_warn rows for
            // the same triple.
            assertEquals(warns.size(), jdbcTemplate.queryForObject("SELECT warn_num FROM risk_warn_detail WHERE record_id = ? AND src_zone_uuid = ? AND dst_zone_uuid = ?",
                    Integer.class, recordId, office, web));
            // limit is the record's total detail count, so one page holds every zone pair and the
            // filter can find this one.
            mvc.perform(post("/risk/api/complianceMerge/resultToList").with(httpBasic("admin", "admin"))
                            .param("recordId", recordId).param("page", "1").param("limit", String.valueOf(jdbcTemplate.queryForObject(
                                    "SELECT COUNT(*) FROM risk_warn_detail WHERE record_id = ?", Integer.class, recordId))))
                    .andExpect(jsonPath("$.data.listResult.list[?(@.srcZoneUuid == '" + office + "' && @.dstZoneUuid == '" + web + "')].warnNum").value(warns.size()));
        } finally {
            // Rules and zones are removed even on failure; the warning records and hits are left
            // in place.
            jdbcTemplate.update("DELETE FROM risk_compliance_rules WHERE rule_id = ?", ruleId);
            jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_uuid IN (?, ?)", office, web);
            jdbcTemplate.update("DELETE FROM logic_zone_subnet WHERE zone_uuid IN (?, ?)", office, web);
        }
    }

    @Test
    void checkWhosePageCannotBePostedEndsFailed() throws Exception {
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name) SELECT '192.168.100.1', 'dev-hw-usg-01', '0', 'HW-USG-01', 'Huawei' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-hw-usg-01')");
        jdbcTemplate.update("UPDATE risk_warn_record SET status = 1 WHERE status = 0");
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        String office = zone("office-" + suffix, "subnet-10-1-1", "10.1.1.0");
        String web = zone("web-" + suffix, "subnet-10-2-1", "10.2.1.0");
        // Keeps the configured prefix so the finally block can restore it for tests that share
        // this Spring context.
        Object prefix = ReflectionTestUtils.getField(service, "riskPrefix");
        // Points the page posts at port 9 on localhost, where this test expects them to fail and
        // the record to end at status 2.
        ReflectionTestUtils.setField(service, "riskPrefix", "http://127.0.0.1:9/risk/");
        // Snapshots existing record ids so the new record can be found as the one missing from
        // this list.
        List<String> before = jdbcTemplate.queryForList("SELECT id FROM risk_warn_record", String.class);
        try {
            mvc.perform(post("/risk/api/complianceMerge/warning/check").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.code").value(0));
            // Another test's record can share the second of create_time, so the new record is the one not there before.
            String recordId = jdbcTemplate.queryForList("SELECT id FROM risk_warn_record", String.class).stream()
                    .filter(id -> !before.contains(id)).findFirst().get();
            // Same polling as above: up to 1200 tries at 100 ms while the status stays 0.
            for (int i = 0; i < 1200 && jdbcTemplate.queryForObject("SELECT status FROM risk_warn_record WHERE id = ?", Integer.class, recordId) == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, jdbcTemplate.queryForObject("SELECT status FROM risk_warn_record WHERE id = ?", Integer.class, recordId));
        } finally {
            // Restores the prefix before cleanup so later checks in the shared context post to the
            // right URL again.
            ReflectionTestUtils.setField(service, "riskPrefix", prefix);
            jdbcTemplate.update("DELETE FROM logic_zone WHERE zone_uuid IN (?, ?)", office, web);
            jdbcTemplate.update("DELETE FROM logic_zone_subnet WHERE zone_uuid IN (?, ?)", office, web);
        }
    }

    @Test
    void checkIsRefusedWhileOneRuns() throws Exception {
        // A 32-character hex id, the UUID without its hyphens.
        String id = UUID.randomUUID().toString().replace("-", "");
        // A status 0 record looks like a running check, so the endpoint answers with the busy
        // message in data instead of starting another.
        jdbcTemplate.update("INSERT INTO risk_warn_record (id, status, create_time) VALUES (?, 0, NOW() + INTERVAL 1 DAY)", id);
        try {
            mvc.perform(post("/risk/api/complianceMerge/warning/check").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.data").value("当前检查正在执行，请稍后"));
        } finally {
            jdbcTemplate.update("DELETE FROM risk_warn_record WHERE id = ?", id);
        }
    }
}
